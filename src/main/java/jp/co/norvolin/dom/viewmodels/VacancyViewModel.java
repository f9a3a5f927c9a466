/*
 * Adds no state or behaviour; setup only delegates to BaseMainWorldwideViewModel.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;

public class VacancyViewModel extends BaseMainWorldwideViewModel {

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
    }

}
