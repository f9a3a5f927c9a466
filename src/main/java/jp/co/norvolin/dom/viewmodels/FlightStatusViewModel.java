/*
 * Screen view model with no state of its own; setup only defers to BaseMainWorldwideViewModel.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;

public class FlightStatusViewModel extends BaseMainWorldwideViewModel {

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
    }

}
