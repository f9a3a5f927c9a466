/*
 * During setup, resolves a parent HomeViewModel through getParentViewModel and keeps it in
 * mHomeViewModel, which stays null until ensureParentViewModels runs.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;

public class HomeWorldViewModel extends BaseMainViewModel {

    private HomeViewModel mHomeViewModel;

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        mHomeViewModel = getParentViewModel(fragment, HomeViewModel.class);
    }

}
