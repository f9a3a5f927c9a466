/*
 * Carries the in-flight content state from the main view model's sources to a fullscreen menu
 * screen, and passes on its unpairing request. ensureParentViewModels must run before liveData or
 * inFlightLiveData are read, because both stay null until then. It builds a mediator that emits
 * only when the InFlight value changes, then maps that mediator to the bare InFlight. The
 * loading-status and message LiveData are handed to the inherited unpairing handler.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.MessageParam;

public class ModalFullscreenInFlightContentMenuViewModel extends BaseMainViewModel {
    private final MutableLiveData<MessageParam> showMessageActionLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    public MediatorLiveData<ViewModelData> liveData;
    public LiveData<InFlight> inFlightLiveData;

    public ModalFullscreenInFlightContentMenuViewModel() {

        // Starts as not loading, so observers see false before any unpairing request.
        uiLoadingStatusLiveData.setValue(false);
    }

    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // 機内コンテンツ情報が変わったときだけ通知する
        liveData = new MediatorLiveData<>();
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Lives as long as this observer, so the last InFlight seen carries across Sources
            // updates; when compareAndSet reports no change, nothing is emitted.
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(@Nullable Sources sources) {
                // Null sources are ignored, so liveData keeps its previous value.
                if (sources == null) return;

                if (!inFlightStore.compareAndSet(sources.inFlight)) return;
                final InFlight inFlight = inFlightStore.getNonNull();

                liveData.setValue(new ViewModelData(inFlight));
            }
        });

        inFlightLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, InFlight>() {
            @Override
            public InFlight apply(ViewModelData viewModelData) {
                return viewModelData.inFlight;
            }
        });
    }

    public LiveData<MessageParam> getShowMessageActionLiveData() {
        return showMessageActionLiveData;
    }

    public void onShowMessageActionDone() {
        // Resets the one-shot message to null once the screen has handled it.
        showMessageActionLiveData.setValue(null);
    }

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    public void onRequestInFlightContentUnpairing() {
        onInFlightUnpairingButtonClick(uiLoadingStatusLiveData, showMessageActionLiveData);
    }

    /**
     * Wraps the InFlight so liveData can carry it; inFlightLiveData unwraps it again.
     */
    public static class ViewModelData {
        final InFlight inFlight;

        ViewModelData(InFlight inFlight) {
            this.inFlight = inFlight;
        }
    }

}
