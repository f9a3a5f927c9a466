/*
 * Shows an information-only modal for the fly-on program: a header with a title string, a message
 * string and a close button, and no selectable content. Its Listener declares no methods, so
 * nothing is ever reported back, and the only action available is dismissing the modal.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;

public class ModalSelectionFlyOnProgramInfoFragment
        extends BaseModalSelectionFragment<ModalSelectionFlyOnProgramInfoFragment.Listener> {


    /** ---------------------------------------------------------------------------------------------
     * Listener.
     */
    public interface Listener {
        /* NOP */
    }


    /** ---------------------------------------------------------------------------------------------
     * Constructor.
     */
    public static ModalSelectionFlyOnProgramInfoFragment newInstance() {
        // No arguments are set, because the view uses fixed string resources only.
        return new ModalSelectionFlyOnProgramInfoFragment();
    }


    /** ---------------------------------------------------------------------------------------------
     * BaseModalSelectionFragment (override)
     */
    @Override
    protected Class<Listener> getListenerClass() {
        // Supplies the empty Listener type to the generic base class.
        return Listener.class;
    }


    /** ---------------------------------------------------------------------------------------------
     * Fragment (override)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_header, container, false);
    }


    /** ---------------------------------------------------------------------------------------------
     * Fragment (override)
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Header @@ */
        final View header = view.findViewById(R.id.header);
        SelectionHeaderViewController.setup(
                header,
                R.string.mileage_jmb_flyon_program,
                R.string.mileage_flyon_info_message,
                new SelectionHeaderViewController.Listener() {
                    @Override
                    public void onExitButtonClick() {
                        // A tap on close is ignored when beginUiBlockingAction returns true;
                        // otherwise dismissIfStable closes the modal.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                    }
                });
    }
}
