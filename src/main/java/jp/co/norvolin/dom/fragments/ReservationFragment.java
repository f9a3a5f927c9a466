/*
 * Hosts the reservation screen's app bar and a child container whose content follows the view
 * model's worldwide mode. The view model is fetched in onCreate, and the fragment replacer is
 * built in onCreateView. onViewCreated then sets up the app bar and observes the mode, handing
 * each emitted value to the replacer to swap the child fragment.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.WorldwideModeEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewmodels.ReservationViewModel;

public class ReservationFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<ReservationViewModel> {
    public static ReservationFragment newInstance() {
        return new ReservationFragment();
    }

    private PresentationHelper.FragmentReplacer<WorldwideModeEnum> mFragmentReplacer;
    private ReservationViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate so that it already exists when onViewCreated subscribes to its live
        // data.
        mViewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(this, ReservationViewModel.class);
    }
    @Override
    public Class<ReservationViewModel> getOwnedViewModelClass() {
        return ReservationViewModel.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation, container, false);
        // Rebuilt on each view creation and bound to the child fragment manager and the container
        // inside the just-inflated layout. It is therefore ready before the observer in
        // onViewCreated can fire.
        mFragmentReplacer = PresentationHelper.FragmentReplacer.forWorldWideContent(getChildFragmentManager(), R.id.container,
                new PresentationHelper.FragmentReplacer.ReplaceAction<WorldwideModeEnum>() {
                    @Override
                    public String onGetTag(WorldwideModeEnum worldwideMode) {
                        // The mode's identifier serves as the child fragment's tag.
                        return worldwideMode.identifier;
                    }

                    @Override
                    public Fragment onReplace(WorldwideModeEnum worldwideMode) {
                        // JP maps to the Japan reservation fragment and WORLD to the world one.
                        // Any other value throws an ImplementationException.
                        switch (worldwideMode) {
                            case JP:
                                return ReservationJpFragment.newInstance();
                            case WORLD:
                                return ReservationWorldFragment.newInstance();
                            default:
                                throw new ImplementationException();
                        }
                    }
                });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.reservation, AppbarViewController.Type.DEFAULT, null);

        // Tied to the view lifecycle, so each view instance gets one subscription and it stops
        // when the view is destroyed.
        mViewModel.getWorldwideModeLiveData().observe(getViewLifecycleOwner(), new Observer<WorldwideModeEnum>() {
            @Override
            public void onChanged(WorldwideModeEnum worldwideMode) {
                mFragmentReplacer.replaceFragment(getActivity(), worldwideMode);
            }
        });
    }
}
