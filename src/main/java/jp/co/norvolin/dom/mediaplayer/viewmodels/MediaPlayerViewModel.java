/*
 * Per-activity view model that passes toast messages to UI observers through LiveData. get()
 * returns the instance scoped to the given MediaPlayerActivity, so the activity and its fragments
 * share one instance. showToast() posts a message and ignores null.
 */
package jp.co.norvolin.dom.mediaplayer.viewmodels;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.mediaplayer.activities.MediaPlayerActivity;
import jp.co.norvolin.dom.utils.ToastMessageParam;

public class MediaPlayerViewModel extends ViewModel {
    /**
     * Any other activity type, and null (instanceof is false for null), throws
     * ImplementationException instead of creating a view model.
     */
    public static MediaPlayerViewModel get(final FragmentActivity activity) {
        if (!(activity instanceof MediaPlayerActivity)) {
            throw new ImplementationException("activity=" + activity);
        }

        return ViewModelProviders.of(activity).get(MediaPlayerViewModel.class);
    }

    private final MutableLiveData<ToastMessageParam> mToastMessageLiveData = new MutableLiveData<>();
    /**
     * Observers get a read-only view of the same LiveData that showToast() writes to.
     */
    public final LiveData<ToastMessageParam> toastMessageLiveData = mToastMessageLiveData;

    /**
     * Toast表示
     */
    public void showToast(final CharSequence resId) {
        showToastInternal(resId);
    }

    private void showToastInternal(final CharSequence msg) {
        if (msg == null) {
            return;
        }
        // postValue may be called from any thread. If several posts arrive before the main thread
        // runs, observers receive only the last one.
        mToastMessageLiveData.postValue(ToastMessageParam.create(msg));
    }
}
