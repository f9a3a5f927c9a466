/*
 * Adds nothing to BaseMainViewModel; ensureParentViewModels only calls the base version.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class MainExtraViewModel extends BaseMainViewModel {

    @MainThread
    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);
    }
}
