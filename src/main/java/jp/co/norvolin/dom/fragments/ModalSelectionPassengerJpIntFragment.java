/*
 * Shows a modal picker for a PassengerInt value (adult, youth, child and infant counts), set up by
 * flags passed to newInstance. onViewCreated wires a header, an item list controller and a footer
 * whose link text depends on the flags. The decide button runs checkPassengerIfShowDialog, and
 * only a count set that passes every rule reaches the host Listener before the dialog is
 * dismissed. After recreation the passenger value is restored from saved state, while the flags
 * and the link URL are always read from the arguments, because onSaveInstanceState saves only the
 * value.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.ArrayList;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.PassengerInt;
import jp.co.norvolin.dom.viewcontrollers.SelectionFooterViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionItemsPassengerIntViewController;

public class ModalSelectionPassengerJpIntFragment extends BaseModalSelectionFragment<ModalSelectionPassengerJpIntFragment.Listener> {

    /**
     * Only this key is also written to the saved-state bundle; every other key lives in the
     * arguments alone.
     */
    private static final String KEY_VALUE = "KEY_VALUE";
    private static final String KEY_USE_YOUTH = "KEY_USE_YOUTH";
    private static final String KEY_USE_GERMANY_RAILWAY = "KEY_USE_GERMANY_RAILWAY";
    private static final String KEY_USE_KYOTO_CITY = "KEY_USE_KYOTO_CITY";
    private static final String KEY_USE_CHANGE_YOUTH = "KEY_USE_CHANGE_YOUTH";
    private static final String KEY_SELECTION_PASSENGER_INFORMATION_URL = "KEY_SELECTION_PASSENGER_INFORMATION_URL";

    private SelectionItemsPassengerIntViewController viewController;

    public ModalSelectionPassengerJpIntFragment() {
    }

    /**
     * Packs every option into the arguments; URL is not used for layout and is passed unchanged to
     * the listener when the footer link is clicked.
     */
    public static ModalSelectionPassengerJpIntFragment newInstance(PassengerInt value,
                                                                   boolean useYouth,
                                                                   boolean useGermanyRailway,
                                                                   boolean useKyotoCity,
                                                                   boolean useChangeYouth,
                                                                   String URL
    ) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_VALUE, value);
        args.putBoolean(KEY_USE_YOUTH, useYouth);

        args.putBoolean(KEY_USE_GERMANY_RAILWAY, useGermanyRailway);
        args.putBoolean(KEY_USE_KYOTO_CITY, useKyotoCity);
        args.putBoolean(KEY_USE_CHANGE_YOUTH, useChangeYouth);
        args.putString(KEY_SELECTION_PASSENGER_INFORMATION_URL, URL);

        ModalSelectionPassengerJpIntFragment fragment = new ModalSelectionPassengerJpIntFragment();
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

        // Saved state takes priority only for the passenger value read on the next line.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;

        PassengerInt initialValue = args.getParcelable(KEY_VALUE);
        // The flags come from getArguments even after recreation, because the saved bundle never
        // holds them.
        boolean useYouth = getArguments().getBoolean(KEY_USE_YOUTH);

        boolean useGermanyRailway = getArguments().getBoolean(KEY_USE_GERMANY_RAILWAY);
        boolean useKyotoCity = getArguments().getBoolean(KEY_USE_KYOTO_CITY);

        boolean useChangeYouth = getArguments().getBoolean(KEY_USE_CHANGE_YOUTH);
        String URL = getArguments().getString(KEY_SELECTION_PASSENGER_INFORMATION_URL);

        // With useChangeYouth set the header gets the changed-member message; otherwise 0 is
        // passed, an id that no Android resource has.
        SelectionHeaderViewController.setup(
                view.findViewById(R.id.header),
                R.string.vacancy_int_passenger_header_title,
                R.string.vacancy_int_passenger_header_description,
                useChangeYouth ? R.string.msg_selected_member_is_changed : 0,
                new SelectionHeaderViewController.Listener() {
                    @Override
                    public void onExitButtonClick() {
                        if (beginUiBlockingAction()) return;

                        dismissIfStable();
                    }
                });

        // No listener is passed to the item controller here, so count changes are only read back
        // through getValue on decide and on save.
        viewController = SelectionItemsPassengerIntViewController.setup(
                (ViewStub) view.findViewById(R.id.items),
                initialValue,
                useYouth,
                useGermanyRailway,
                useKyotoCity,
                null);

        // Chooses the footer link text: both flags give the combined link, useKyotoCity alone or
        // useGermanyRailway alone each gives its own, and with neither the id stays 0.
        int footerLinkResId = 0;
        if ( useGermanyRailway && useKyotoCity ) {
            footerLinkResId = R.string.vacancy_int_passenger_germany_haruka_footer_link;
        } else if ( useKyotoCity ) {
            footerLinkResId = R.string.vacancy_int_passenger_haruka_footer_link;
        } else if ( useGermanyRailway ) {
            footerLinkResId = R.string.vacancy_int_passenger_footer_link;
        }

        SelectionFooterViewController.setup(
                view.findViewById(R.id.footer),
                null,
                footerLinkResId,
                new SelectionFooterViewController.Listener() {
                    @Override
                    public void onDecideButtonClick() {
                        if (beginUiBlockingAction()) return;

                        // Invalid counts open an error dialog and keep the picker open without
                        // calling the listener.
                        if (!checkPassengerIfShowDialog(viewController.getValue())) return;

                        Listener listener = findListener();
                        if (listener == null)
                            return;

                        listener.onModalSelectionPassengerJpIntFragmentDone(viewController.getValue());
                        dismissIfStable();
                    }

                    @Override
                    public void onLickClick() {
                        // The link click sends the URL from the arguments to the host and does not
                        // dismiss the picker.
                        if (beginUiBlockingAction()) return;

                        Listener listener = findListener();
                        if (listener == null)
                            return;

                        listener.onModalSelectionPassengerJpIntFragmentLink(URL);
                    }
                });
    }

    //region ### ダイアログ処理 ###
    // 人数を検証し、不正な場合はエラーダイアログを表示
    private boolean checkPassengerIfShowDialog(PassengerInt passenger) {
        // Checks every rule instead of stopping at the first failure, so one dialog can list
        // several messages. Example: adult 0, youth 0, child 2, infant 1 fails the first rule (0 +
        // 0 < 1), the third (0 * 3 < 3) and the fourth (0 < 1), giving three messages; the second
        // passes since 2 is not over 9.
        int adult = passenger.adult;
        int child = passenger.child;
        int infant = passenger.infant;
        int youth = passenger.youth;
        ArrayList<String> messages = new ArrayList<>();
        // 大人＋青年<1
        if (adult + youth < 1) {
            messages.add(getString(R.string.dialog_error_message_no_adult));
        }
        // 大人＋青年＋子供>9
        if (adult + youth + child > 9) {
            // Infants are not counted toward this limit: adult 5, youth 2 and child 3 total 10 and
            // add this message, whatever the infant count.
            messages.add(getString(R.string.dialog_error_message_over_passenger));
        }
        // 大人＋青年＊３<幼児＋子供
        if ((adult + youth) * 3 < child + infant) {
            // With adult 1 and youth 0, up to three children and infants combined pass; a fourth
            // makes 3 < 4 and adds this message.
            messages.add(getString(R.string.dialog_error_message_over_child_infant));
        }
        // 大人<幼児
        if (adult < infant) {
            // Youth do not count here: adult 1, youth 2, child 0, infant 2 passes the other three
            // rules (3 travellers, 9 >= 2) but fails this one because 1 < 2.
            messages.add(getString(R.string.dialog_error_message_over_infant));
        }
        if (messages.isEmpty()) {
            return true;
        }

        // The joined messages are shown through the child fragment manager, so the error dialog
        // belongs to this picker, and false stops the decide handler.
        MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageIntPassengerError(messages.toArray(new String[0])));
        return false;
    }
    //endregion

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Before the view exists the argument value is saved back unchanged.
        outState.putParcelable(KEY_VALUE, (viewController != null)
                ? viewController.getValue() : getArguments().getParcelable(KEY_VALUE));
    }

    //region ### リスナ処理 ###
    public interface Listener {
        void onModalSelectionPassengerJpIntFragmentDone(PassengerInt value);

        /**
         * Receives the URL given to newInstance, which may be null.
         */
        void onModalSelectionPassengerJpIntFragmentLink(String URL);
    }
    //endregion
}
