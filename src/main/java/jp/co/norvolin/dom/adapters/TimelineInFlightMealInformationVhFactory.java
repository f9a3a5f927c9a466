/*
 * Builds and fills the RecyclerView row that describes the in-flight meals of one flight on the
 * timeline. createViewHolder inflates the row and wires its menu button to one click wrapper that
 * every Vh from this factory shares. bindViewHolder reads the FlightInfoVo on the item and shows
 * or hides each section: the reserved special meal, the meal type (anytime, up to three numbered
 * meals, a meal before arrival) and the extra options. shouldShow combines the same static
 * predicates with the international and airline checks, so the row is offered only when
 * bindViewHolder would show at least one section.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.InflightMeal;
import jp.co.norvolin.dom.viewcontrollers.TextButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.TimelineInFlightMealInformationTypeViewController;
import jp.co.norvolin.dom.viewobjects.TimelineInFlightMealInformationViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

import org.apache.commons.lang3.StringUtils;

public class TimelineInFlightMealInformationVhFactory implements RecyclerXVhFactory<TimelineInFlightMealInformationVhFactory.Vh, TimelineInFlightMealInformationViewObject> {

    /**
     * Built once in the constructor and passed to every Vh, so all rows share it; it drops null
     * vosets before forwarding to the caller's Listener.
     */
    @NonNull
    private final TextButtonViewController.Listener<TimelineVoset> onInFlightMealMenuButtonClickListener;

    /**
     * Instances are made only through create; the listener captured here is the one later handed
     * to every view holder.
     */
    private TimelineInFlightMealInformationVhFactory(@NonNull final Listener listener) {
        onInFlightMealMenuButtonClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset timelineVoset) {
                // The guard means the Listener is never called with null, which matches the
                // @NonNull on its parameter.
                if (timelineVoset == null) {
                    return;
                }
                listener.onInFlightMealMenuButtonClickListener(timelineVoset);
            }
        };
    }

    @NonNull
    public static TimelineInFlightMealInformationVhFactory create(@NonNull final Listener listener) {
        return new TimelineInFlightMealInformationVhFactory(listener);
    }

    @NonNull
    @Override
    public Vh createViewHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve against it.
        View v = inflater.inflate(R.layout.template_timeline_list_item_inflight_meal_infomation, parent, false);
        return new Vh(v, onInFlightMealMenuButtonClickListener);
    }

    @Override
    public void bindViewHolder(@NonNull final Vh vh, @NonNull final TimelineInFlightMealInformationViewObject item) {
        if (item == null) {
            return;
        }
        FlightInfoVo flightInfoVo = item.flightInfoVo;

        // item.value becomes the voset the button passes on click. The button is clickable only
        // when compartmentCode is non-empty and getMealMenuUrl() is non-null.
        vh.vcInFlightMealMenuButton.setValue(item.value);
        vh.vcInFlightMealMenuButton.setClickable(shouldEnableMealMenu(flightInfoVo));

        boolean isVisibleReservedMeal = TimelineInFlightMealInformationVhFactory.isVisibleReservedMeal(flightInfoVo);
        vh.reservedMealLayout.setVisibility(isVisibleReservedMeal ? View.VISIBLE : View.GONE);
        if (isVisibleReservedMeal) {
            // requireNonNull cannot throw here, because isVisibleReservedMeal has just checked
            // that specialMenu is non-null.
            vh.reservedMealText.setText(Objects.requireNonNull(flightInfoVo.specialMenu).specialMealName);
        }

        // 食事タイプ
        boolean isMealTypeJalAnytime = TimelineInFlightMealInformationVhFactory.isVisibleMealTypeJalAnytime(flightInfoVo);
        // When the anytime flag is true, isVisibleMealTypeTimes and isArrival1halfHours both
        // return false. As a result the three numbered slots and the free-style text stay hidden,
        // while the anytime text and the arrival text show.
        boolean isVisibleMealTypeTimes1 = false;
        boolean isVisibleMealTypeTimes2 = false;
        boolean isVisibleMealTypeTimes3 = false;
        boolean isArrival1halfHours = TimelineInFlightMealInformationVhFactory.isArrival1halfHours(isMealTypeJalAnytime,flightInfoVo);
        TimelineInFlightMealInformationTypeViewController.Type mealType1 = null;
        TimelineInFlightMealInformationTypeViewController.Type mealType2 = null;
        TimelineInFlightMealInformationTypeViewController.Type mealType3 = null;
        // Each slot is visible unless its mealInfo is exactly "0", and a null mealInfo counts as
        // visible. For example, mealInfo1 "2" shows slot 1 as LIGHT, mealInfo2 "0" hides slot 2,
        // and mealInfo3 null shows slot 3 as OTHER.
        isVisibleMealTypeTimes1 = isVisibleMealTypeTimes(isMealTypeJalAnytime, 1, flightInfoVo);
        if (isVisibleMealTypeTimes1) {
            mealType1 = getMealType(1, flightInfoVo);
        }
        isVisibleMealTypeTimes2 = isVisibleMealTypeTimes(isMealTypeJalAnytime, 2, flightInfoVo);
        if (isVisibleMealTypeTimes2) {
            mealType2 = getMealType(2, flightInfoVo);
        }
        isVisibleMealTypeTimes3 = isVisibleMealTypeTimes(isMealTypeJalAnytime, 3, flightInfoVo);
        if (isVisibleMealTypeTimes3) {
            mealType3 = getMealType(3, flightInfoVo);
        }
        // The parent layout is shown if any one part inside it is shown. Otherwise the whole group
        // is GONE and the children keep whatever visibility they had before.
        boolean isVisibleMealTypeLayout = isMealTypeJalAnytime || isVisibleMealTypeTimes1 || isVisibleMealTypeTimes2 || isVisibleMealTypeTimes3 || isArrival1halfHours;
        vh.mealTypeLayout.setVisibility(isVisibleMealTypeLayout ? View.VISIBLE : View.GONE);
        if (isVisibleMealTypeLayout) {
            // Each child's visibility is set again on every bind because row views are recycled,
            // so a state left by the previous item must not carry over.
            vh.vcMealTypeTimes1.setVisibility(isVisibleMealTypeTimes1 ? View.VISIBLE : View.GONE);
            if (isVisibleMealTypeTimes1 && mealType1 != null) {
                vh.vcMealTypeTimes1.setValue(1, mealType1);
            }
            vh.vcMealTypeTimes2.setVisibility(isVisibleMealTypeTimes2 ? View.VISIBLE : View.GONE);
            if (isVisibleMealTypeTimes2 && mealType2 != null) {
                vh.vcMealTypeTimes2.setValue(2, mealType2);
            }
            vh.vcMealTypeTimes3.setVisibility(isVisibleMealTypeTimes3 ? View.VISIBLE : View.GONE);
            if (isVisibleMealTypeTimes3 && mealType3 != null) {
                vh.vcMealTypeTimes3.setValue(3, mealType3);
            }
            // The arrival text covers both the anytime case and the before-arrival case. The
            // free-style variant below appears only in the before-arrival case.
            vh.mealTypeArrival1halfHoursText.setVisibility(isMealTypeJalAnytime || isArrival1halfHours ? View.VISIBLE : View.GONE);
            vh.mealTypeAnytimeText.setVisibility(isMealTypeJalAnytime ? View.VISIBLE : View.GONE);
            vh.mealTypeArrival1halfHoursFreeStyleText.setVisibility(isArrival1halfHours ? View.VISIBLE : View.GONE);
        }

        // その他オプション
        boolean opt1 = isVisibleOptSelfServiceCorner(flightInfoVo);
        // The options do not depend on the anytime flag; each needs its Boolean to be non-null and
        // true.
        boolean opt2 = isVisibleOptJalOriginalNoodle(flightInfoVo);
        boolean isVisibleEtcOptionLayout = opt1 || opt2;
        vh.etcOptionLayout.setVisibility(isVisibleEtcOptionLayout ? View.VISIBLE : View.GONE);
        if (isVisibleEtcOptionLayout) {
            vh.etcOptSelfServiceCornerText.setVisibility(opt1 ? View.VISIBLE : View.GONE);
            vh.etcOptJalOriginalNoodleText.setVisibility(opt2 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both isInt() and isJalAirline() must hold before the per-section checks are tried, and the
     * || chain stops at the first true check. The menu button alone never makes the row show.
     * Unlike bindViewHolder, this method reads item.flightInfoVo with no null check.
     */
    public boolean shouldShow(@NonNull TimelineInFlightMealInformationViewObject item) {
        FlightInfoVo flightInfoVo = item.flightInfoVo;
        boolean isMealTypeJalAnytime = TimelineInFlightMealInformationVhFactory.isVisibleMealTypeJalAnytime(flightInfoVo);
        return
                flightInfoVo.isInt() &&
                flightInfoVo.isJalAirline() && (
                isVisibleReservedMeal(flightInfoVo) ||
                isMealTypeJalAnytime ||
                isArrival1halfHours(isMealTypeJalAnytime,flightInfoVo) ||
                isVisibleMealTypeTimes(isMealTypeJalAnytime, 1, flightInfoVo) ||
                isVisibleMealTypeTimes(isMealTypeJalAnytime, 2, flightInfoVo) ||
                isVisibleMealTypeTimes(isMealTypeJalAnytime, 3, flightInfoVo) ||
                isVisibleOptSelfServiceCorner(flightInfoVo) ||
                isVisibleOptJalOriginalNoodle(flightInfoVo));
    }

    /**
     * A null or "" compartmentCode gives false, and so does a null menu URL; only when both are
     * present does the button become clickable.
     */
    private static boolean shouldEnableMealMenu(@NonNull FlightInfoVo flightInfoVo) {
        return !StringUtils.isEmpty(flightInfoVo.compartmentCode) &&
               flightInfoVo.getMealMenuUrl() != null;
    }

    // 「●●様ご指定の特別機内食」有無
    private static boolean isVisibleReservedMeal(@NonNull FlightInfoVo flightInfoVo) {
        // When this is true, bindViewHolder reads specialMenu.specialMealName for the
        // reserved-meal text.
        return flightInfoVo.specialMenu != null;
    }

    // 「エニタイム」有無
    private static boolean isVisibleMealTypeJalAnytime(@NonNull FlightInfoVo flightInfoVo) {
        // The Boolean is checked for null before it is unboxed, so a missing value counts as false
        // instead of throwing.
        return flightInfoVo.inflightMeal != null && flightInfoVo.inflightMeal.anytime != null && flightInfoVo.inflightMeal.anytime;
    }

    /**
     * anotherMeal picks mealInfo1, 2 or 3, and any other value gives false. StringUtils.equals is
     * null-safe, so a null mealInfo is treated as not "0" and the slot becomes visible.
     */
    private static boolean isVisibleMealTypeTimes(boolean isMealTypeJalAnytime, int anotherMeal, FlightInfoVo flightInfoVo) {
        InflightMeal inflightMeal = flightInfoVo.inflightMeal;
        if (isMealTypeJalAnytime || inflightMeal == null) {
            return false;
        }
        boolean result = false;
        switch (anotherMeal) {
            case 1:
                result = !StringUtils.equals(inflightMeal.mealInfo1, "0");
                break;
            case 2:
                result = !StringUtils.equals(inflightMeal.mealInfo2, "0");
                break;
            case 3:
                result = !StringUtils.equals(inflightMeal.mealInfo3, "0");
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 指定した食事（1〜3）の食事タイプを返す.
     *
     * @return Type
     * 機内食情報が無い場合：null
     * 0：null
     * 1：TimelineInFlightMealInformationTypeViewController.Type.NORMAL
     * 2：TimelineInFlightMealInformationTypeViewController.Type.LIGHT
     * 3：TimelineInFlightMealInformationTypeViewController.Type.SNACK
     * その他：TimelineInFlightMealInformationTypeViewController.Type.OTHER
     */
    private static TimelineInFlightMealInformationTypeViewController.Type getMealType(
            int anotherMeal, FlightInfoVo flightInfoVo) {
        // A slot number outside 1–3 also returns null.
        final InflightMeal inflightMeal = flightInfoVo.inflightMeal;
        if (inflightMeal == null) {
            return null;
        }
        switch (anotherMeal) {
            case 1:
                return judgeMealType(inflightMeal.mealInfo1);
            case 2:
                return judgeMealType(inflightMeal.mealInfo2);
            case 3:
                return judgeMealType(inflightMeal.mealInfo3);
            default:
                break;
        }
        return null;
    }

    // 1時間半前機内食提供有無
    private static boolean isArrival1halfHours(boolean isMealTypeJalAnytime,FlightInfoVo flightInfoVo) {
        // Only an exact "0" hides this, so a null arrival1halfHours counts as offered. It is
        // always false when the anytime flag is set.
        return !isMealTypeJalAnytime &&
                flightInfoVo.inflightMeal != null &&
               !StringUtils.equals(flightInfoVo.inflightMeal.arrival1halfHours, "0");
    }

    // 「フリースタイルコーナー/Self Service Corner」
    private static boolean isVisibleOptSelfServiceCorner(@NonNull FlightInfoVo flightInfoVo) {
        // Same null-then-unbox pattern as the anytime check: a null flag counts as false.
        return flightInfoVo.inflightMeal != null && flightInfoVo.inflightMeal.optSelfServiceCorner != null && flightInfoVo.inflightMeal.optSelfServiceCorner;
    }

    // 「JAL機内食ヌードル/JAL In-Flight Noodle」
    private static boolean isVisibleOptJalOriginalNoodle(@NonNull FlightInfoVo flightInfoVo) {
        // Same pattern again: both inflightMeal and the flag must be non-null, and the flag must
        // be true.
        return flightInfoVo.inflightMeal != null && flightInfoVo.inflightMeal.optJalOriginalNoodle != null && flightInfoVo.inflightMeal.optJalOriginalNoodle;
    }

    private static TimelineInFlightMealInformationTypeViewController.Type judgeMealType(final String mealInfo) {
        // Values other than "0" to "3", including null, fall through to OTHER; for example, "4"
        // gives OTHER.
        if (StringUtils.equals(mealInfo, "0")) {
            return null;
        } else if (StringUtils.equals(mealInfo, "1")) {
            return TimelineInFlightMealInformationTypeViewController.Type.NORMAL;
        } else if (StringUtils.equals(mealInfo, "2")) {
            return TimelineInFlightMealInformationTypeViewController.Type.LIGHT;
        } else if (StringUtils.equals(mealInfo, "3")) {
            return TimelineInFlightMealInformationTypeViewController.Type.SNACK;
        }
        return TimelineInFlightMealInformationTypeViewController.Type.OTHER;
    }

    /**
     * Holds the views looked up once at creation, so bindViewHolder never calls findViewById.
     */
    public static class Vh extends RecyclerView.ViewHolder {

        @NonNull
        private final TextButtonViewController<TimelineVoset> vcInFlightMealMenuButton;

        @NonNull
        private final View reservedMealLayout;
        @NonNull
        private final TextView reservedMealText;

        @NonNull
        private final View mealTypeLayout;
        @NonNull
        private final TextView mealTypeAnytimeText;
        @NonNull
        private final TimelineInFlightMealInformationTypeViewController vcMealTypeTimes1;
        @NonNull
        private final TimelineInFlightMealInformationTypeViewController vcMealTypeTimes2;
        @NonNull
        private final TimelineInFlightMealInformationTypeViewController vcMealTypeTimes3;
        @NonNull
        private final TextView mealTypeArrival1halfHoursText;
        @NonNull
        private final TextView mealTypeArrival1halfHoursFreeStyleText;

        @NonNull
        private final View etcOptionLayout;
        @NonNull
        private final TextView etcOptSelfServiceCornerText;
        @NonNull
        private final TextView etcOptJalOriginalNoodleText;


        public Vh(@NonNull final View itemView, @NonNull final TextButtonViewController.Listener<TimelineVoset> onInFlightMealMenuButtonClickListener) {
            super(itemView);

            // The button controller gets the factory's shared null-filtering listener and the
            // TIMELINE_MEAL_MENU type.
            vcInFlightMealMenuButton = TextButtonViewController.setup(itemView.findViewById(R.id.inflight_meal_menu_button), TextButtonViewController.Type.TIMELINE_MEAL_MENU, onInFlightMealMenuButtonClickListener);

            reservedMealLayout = itemView.findViewById(R.id.inflight_meal_reserved_layout);
            reservedMealText = itemView.findViewById(R.id.inflight_meal_reserved_text);

            mealTypeLayout = itemView.findViewById(R.id.inflight_meal_type_layout);
            mealTypeAnytimeText = itemView.findViewById(R.id.inflight_meal_type_anytime);
            // The three slot controllers line up with slot numbers 1 to 3, which bindViewHolder
            // passes to setValue.
            vcMealTypeTimes1 = TimelineInFlightMealInformationTypeViewController.setup(itemView.findViewById(R.id.inflight_meal_type_times1));
            vcMealTypeTimes2 = TimelineInFlightMealInformationTypeViewController.setup(itemView.findViewById(R.id.inflight_meal_type_times2));
            vcMealTypeTimes3 = TimelineInFlightMealInformationTypeViewController.setup(itemView.findViewById(R.id.inflight_meal_type_times3));
            mealTypeArrival1halfHoursText = itemView.findViewById(R.id.inflight_meal_type_arrival_1half_hours);
            mealTypeArrival1halfHoursFreeStyleText = itemView.findViewById(R.id.inflight_meal_type_arrival_1half_hours_free_style);

            etcOptionLayout = itemView.findViewById(R.id.inflight_meal_etc_option_layout);
            etcOptSelfServiceCornerText  = itemView.findViewById(R.id.inflight_meal_etc_opt_self_service_corner);
            etcOptJalOriginalNoodleText  = itemView.findViewById(R.id.inflight_meal_etc_opt_jal_original_noodle);
        }
    }

    /**
     * Receives the voset that was bound to the pressed row's button; the wrapper guarantees it is
     * non-null.
     */
    public interface Listener {
        void onInFlightMealMenuButtonClickListener(@NonNull final TimelineVoset value);
    }
}
