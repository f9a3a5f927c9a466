/*
 * Wraps an inflated message block that holds the same text twice, once in a single-line view and
 * once in a multi-line view, inside a SwitchableLayout, plus a toggle button. The block starts
 * expanded with the button selected, and each click flips the button's selected state and passes
 * it to setExpanded. A global layout listener centres the button on the single-line text and hides
 * it unless the multi-line copy needs two or more lines.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.views.SwitchableLayout;

public class ExpandableMessageViewController {
    private final SwitchableLayout switchableLayout;
    private final TextView textSingleLine, textMultiLine;
    private final View button;

    public static ExpandableMessageViewController setup(View targetView) {
        View view = targetView;
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_part_expandable_message);
            // Giving the inflated root the stub's own id keeps lookups by that id working after
            // the stub is replaced in the hierarchy.
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new ExpandableMessageViewController(view);
    }

    private ExpandableMessageViewController(View targetView) {
        this.switchableLayout = targetView.findViewById(R.id.switchableLayout);
        this.textSingleLine = targetView.findViewById(R.id.text_message_singleLine);
        this.textMultiLine = targetView.findViewById(R.id.text_message_multiLines);
        this.button = targetView.findViewById(R.id.button);

        switchableLayout.setExpanded(true);
        button.setSelected(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the single source of truth for expansion, so button state
                // and layout cannot drift apart on repeated taps.
                boolean isExpand = !v.isSelected();
                v.setSelected(isExpand);

                switchableLayout.setExpanded(isExpand);
            }
        });

        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a layout top of 40 and a text centre of 12 put the button centre at
                // 52.
                float toY = switchableLayout.getTop() + ViewHelper.getViewCenterYF(textSingleLine);
                ViewHelper.setViewCenterY(button, toY);
                button.setVisibility(2 <= textMultiLine.getLineCount() ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Both views must get the text, since the line count that shows or hides the button is read
     * from the multi-line copy.
     */
    public void setText(CharSequence text) {
        textSingleLine.setText(text);
        textMultiLine.setText(text);
    }
}
