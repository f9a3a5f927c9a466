/*
 * Wires the detail-settings section of the one-way/round-trip international vacancy search. It
 * holds a switch that expands and collapses the detail panel, outbound and return departure-time
 * buttons, and a flexible (calendar search) switch. User actions go out through the Listener, and
 * the owner pushes state back in through the setters. Instances come only from setup, which first
 * inflates the template when it is handed a ViewStub, then the private constructor looks up the
 * child views in the result.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;

public class VacancyJpIntOneWayRoundTripDetailSettingViewController {

    private final View mView;
    private final ExpandableLayout expandableLayoutDetailSetting;
    private final SwitchViewController vcUseDetail;
    private final TextButtonMsViewController<DepartureTimeIntVo> depTime;
    private final ExpandableLayout expandableLayoutArrBoardingDates;
    private final TextButtonMsViewController<DepartureTimeIntVo> arrTime;
    private final SwitchViewController vcUseFlexibleFlag;

    /**
     * Last view objects passed to the setters, kept so that a repeat call with the same instance
     * can be skipped.
     */
    private TextMsViewObject<DepartureTimeIntVo> depValue;
    private TextMsViewObject<DepartureTimeIntVo> arrValue;

    private VacancyJpIntOneWayRoundTripDetailSettingViewController(View view, View.OnLayoutChangeListener layoutChangeListener, Listener listener) {
        mView = view;

        expandableLayoutDetailSetting = view.findViewById(R.id.expandableLayout_detailSetting);
        // The caller's layout-change listener is attached to the detail panel, so it hears of size
        // changes as the panel expands or collapses.
        expandableLayoutDetailSetting.addOnLayoutChangeListener(layoutChangeListener);

        vcUseDetail = SwitchViewController.setup(
                view.findViewById(R.id.switch_useDetailSetting),
                R.string.vacancy_int_onewayroundtrip_detailSetting,
                new SwitchViewController.Listener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A user toggle expands or collapses the panel before the listener is told
                        // the new state.
                        expandableLayoutDetailSetting.setExpanded(isChecked);
                        listener.onCheckedUseDetailChanged(isChecked);
                    }
                });

        depTime = TextButtonMsViewController.setup(view.findViewById(R.id.dep_BoardingDates),
                TextButtonMsViewController.Type.VACANCY_INT_DEP_DEPARTURETIME, v -> {
                    // depTime is read when the click happens, after the constructor has assigned
                    // it, so the listener gets the value the button holds at that moment.
                    listener.onSettingDepClick(VacancyJpIntOneWayRoundTripDetailSettingViewController.this.depTime.getValue());
                });

        expandableLayoutArrBoardingDates = view.findViewById(R.id.expandableLayout_arr_BoardingDates);
        arrTime = TextButtonMsViewController.setup(view.findViewById(R.id.arr_BoardingDates),
                TextButtonMsViewController.Type.VACANCY_INT_ARR_DEPARTURETIME, v -> {
                    listener.onSettingArrClick(VacancyJpIntOneWayRoundTripDetailSettingViewController.this.arrTime.getValue());
                });

        vcUseFlexibleFlag = SwitchViewController.setup(view.findViewById(R.id.item_useFlexibleFlag),
                R.string.vacancy_int_onewayroundtrip_calendar_search,
                new SwitchViewController.Listener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listener.onCheckedUseFlexibleFlagChanged(isChecked);
                    }
                }
        );

    }

    /**
     * Sets the panel's expansion directly as well as the switch's state, so the panel follows this
     * call without relying on the switch callback.
     */
    public void setDetailChecked(boolean checked) {
        expandableLayoutDetailSetting.setExpanded(checked);
        vcUseDetail.setChecked(checked);
    }

    public void setDepTimeValue(TextMsViewObject<DepartureTimeIntVo> departureTimeVo) {
        // This is a reference check only: the same instance is ignored, while an equal but
        // distinct object is still pushed to the button.
        if (depValue == departureTimeVo) {
            return;
        }

        depValue = departureTimeVo;
        depTime.setViewObject(departureTimeVo);
    }

    public DepartureTimeIntVo getDepTimeValue() {
        return depTime.getValue();
    }

    public void setUseFlexibleFlagChecked(boolean checked) {
        vcUseFlexibleFlag.setChecked(checked);
    }


    public void setArrTimeValue(TextMsViewObject<DepartureTimeIntVo> departureTimeVo) {
        if (arrValue == departureTimeVo) {
            return;
        }

        arrValue = departureTimeVo;
        arrTime.setViewObject(departureTimeVo);
    }

    public DepartureTimeIntVo getArrTimeValue() {
        return arrTime.getValue();
    }

    /**
     * Changes only the return-date panel; no switch is touched.
     */
    public void setArrBoardingDatesExpanded(boolean checked) {
        expandableLayoutArrBoardingDates.setExpanded(checked);
    }


    public static VacancyJpIntOneWayRoundTripDetailSettingViewController setup(View v, View.OnLayoutChangeListener layoutChangeListener, Listener listener) {
        // The controller binds to the view inflated from the ViewStub. Any other view is taken as
        // already holding the template's children.
        if (v instanceof ViewStub) {
            ViewStub vs = (ViewStub) v;
            vs.setLayoutResource(R.layout.template_vacancy_int_onewayroundtrip_detailsetting);
            v = vs.inflate();
        }
        return new VacancyJpIntOneWayRoundTripDetailSettingViewController(v, layoutChangeListener, listener);
    }

    public interface Listener {
        /**
         * チェックが変化した
         */
        void onCheckedUseDetailChanged(boolean isChecked);

        /**
         * 往路の出発時刻が選択された
         */
        void onSettingDepClick(DepartureTimeIntVo depValue);

        /**
         * 復路の出発時刻が選択された
         */
        void onSettingArrClick(DepartureTimeIntVo arrValue);

        /**
         * カレンダー検索の使用が変化した
         */
        void onCheckedUseFlexibleFlagChanged(boolean isChecked);
    }
}
