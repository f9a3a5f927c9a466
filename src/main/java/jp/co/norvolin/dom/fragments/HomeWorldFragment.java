/*
 * World variant of the home screen, shown when HomeFragment switches to WORLD. It inflates its
 * layout and obtains its view model in onCreate.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.viewmodels.HomeWorldViewModel;

public class HomeWorldFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<HomeWorldViewModel> {
    private HomeWorldViewModel mViewModel;

    public static HomeWorldFragment newInstance() {
        return new HomeWorldFragment() ;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        // Fetched through getRelatedViewModel, the same lookup HomeFragment uses for its own view
        // model.
        mViewModel
                = PresentationHelper.ViewModelManager.getRelatedViewModel(this, HomeWorldViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_world, container, false);
    }
// --------------------------------------------------------------------------------------------
// PresentationHelper.ViewModelManager.ViewModelOwner
// --------------------------------------------------------------------------------------------
    @Override
    public Class<HomeWorldViewModel> getOwnedViewModelClass() {
        // Names the view model class this fragment owns for the view model manager.
        return HomeWorldViewModel.class ;
    }
}
