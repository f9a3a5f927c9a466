/*
 * Wraps a row with a main text and a value, inflating the mv item layout when given a ViewStub and
 * exposing the resulting view through getView. The setters compare against the last String they
 * wrote and skip unchanged text, while the getters read back what the TextViews currently display.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class SelectionItemMvViewController {
    /**
     * Last Strings written by setText and setValue; both start null, so setting null first does
     * not touch the views.
     */
    private String textView;
    private final View mView;
    private TextView mText;
    private TextView mValue;
    private String valueView;

    private SelectionItemMvViewController(View view) {
        this.mView = view;
        this.mText = (TextView) view.findViewById(R.id.text_main);
        this.mValue = (TextView) view.findViewById(R.id.text_value);
    }

    public static SelectionItemMvViewController setup(View root) {
        View mView;
        if (root instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) root;
            viewStub.setLayoutResource(R.layout.template_selection_item_mv);
            viewStub.setInflatedId(viewStub.getId());
            mView = viewStub.inflate();
        } else {
            mView = root;
        }
        return new SelectionItemMvViewController(mView);
    }

    public View getView() {
        return this.mView;
    }

    /**
     * Reads the TextView rather than the cache, so it returns the layout's own text before any
     * setText call.
     */
    public String getText() {
        return this.mText.getText().toString();
    }

    public String getValue() {
        return this.mValue.getText().toString();
    }

    public void setText(String text) {
        if (!Objects.equals(this.textView, text)) {
            this.mText.setText(text);
            this.textView = text;
        }
    }

    public void setValue(String value) {
        if (!Objects.equals(this.valueView, value)) {
            this.mValue.setText(value);
            this.valueView = value;
        }
    }
}
