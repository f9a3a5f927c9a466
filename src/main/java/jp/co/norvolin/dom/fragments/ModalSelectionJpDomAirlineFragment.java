/*
 * Shows a single-choice list of AirlineDom entries inside the common modal selection base,
 * labelled by airline name and keyed by airline code, and reports the picked code to the host
 * through Listener. newInstance stores the starting code with the base argument helper, and the
 * LayoutSetting returned below maps each model to its text and code and sets the title.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.viewmodels.ModalSelectionJpDomAirlineViewModel;

public class ModalSelectionJpDomAirlineFragment extends
        BaseModalSelectionCommonFragment<ModalSelectionJpDomAirlineViewModel, ModalSelectionJpDomAirlineFragment.Listener, AirlineDom> {

    public interface Listener {
        void onModalSelectionJpDomAirlineFragmentDone(String airlineCode);
    }

    /**
     * Left empty and public so the framework can rebuild the fragment; the starting code travels
     * in the arguments instead.
     */
    public ModalSelectionJpDomAirlineFragment() {
    }

    public static ModalSelectionJpDomAirlineFragment newInstance(String initialCode) {
        Bundle arguments = createBaseArguments(initialCode);

        ModalSelectionJpDomAirlineFragment fragment = new ModalSelectionJpDomAirlineFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected LayoutSetting<Listener, AirlineDom> getLayoutSetting() {
        return new LayoutSetting<Listener, AirlineDom>() {
            @Override
            public CharSequence getItemText(AirlineDom model) {
                return model.airlineName;
            }

            @Override
            public String getItemCode(AirlineDom model) {
                return model.airlineCode;
            }

            @Override
            public void onItemClick(Listener listener, String code, AirlineDom model) {
                listener.onModalSelectionJpDomAirlineFragmentDone(code);
            }

            @Override
            public int getTitleResId() {
                return R.string.flightstatus_jp_dom_byflightnumber_AirlineCompany;
            }

        };
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public Class<ModalSelectionJpDomAirlineViewModel> getOwnedViewModelClass() {
        return ModalSelectionJpDomAirlineViewModel.class;
    }

}
