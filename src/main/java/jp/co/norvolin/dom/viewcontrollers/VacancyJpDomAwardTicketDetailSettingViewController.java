/*
 * Controls the domestic award-ticket detail-settings block: an open-jaw switch, an airports picker
 * and two nested expandable sections. Unlike the sibling setups, setup here does not inflate a
 * ViewStub, so the view passed in must already contain the layout. Switch and airport events go to
 * Listener unchanged. Expanding the sections is left to the caller through setExpanded_OpenJaw and
 * setExpanded_OpenJawContainer, because the switch callback does not expand anything itself.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.widget.CompoundButton;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;

public class VacancyJpDomAwardTicketDetailSettingViewController {

    /**
     * Receives the open-jaw switch changes and the three airport events, each forwarded as-is.
     */
    public interface Listener {
        void onUseOpenJawCheckedChanged(CompoundButton buttonView, boolean isChecked);

        void onAirportDepClick(AirportDom val);

        void onAirportArrClick(AirportDom val);

        void onFlipButtonClick(AirportDom origin, AirportDom destination);
    }

    private final View mView;

    private ExpandableLayout expandableLayoutOpenJawContainer;
    private SwitchViewController vcUseOpenJaw;

    private ExpandableLayout expandableLayoutOpenJaw;

    private AirportsFlipViewController<AirportDom> airportsFlipViewController;

    private VacancyJpDomAwardTicketDetailSettingViewController(View view, final View.OnLayoutChangeListener onLayoutChangeListener, final Listener listener) {
        mView = view;

        expandableLayoutOpenJawContainer = (ExpandableLayout) view.findViewById(R.id.expandableLayout_openJawContainer);

        expandableLayoutOpenJaw = (ExpandableLayout) view.findViewById(R.id.expandableLayout_openJaw);

        // The layout-change listener is optional here. When one is given, it is added to both
        // expandable sections so the caller sees size changes as either one opens or closes.
        if (onLayoutChangeListener != null) {
            expandableLayoutOpenJawContainer.addOnLayoutChangeListener(onLayoutChangeListener);
            expandableLayoutOpenJaw.addOnLayoutChangeListener(onLayoutChangeListener);
        }


        // A toggle only notifies the listener. Opening the matching section is up to the caller.
        vcUseOpenJaw = SwitchViewController.setup(view.findViewById(R.id.switch_useOpenJaw), R.string.vacancy_dom_awardticket_detailSetting_openjow, new SwitchViewController.Listener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onUseOpenJawCheckedChanged(buttonView, isChecked);
            }
        });

        // Each of the three airport callbacks is relayed with the same arguments the airports
        // controller supplies.
        airportsFlipViewController = AirportsFlipViewController.setup(view.findViewById(R.id.airports), AirportsFlipViewController.Type.NO_FLIP, new AirportsFlipViewController.Listener<AirportDom>() {
            @Override
            public void onAirportDepClick(AirportDom val) {
                listener.onAirportDepClick(val);
            }

            @Override
            public void onAirportArrClick(AirportDom val) {
                listener.onAirportArrClick(val);
            }

            @Override
            public void onFlipButtonClick(AirportDom origin, AirportDom destination) {
                listener.onFlipButtonClick(origin, destination);
            }
        });
    }

    /**
     * Changes only the switch state. The expandable sections stay as they are.
     */
    public void setUseOpenJawChecked(boolean checked) {
        vcUseOpenJaw.setChecked(checked);
    }

    /**
     * Passes the whole airports view object to the airports controller.
     */
    public void setDepOpenJaw(AirportsFlipViewObject<AirportDom> vo) {
        airportsFlipViewController.set(vo);
    }

    /**
     * No ViewStub handling, so the view must already be inflated.
     */
    public static VacancyJpDomAwardTicketDetailSettingViewController setup(View view, final View.OnLayoutChangeListener onLayoutChangeListener, Listener listener) {
        return new VacancyJpDomAwardTicketDetailSettingViewController(view, onLayoutChangeListener, listener);
    }

    /**
     * Expands or collapses only the inner open-jaw section. The container section is separate.
     */
    public void setExpanded_OpenJaw(boolean expanded) {
        expandableLayoutOpenJaw.setExpanded(expanded);
    }

    /**
     * Controls the outer container section independently of the inner open-jaw section.
     */
    public void setExpanded_OpenJawContainer(boolean expanded) {
        expandableLayoutOpenJawContainer.setExpanded(expanded);
    }
}
