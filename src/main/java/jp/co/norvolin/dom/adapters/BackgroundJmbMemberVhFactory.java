/*
 * Renders a member card row from a JmbMemberUserInfoViewObject. The card's background colour,
 * oneworld logo and grade label come from the member's status, and the row also shows the name and
 * formatted member number. A copy icon reports the number through the listener. The factory keeps
 * the most recently bound number in a field that the one shared copy listener reads, so a copy tap
 * sends whatever bindViewHolder stored last. Missing values fall back to the double_hyphen string
 * or a hidden view.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.JmbStatusEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.viewobjects.JmbMemberUserInfoViewObject;

public class BackgroundJmbMemberVhFactory implements RecyclerXVhFactory<BackgroundJmbMemberVhFactory.Vh, JmbMemberUserInfoViewObject> {

    /**
     * Written by bindViewHolder and read by the copy listener, so it always holds the raw number
     * from the latest successful bind.
     */
    private CharSequence mMemberNumber;

    private final View.OnClickListener onMemberNumberCopyClickListener;

    private BackgroundJmbMemberVhFactory(final Listener listener) {
        onMemberNumberCopyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMemberNumberCopyClick(mMemberNumber.toString());
            }
        };
    }

    public static BackgroundJmbMemberVhFactory create(Listener listener) {
        return new BackgroundJmbMemberVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_jmb_member, parent, false);
        return new Vh(itemView);
    }

    @Override
    public void bindViewHolder(Vh holder, JmbMemberUserInfoViewObject vo) {
        // With no member info the whole row is hidden, and the method returns before any child
        // view is touched.
        if (vo == null || vo.memberInfoVo == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility is reset on every bind because a recycled holder may have been hidden by an
        // earlier null bind.
        holder.itemView.setVisibility(View.VISIBLE);
        Resources r = holder.itemView.getResources();

        // A null status maps each resource id to 0, which the checks below read as having no
        // resource to show.
        int cardBgColorResId = vo.memberInfoVo.jmbStatus == null ? 0 : vo.memberInfoVo.jmbStatus.cardBgColorId;
        int oneWorldLogoResId = vo.memberInfoVo.jmbStatus == null ? 0 : vo.memberInfoVo.jmbStatus.oneWorldLogoResId;

        // A missing name or number is replaced by the double_hyphen string, and that placeholder
        // is also what a copy tap would report.
        String name = vo.memberInfoVo.name == null ? r.getString(R.string.double_hyphen) : vo.memberInfoVo.name;
        String jmb = vo.memberInfoVo.jmb == null ? r.getString(R.string.double_hyphen) : vo.memberInfoVo.jmb;

        if (cardBgColorResId != 0) {
            holder.itemView.setBackgroundColor(r.getColor(cardBgColorResId));
        } else {
            // Clearing the background stops a recycled row from keeping the previous member's card
            // colour.
            holder.itemView.setBackground(null);
        }

        if (oneWorldLogoResId != 0) {
            holder.oneWorldLogo.setImageDrawable(r.getDrawable(oneWorldLogoResId));
            holder.oneWorldLogo.setVisibility(View.VISIBLE);
        } else {
            holder.oneWorldLogo.setVisibility(View.GONE);
        }
        // The status is resolved again through its API value into JmbStatusEnum to pick the grade
        // label; findByApiValue returning null skips the switch.
        JmbStatusEnum jmbStatus = vo.memberInfoVo.jmbStatus == null ? null : vo.memberInfoVo.jmbStatus;
        // When the status is null, or when it is a constant not listed below, the grade text is
        // left empty on this bind.
        holder.grade.setText(null);
        if (jmbStatus != null) {
            switch (jmbStatus) {
                case J01_JAL_MILEAGE_BANK:
                    holder.grade.setText(r.getString(R.string.mileage_status_jal_mileage_bank));
                    break;
                case J02_FLY_ON_CRYSTAL:
                    holder.grade.setText(r.getString(R.string.mileage_status_jmb_crystal));
                    break;
                case J03_JAL_GLOBAL_CLUB_CRYSTAL:
                    holder.grade.setText(r.getString(R.string.mileage_status_jgc_crystal));
                    break;
                case J04_FLY_ON_SAPPHIRE:
                    holder.grade.setText(r.getString(R.string.mileage_status_jmb_sapphire));
                    break;
                case J05_JAL_GLOBAL_CLUB_SAPPHIRE:
                    holder.grade.setText(r.getString(R.string.mileage_status_jgc_sapphire));
                    break;
                case J06_FLY_ON_DIAMOND:
                    holder.grade.setText(r.getString(R.string.mileage_status_jmb_diamond));
                    break;
                case J07_JAL_GLOBAL_CLUB_DIAMOND:
                    holder.grade.setText(r.getString(R.string.mileage_status_jgc_diamond));
                    break;
                case J08_JAL_GLOBAL_CLUB:
                    holder.grade.setText(r.getString(R.string.mileage_status_jgc));
                    break;
                case J09_JGC_PREMIER:
                    holder.grade.setText(r.getString(R.string.mileage_status_jgc_premier));
                    break;
                case J10_JALCARD:
                    holder.grade.setText(r.getString(R.string.mileage_status_jal_card));
                    break;
            }
        }

        holder.customerName.setText(name);
        // Only the displayed text goes through format_MemberNumber, while mMemberNumber keeps the
        // unformatted value, so copying yields the raw number.
        holder.memberNumber.setText(TextFormatter.format_MemberNumber(jmb));

        mMemberNumber = jmb;
        holder.copyPaste.setOnClickListener(onMemberNumberCopyClickListener);
    }

    public interface Listener {
        void onMemberNumberCopyClick(String memberNumber);
    }

    public static class Vh extends RecyclerView.ViewHolder {
        final TextView grade;

        final TextView customerName;

        final TextView memberNumber;

        final ImageView copyPaste;

        final ImageView oneWorldLogo;

        public Vh(View itemView) {
            super(itemView);

            grade = (TextView) itemView.findViewById(R.id.grade);
            customerName = (TextView) itemView.findViewById(R.id.customerName);
            memberNumber = (TextView) itemView.findViewById(R.id.memberNumber);

            copyPaste = (ImageView) itemView.findViewById(R.id.copyPaste);
            oneWorldLogo = (ImageView) itemView.findViewById(R.id.oneWorldLogo);
        }
    }
}
