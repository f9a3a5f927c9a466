/*
 * Binds a clickable row to a TextButtonMssiViewObject. The row has a left icon, an optional second
 * right icon, a changeable first right icon and three text lines. setup inflates
 * include_textbutton_imssii when it is handed a ViewStub, and the constructor then sets the icons
 * chosen by the Type and wires the click. Each later setViewObject call pushes text and the right
 * icon, writing only the parts that differ from what was last written. A click hands the current
 * view object's value to the Listener, or null if no view object has been set yet.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.TextButtonMssiViewObject;

public class TextButtonImssiiViewController<Value> {

    /**
     * Each constant pairs a left icon with a second right icon. A 0 for the second icon hides that
     * ImageView instead of loading an image, and both constants here pass 0.
     */
    public enum Type {
        DEP(R.drawable.common_24px_icon_airplane_takeoff,0),
        ARR(R.drawable.common_24px_icn_arrival,0)
        ;

        final int iconLeftResId;
        final int iconRight2ResId;

        Type(@DrawableRes int iconLeft,
             @DrawableRes int iconRight2){
            this.iconLeftResId = iconLeft;
            this.iconRight2ResId = iconRight2;
        }
    }

    public interface Listener<Value> {

        void onClick(Value value);
    }

    public static <Value> TextButtonImssiiViewController<Value> setup(@NonNull View view,
                                                                      @NonNull Type type,
                                                                      @NonNull Listener<Value> listener) {
        // For a ViewStub, the row is inflated in its place and the inflated root takes the stub's
        // id, so later lookups by that id find the real row. Any other view must already contain
        // icon_left, icon_right2, the three text views and icon_right1.
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_textbutton_imssii);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new TextButtonImssiiViewController<>(view, type, listener);
    }

    private final View mView;

    private final Type mType;

    private final ImageView
            mIconRight1;

    private final TextView
            mTextMain, mTextSub1, mTextSub2;

    private TextButtonMssiViewObject<Value> mViewObject;

    /**
     * These hold the values last written to the views so setViewObject can skip unchanged writes.
     * They start as null and 0.
     */
    private String
            mViewTextMain, mViewTextSub1, mViewTextSub2;

    private int
            mViewIconRight1;

    private TextButtonImssiiViewController(@NonNull View view,
                                           @NonNull Type type,
                                           @NonNull Listener<Value> listener) {
        mView = view;

        ImageView
                iconLeft = view.findViewById(R.id.icon_left),
                iconRight2 = view.findViewById(R.id.icon_right2);

        @DrawableRes
        int iconLeftResId = type.iconLeftResId;
        iconLeft.setImageResource(iconLeftResId);

        @DrawableRes
        int iconRight2ResId = type.iconRight2ResId;
        if (iconRight2ResId != 0) {
            iconRight2.setImageResource(iconRight2ResId);
        } else {
            iconRight2.setVisibility(View.GONE);
        }

        mTextMain = view.findViewById(R.id.mainText);
        mTextSub1 = view.findViewById(R.id.subText1);
        mTextSub2 = view.findViewById(R.id.subText2);

        mIconRight1 = view.findViewById(R.id.icon_right1);

        mType = type;

        // The value is read through getValue at click time rather than captured here, so a click
        // reports the most recently set view object.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(getValue());
            }
        });
    }

    /**
     * The object is stored before any comparison, so getValue changes even when nothing visible
     * does. Objects.equals treats null as equal to null. For example, a first object with textMain
     * null leaves mTextMain untouched, because the cache also starts as null.
     */
    public void setViewObject(@NonNull TextButtonMssiViewObject<Value> viewObject) {
        mViewObject = viewObject;

        if (!Objects.equals(viewObject.textMain, mViewTextMain)) {
            mTextMain.setText(viewObject.textMain);
            mViewTextMain = viewObject.textMain;
        }

        if (!Objects.equals(viewObject.textSub1, mViewTextSub1)) {
            mTextSub1.setText(viewObject.textSub1);
            mViewTextSub1 = viewObject.textSub1;
        }

        if (!Objects.equals(viewObject.textSub2, mViewTextSub2)) {
            mTextSub2.setText(viewObject.textSub2);
            mViewTextSub2 = viewObject.textSub2;
        }

        @DrawableRes
        int iconResId = viewObject.iconResId;
        // iconResId is an int, so both sides are boxed before the comparison. A first icon id of 0
        // matches the initial cache, so setImageResource is not called.
        if (!Objects.equals(iconResId, mViewIconRight1)) {
            mIconRight1.setImageResource(iconResId);
            mViewIconRight1 = iconResId;
        }
    }

    public void setVisible(boolean isVisible) {
        mView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    @Nullable
    public Value getValue() {
        return mViewObject == null ?
                null :
                mViewObject.value;
    }
}
