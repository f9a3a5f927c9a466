/*
 * Hosts a child container that shows either the JP or the WORLD flight-status fragment, depending
 * on the worldwide mode published by FlightStatusViewModel. The view model is fetched in onCreate.
 * In onCreateView a FragmentReplacer is built over the child fragment manager and the
 * R.id.container view, and then the mode LiveData is observed. Each mode value the observer
 * receives is handed to the replacer, which uses the ReplaceAction callbacks to name and create
 * the child fragment for that mode.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.WorldwideModeEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.viewmodels.FlightStatusViewModel;

/**
 * 運航状態
 */

public class FlightStatusFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<FlightStatusViewModel> {

    /**
     * Takes no arguments, so the fragment needs no Bundle setup before it is added.
     */
    public static FlightStatusFragment newInstance() {
        return new FlightStatusFragment();
    }

    /**
     * Assigned in onCreate, so it already exists when onCreateView subscribes to its LiveData.
     */
    private FlightStatusViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
    }

    /**
     * Recreated on every onCreateView, so it always wraps the child fragment manager of the
     * current view.
     */
    private PresentationHelper.FragmentReplacer<WorldwideModeEnum> mFragmentReplacer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_flightstatus, container, false);

        // The tag for each mode is that mode's identifier, and the JP and WORLD modes each map to
        // their own child fragment class.
        mFragmentReplacer = PresentationHelper.FragmentReplacer.forWorldWideContent(getChildFragmentManager(), R.id.container, new PresentationHelper.FragmentReplacer.ReplaceAction<WorldwideModeEnum>() {
            @Override
            public String onGetTag(@NonNull WorldwideModeEnum worldwideMode) {
                return worldwideMode.identifier;
            }

            @Override
            public Fragment onReplace(@NonNull WorldwideModeEnum worldwideMode) {
                switch (worldwideMode) {
                    case JP:
                        return FlightStatusJpFragment.newInstance();
                    case WORLD:
                        return FlightStatusWorldFragment.newInstance();
                    default:
                        // Any mode other than JP or WORLD throws, so a new WorldwideModeEnum value
                        // needs its own case here.
                        throw new ImplementationException();
                }
            }
        });

        // This must be registered after mFragmentReplacer is assigned, since onChanged calls it.
        // The owner is the view lifecycle owner, so the observer is removed when the view is destroyed.
        mViewModel.getWorldwideModeLiveData().observe(getViewLifecycleOwner(), new Observer<WorldwideModeEnum>() {
            @Override
            public void onChanged(@Nullable WorldwideModeEnum worldwideMode) {
                mFragmentReplacer.replaceFragment(getActivity(), worldwideMode);
            }
        });

        return view;
    }

    /**
     * Left empty because all view setup, including the observer, happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * Tells the ViewModelOwner contract which view model type this fragment owns; getViewModel in
     * onCreate is typed by it.
     */
    @Override
    public Class<FlightStatusViewModel> getOwnedViewModelClass() {
        return FlightStatusViewModel.class;
    }
}
