/*
 * Inflates an accordion row for the More screen from a ViewStub, with a bold label and a click
 * listener on the whole row, and exposes the row's visibility and its selected state.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;

public class MoreItemExpandableViewController {
    public static MoreItemExpandableViewController setup(ViewStub stubView, int textResId, View.OnClickListener onClickListener) {
        return new MoreItemExpandableViewController(stubView, textResId, onClickListener);
    }

    private final View mView;

    private MoreItemExpandableViewController(ViewStub stubView, int textResId, View.OnClickListener onClickListener) {
        stubView.setLayoutResource(R.layout.template_more_item_accordion);
        stubView.setInflatedId(stubView.getId());
        mView = stubView.inflate();

        TextView textView = mView.findViewById(R.id.text);
        textView.setText(textResId);
        textView.setTypeface(null, Typeface.BOLD);

        mView.setOnClickListener(onClickListener);

        // The other More row controllers apply the same ViewHelper bottom adjustment with the 1dp
        // stroke dimension.
        ViewHelper.addAntiMarginBottomByDimenRes(mView, R.dimen.stroke_width_1dp);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    /**
     * Selection is stored on the root view itself, so isSelected reads back whatever was last set
     * here or by other code that touches the view.
     */
    public void setSelected(boolean selected) {
        mView.setSelected(selected);
    }
    public boolean isSelected(){
        return mView.isSelected();
    }
}
