/*
 * Holds no state or streams of its own; its ensureParentViewModels override only delegates to the
 * base class.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * フライトステータス（国内線）ViewModel
 */
public class FlightStatusJpDomViewModel extends BaseMainViewModel {

    @Override
    public void ensureParentViewModels(@NonNull Fragment parentFragment) {
        super.ensureParentViewModels(parentFragment);
    }
}
