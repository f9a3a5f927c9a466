/*
 * Holds the state for a tour screen: a message event the view clears with onShowMessageActionDone,
 * and a loading flag that the constructor sets to false on the main thread. ensureParentViewModels
 * only calls the parent.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import jp.co.norvolin.dom.utils.MessageParam;

public class VacancyJpIntTourViewModel extends BaseMainViewModel {

    @NonNull
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    @NonNull
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }


    public VacancyJpIntTourViewModel() {
        uiLoadingStatusLiveData.setValue(false);
    }

    @UiThread
    @CallSuper
    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
    }

    //================================================
    // View instance からのイベント入力

    public void onShowMessageActionDone() {
        // Setting null marks the message as handled, so a view that observes again does not see it
        // a second time.
        mShowMessageActionLiveData.setValue(null);
    }

    //================================================
}
