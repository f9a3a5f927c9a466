/*
 * Shows a modal picker for a PassengerDomTour value inside the shared modal selection layout,
 * wiring a header, an item list and a footer through their view controllers. When the decide
 * button is pressed, the item controller's current value goes to the host's Listener and the
 * dialog is dismissed. The value comes from the newInstance arguments on first creation and from
 * the saved state after recreation, because onSaveInstanceState writes the controller's value back
 * under the same key.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.PassengerDomTour;
import jp.co.norvolin.dom.viewcontrollers.SelectionFooterViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionItemsPassengerDomTourViewController;

public class ModalSelectionPassengerJpDomTourFragment extends BaseModalSelectionFragment<ModalSelectionPassengerJpDomTourFragment.Listener> {

    /**
     * One key serves both the newInstance arguments and the saved-state bundle, so onViewCreated
     * reads the value the same way from either.
     */
    private static final String KEY_VALUE = "KEY_VALUE";

    private SelectionItemsPassengerDomTourViewController viewController;
    private SelectionFooterViewController vcSelectionFooter;

    public ModalSelectionPassengerJpDomTourFragment() {
    }

    /**
     * putParcelable requires a Parcelable value; whatever is passed, null included, is stored as
     * given and read back in onViewCreated.
     */
    public static ModalSelectionPassengerJpDomTourFragment newInstance(PassengerDomTour value) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_VALUE, value);
        ModalSelectionPassengerJpDomTourFragment fragment = new ModalSelectionPassengerJpDomTourFragment();
        fragment.setArguments(args);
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

        // After recreation the saved bundle wins over the arguments, so a selection edited before
        // a configuration change is shown again instead of the starting value.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;

        PassengerDomTour initialValue = args.getParcelable(KEY_VALUE);


        // The exit button asks for a dismiss straight away; unlike the decide button it does not
        // check beginUiBlockingAction first.
        SelectionHeaderViewController.setup(
                view.findViewById(R.id.header),
                R.string.vacancy_dom_tour_passenger,
                R.string.selection_passenger_header_description_dom_tour,
                new SelectionHeaderViewController.Listener() {
                    @Override
                    public void onExitButtonClick() {
                        dismissIfStable();
                    }
                });

        // Kept in a field because the decide handler and onSaveInstanceState both read the live
        // value from this controller.
        viewController = SelectionItemsPassengerDomTourViewController.setup(
                (ViewStub) view.findViewById(R.id.items),
                initialValue,
                new SelectionItemsPassengerDomTourViewController.Listener() {
                    @Override
                    public void onCountChange(int sum) {
                        CountChange(sum);
                    }
                });

        vcSelectionFooter = SelectionFooterViewController.setup(
                view.findViewById(R.id.footer),
                new SelectionFooterViewController.Listener() {
                    @Override
                    public void onDecideButtonClick() {
                        // When beginUiBlockingAction returns true the click is ignored and nothing
                        // below runs.
                        if (beginUiBlockingAction()) return;

                        // With no listener found nothing is reported and the dialog stays open.
                        Listener listener = findListener();
                        if (listener == null)
                            return;

                        // The value is reported first and the dismiss request comes after it.
                        listener.onModalSelectionPassengerJpDomTourFragmentDone(viewController.getValue());
                        dismissIfStable();
                    }

                    @Override
                    public void onLickClick() {

                    }
                });

        CountChange(PassengerDomTour.getSum(initialValue));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Falls back to the original argument when the view was never built, so a save that
        // happens before onViewCreated still passes the starting value on to the next
        // onViewCreated.
        outState.putParcelable(KEY_VALUE, (viewController != null)
                ? viewController.getValue() : getArguments().getParcelable(KEY_VALUE));
    }

    //region ### 内部処理 ###
    private void CountChange( int count) {
    }
    //endregion

    //region ### リスナ処理 ###
    public interface Listener {
        /**
         * Receives the item controller's value once for each decide click that gets past the
         * blocking check and finds a listener.
         */
        void onModalSelectionPassengerJpDomTourFragmentDone(PassengerDomTour value);
    }
    //endregion

}
