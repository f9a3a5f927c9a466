/*
 * Shows a modal passenger-count picker. newInstance stores a PassengerDom and a flag,
 * onViewCreated builds the header, counter items and footer from the shared selection layout, and
 * the decide button hands the current counts to the host's Listener and then dismisses. The flag
 * selects the header description and is also passed to the item controller. Count changes from the
 * items decide whether the decide button is enabled, and onSaveInstanceState keeps edited counts
 * across recreation while the flag is always re-read from arguments.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.viewcontrollers.SelectionFooterViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionItemsPassengerDomViewController;

public class ModalSelectionPassengerJpDomFragment extends BaseModalSelectionFragment<ModalSelectionPassengerJpDomFragment.Listener> {

    private static final String KEY_VALUE = "KEY_VALUE";
    private static final String KEY_IS_DOM_RM_APPLIED = "KEY_IS_DOM_RM_APPLIED";
    /**
     * Set in onViewCreated and read by the decide handler and onSaveInstanceState; null before the
     * view exists.
     */
    private SelectionItemsPassengerDomViewController viewController;
    /* footer */
    private SelectionFooterViewController vcSelectionFooter;

    public interface Listener {
        void onModalSelectionPassengerJpDomFragmentDone(PassengerDom passenger);
    }

    public ModalSelectionPassengerJpDomFragment() {
    }

    /**
     * The flag is stored once here and never written to saved state, so it must be supplied at
     * creation.
     */
    public static ModalSelectionPassengerJpDomFragment newInstance(PassengerDom passenger, boolean isDomRmApplied) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_VALUE, passenger);
        arguments.putBoolean(KEY_IS_DOM_RM_APPLIED, isDomRmApplied);

        ModalSelectionPassengerJpDomFragment fragment = new ModalSelectionPassengerJpDomFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved counts replace the starting ones after recreation; for example, counts raised from
        // 1 to 2 adults before rotation come back as 2.
        Bundle bundle = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        PassengerDom passenger = bundle.getParcelable(KEY_VALUE);
        boolean isDomRmApplied = getArguments().getBoolean(KEY_IS_DOM_RM_APPLIED);

        // Picks the header description from the flag; the title stays the same either way.
        final int headerDescriptionResId = isDomRmApplied ?
                R.string.vacancy_dom_allfare_passenger_header_description_nine :
                R.string.vacancy_dom_allfare_passenger_header_description;
        /* header */
        SelectionHeaderViewController.setup(view.findViewById(R.id.header),
                R.string.vacancy_dom_allfare_passenger_header_title,
                headerDescriptionResId,
                new SelectionHeaderViewController.Listener() {
                    @Override
                    public void onExitButtonClick() {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                    }
                });
        /* items */
        viewController = SelectionItemsPassengerDomViewController.setup((ViewStub) view.findViewById(R.id.items),
                passenger, new SelectionItemsPassengerDomViewController.Listener() {
                    @Override
                    public void onCountChange(PassengerDom passenger) {
                        CountChange(passenger);
                    }
                }, isDomRmApplied);

        /* footer */
        vcSelectionFooter = SelectionFooterViewController.setup(view.findViewById(R.id.footer),
                new SelectionFooterViewController.Listener() {
                    @Override
                    public void onLickClick() {
                    }

                    @Override
                    public void onDecideButtonClick() {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        // Unlike ModalSelectionPassengerJpDomAwardFragment, no count rules are
                        // checked here; the only guard is a missing host, which returns without
                        // dismissing.
                        Listener listener = findListener();
                        if (listener == null) {
                            return;
                        }
                        listener.onModalSelectionPassengerJpDomFragmentDone(viewController.getValue());
                        dismissIfStable();
                    }
                });
    }

    /**
     * Keeps the decide button enabled only while getAdultAndChild is above zero. vcSelectionFooter
     * may still be null if a change arrives before the footer is set up.
     */
    private void CountChange(PassengerDom passenger) {
        if (vcSelectionFooter != null) {
            vcSelectionFooter.setButtonEnabled(PassengerDom.getAdultAndChild(passenger) > 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Before the view exists, the starting counts from arguments are saved instead, so the
        // restore path in onViewCreated finds a value.
        outState.putParcelable(KEY_VALUE, (viewController != null)
                ? viewController.getValue() : getArguments().getParcelable(KEY_VALUE));
    }

}
