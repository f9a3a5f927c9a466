/*
 * Builds one contact list row from include_more_item: a fixed label from a string resource, an
 * optional trailing icon and optional value text, all chosen by Type. Rows that are not
 * sub-sections are indented and clickable, while sub-section rows get a bold label and no click
 * listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;

public class ContactListViewController {
    private final View mView;
    private final TextView mValueText;

    /**
     * Each constant fixes the icon, whether value text shows and whether the row is a sub-section
     * header. TEXT has an arrow icon and no value text, and is a normal clickable row.
     */
    public enum Type {
        TEXT(R.drawable.common_16px_btn_arrow_right,false,false);

        final int iconResId;
        final boolean showValueText;
        final boolean isSubSection;

        Type(@DrawableRes int iconResId, boolean showValueText, boolean isSubSection) {
            this.iconResId = iconResId;
            this.showValueText = showValueText;
            this.isSubSection = isSubSection;
        }
    }

    public static ContactListViewController setup(@NonNull ViewStub view,@NonNull Type type,@StringRes int staticText, @NonNull View.OnClickListener listener) {
        return new ContactListViewController(view, type, staticText, listener);
    }

    private ContactListViewController(@NonNull ViewStub view, @NonNull Type type, @StringRes int staticText,@NonNull View.OnClickListener listener) {
        view.setLayoutResource(R.layout.include_more_item);
        view.setInflatedId(view.getId());
        mView = view.inflate();

        TextView text = mView.findViewById(R.id.text);
        ImageView icon = mView.findViewById(R.id.icon);
        mValueText = mView.findViewById(R.id.text_value);

        text.setText(staticText);

        // An icon id of 0 hides the icon instead of loading a resource.
        if (type.iconResId == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(type.iconResId);
        }

        if (!type.showValueText) {
            mValueText.setVisibility(View.GONE);
        } else {
            mValueText.setVisibility(View.VISIBLE);
        }

        if (type.isSubSection) {
            text.setTypeface(null, Typeface.BOLD);
        } else {
            // The label is indented by the rectangle_radius_6dp dimension.
            ViewHelper.addMarginLeftByDimenRes(text, R.dimen.rectangle_radius_6dp);
            mView.setOnClickListener(listener);
        }

        // Applied to every row, using the stroke_width_1dp dimension.
        ViewHelper.addAntiMarginBottomByDimenRes(mView, R.dimen.stroke_width_1dp);

    }

    /**
     * Only sets the text; whether it shows is fixed by the Type at construction.
     */
    public void setValueText(@NonNull String text) {
        mValueText.setText(text);
    }

    public void setValueText(@StringRes int text) {
        mValueText.setText(text);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }
}
