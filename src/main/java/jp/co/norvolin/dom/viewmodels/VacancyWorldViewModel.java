/*
 * On setup, calls the base setup, then looks up the fragment's parent VacancyViewModel and keeps a
 * reference to it.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;

public class VacancyWorldViewModel extends BaseMainViewModel {

    private VacancyViewModel mVacancyViewModel;

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        mVacancyViewModel = getParentViewModel(fragment, VacancyViewModel.class);
    }

}
