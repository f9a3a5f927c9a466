/*
 * Drives a two-line text button with a left icon chosen by Type, inflating a ViewStub first when
 * given one. setViewObject pushes a view object's main and sub text into the TextViews and keeps
 * the object, so that a click reports its value to the Listener. Texts already shown are not set
 * again.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.TextButtonMsViewObject;

import org.apache.commons.lang3.StringUtils;

public class TextButtonImsiViewController<Value> {

    private final View mView;
    private final TextView mTextMain;
    private final TextView mTextSub;

    /**
     * Last texts written to the views. Each new view object is compared with them to skip
     * redundant setText and setTypeface calls.
     */
    private String mViewTextMain;
    private String mViewTextSub;

    private final Type mType;
    private TextButtonMsViewObject<Value> mViewObject;

    private TextButtonImsiViewController(View view, Type type, final Listener<Value> listener) {
        mView = view;
        ImageView iconLeft = (ImageView) view.findViewById(R.id.icon_left);
        ImageView iconRight = (ImageView) view.findViewById(R.id.icon_right);
        iconLeft.setImageResource(type.iconLeftResId);
        // Both Type values use 0 here, so the right icon is hidden for them.
        if (type.iconRightResId != 0) {
            iconRight.setImageResource(type.iconRightResId);
        } else {
            iconRight.setVisibility(View.GONE);
        }
        mTextMain = (TextView) view.findViewById(R.id.mainText);
        mTextSub = (TextView) view.findViewById(R.id.subText);

        mType = type;

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the value at click time, so the listener gets the latest view object's
                // value, or null if none has been set yet.
                listener.onClick(TextButtonImsiViewController.this.getValue());
            }
        });
    }

    public static <Value>TextButtonImsiViewController<Value> setup(View view, Type type, Listener<Value> listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_textbutton_imsi);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new TextButtonImsiViewController<Value>(view, type, listener);
    }

    public interface Listener<Value> {
        void onClick(Value value);
    }

    public enum Type {
        DEP(R.drawable.common_24px_icon_airplane_takeoff, 0),
        ARR(R.drawable.common_24px_icn_arrival, 0),
        ;

        final int iconLeftResId;
        final int iconRightResId;

        Type(int iconLeftResId, int iconRightResId) {
            this.iconLeftResId = iconLeftResId;
            this.iconRightResId = iconRightResId;
        }
    }

    public void setViewObject(TextButtonMsViewObject<Value> viewObject) {
        // The object is stored before the text checks, so getValue reflects it even when both
        // texts are unchanged.
        mViewObject = viewObject;

        String viewTextMain = viewObject.textMain;
        if (!Objects.equals(viewTextMain, mViewTextMain)) {
            // Non-empty text is shown bold, while empty or null text uses the default face; for
            // example, "" shows nothing in regular style.
            Typeface typeface = StringUtils.isEmpty(viewTextMain) ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD;
            mTextMain.setText(viewTextMain);
            mTextMain.setTypeface(typeface);
            mViewTextMain = viewTextMain;
        }
        String viewTextSub = viewObject.textSub;
        if (!Objects.equals(viewTextSub, mViewTextSub)) {
            Typeface typeface = StringUtils.isEmpty(viewTextSub) ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD;
            mTextSub.setText(viewTextSub);
            mTextSub.setTypeface(typeface);
            mViewTextSub = viewTextSub;
        }
    }

    public void setVisible(boolean visible) {
        mView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public Value getValue() {
        return mViewObject == null ? null : mViewObject.value;
    }

}
