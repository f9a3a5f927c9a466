/*
 * Hosts the vacancy screen: an app bar plus a child container whose content switches between a
 * Japan view and a world view. The view model publishes a WorldwideModeEnum through LiveData. On
 * each change, the FragmentReplacer built in onCreateView puts the matching child fragment into
 * R.id.container under a tag taken from the enum's identifier.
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
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewmodels.VacancyViewModel;

public class VacancyFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyViewModel> {

    private VacancyViewModel mViewModel;
    private PresentationHelper.FragmentReplacer<WorldwideModeEnum> mFragmentReplacer;

    public VacancyFragment() {
        // Required empty public constructor
    }
    
    public static VacancyFragment newInstance() {
        VacancyFragment fragment = new VacancyFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched in onCreate so it exists before onCreateView subscribes to its mode LiveData.
        mViewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(this, getOwnedViewModelClass());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vacancy, container, false);

        // Rebuilt with every view creation. It uses the child fragment manager, so the swapped
        // fragments belong to this fragment.
        mFragmentReplacer = PresentationHelper.FragmentReplacer.forWorldWideContent(getChildFragmentManager(), R.id.container, new PresentationHelper.FragmentReplacer.ReplaceAction<WorldwideModeEnum>() {
            @Override
            public String onGetTag(WorldwideModeEnum value) {
                // The enum identifier is the tag used to name the child fragment for each mode.
                return value.identifier;
            }

            @Override
            public Fragment onReplace(WorldwideModeEnum value) {
                // Only JP and WORLD have a fragment; any other value falls through and throws
                // ImplementationException.
                switch (value) {
                    case JP:
                        return VacancyJpFragment.newInstance();
                    case WORLD:
                        return VacancyWorldFragment.newInstance();
                }
                throw new ImplementationException();
            }
        });

        // Observed with the view lifecycle owner, so the subscription ends with the view. Each
        // mode value, including the one current when the view is created, asks the replacer to
        // show the matching child.
        mViewModel.getWorldwideModeLiveData().observe(getViewLifecycleOwner(), new Observer<WorldwideModeEnum>() {
            @Override
            public void onChanged(WorldwideModeEnum value) {
                mFragmentReplacer.replaceFragment(getActivity(), value);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The app bar is set up once the view exists, with the vacancy title and no extra action.
        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                R.string.vacancy,
                AppbarViewController.Type.DEFAULT,
                null);
    }


    @Override
    public Class<VacancyViewModel> getOwnedViewModelClass() {
        return VacancyViewModel.class;
    }

}
