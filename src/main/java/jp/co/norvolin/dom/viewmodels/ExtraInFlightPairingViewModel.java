/*
 * Backs the in-flight pairing screen. Once ensureParentViewModels has run, it merges the main view
 * model's Sources into a ViewModelData of member and in-flight data, exposed as liveData and,
 * mapped, as inFlightLiveData. onRequestPairing reads the current ViewModelData and passes its
 * member, the credit number and three outputs (loading flag, message action, sync-failure message)
 * to the inherited pairing handler. Message outputs act as one-shot events that the screen clears
 * through the Done methods.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.MessageParam;

/**
 * 機内ペアリング画面で使用するViewModelクラス。
 */
public class ExtraInFlightPairingViewModel extends BaseMainViewModel {
    private final MutableLiveData<MessageParam> showMessageActionLiveData;
    /**
     * Null until ensureParentViewModels runs, and onRequestPairing dereferences it, so that setup
     * call must come first.
     */
    public LiveData<ViewModelData> liveData;
    public LiveData<InFlight> inFlightLiveData;

    private final MutableLiveData<Boolean> uiLoadingStatusLiveData;
    private final MutableLiveData<MessageParam> isSynchronizedUserDataFailedLiveData;

    public ExtraInFlightPairingViewModel() {
        this.showMessageActionLiveData = new MutableLiveData<>();
        this.uiLoadingStatusLiveData = new MutableLiveData<>();
        // Starts false so observers see a not-loading state before any pairing request.
        this.uiLoadingStatusLiveData.setValue(false);
        this.isSynchronizedUserDataFailedLiveData = new MutableLiveData<>();
    }

    // region >> State, Event, UI

    public static class ViewModelData {
        public final Member member;
        final InFlight inFlight;

        ViewModelData(Member member, InFlight inFlight) {
            this.member = member;
            this.inFlight = inFlight;
        }
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
        final MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // These stores belong to this one observer and keep the last member and in-flight
            // values seen, so a new ViewModelData is emitted only when either changes.
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                // A null Sources is ignored and the previous ViewModelData stays in place.
                if (sources == null) { return; }
                final boolean memberChanged = memberStore.compareAndSet(sources.member);
                final boolean inFlightChanged = inFlightStore.compareAndSet(sources.inFlight);
                // Both compareAndSet calls run before this check, so each store is updated even
                // when the other value also changed.
                if (!memberChanged && !inFlightChanged) { return; }
                final Member member = memberStore.get();
                final InFlight inFlight = inFlightStore.getNonNull();
                liveData.setValue(new ViewModelData(member, inFlight));
            }
        });
        // Emits the in-flight part of every ViewModelData, including ones caused only by a member
        // change.
        this.inFlightLiveData = LiveDataUtil.map(this.liveData, new Function<ViewModelData, InFlight>() {
            @Override
            public InFlight apply(ViewModelData viewModelData) {
                return viewModelData.inFlight;
            }
        });
    }

    /**
     * 表示するメッセージアクションの出力用
     */
    public LiveData<MessageParam> getShowMessageActionLiveData() { return this.showMessageActionLiveData; }

    /**
     * ユーザーデータ同期失敗の出力用
     */
    public LiveData<MessageParam> getIsSynchronizedUserDataFailedLiveData() { return this.isSynchronizedUserDataFailedLiveData; }

    /**
     * Resetting to null marks the message as consumed, so an observer attaching later receives
     * null instead of the old message.
     */
    public void onShowMessageActionDone() { this.showMessageActionLiveData.setValue(null); }

    public void onSynchronizedShowMessageActionDone() { this.isSynchronizedUserDataFailedLiveData.setValue(null);}


    /**
     * UI の処理中ローディング表示
     */
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return this.uiLoadingStatusLiveData;
    }

    // endregion << State, Event, UI

    public void onRequestPairing(String creditNumber) {
        final ViewModelData viewModelData = this.liveData.getValue();
        // No value yet means no usable Sources have arrived, so the request is dropped without any
        // message or loading change.
        if (viewModelData == null) { return; }
        onInFlightPairingButtonClick(viewModelData.member, creditNumber, this.uiLoadingStatusLiveData, this.showMessageActionLiveData, this.isSynchronizedUserDataFailedLiveData);
    }
}
