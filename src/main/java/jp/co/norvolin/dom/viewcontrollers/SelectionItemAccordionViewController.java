/*
 * Binds one TextView, inflating the accordion item layout first when given a ViewStub, and keeps
 * the last String written so setText skips the view update when the text is unchanged.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class SelectionItemAccordionViewController {
    /**
     * Starts null, so a first setText(null) leaves the view untouched.
     */
    private String viewText;
    private TextView textView;

    private SelectionItemAccordionViewController(View root) {
        this.textView = (TextView) root.findViewById(R.id.text);
    }

    public static SelectionItemAccordionViewController setup(View root) {
        if (root instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) root;
            viewStub.setLayoutResource(R.layout.template_selection_item_accordion);
            viewStub.setInflatedId(viewStub.getId());
            root = viewStub.inflate();
        }
        return new SelectionItemAccordionViewController(root);
    }

    public void setText(String text) {
        if (!Objects.equals(this.viewText, text)) {
            this.textView.setText(text);
            this.viewText = text;
        }
    }
}
