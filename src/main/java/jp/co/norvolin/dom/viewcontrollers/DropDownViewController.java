/*
 * Sets up a labelled dropdown field from include_dropdown, with a fixed label, changeable text and
 * a click listener on its inner layout.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.Objects;

import jp.co.norvolin.dom.R;

/**
 * ドロップダウンリスト
 * @see res/layout/include_dropdown.xml
 */
public class DropDownViewController {
    /**
     * Last string passed to setText, used to skip redundant updates; it is not updated if the
     * TextView is changed elsewhere.
     */
    private String textView;
    private TextView mText;

    public static DropDownViewController setup(@NonNull View view, @StringRes int label, @Nullable View.OnClickListener listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_dropdown);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new DropDownViewController(view, label, listener);
    }

    private DropDownViewController(@NonNull View view, @StringRes int labelId, @Nullable View.OnClickListener listener) {
        super();
        TextView labelView = (TextView) view.findViewById(R.id.label);
        View layoutView = view.findViewById(R.id.layout);
        mText = (TextView) view.findViewById(R.id.text);
        labelView.setText(labelId);
        // The listener goes on the inner layout view, not on the root passed to setup.
        layoutView.setOnClickListener(listener);
    }

    public void setText(@NonNull String text) {
        // Objects.equals also handles null, so repeating the same text leaves the TextView
        // untouched.
        if (Objects.equals(textView, text)) {
            return;
        }
        mText.setText(text);
        textView = text;
    }

    /**
     * Reads the TextView rather than the cached string.
     */
    public CharSequence getText() {
        return mText.getText();
    }
}
