/*
 * Forwards the in-flight playback and pause taps to the base-class handlers, passing this view
 * model's message LiveData so any message they produce reaches this screen;
 * onShowMessageActionDone clears that message once it has been shown.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import jp.co.norvolin.dom.utils.MessageParam;

public class MainInFlightViewModel extends BaseMainViewModel {

    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
    }

    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    public void onPlaybackButtonClick() {
        onInFlightPlaybackButton(mShowMessageActionLiveData);
    }

    public void onPauseButtonClick() {
        onInFlightPauseButton(mShowMessageActionLiveData);
    }

}
