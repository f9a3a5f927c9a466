/*
 * Builds one row of the More screen from a ViewStub and styles it by Type. The constructor sets
 * the label and shows the Type's icon only when its resource id is non-zero. It shows the value
 * text only for the value types. It then either bolds the label for a sub-section or indents it
 * and attaches the click listener. The value text setters can change the value after setup.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;

public class MoreItemViewController {

    /**
     * Each constant gives an icon resource (0 for none), whether the value text is shown, and
     * whether the row is a sub-section header.
     */
    public enum Type {
        TEXT(R.drawable.common_16px_btn_arrow_right, false, false),
        TEXT_WEB(R.drawable.common_16px_icn_browser_blue, false, false),
        TEXT_VALUE(0, true, false),
        TEXT_SUB_SECTION(0, true, true);

        final int iconResId;
        final boolean showValueText;
        final boolean isSubSection;

        Type(int iconResId, boolean valueText, boolean subSection) {
            this.iconResId = iconResId;
            showValueText = valueText;
            isSubSection = subSection;
        }
    }

    public static MoreItemViewController setup(ViewStub stubView, Type type, int textResId, View.OnClickListener onClickListener) {
        return new MoreItemViewController(stubView, type, textResId, onClickListener);
    }

    private final View mView;
    private final TextView mValueText;

    private MoreItemViewController(ViewStub stubView, Type type, int textResId, View.OnClickListener onClickListener) {
        stubView.setLayoutResource(R.layout.include_more_item);
        stubView.setInflatedId(stubView.getId());
        mView = stubView.inflate();

        TextView textView = mView.findViewById(R.id.text);
        ImageView iconView = mView.findViewById(R.id.icon);
        mValueText = mView.findViewById(R.id.text_value);

        textView.setText(textResId);

        if (type.iconResId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(type.iconResId);
        }
        if (!type.showValueText) {
            mValueText.setVisibility(View.GONE);
        } else {
            mValueText.setVisibility(View.VISIBLE);
        }

        // Sub-section rows get no click listener, so the listener passed to setup is ignored for
        // TEXT_SUB_SECTION.
        if (type.isSubSection) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            ViewHelper.addMarginLeftByDimenRes(textView, R.dimen.rectangle_radius_6dp);
            mView.setOnClickListener(onClickListener);
        }

        ViewHelper.addAntiMarginBottomByDimenRes(mView, R.dimen.stroke_width_1dp);
    }

    /**
     * Text set here stays invisible for TEXT and TEXT_WEB rows, because the constructor set their
     * value view to GONE.
     */
    public void setValueText(String valueText) {
        mValueText.setText(valueText);
    }

    public void setValueText(int valueTextId) {
        mValueText.setText(valueTextId);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }
}
