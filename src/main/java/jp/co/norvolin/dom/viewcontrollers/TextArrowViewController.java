/*
 * Sets up a clickable row with text and an icon. setup inflates the text-arrow layout when it is
 * given a ViewStub, giving the result the stub's id, and passes the view to the constructor. The
 * constructor applies the text and icon only when their ids are non-zero and attaches the click
 * listener to the whole row. The setText overloads can replace the text afterwards.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import jp.co.norvolin.dom.R;

/**
 * ⇒のあるView全般
 */
public class TextArrowViewController {
    private final View mView;
    private final TextView mTextView;

    private TextArrowViewController(View view, int title, int iconResId, View.OnClickListener onClickListener) {
        mView = view;
        mTextView = (TextView) view.findViewById(R.id.text);
        // A title id of 0 leaves whatever text the layout already defines.
        if (title != 0) {
            mTextView.setText(title);
        }
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        // An icon id of 0 leaves the layout's icon in place; it does not hide the view.
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
        view.setOnClickListener(onClickListener);
    }

    public static TextArrowViewController setup(View fragmentRootView, @StringRes int textId, @DrawableRes int iconResId, View.OnClickListener onClickListener) {
        View view = fragmentRootView;
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_text_arrow);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new TextArrowViewController(view, textId, iconResId, onClickListener);
    }

    public View getView() {
        return mView;
    }

    /**
     * The int overload treats its argument as a string resource id, as TextView.setText(int) does.
     * It is not shown as a number.
     */
    public void setText(int text) {
        mTextView.setText(text);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
