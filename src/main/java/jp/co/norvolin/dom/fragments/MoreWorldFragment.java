/*
 * Shows the More content for WORLD mode by inflating R.layout.fragment_more_world; MoreFragment
 * creates it when the worldwide mode is WORLD. In onCreate it fetches MoreWorldViewModel through
 * PresentationHelper.ViewModelManager.getRelatedViewModel, and getOwnedViewModelClass names that
 * same class. onViewCreated only calls the base implementation.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.viewmodels.MoreWorldViewModel;

public class MoreWorldFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<MoreWorldViewModel> {

    private MoreWorldViewModel mViewModel;

    public MoreWorldFragment() {
    }

    /**
     * @return A new instance of fragment MoreWorldFragment.
     */
    public static MoreWorldFragment newInstance() {
        return new MoreWorldFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(this, MoreWorldViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment framework adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_more_world, container, false);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public Class<MoreWorldViewModel> getOwnedViewModelClass() {
        return MoreWorldViewModel.class;
    }
}
