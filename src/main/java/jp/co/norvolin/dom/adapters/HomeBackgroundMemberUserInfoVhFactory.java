/*
 * Builds and binds the home background card for a logged-in member: tier imagery, name, member
 * number, miles, FLY ON points and count, and an optional app button. The row's height is set
 * once, when it is created, from the parent's measured height through getLayoutHeight, which the
 * guest row reuses. Bind hides the whole row when there is no member info. Otherwise it sets every
 * view in both branches of each check, so a recycled holder never shows state from an earlier
 * member. Tier visuals come from resource ids on JmbStatusEnum, where 0 means none and hides or
 * clears the matching view.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.constants.StoreFlavorConstants;
import jp.co.norvolin.dom.enums.JmbStatusEnum;
import jp.co.norvolin.dom.enums.StoreFlavorType;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.viewcontrollers.HomeJmbAppButtonViewController;
import jp.co.norvolin.dom.viewobjects.HomeBackgroundMemberUserInfoViewObject;

public class HomeBackgroundMemberUserInfoVhFactory implements RecyclerXVhFactory<HomeBackgroundMemberUserInfoVhFactory.Vh, HomeBackgroundMemberUserInfoViewObject> {

    /**
     * Kept as a field because bind attaches or detaches it on each item depending on jmbTopUrl,
     * while the app button listener is attached once at creation.
     */
    private final View.OnClickListener onJmbMemberClickListener;
    private final View.OnClickListener onJmbAppClickListener;
    private final boolean isJp;

    private HomeBackgroundMemberUserInfoVhFactory(boolean isJp, final Listener listener) {
        this.isJp = isJp;
        this.onJmbMemberClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJmbMemberClick();
            }
        };
        this.onJmbAppClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJmbAppButtonClick();
            }
        };
    }

    public static HomeBackgroundMemberUserInfoVhFactory create(boolean isJp, final Listener listener) {
        return new HomeBackgroundMemberUserInfoVhFactory(isJp, listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.template_home_userinfo_member, parent, false);
        final int parentHeight = parent.getMeasuredHeight();
        final Resources res = itemView.getResources();
        final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.height = getLayoutHeight(res, parentHeight);
        itemView.setLayoutParams(lp);
        return new Vh(itemView, isJp, onJmbMemberClickListener, onJmbAppClickListener);
    }

    @Override
    public void bindViewHolder(Vh vh, HomeBackgroundMemberUserInfoViewObject vo) {
        // The row is hidden before the early return, so a recycled holder that showed a member
        // does not keep that member visible.
        if (vo == null || vo.memberInfoVo == null) {
            vh.itemView.setVisibility(View.GONE);
            return;
        }
        vh.itemView.setVisibility(View.VISIBLE);
        final Resources res = vh.itemView.getResources();
        // Without a top URL the member area loses its listener and becomes unclickable and
        // disabled. The else branch restores all three, because a recycled holder may arrive in
        // either state.
        if (vo.memberInfoVo.jmbTopUrl == null) {
            vh.jmbMember.setOnClickListener(null);
            vh.jmbMember.setClickable(false);
            vh.jmbMember.setEnabled(false);
        } else {
            vh.jmbMember.setOnClickListener(onJmbMemberClickListener);
            vh.jmbMember.setClickable(true);
            vh.jmbMember.setEnabled(true);
        }
        final JmbStatusEnum jmbStatus = vo.memberInfoVo.jmbStatus;
        // A null status gives 0 for every id, so each image view below is hidden, the background
        // is cleared and the logo gets no tint.
        final int cardBgColorId = jmbStatus == null ? 0 : jmbStatus.cardBgColorId;
        final int cardBgResId = jmbStatus == null ? 0 : jmbStatus.cardBgResId;
        final int cardFgResId = jmbStatus == null ? 0 : jmbStatus.cardFgResId;
        final int cardLogoResId = jmbStatus == null ? 0 : jmbStatus.cardLogoResId;
        final int cardLogoColorId = jmbStatus == null ? 0 : jmbStatus.cardLogoColorId;
        final int cardTextResId = jmbStatus == null ? 0 : jmbStatus.cardTextResId;
        final int oneWorldLogoResId = jmbStatus == null ? 0 : jmbStatus.oneWorldLogoResId;
        // A missing name, number or count shows the double-hyphen string rather than empty text.
        // Only present numbers go through the thousands-separator formatter.
        final String customerName = vo.memberInfoVo.name == null ? res.getString(R.string.double_hyphen) : vo.memberInfoVo.name;
        final String memberNumber = vo.memberInfoVo.jmb == null ? res.getString(R.string.double_hyphen) : vo.memberInfoVo.jmb;
        final String mile = vo.memberInfoVo.mile == null ? res.getString(R.string.double_hyphen) : TextFormatter.format_Number1000separator(vo.memberInfoVo.mile);
        final String flyOnPoint = vo.memberInfoVo.flyonPoint == null ? res.getString(R.string.double_hyphen) : TextFormatter.format_Number1000separator(vo.memberInfoVo.flyonPoint);
        final String flyOnCount = vo.memberInfoVo.flyonCount == null ? res.getString(R.string.double_hyphen) : TextFormatter.format_Number1000separator(vo.memberInfoVo.flyonCount);

        // カードの背景色
        if (cardBgColorId != 0) {
            // Clearing the background when there is no color matters, because a recycled holder
            // would otherwise keep the previous tier's color.
            vh.itemView.setBackgroundColor(res.getColor(cardBgColorId));
        } else {
            vh.itemView.setBackground(null);
        }
        // カード背景
        if (cardBgResId != 0) {
            vh.backImage.setImageResource(cardBgResId);
            vh.backImage.setVisibility(View.VISIBLE);
        } else {
            vh.backImage.setVisibility(View.GONE);
        }
        // カード前景
        if (cardFgResId != 0) {
            vh.foreImage.setImageResource(cardFgResId);
            vh.foreImage.setVisibility(View.VISIBLE);
        } else {
            vh.foreImage.setVisibility(View.GONE);
        }
        // 文字
        if (cardTextResId != 0) {
            vh.grade.setImageDrawable(res.getDrawable(cardTextResId));
            vh.grade.setVisibility(View.VISIBLE);
        } else {
            vh.grade.setVisibility(View.GONE);
        }
        // ロゴ
        if (cardLogoResId != 0) {
            vh.logo.setImageDrawable(res.getDrawable(cardLogoResId));
            // A logo color id of 0 removes any tint, so the drawable shows its own colors;
            // otherwise the color is applied as a single-state tint list.
            vh.logo.setImageTintList(cardLogoColorId == 0 ? null : ColorStateList.valueOf(res.getColor(cardLogoColorId)));
            vh.logo.setVisibility(View.VISIBLE);
        } else {
            vh.logo.setVisibility(View.GONE);
        }
        // ワンワールド
        if (oneWorldLogoResId != 0) {
            vh.oneWorldLogo.setImageDrawable(res.getDrawable(oneWorldLogoResId));
            vh.oneWorldLogo.setVisibility(View.VISIBLE);
        } else {
            vh.oneWorldLogo.setVisibility(View.GONE);
        }
        vh.customerName.setText(customerName);
        // The member number goes through format_MemberNumber even when it is the placeholder,
        // unlike the name, which is set as it is.
        vh.memberNumber.setText(TextFormatter.format_MemberNumber(memberNumber));
        vh.mile.setText(mile);
        vh.flyOnPoint.setText(flyOnPoint);
        vh.flyOnCount.setText(flyOnCount);
        // The same rule as the guest row. Both branches set visibility, so a recycled holder never
        // keeps the earlier state.
        if (StoreFlavorConstants.STORE_FLAVOR_TYPE == StoreFlavorType.HUAWEI
            || vo.marketCode == null
            || !Objects.equals(vo.marketCode, "JAL_JR_JP") || !isJp) {
            vh.jmbAppButtonViewController.setVisibility(View.GONE);
        } else {
            vh.jmbAppButtonViewController.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The full row height is the height without bottom padding plus home_card_margin, added as a
     * gap under the card.
     */
    static int getLayoutHeight(Resources res, int parentHeight) {
        return getLayoutHeightWithoutBottomPadding(res, parentHeight)
                + res.getDimensionPixelSize(R.dimen.home_card_margin);
    }

    /**
     * Starts from the minimum content height and adds half of whatever space the parent has left
     * after that minimum and the next-flight hint height. For example, with parentHeight 1000, a
     * minimum of 400 and a hint of 200, the space left is 400, so the result is 400 + 200 = 600.
     * If nothing or less than nothing is left, nothing is added, so the card never drops below its
     * minimum. The cast truncates, so 401 becomes 200.
     */
    static int getLayoutHeightWithoutBottomPadding(Resources res, int parentHeight) {
        final int layoutMinHeight = getLayoutMinHeightWithoutBottomPadding(res);
        final int additionalHeight = parentHeight - layoutMinHeight - HomeForegroundNextFlightInfoVhFactory.getLayoutHintHeight(res);
        return layoutMinHeight + (additionalHeight <= 0 ? 0 : ((int) (additionalHeight * .5f)));
    }

    /**
     * Only dimension resources are summed and nothing is measured, so the minimum is the same for
     * every parent: two margin_s gaps plus the grade, customer info and member blocks.
     */
    private static int getLayoutMinHeightWithoutBottomPadding(Resources res) {
        return res.getDimensionPixelSize(R.dimen.margin_s)
                + res.getDimensionPixelSize(R.dimen.margin_s)
                + getGradeLayoutHeight(res) + getCustomerInfoLayoutHeight(res) + getJmbMemberLayoutHeight(res);
    }

    private static int getGradeLayoutHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.home_userinfo_member_height);
    }

    /**
     * Three margin gaps (xxs, xs, xxs) and two text line heights, strong body and xs body.
     */
    private static int getCustomerInfoLayoutHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.margin_xxs)
                + res.getDimensionPixelSize(R.dimen.textSize_body_strong_linehight)
                + res.getDimensionPixelSize(R.dimen.margin_xs)
                + res.getDimensionPixelSize(R.dimen.margin_xxs)
                + res.getDimensionPixelSize(R.dimen.textSize_body_xs_linehight);
    }

    /**
     * One small body line height plus one strong body line height.
     */
    private static int getJmbMemberLayoutHeight(Resources res) {
        return res.getDimensionPixelSize(R.dimen.textSize_body_s_linehight)
                + res.getDimensionPixelSize(R.dimen.textSize_body_strong_linehight);
    }

    /**
     * Each view is looked up by id once, when the holder is created, so bind only sets values and
     * never searches the view tree.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        final ImageView backImage;
        final ImageView foreImage;
        final ImageView grade;
        final ImageView logo;
        final TextView customerName;
        final TextView memberNumber;
        final View jmbMember;
        final TextView mile;
        final TextView flyOnPoint;
        final TextView flyOnCount;
        final ImageView oneWorldLogo;
        HomeJmbAppButtonViewController jmbAppButtonViewController;

        public Vh(View itemView, boolean isJp, View.OnClickListener onJmbMemberClickListener, View.OnClickListener onJmbAppClickListener) {
            super(itemView);
            this.backImage = itemView.findViewById(R.id.backImage);
            this.foreImage = itemView.findViewById(R.id.foreImage);
            this.grade = itemView.findViewById(R.id.grade);
            this.logo = itemView.findViewById(R.id.logo);
            this.customerName = itemView.findViewById(R.id.customerName);
            this.memberNumber = itemView.findViewById(R.id.memberNumber);
            this.jmbMember = itemView.findViewById(R.id.jmb_member_layout);
            this.mile = itemView.findViewById(R.id.mile);
            this.flyOnPoint = itemView.findViewById(R.id.flyOnPoint);
            // flyOnCount is bound to the view with id boardCount.
            this.flyOnCount = itemView.findViewById(R.id.boardCount);
            this.oneWorldLogo = itemView.findViewById(R.id.oneWorldLogo);
            // The controller is kept so bind can toggle the button; its click listener is attached
            // once here.
            jmbAppButtonViewController = HomeJmbAppButtonViewController.setup(itemView.findViewById(R.id.jmb_app_button), onJmbAppClickListener);
        }
    }

    public interface Listener {
        void onJmbMemberClick();
        void onJmbAppButtonClick();
    }
}
