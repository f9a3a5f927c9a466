/*
 * Shows a modal where the user edits a ChildConditionDomTour value for a domestic tour. The value
 * has four counts (type11Cnt, type10Cnt, type01Cnt, type00Cnt), which the items view controller
 * edits. newInstance puts the starting value and the total the counts must reach into the
 * arguments. On recreation the edited value comes from saved state, but the total is read from the
 * arguments in every case. Each count change updates the footer's fraction text and enables the
 * decide button only when the selected total equals the required total. Decide hands the
 * controller's value to the listener from findListener and then dismisses the modal.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.utils.ChildConditionDomTour;
import jp.co.norvolin.dom.viewcontrollers.SelectionFooterViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionItemsChildConditionDomTourViewController;

/**
 * 国内ツアーの子供条件を選択するモーダル。
 */
public class ModalSelectionChildConditionJpDomTourFragment extends BaseModalSelectionFragment<ModalSelectionChildConditionJpDomTourFragment.Listener> {
    /**
     * Bundle key of the ChildConditionDomTour value, used both in the arguments and in the saved
     * instance state, so onViewCreated can read it from either bundle.
     */
    @SuppressWarnings("WeakerAccess")
    private static final String KEY_VALUE = "KEY_VALUE";
    /**
     * Bundle key of the total the selected counts must reach; it is stored only in the arguments.
     */
    private static final String KEY_COUNT = "KEY_COUNT";

    /**
     * Receives the edited value when the decide button is pressed, which is possible only while
     * the counts add up to the required total.
     */
    public interface Listener {
        void onModalSelectionChildConditionJpDomTourFragmentDone(@NonNull ChildConditionDomTour value);
    }

    /**
     * allTotal is the sum the four counts must reach before decide is enabled; for example,
     * allTotal 2 needs counts that add up to 2.
     */
    public static ModalSelectionChildConditionJpDomTourFragment newInstance(@NonNull ChildConditionDomTour value, int allTotal) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_VALUE, value);
        args.putInt(KEY_COUNT, allTotal);

        ModalSelectionChildConditionJpDomTourFragment fragment = new ModalSelectionChildConditionJpDomTourFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_selection, container, false);
    }

    /**
     * Set in onViewCreated; the decide button and onSaveInstanceState both read the edited value
     * from it.
     */
    private SelectionItemsChildConditionDomTourViewController viewController;
    /**
     * Set in onViewCreated; CountChange dereferences it, so CountChange must not run before this
     * is assigned.
     */
    private SelectionFooterViewController mFooter;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes priority over the arguments, so a recreated view shows the user's
        // edits instead of the initial value.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        ChildConditionDomTour value = bundle.getParcelable(KEY_VALUE);
        // The starting selected total is the sum of the four counts, e.g. 1+0+1+0 gives 2; a null
        // value counts as 0.
        int selectedCount = value == null ? 0 : value.type11Cnt + value.type10Cnt + value.type01Cnt + value.type00Cnt;
        // allTotal is never written to saved state, so it comes from the arguments even after
        // recreation.
        int allTotal = getArguments().getInt(KEY_COUNT);

        SelectionHeaderViewController.setup(
                view.findViewById(R.id.header),
                R.string.vacancy_dom_tour_label3,
                new SelectionHeaderViewController.Listener() {
                    @Override
                    public void onExitButtonClick() {
                        // When beginUiBlockingAction returns true, the tap is ignored and the
                        // modal stays open.
                        if (beginUiBlockingAction()) return;
                        dismissIfStable();
                    }
                }
        );

        // If this controller reported a count change during setup, CountChange would run before
        // mFooter is set; the footer's first state is set by the call at the end of this method
        // instead.
        viewController = SelectionItemsChildConditionDomTourViewController.setup(
                (ViewStub)view.findViewById(R.id.items),
                value,
                allTotal,
                new SelectionItemsChildConditionDomTourViewController.Listener() {
                    @Override
                    public void onCountChange(int selectedTotal, int allTotal) {
                        CountChange(selectedTotal, allTotal);
                    }
                }
        );

        // The footer starts with an empty description, and CountChange fills it in.
        mFooter = SelectionFooterViewController.setup(
                view.findViewById(R.id.footer),
                "",
                new SelectionFooterViewController.Listener() {
                    @Override
                    public void onDecideButtonClick() {
                        if (beginUiBlockingAction()) return;

                        Listener listener = findListener();
                        // With no listener found, the value is not delivered and the modal is not
                        // dismissed.
                        if (listener == null) return;
                        listener.onModalSelectionChildConditionJpDomTourFragmentDone(viewController.getValue());
                        dismissIfStable();
                    }

                    @Override
                    public void onLickClick() {
                    }
                }
        );

        // Sets the footer text and the button state for the starting counts before any change is
        // reported.
        CountChange(selectedCount,allTotal);
    }

    /**
     * Formats the selected/required fraction for the footer and enables decide only on an exact
     * match; with allTotal 3, a selected total of 2 leaves it disabled and 3 enables it.
     */
    private void CountChange(int selectedTotal, int allTotal) {
        String description = TextFormatter.format_Fraction(getResources(), selectedTotal, allTotal);
        mFooter.setDescriotion(description);
        mFooter.setButtonEnabled(selectedTotal == allTotal);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the edited value under KEY_VALUE so that onViewCreated restores it after
        // recreation. viewController is null if state is saved before the view exists.
        outState.putParcelable(KEY_VALUE, (viewController != null)
                ? viewController.getValue() : getArguments().getParcelable(KEY_VALUE));
    }
}
