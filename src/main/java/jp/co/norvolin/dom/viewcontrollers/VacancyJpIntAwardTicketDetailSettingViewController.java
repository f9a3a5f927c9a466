/*
 * Controls the international award-ticket detail-settings block. It holds a main detail switch
 * with its expandable section, an open-jaw switch that reveals the inbound-airport section, an
 * airports picker, departure and arrival time buttons, and a flexible-date switch. setup inflates
 * a ViewStub with the international template when needed, and the constructor binds each widget to
 * Listener. The detail and open-jaw switches expand their own section before notifying, while the
 * flexible switch only notifies. Time view objects are cached by reference so that setting the
 * same object again skips the view update.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;

public class VacancyJpIntAwardTicketDetailSettingViewController {

    /**
     * Callbacks for the three switches, the airport events and the two time buttons.
     */
    public interface Listener {
        void onUseDetailCheckedChanged(CompoundButton buttonView, boolean isChecked);

        void onUseOpenJawCheckedChanged(CompoundButton buttonView, boolean isChecked);

        void onUseFlexibleFlagCheckedChanged(CompoundButton buttonView, boolean isChecked);

        void onAirportDepClick(CityInt val);

        void onAirportArrClick(CityInt val);

        void onFlipButtonClick(CityInt origin, CityInt destination);

        void onSettingDepClick(DepartureTimeIntVo dep);

        void onSettingArrClick(DepartureTimeIntVo arr);
    }

    private final View mView;

    private ExpandableLayout expandableLayoutDetailSetting;
    private SwitchViewController vcUseDetail;

    /**
     * Opened and closed only by setExpanded_OpenJaw, together with the second boarding-dates
     * section.
     */
    private ExpandableLayout expandableLayoutOpenJaw;
    /**
     * The inbound-airport section, driven by the open-jaw switch and by setUseOpenJawChecked.
     */
    private final ExpandableLayout expandableLayoutInboundAirport;
    private SwitchViewController vcUseOpenJaw;

    private AirportsFlipViewController<CityInt> airportsFlipViewController;

    private final TextButtonMsViewController<DepartureTimeIntVo> depTime;
    /**
     * The last object passed to setDepTimeValue, compared by reference to skip redundant updates.
     */
    private TextMsViewObject<DepartureTimeIntVo> depValue;

    private ExpandableLayout expandableLayoutBoardingDates2;
    private final TextButtonMsViewController<DepartureTimeIntVo> arrTime;
    private TextMsViewObject<DepartureTimeIntVo> arrValue;

    private SwitchViewController vcUseFlexibleFlag;

    private VacancyJpIntAwardTicketDetailSettingViewController(View view, View.OnLayoutChangeListener onLayoutChangeListener, final Listener listener) {
        mView = view;

        expandableLayoutDetailSetting = mView.findViewById(R.id.expandableLayout_detailSetting);
        // The layout-change listener goes on the detail section and the inbound-airport section
        // only, not on the open-jaw or second boarding-dates sections.
        expandableLayoutDetailSetting.addOnLayoutChangeListener(onLayoutChangeListener);
        vcUseDetail = SwitchViewController.setup(mView.findViewById(R.id.switch_useDetailSetting), R.string.vacancy_int_awardticket_detailSetting, new SwitchViewController.Listener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The section expands before the listener is notified.
                expandableLayoutDetailSetting.setExpanded(isChecked);
                listener.onUseDetailCheckedChanged(buttonView, isChecked);
            }
        });

        expandableLayoutOpenJaw = mView.findViewById(R.id.expandableLayout_openJaw);
        expandableLayoutInboundAirport = mView.findViewById(R.id.expandableLayout_openJaw_airport);
        expandableLayoutInboundAirport.addOnLayoutChangeListener(onLayoutChangeListener);
        vcUseOpenJaw = SwitchViewController.setup(mView.findViewById(R.id.switch_useOpenJaw), R.string.vacancy_int_awardticket_detailSetting_openjow, new SwitchViewController.Listener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The inbound-airport section follows the switch before the listener is notified.
                expandableLayoutInboundAirport.setExpanded(isChecked);
                listener.onUseOpenJawCheckedChanged(buttonView, isChecked);
            }
        });

        airportsFlipViewController = AirportsFlipViewController.setup(mView.findViewById(R.id.airports), AirportsFlipViewController.Type.NO_FLIP, new AirportsFlipViewController.Listener<CityInt>() {
            @Override
            public void onAirportDepClick(CityInt ci) {
                listener.onAirportDepClick(ci);
            }

            @Override
            public void onAirportArrClick(CityInt ci) {
                listener.onAirportArrClick(ci);
            }

            @Override
            public void onFlipButtonClick(CityInt origin, CityInt destination) {
                listener.onFlipButtonClick(origin, destination);
            }
        });

        // A click reports the value the departure-time button holds at that moment.
        depTime = TextButtonMsViewController.setup((ViewStub) mView.findViewById(R.id.dep_BoardingDates), TextButtonMsViewController.Type.VACANCY_INT_DEP_DEPARTURETIME, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingDepClick(depTime.getValue());
            }
        });

        // The second boarding-dates section. Only setExpanded_OpenJaw changes it.
        expandableLayoutBoardingDates2 = (ExpandableLayout) mView.findViewById(R.id.expandableLayout_boardingDates2);

        arrTime = TextButtonMsViewController.setup((ViewStub) mView.findViewById(R.id.arr_BoardingDates), TextButtonMsViewController.Type.VACANCY_INT_ARR_DEPARTURETIME, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingArrClick(arrTime.getValue());
            }
        });

        // The flexible-date switch only forwards changes. No section is tied to it.
        vcUseFlexibleFlag = SwitchViewController.setup(mView.findViewById(R.id.item_useFlexibleFlag), R.string.vacancy_int_awardticket_detailSetting_switch2, new SwitchViewController.Listener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onUseFlexibleFlagCheckedChanged(buttonView, isChecked);
            }
        });
    }

    /**
     * The section's expansion is set first, then the switch, so both reflect checked.
     */
    public void setUseDetailChecked(boolean checked) {
        expandableLayoutDetailSetting.setExpanded(checked);
        vcUseDetail.setChecked(checked);
    }

    public void setUseOpenJawChecked(boolean checked) {
        expandableLayoutInboundAirport.setExpanded(checked);
        vcUseOpenJaw.setChecked(checked);
    }

    public void setUseFlexibleFlagChecked(boolean checked) {
        vcUseFlexibleFlag.setChecked(checked);
    }

    public void setDepOpenJaw(AirportsFlipViewObject<CityInt> vo) {
        airportsFlipViewController.set(vo);
    }

    public void setDepTimeValue(TextMsViewObject<DepartureTimeIntVo> vo) {
        // This is an identity check. Passing the same instance again returns early, but an equal
        // yet distinct object still updates the button. Because depValue starts null, an initial
        // call with null also returns early and leaves the button untouched.
        if (depValue == vo) {
            return;
        }
        depValue = vo;
        depTime.setViewObject(vo);
    }

    /**
     * Reads the value from the button rather than from the depValue cache.
     */
    public DepartureTimeIntVo getDepTimeValue() {
        return depTime.getValue();
    }

    public void setArrTimeValue(TextMsViewObject<DepartureTimeIntVo> vo) {
        // The same identity check as for departure, applied to the arrival button.
        if (arrValue == vo) {
            return;
        }
        arrValue = vo;
        arrTime.setViewObject(vo);
    }

    public DepartureTimeIntVo getArrTimeValue() {
        return arrTime.getValue();
    }

    public static VacancyJpIntAwardTicketDetailSettingViewController setup(View view, final View.OnLayoutChangeListener onLayoutChangeListener, Listener listener) {
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            stub.setLayoutResource(R.layout.template_vacancy_int_awardticket_detailsetting);
            view = stub.inflate();
        }
        return new VacancyJpIntAwardTicketDetailSettingViewController(view, onLayoutChangeListener, listener);
    }

    /**
     * Expands or collapses the open-jaw section and the second boarding-dates section together, so
     * true shows both and false hides both.
     */
    public void setExpanded_OpenJaw(boolean expanded) {
        expandableLayoutOpenJaw.setExpanded(expanded);
        expandableLayoutBoardingDates2.setExpanded(expanded);
    }
}
