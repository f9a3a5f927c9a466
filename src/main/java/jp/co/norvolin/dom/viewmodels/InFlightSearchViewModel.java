/*
 * Supplies the in-flight search screen with the current InFlight, its pairing state, and one-shot
 * message and loading values. ensureParentViewModels must run before liveData or isPairedLiveData
 * are read. It builds liveData as a MediatorLiveData from the main view model's Sources, emitting
 * a new ViewModelData only when inFlight changes, and derives isPairedLiveData from the pairing
 * status. Unpairing is delegated to the base class along with the loading and message LiveData
 * that the screen observes. A shown message is cleared with onShowMessageActionDone.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.MessageParam;

/**
 * <h1>機内エンターテインメント画面で表示するデータを管理するViewModel.</h1>
 */
public class InFlightSearchViewModel extends BaseMainViewModel {

    // ===============================================================
    // fields.
    // ===============================================================
    public LiveData<ViewModelData> liveData;
    /**
     * Null until ensureParentViewModels; once set, it is true when the current InFlight's pairing
     * status says paired.
     */
    public LiveData<Boolean> isPairedLiveData;

    /** @see #getShowMessageActionLiveData() */
    private final MutableLiveData<MessageParam> showMessageActionLiveData = new MutableLiveData<>();

    /** @see #getUiLoadingStatusLiveData() */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();


    // ===============================================================
    // constructors.
    // ===============================================================

    /** インスタンスを生成。 */
    public InFlightSearchViewModel() {
        // Starts at false so observers read not-loading before any unpairing has begun.
        this.uiLoadingStatusLiveData.setValue(false);
    }

    // ===============================================================
    // overridden methods.
    // ===============================================================

    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // liveDataを生成.
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        // 他ViewModelからイベントを受け取るなどして自身のLiveDataをMediatorLiveDataとして構成.
        liveData.addSource(this.getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Per-observer store of the last InFlight accepted, so identical inFlight emissions
            // are dropped.
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();
            @Override public void onChanged(@Nullable Sources sources) {
                // A null Sources leaves liveData holding its previous value.
                if (sources == null) return;
                // inFlight情報に変わりがなければ何もしない.
                if (!this.inFlightStore.compareAndSet(sources.inFlight)) return;

                // requireNonNull throws if the store accepted a null InFlight, so ViewModelData is
                // never built around null.
                InFlight newInFlight = Objects.requireNonNull(this.inFlightStore.get());

                // ViewModelDataを生成してセット.
                ViewModelData viewModelData = new ViewModelData(newInFlight);
                // Called on the main thread, where MediatorLiveData delivers source changes, so
                // setValue is used.
                liveData.setValue(viewModelData);
            }
        });

        this.isPairedLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override public Boolean apply(ViewModelData data) {
                // Feeds isPairedLiveData from the pairing status of each new ViewModelData.
                return data.inFlight.pairingStatus.isPaired;
            }
        });
    }

    // ===============================================================
    // methods.
    // ===============================================================

    /**
     * 画面側で表示操作が必要なメッセージを取得.
     */
    public LiveData<MessageParam> getShowMessageActionLiveData() {
        return this.showMessageActionLiveData;
    }

    /** {@link #getShowMessageActionLiveData()} の通知完了.
     * これを呼び出せば一旦nullが通知されるようになる. */
    @UiThread
    public void onShowMessageActionDone() {
        this.showMessageActionLiveData.setValue(null);
    }

    /** ローディング中のステータス. */
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return this.uiLoadingStatusLiveData;
    }

    /** ペア解除ボタンをクリックした時. */
    @UiThread
    public void onRequestInFlightContentUnpairing() {
        // 解除処理を依頼.
        this.onInFlightUnpairingButtonClick(this.uiLoadingStatusLiveData, this.showMessageActionLiveData);
    }


    // ===============================================================
    // inners.
    // ===============================================================

    /** InFlightSearchViewModelが必要とするデータをまとめてLiveDataとするため結合させる用のデータモデル. */
    public static class ViewModelData {

        public final InFlight inFlight;

        /** インスタンスを生成. */
        ViewModelData(@NonNull InFlight inFlight) {
            this.inFlight = inFlight;
        }
    }
}
