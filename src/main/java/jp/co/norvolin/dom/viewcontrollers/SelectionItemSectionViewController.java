/*
 * Drives a section heading with an icon and a text, inflating the section item layout from a
 * ViewStub when needed; set updates each part only when it differs from what this controller last
 * wrote.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class SelectionItemSectionViewController {
    private final ImageView iconView;
    private final TextView textView;
    /**
     * Stays 0 until the first set call, so set(0, ...) leaves the icon untouched at first; any
     * other id is applied once and then skipped while it stays the same.
     */
    private int viewIconResId;
    private String viewText;

    private SelectionItemSectionViewController(View view) {
        this.iconView = (ImageView) view.findViewById(R.id.icon);
        this.textView = (TextView) view.findViewById(R.id.text);
    }

    public static SelectionItemSectionViewController setup(View root) {
        if (root instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) root;
            viewStub.setLayoutResource(R.layout.template_selection_item_section);
            viewStub.setInflatedId(viewStub.getId());
            root = viewStub.inflate();
        }
        return new SelectionItemSectionViewController(root);
    }

    public void set(int iconResId, String text) {
        if (iconResId != this.viewIconResId) {
            this.iconView.setImageResource(iconResId);
            this.viewIconResId = iconResId;
        }
        if (!Objects.equals(this.viewText, text)) {
            this.textView.setText(text);
            this.viewText = text;
        }
    }
}
