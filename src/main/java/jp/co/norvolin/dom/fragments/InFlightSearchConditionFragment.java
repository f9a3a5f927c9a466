/*
 * Lets the user edit an in-flight search condition. An editor arrives through the fragment
 * arguments and is given to a recycler controller, which also receives InFlight data from the
 * ViewModel. A search tap goes to the ViewModel. When the ViewModel emits the transition
 * condition, it is handed to a host Listener. On pause the current condition is written back into
 * the arguments, so a recreated view starts from the user's edits.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.inflight.InFlightSearchConditionEditor;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightSearchConditionViewController;
import jp.co.norvolin.dom.viewmodels.InFlightSearchConditionViewModel;

public class InFlightSearchConditionFragment
        extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightSearchConditionViewModel> {
    /**
     * Implemented by a host that findListener locates; it receives the finished condition and
     * carries out the screen change.
     */
    public interface Listener {
        void onInFlightSearchConditionDone(
                InFlightSearchCondition searchCondition);
    }

    private static final String KEY_SEARCH_CONDITION_EDITOR = "KEY_SEARCH_CONDITION_EDITOR";

    private InFlightSearchConditionViewModel mViewModel;
    private RecyclerInFlightSearchConditionViewController searchConditionViewController;

    static public InFlightSearchConditionFragment newInstance(InFlightSearchConditionEditor searchConditionEditor) {
        Bundle args = new Bundle();
        // Stored as a Parcelable under a key that onPause overwrites with the latest condition.
        args.putParcelable(KEY_SEARCH_CONDITION_EDITOR, searchConditionEditor);

        InFlightSearchConditionFragment fragment = new InFlightSearchConditionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = (InFlightSearchConditionViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inflight_search_condition, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After a pause this holds the controller's last condition rather than the editor passed
        // to newInstance.
        InFlightSearchConditionEditor searchConditionEditor = requireArguments().getParcelable(KEY_SEARCH_CONDITION_EDITOR);

        searchConditionViewController =
                RecyclerInFlightSearchConditionViewController.setup(
                        view.findViewById(R.id.recyclerView),
                        new RecyclerInFlightSearchConditionViewController.Listener() {
                            @Override
                            public void onSearchButtonClick(InFlightSearchCondition searchCondition) {
                                // ui action
                                mViewModel.onSearchButton(searchCondition, isSelectedLangJp());
                            }
                        });
        // The editor is set before any InFlight value reaches the controller, since LiveData
        // delivers to the observer only once the view lifecycle is started.
        searchConditionViewController.setSearchConditionEditor(searchConditionEditor);

        // LiveDataの観測系。データの変更に連動して、再び表示処理を行う。
        mViewModel.getInFlightLiveData().observe(getViewLifecycleOwner(), new Observer<InFlight>() {
            @Override
            public void onChanged(InFlight inFlight) {
                searchConditionViewController.set(inFlight);
            }
        });
        mViewModel.searchResultTransitionLiveData.observe(getViewLifecycleOwner(), new Observer<InFlightSearchCondition>() {
            @Override
            public void onChanged(InFlightSearchCondition searchCondition) {
                if (searchCondition == null) {
                    return;
                }

                // Reported done before the listener lookup, so the event is used up even when no
                // host listener is found.
                mViewModel.onSearchResultTransitionDone();

                // 画面遷移を親画面に移譲。
                Listener listener = findListener(Listener.class);
                // With no host listener the condition is dropped and no transition happens.
                if (listener == null) {
                    return;
                }
                listener.onInFlightSearchConditionDone(searchCondition);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current condition back into the arguments, so the next onViewCreated restores
        // it.
        requireArguments().putParcelable(KEY_SEARCH_CONDITION_EDITOR, searchConditionViewController.getSearchCondition());
    }

    @Override
    public Class<InFlightSearchConditionViewModel> getOwnedViewModelClass() {
        return InFlightSearchConditionViewModel.class;
    }
}
