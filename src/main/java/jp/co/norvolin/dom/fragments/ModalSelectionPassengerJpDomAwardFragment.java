/*
 * Shows a modal passenger-count picker for the award flow. newInstance stores a PassengerDom and a
 * class code, onViewCreated builds the header, counter items and footer, and the decide button
 * validates the counts before returning them to the host's Listener. The class code picks the
 * header text and is also handed to the item controller. Each count change from the items
 * re-evaluates whether the decide button is enabled, and onSaveInstanceState keeps the current
 * PassengerDom so recreation restores the edited counts while the class code still comes from the
 * arguments.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.viewcontrollers.SelectionFooterViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionItemsPassengerDomAwardViewController;

public class ModalSelectionPassengerJpDomAwardFragment extends
        BaseModalSelectionFragment<ModalSelectionPassengerJpDomAwardFragment.Listener> {

    private static final String KEY_VALUE = "KEY_VALUE";
    private static final String KEY_CLASS_CODE = "KEY_CLASS_CODE";
    /**
     * Item controller whose getValue supplies the counts to validation, the Listener callback and
     * state saving.
     */
    private SelectionItemsPassengerDomAwardViewController viewController;
    /* footer */
    private SelectionFooterViewController vcSelectionFooter;

    /**
     * Receives the PassengerDom from the decide button, called only after
     * checkPassengerIfShowDialog passes.
     */
    public interface Listener {
        void onModalSelectionPassengerJpDomAwardFragmentDone(PassengerDom passenger);
    }

    public ModalSelectionPassengerJpDomAwardFragment() {
    }

    public static ModalSelectionPassengerJpDomAwardFragment newInstance(PassengerDom passenger, String classCode) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_VALUE, passenger);
        arguments.putString(KEY_CLASS_CODE, classCode);

        ModalSelectionPassengerJpDomAwardFragment fragment = new ModalSelectionPassengerJpDomAwardFragment();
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

        Bundle arguments = getArguments();
        // The class code is never saved, so it is read from the arguments on every creation.
        String classCode = arguments.getString(KEY_CLASS_CODE);

        // Restored counts take priority over the starting ones when a saved bundle exists.
        Bundle bundle = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        PassengerDom passenger = bundle.getParcelable(KEY_VALUE);

        /* header */
        SelectionHeaderViewController.setup(view.findViewById(R.id.header),
                R.string.vacancy_dom_allfare_passenger_header_title,
                isNaviDiscount(classCode) ? R.string.vacancy_dom_awardticket_passenger_header_description_navi :
                        R.string.vacancy_dom_awardticket_passenger_header_description_nine,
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
        viewController = SelectionItemsPassengerDomAwardViewController.setup((ViewStub) view.findViewById(R.id.items),
                passenger, new SelectionItemsPassengerDomAwardViewController.Listener() {
                    @Override
                    public void onCountChange(PassengerDom passenger) {
                        CountChange(passenger);
                    }
                }, classCode);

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
                        // Validation runs before the listener lookup, so invalid counts show an
                        // error dialog, keep the modal open and never reach the host.
                        if (!checkPassengerIfShowDialog(viewController.getValue())) {
                            return;
                        }
                        Listener listener = findListener();
                        if (listener == null) {
                            return;
                        }
                        listener.onModalSelectionPassengerJpDomAwardFragmentDone(viewController.getValue());
                        dismissIfStable();
                    }
                });
    }

    /**
     * Enables the decide button only while PassengerDom.getAdultAndChild reports more than zero;
     * the null check covers a change reported before vcSelectionFooter is assigned, since the
     * footer is set up after the items.
     */
    private void CountChange(PassengerDom passenger) {
        if (vcSelectionFooter != null) {
            vcSelectionFooter.setButtonEnabled(PassengerDom.getAdultAndChild(passenger) > 0);
        }
    }

    /**
     * Collects every failed rule so one dialog lists them all, and returns true only when the list
     * is empty. Example: 6 adults, 4 children and 7 infants give 10 over 9 and 6 under 7, so both
     * messages appear; 9 adults, 0 children and 9 infants pass.
     */
    private boolean checkPassengerIfShowDialog(PassengerDom passenger) {

        int adult = passenger.adult;
        int child = passenger.child;
        int infant = passenger.infant;

        final List<String> errorRows = new ArrayList<>();
        if (adult + child > 9) {
            errorRows.add(getString(R.string.dialog_error_message_over_passenger));
        }
        // Infants may equal the adult count but not exceed it.
        if (adult < infant) {
            errorRows.add(getString(R.string.dialog_error_message_over_infant));
        }

        if (!errorRows.isEmpty()) {
            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageDomAwardPassengerError(errorRows.toArray(new String[0])));
            return false;
        }
        return true;
    }

    /**
     * True only for an exact match with the fixed code below; a null classCode gives false because
     * equals is called on the literal.
     */
    private boolean isNaviDiscount(String classCode) {
        String discount_navi = "6AEN";

        return (discount_navi.equals(classCode));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the current counts for the restore path in onViewCreated. Before the view
        // exists viewController is null, and the starting counts are saved.
        outState.putParcelable(KEY_VALUE, (viewController != null)
                ? viewController.getValue() : getArguments().getParcelable(KEY_VALUE));
    }

}
