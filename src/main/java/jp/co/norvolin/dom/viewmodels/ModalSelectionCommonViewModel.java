/*
 * Base for the modal pickers. Each concrete subclass supplies a SourcesObserver, and
 * ensureParentViewModels turns it into selectionListItemsLiveData through createLiveData.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

public abstract class ModalSelectionCommonViewModel<T> extends BaseMainViewModel {

    /**
     * Null until ensureParentViewModels runs, so observers must subscribe after that call. Each
     * call replaces it with a new LiveData.
     */
    public LiveData<T[]> selectionListItemsLiveData;

    @CallSuper
    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);
        selectionListItemsLiveData = createLiveData(createSelectionListItemsObserver());
    }

    protected abstract SourcesObserver<T[]> createSelectionListItemsObserver();

}
