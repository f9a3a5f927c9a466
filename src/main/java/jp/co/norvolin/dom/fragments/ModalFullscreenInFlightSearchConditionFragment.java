/*
 * Shows the in-flight search condition editor as a forced-fullscreen modal, with a close-only app
 * bar on top and an InFlightSearchConditionFragment hosted as a child in the container view. The
 * starting editor travels through the fragment arguments and is handed to the child when the modal
 * is first created. The child reports the finished condition through the Listener callback, and
 * this modal forwards it to its own listener. Across recreation the child is saved into the
 * instance state bundle and restored from it by the child FragmentManager, so it is built only
 * once.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.inflight.InFlightSearchConditionEditor;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;

public class ModalFullscreenInFlightSearchConditionFragment
        extends BaseModalForceFullscreenFragment<Void>
        implements InFlightSearchConditionFragment.Listener {


    /** ---------------------------------------------------------------------------------------------
     * Const.
     */
    private static final String ARG_KEY_DEFAULT_SEARCH_CONDITION_EDITOR = "ARG_KEY_DEFAULT_SEARCH_CONDITION_EDITOR";

    private static final String SAVE_KEY_CONTENT_FRAGMENT = "SAVE_KEY_CONTENT_FRAGMENT";


    /** ---------------------------------------------------------------------------------------------
     * Constructor.
     */
    public static ModalFullscreenInFlightSearchConditionFragment newInstance(InFlightSearchConditionEditor editor) {
        // The editor is stored as a Parcelable under the same key that onViewCreated reads back
        // when it builds the child.
        final Bundle args = new Bundle();
        args.putParcelable(ARG_KEY_DEFAULT_SEARCH_CONDITION_EDITOR, editor);

        final ModalFullscreenInFlightSearchConditionFragment f = new ModalFullscreenInFlightSearchConditionFragment();
        f.setArguments(args);
        return f;
    }


    /** ---------------------------------------------------------------------------------------------
     * BaseModalForceFullscreenFragment (override)
     */
    @Override
    protected Class<Void> getListenerClass() {
        // No listener type is declared here; the done callback below looks up its listener by
        // passing an explicit class instead.
        return null;
    }


    /** ---------------------------------------------------------------------------------------------
     * Fragment (override)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_fullscreen_inflight_search_condition, container, false);
    }


    /** ---------------------------------------------------------------------------------------------
     * Fragment (override)
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        /* Appbar @@ */
        {
            final View appbarView = view.findViewById(R.id.appbar);
            AppbarViewController.setup(appbarView, "", AppbarViewController.Type.CLOSE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap closes the modal only when the state is stable and
                    // beginUiBlockingAction returns false; in every other case it is ignored.
                    if (!isStateStabled()) {
                        return;
                    }
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    dismissIfStable();
                }
            });
        }

        /* Content Fragment @@ */
        final FragmentManager fm = getChildFragmentManager();
        // The child is built only on first creation. After recreation the child FragmentManager
        // has already put the saved child back into the container, so adding one here would place
        // a second fragment there.
        if (savedInstanceState == null) {
            final Bundle args = requireArguments();
            // requireNonNull throws when the arguments hold no editor, which happens if the
            // fragment was not created through newInstance.
            final InFlightSearchConditionEditor searchCondition = Objects.requireNonNull(args.getParcelable(ARG_KEY_DEFAULT_SEARCH_CONDITION_EDITOR));
            final InFlightSearchConditionFragment f = InFlightSearchConditionFragment.newInstance(searchCondition);
            fm.beginTransaction()
                    .replace(R.id.container, f)
                    .setPrimaryNavigationFragment(f)
                    .commit();
            // Runs the commit at once, so the child is attached before onViewCreated returns
            // rather than later on the main thread.
            fm.executePendingTransactions();

        } else {
            fm.getFragment(savedInstanceState, SAVE_KEY_CONTENT_FRAGMENT);
        }
    }


    /** ---------------------------------------------------------------------------------------------
     * Fragment (override)
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        /* Content Fragment @@ */
        final FragmentManager fm = getChildFragmentManager();
        // Saves whatever fragment currently fills the container; nothing is written when the
        // container is empty.
        final Fragment f = fm.findFragmentById(R.id.container);
        if (f != null) {
            fm.putFragment(outState, SAVE_KEY_CONTENT_FRAGMENT, f);
        }
    }


    /** ---------------------------------------------------------------------------------------------
     * InFlightSearchConditionFragment.Listener (override)
     */
    @Override
    public void onInFlightSearchConditionDone(InFlightSearchCondition searchCondition) {
        // The result goes to an InFlightSearchConditionFragment.Listener found through
        // findListener. If none is found, the modal stays open and the result is dropped.
        final InFlightSearchConditionFragment.Listener l = findListener(InFlightSearchConditionFragment.Listener.class);
        if (l == null) {
            return;
        }
        // The modal is dismissed before the result is forwarded, so the listener runs after
        // dismissal has been requested.
        dismiss();
        l.onInFlightSearchConditionDone(searchCondition);
    }
}
