/*
 * Backs the search-condition screen. It exposes the current InFlight and, when a search is
 * requested, may refresh media on a worker thread before firing a one-shot transition event to the
 * result screen. ensureParentViewModels builds liveData from the main view model's Sources,
 * emitting only when inFlight changes, and maps it to inFlightLiveData. Both stay null until that
 * call, and onSearchButton relies on inFlightLiveData already holding a value. The transition
 * event carries the search condition and is reset to null by onSearchResultTransitionDone once the
 * screen has navigated.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.MediaInfoVo;

/**
 * <h1>機内エンターテインメントの検索条件画面で表示するデータを管理するViewModel.</h1>
 */
public class InFlightSearchConditionViewModel extends BaseMainViewModel {

    // ===============================================================
    // fields.
    // ===============================================================

    public MediatorLiveData<ViewModelData> liveData;

    /** データを持ち出す人が操作しやすいようにLiveDataをラップ. */
    private LiveData<InFlight> inFlightLiveData;

    /** 検索結果画面への遷移イベント. */
    private final MutableLiveData<InFlightSearchCondition> mSearchResultTransitionLiveData = new MutableLiveData<>();

    /** 検索結果画面への遷移イベント. */
    public final LiveData<InFlightSearchCondition> searchResultTransitionLiveData = this.mSearchResultTransitionLiveData;

    // ===============================================================
    // overridden methods.
    // ===============================================================

    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);
        this.liveData = new MediatorLiveData<>();

        // 他ViewModelからイベントを受け取るなどして自身のLiveDataをMediatorLiveDataとして構成.
        this.liveData.addSource(this.getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Per-observer store holding the last InFlight accepted, so repeated Sources emissions
            // with the same inFlight produce no new ViewModelData.
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();

            @Override public void onChanged(@Nullable Sources sources) {
                // A null Sources is ignored and liveData keeps its previous value.
                if (sources == null) return;
                // inFlight情報に変わりがなければ何もしない.
                if (!this.inFlightStore.compareAndSet(sources.inFlight)) return;

                InFlight newInFlight = this.inFlightStore.getNonNull();

                // ViewModelDataを生成してセット.
                ViewModelData viewModelData = new ViewModelData(newInFlight);
                // The outer instance is named because the field liveData is the mediator being
                // fed, and it is replaced on each ensureParentViewModels call.
                InFlightSearchConditionViewModel.this.liveData.setValue(viewModelData);
            }
        });

        // generate live data.
        this.inFlightLiveData = LiveDataUtil.map(this.liveData, new Function<ViewModelData, InFlight>() {
            @Override public InFlight apply(ViewModelData data) {
                // Unwraps the InFlight so callers of getInFlightLiveData need not know about
                // ViewModelData.
                return data.inFlight;
            }
        });
    }

    // ===============================================================
    // methods.
    // ===============================================================

    /** {@link #inFlightLiveData} を公開. */
    public LiveData<InFlight> getInFlightLiveData() {
        return this.inFlightLiveData;
    }

    /** 検索ボタンの押下. */
    @UiThread
    public void onSearchButton(@NonNull final InFlightSearchCondition searchCondition, final boolean isSelectedInputLangJp) {
        // checking condition.
        InFlight data = this.inFlightLiveData.getValue();
        // Does nothing until the first InFlight has arrived, which also keeps data non-null inside
        // the worker below.
        if (data == null) return;

        // When beginAsyncUiBlockingAction returns true, no search starts and no transition fires.
        // Otherwise the endAsyncUiBlockingAction in the finally block always closes the action,
        // even after an exception.
        if (this.beginAsyncUiBlockingAction()) return;

        ThreadPools.forThinTask().submit(new Runnable() {
            @Override @WorkerThread public void run() {
                try {
                    // needRefreshMediaTypes checks the condition against the InFlight captured
                    // before submission; a null result skips the fetch and goes straight to the
                    // transition.
                    MediaInfoVo.MediaTypeEnum[] mtes = searchCondition.needRefreshMediaTypes(data);

                    // 必要に応じて取得したいメディアタイプのfetchを行う.
                    if (mtes != null) {
                        // Runs synchronously on this worker thread, so the transition is posted
                        // only after the refresh returns. It receives the inverse of
                        // serverAvailability.isAvailable, the language flag and
                        // inputInfoVo.targetBrowsingYyyymm.
                        MainRepository.getInstance().executeInFlightRefresh(mtes,
                                (!data.serverAvailability.isAvailable), isSelectedInputLangJp,
                                data.inputInfoVo.targetBrowsingYyyymm);
                    }

                    // 検索結果画面への遷移を通知.
                    InFlightSearchConditionViewModel.this.mSearchResultTransitionLiveData.postValue(searchCondition);
                } catch (Exception e) {
                    // Any failure in the check or the refresh is only logged, and no transition is
                    // posted, so the user stays on the condition screen.
                    Logger.w(e);
                } finally {
                    InFlightSearchConditionViewModel.this.endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * 検索結果画面への遷移済みを通知.
     */
    public void onSearchResultTransitionDone() {
        // Clearing the event stops LiveData from replaying the old condition to an observer that
        // subscribes again.
        this.mSearchResultTransitionLiveData.setValue(null);
    }

    // ===============================================================
    // inners.
    // ===============================================================

    /** 表示用ViewModelデータ. */
    public static class ViewModelData {

        /**
         * Read by the mapping in ensureParentViewModels that feeds inFlightLiveData.
         */
        final InFlight inFlight;

        ViewModelData(@NonNull InFlight inFlight) {
            this.inFlight = inFlight;
        }
    }
}
