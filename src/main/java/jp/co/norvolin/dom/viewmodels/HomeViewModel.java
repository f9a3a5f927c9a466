/*
 * Home view model with no state of its own; setup defers to BaseMainWorldwideViewModel.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;

public class HomeViewModel extends BaseMainWorldwideViewModel {

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
    }

}
