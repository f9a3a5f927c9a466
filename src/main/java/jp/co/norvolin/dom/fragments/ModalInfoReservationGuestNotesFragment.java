/*
 * Shows reservation guest notes in a modal. It inflates the shared fragment_modal_info layout and
 * wires the header's close action to a guarded dismiss. It then hands the items stub to
 * ModalInfoReservationGuestNotesViewController, which fills it. It takes no arguments and reports
 * no result.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.ModalInfoHeaderViewController;
import jp.co.norvolin.dom.viewcontrollers.ModalInfoReservationGuestNotesViewController;

public class ModalInfoReservationGuestNotesFragment
    extends BaseModalSelectionFragment<Void> {

    public static ModalInfoReservationGuestNotesFragment newInstance() {
        return new ModalInfoReservationGuestNotesFragment();
    }

    @Override
    protected Class<Void> getListenerClass() {
        // With the Void type parameter, this modal names no listener class, as it sends nothing
        // back.
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_info, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        ModalInfoHeaderViewController.setup(view.findViewById(R.id.header), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When beginUiBlockingAction returns true the tap is dropped and the modal stays
                // open.
                if (beginUiBlockingAction()) {
                    return;
                }
                dismissIfStable();
            }
        });
        // The items view must be a ViewStub in fragment_modal_info, or this cast throws
        // ClassCastException.
        ModalInfoReservationGuestNotesViewController.setup((ViewStub) view.findViewById(R.id.items));
    }
}
