/*
 * Shows a modal room-count picker. newInstance stores the starting count and an upper bound in
 * arguments, onViewCreated builds the header, item controller and footer into one shared layout,
 * and the decide button sends the chosen int to the host's Listener before dismissing. The current
 * count is written out in onSaveInstanceState and read back on recreation, while the bound is
 * always taken from the original arguments. Exit and decide clicks both stop early when
 * beginUiBlockingAction returns true.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SelectionFooterViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionItemsJpDomRoomCntViewController;

public class ModalSelectionJpDomRoomCntFragment extends BaseModalSelectionFragment<ModalSelectionJpDomRoomCntFragment.Listener> {

    private static final String KEY_VALUE = "KEY_VALUE";
    private static final String KEY_MAX_VALUE = "KEY_MAX_VALUE";
    /**
     * Holds the item controller so the decide handler and onSaveInstanceState can read the current
     * count; it stays null until onViewCreated runs.
     */
    private SelectionItemsJpDomRoomCntViewController viewController;

    public interface Listener {
        void onModalSelectionJpDomRoomCntFragmentDone(int adult);
    }

    public ModalSelectionJpDomRoomCntFragment() {
    }

    /**
     * Argument order is maxValue first, then value; swapping them would set the bound to the
     * starting count.
     */
    public static ModalSelectionJpDomRoomCntFragment newInstance(int maxValue, int value) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_VALUE, value);
        arguments.putInt(KEY_MAX_VALUE, maxValue);

        ModalSelectionJpDomRoomCntFragment fragment = new ModalSelectionJpDomRoomCntFragment();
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

        // On a fresh start the count comes from the arguments, and after recreation the saved
        // bundle wins, so a count changed before rotation is kept: started at 1, raised to 3,
        // recreated, it shows 3.
        Bundle bundle = (savedInstanceState == null) ? arguments : savedInstanceState;
        int value = bundle.getInt(KEY_VALUE);

        // The bound is never saved, so it is always read from the arguments rather than from the
        // chosen bundle.
        int maxValue = arguments.getInt(KEY_MAX_VALUE);

        /* header */
        SelectionHeaderViewController.setup(view.findViewById(R.id.header),
                R.string.selection_item_room_header_title,
                R.string.selection_item_room_header_text,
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
        viewController = SelectionItemsJpDomRoomCntViewController.setup((ViewStub) view.findViewById(R.id.items),
                maxValue, value);
        /* footer */
        SelectionFooterViewController.setup(view.findViewById(R.id.footer),
                new SelectionFooterViewController.Listener() {
                    @Override
                    public void onLickClick() {
                    }

                    @Override
                    public void onDecideButtonClick() {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        // With no host implementing Listener, the click returns without reporting
                        // or dismissing.
                        Listener listener = findListener();
                        if (listener == null) {
                            return;
                        }
                        listener.onModalSelectionJpDomRoomCntFragmentDone(viewController.getValue());
                        dismissIfStable();
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_VALUE, (viewController != null)
                ? viewController.getValue() : getArguments().getInt(KEY_VALUE));
    }

}
