/*
 * Inflates one row of an award-ticket reservation list into a given ViewStub and configures it
 * once from a Type and a name string resource. All setup happens in the constructor, reached
 * through the static setup method; afterwards only the row's visibility can change. The Type
 * decides whether the icon and the value text show, and whether the row is a bold sub-section
 * header or an indented, clickable item.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;

public class AwardTicketReservationItemViewController {
    private final View mView;
    private final TextView mValueText;

    private AwardTicketReservationItemViewController(ViewStub viewStub,
                                                     Type type, int nameId,
                                                     View.OnClickListener onOpenParameterButtonClick) {

        viewStub.setLayoutResource(R.layout.include_award_ticket_reservation_item);
        // Gives the inflated row the stub's own id, so lookups by that id after inflation find the
        // row rather than the removed stub.
        viewStub.setInflatedId(viewStub.getId());
        this.mView = viewStub.inflate();
        TextView nameView = this.mView.findViewById(R.id.text);
        ImageView iconView = this.mView.findViewById(R.id.icon);
        this.mValueText = this.mView.findViewById(R.id.text_value);

        nameView.setText(nameId);
        // An icon resource of 0 means no icon; TEXT uses the arrow drawable, so for it the icon
        // stays visible.
        if (type.iconResId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(type.iconResId);
        }
        if (!type.showValueText) {
            this.mValueText.setVisibility(View.GONE);
        } else {
            this.mValueText.setVisibility(View.VISIBLE);
        }

        // Only non-header rows get the left indent and the click listener, so a sub-section row
        // ignores onOpenParameterButtonClick. For TEXT, isSubSection is false, so the row is
        // indented and clickable.
        if (type.isSubSection) {
            nameView.setTypeface(null, Typeface.BOLD);
        } else {
            ViewHelper.addMarginLeftByDimenRes(nameView, R.dimen.rectangle_radius_6dp);
            this.mView.setOnClickListener(onOpenParameterButtonClick);
        }

        ViewHelper.addAntiMarginBottomByDimenRes(this.mView,
                R.dimen.stroke_width_1dp);
    }

    public static AwardTicketReservationItemViewController setup(ViewStub viewStub,
                                                                 Type type, int nameId,
                                                                 View.OnClickListener onOpenParameterButtonClick) {

        return new AwardTicketReservationItemViewController(viewStub, type, nameId, onOpenParameterButtonClick);

    }

    public void setVisibility(int visibility) {
        this.mView.setVisibility(visibility);
    }

    public enum Type {
        TEXT(R.drawable.common_16px_btn_arrow_right, false, false);

        final int iconResId;
        final boolean showValueText;
        final boolean isSubSection;

        Type(int iconResId, boolean showValueText, boolean isSubSection) {
            this.iconResId = iconResId;
            this.showValueText = showValueText;
            this.isSubSection = isSubSection;
        }
    }
}
