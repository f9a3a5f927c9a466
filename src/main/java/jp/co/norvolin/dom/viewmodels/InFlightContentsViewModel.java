/*
 * Supplies the in-flight entertainment screen with its data as LiveData, plus one-shot events for
 * messages, loading state and tab changes. ensureParentViewModels must run first. It builds
 * liveData as a MediatorLiveData fed from the main view model's Sources, emits a new ViewModelData
 * only when the inFlight part of Sources changes, and derives isPairedLiveData from it. The
 * message, loading and tab values are plain MutableLiveData that the screen observes and then
 * resets to null through the matching Done method, so observers must treat null as no pending
 * event. Unpairing passes the loading and message LiveData to the base class method, which reports
 * progress and results through them.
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
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;

/**
 * <h1>機内エンターテインメント画面で表示するデータを管理するViewModel.</h1>
 */
public class InFlightContentsViewModel extends BaseMainViewModel {

    // ===============================================================
    // fields.
    // ===============================================================
    /** @see #getShowMessageActionLiveData() */
    private final MutableLiveData<MessageParam> showMessageActionLiveData = new MutableLiveData<>();

    /** @see #getUiLoadingStatusLiveData() */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    /**
     * Null until ensureParentViewModels runs, and each call replaces it with a new mediator, so
     * observers should subscribe after that call.
     */
    public LiveData<ViewModelData> liveData;

    /**
     * Derived from liveData, so it first emits once liveData holds a ViewModelData; it is true
     * when the current InFlight's pairing status says paired.
     */
    public LiveData<Boolean> isPairedLiveData;

    /** @see #getTabNameChangeLiveData() */
    private final MutableLiveData<String> tabNameChangeLiveData;

    // ===============================================================
    // constructors.
    // ===============================================================

    /** インスタンスを生成。 */
    public InFlightContentsViewModel() {
        // Starts at false so an observer reads not-loading at once instead of waiting for a first
        // value.
        this.uiLoadingStatusLiveData.setValue(false);

        // Starts with no value, so no tab change is seen until onTabNameChange is called.
        this.tabNameChangeLiveData = new MutableLiveData<>();
    }

    // ===============================================================
    // overridden methods.
    // ===============================================================

    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        // 他ViewModelからイベントを受け取るなどして自身のLiveDataをMediatorLiveDataとして構成.
        liveData.addSource(this.getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Kept inside this observer, so each Sources emission is compared only against the
            // InFlight this mediator last accepted.
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();
            @Override public void onChanged(@Nullable Sources sources) {
                // A null Sources leaves liveData holding its previous value.
                if (sources == null) return;
                // inFlight情報に変わりがなければ何もしない.
                if (!this.inFlightStore.compareAndSet(sources.inFlight)) return;

                // requireNonNull turns a null InFlight accepted by the store into a
                // NullPointerException here, so a ViewModelData is never built around null.
                InFlight newInFlight = Objects.requireNonNull(this.inFlightStore.get());

                // ViewModelDataを生成してセット.
                ViewModelData viewModelData = new ViewModelData(newInFlight);
                // setValue is used directly because MediatorLiveData delivers source changes on
                // the main thread.
                liveData.setValue(viewModelData);
            }
        });

        this.isPairedLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override public Boolean apply(ViewModelData data) {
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

    /**
     * ローディング中ステータスを取得.
     */
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return this.uiLoadingStatusLiveData;
    }

    /** ペア解除ボタンをクリックした時. */
    @UiThread
    public void onRequestInFlightContentUnpairing() {
        // 解除処理を依頼.
        this.onInFlightUnpairingButtonClick(this.uiLoadingStatusLiveData, this.showMessageActionLiveData);
    }

    /**
     * タブ切り替え情報を取得.
     */
    public LiveData<String> getTabNameChangeLiveData() {
        return this.tabNameChangeLiveData;
    }

    /** {@link #getTabNameChangeLiveData()} へタブ名変更を通知.
     * @param tabName 新しく表示するタブ名. */
    @UiThread
    public void onTabNameChange(String tabName) {
        Logger.d("[IFE] tab=" + tabName);

        // LiveData replays its latest value to new observers, so the screen calls
        // onTabNameChangeDone after handling this to stop the same tab name being applied again.
        this.tabNameChangeLiveData.setValue(tabName);
    }

    /** {@link #getTabNameChangeLiveData()} の通知完了. */
    @UiThread
    public void onTabNameChangeDone() {
        Logger.d();

        this.tabNameChangeLiveData.setValue(null);
    }

    // ===============================================================
    // inners.
    // ===============================================================

    /** 画面が必要とするデータをまとめてLiveDataとするため結合させる用のデータモデル. */
    public static class ViewModelData {

        public final InFlight inFlight;

        /**
         * インスタンスを生成.
         */
        ViewModelData(@NonNull InFlight inFlight) {
            // The InFlight is kept as given, and the derived isPairedLiveData reads its
            // pairingStatus.
            this.inFlight = inFlight;
        }
    }
}
