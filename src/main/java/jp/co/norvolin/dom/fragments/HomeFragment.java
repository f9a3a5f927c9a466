/*
 * Home container that swaps a child fragment between a Japan and a world variant. The variant
 * follows the worldwide mode from HomeViewModel. Each mode change triggers a fragment replacement
 * into R.id.container, with each child tagged by its enum identifier.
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
import jp.co.norvolin.dom.viewmodels.HomeViewModel;

public class HomeFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<HomeViewModel> {
    private HomeViewModel mViewModel;
    private PresentationHelper.FragmentReplacer<WorldwideModeEnum> mFragmentReplacer ;

    public static HomeFragment newInstance() {
        return new HomeFragment() ;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        // The view model comes from getRelatedViewModel rather than getViewModel, unlike the
        // flight status screens.
        mViewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(this, HomeViewModel.class) ;
        // The replacer works on the child fragment manager, so the swapped fragments belong to
        // this fragment.
        mFragmentReplacer = PresentationHelper.FragmentReplacer.forWorldWideContent(getChildFragmentManager(), R.id.container
                , new PresentationHelper.FragmentReplacer.ReplaceAction<WorldwideModeEnum>() {
                    @Override public String onGetTag(WorldwideModeEnum cace) {
                        // The enum identifier serves as the fragment tag, giving one tag per mode.
                        return cace.identifier ;
                    }

                    @Override public Fragment onReplace(WorldwideModeEnum cace) {
                        switch (cace) {
                            case JP:
                                return HomeJpFragment.newInstance();
                            case WORLD:
                                return HomeWorldFragment.newInstance();
                            default:
                                // Any mode other than JP or WORLD throws ImplementationException.
                                throw new ImplementationException() ;
                        }
                    }
                });

        // HomeFragment  WorldwideModeEnum 切り替えイベント
        mViewModel.getWorldwideModeLiveData().observe(this, new Observer<WorldwideModeEnum>() {
            @Override
            public void onChanged(WorldwideModeEnum worldwideMode) {
                mFragmentReplacer.replaceFragment(getActivity(), worldwideMode);
            }
        });
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState) ;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
// --------------------------------------------------------------------------------------------
// PresentationHelper.ViewModelManager.ViewModelOwner
// --------------------------------------------------------------------------------------------
    @Override
    public Class<HomeViewModel> getOwnedViewModelClass() {
        return HomeViewModel.class;
    }
}
