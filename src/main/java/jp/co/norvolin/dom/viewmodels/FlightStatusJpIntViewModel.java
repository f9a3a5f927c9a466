/*
 * Screen view model with no state of its own; setup only defers to BaseMainViewModel.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;

public class FlightStatusJpIntViewModel extends BaseMainViewModel {

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
    }

}
