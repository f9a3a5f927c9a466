/*
 * Chooses which saved Jaloalo entry a card shows, and lets the user start an API refresh.
 * ensureParentViewModels must run first. It builds liveData, a mediator over the main view model's
 * Sources that pushes a new ViewModelData only when masters, member, guest or jaloalo changed. It
 * also builds jaloaloCardLiveData, mapped from that mediator, which prefers an entry whose PNR
 * reference matches an available flight in the member's flight list, or else the guest's.
 * onRefresh reads the latest liveData value and runs the refresh request on a thread pool unless a
 * member refresh is already running.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.ExecutorService;

import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Jaloalo;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.JaloaloInfoVo;

import org.apache.commons.lang3.BooleanUtils;

public class MoreJpJaloaloCardViewModel extends BaseMainViewModel {
    /**
     * Null until ensureParentViewModels runs. A null mapped value means no entry is available at
     * the time of mapping.
     */
    public LiveData<JaloaloInfoVo> jaloaloCardLiveData;
    /**
     * Holds the last pushed snapshot, and onRefresh takes masters from it.
     */
    public LiveData<ViewModelData> liveData;

    /**
     * Derived from the member-refresh flag. A null flag counts as IDLE; onRefresh reads the flag
     * itself to ignore user refreshes while it is set.
     */
    private LiveData<LoginOperationState> mLoginOperationStateLiveData = LiveDataUtil.map(
        MainRepository.getInstance().getIsMemberRefreshRunningLiveData(),
        new Function<Boolean, LoginOperationState>() {
            @Override
            public LoginOperationState apply(Boolean isRunningInput) {
                return BooleanUtils.isTrue(isRunningInput) ?
                    LoginOperationState.LOADING : LoginOperationState.IDLE;
            }
        });
    /**
     * Set to false in the constructor so that observers see a value at once.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }


    public MoreJpJaloaloCardViewModel(){
        uiLoadingStatusLiveData.setValue(false);
    }

    @CallSuper
    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);

        MediatorLiveData<ViewModelData> liveDataForMediator = new MediatorLiveData<>();
        this.liveData = liveDataForMediator;

        // The stores declared in this observer keep the last part seen, so the change checks
        // compare across calls. They belong to this single observer only.
        liveDataForMediator.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Jaloalo> jaloaloStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<ViewModelData> viewModelDataStore = ComparableDataStore.objectEqual();

            @Override
            public void onChanged(@Nullable Sources sources) {
                if (sources == null) return;

                // Every part goes through compareAndSet before any decision, as separate
                // statements, so all four stores stay current even when one changed part alone
                // decides the outcome.
                boolean isMastersChanged = mastersStore.compareAndSet(sources.masters);
                boolean isMemberChanged = memberStore.compareAndSet(sources.member);
                boolean isGuestChanged = guestStore.compareAndSet(sources.guest);
                boolean isJaloaloChanged = jaloaloStore.compareAndSet(sources.jaloalo);

                Masters masters = mastersStore.get();
                Member member = memberStore.get();
                Guest guest = guestStore.get();
                Jaloalo jaloalo = jaloaloStore.get();

                // The member's flight list wins over the guest's. With neither present,
                // flightInfoListVo is null and the card falls back to the first available entry.
                FlightInfoListVo flightInfoListVo = member != null ? member.flightInfoList :
                    guest != null ? guest.flightInfoList :
                        null;


                // どのデータも更新されていない場合は処理を中断
                if (!isMastersChanged && !isMemberChanged && !isGuestChanged && !isJaloaloChanged)
                    return;

                ViewModelData data = new ViewModelData(masters, jaloalo, flightInfoListVo);
                // A second filter: even when a part changed, nothing is pushed if the store judges
                // the new data equal to the stored data.
                if (!viewModelDataStore.compareAndSet(data)) return;
                liveDataForMediator.setValue(viewModelDataStore.get());
            }
        });

        jaloaloCardLiveData = LiveDataUtil.map(liveDataForMediator, new Function<ViewModelData, JaloaloInfoVo>() {
            @Override
            public JaloaloInfoVo apply(ViewModelData viewModelData) {
                // The time is read once so that the save-info search and every flight match use
                // the same instant.
                long now = System.currentTimeMillis();

                final Jaloalo jaloalo = viewModelData.jaloalo;
                final FlightInfoListVo flightInfoListVo = viewModelData.flightInfoListVo;

                JaloaloInfoVo[] availableSaveInfos = jaloalo.jaloaloInfoListVo.findAvailableSaveInfos(now);
                // A null result from findAvailableSaveInfos means there is no usable entry, and
                // the card value becomes null.
                if(availableSaveInfos == null ) {
                    Logger.d("Jaloalo便無し");
                    return null;
                }
                // Example: for entries [A, B] where only B's PNR reference matches an available
                // flight, the result is B. If neither matches, the loop ends and A is returned.
                for (JaloaloInfoVo availableSaveInfo : availableSaveInfos) {
                    FlightInfoVo flightInfo = flightInfoListVo != null ? flightInfoListVo.findAvailablePnrReference(now,availableSaveInfo) : null;
                    if (flightInfo != null) {
                        Logger.d("(9_)条件① Jaloalo便あり. PNR =" + availableSaveInfo.getOutboundPnrReference());
                        Logger.d(flightInfo.identifier);
                        return availableSaveInfo;
                    }
                }
                //  条件2
                Logger.d("(9)_条件② Jaloalo便あり. PNR =" + availableSaveInfos[0].getOutboundPnrReference());
                return availableSaveInfos[0];
            }
        });

    }


    public enum LoginOperationState {
        IDLE,
        LOADING,
    }

    /**
     * The snapshot pushed through liveData. masters and jaloalo are declared non-null, while
     * flightInfoListVo may be null.
     */
    public static class ViewModelData {
        final Masters masters;
        final Jaloalo jaloalo;
        final FlightInfoListVo flightInfoListVo;

        public ViewModelData(@NonNull Masters masters, @NonNull Jaloalo jaloalo, @Nullable FlightInfoListVo flightInfoListVo) {
            this.masters = masters;
            this.jaloalo = jaloalo;
            this.flightInfoListVo = flightInfoListVo;
        }
    }


    /**
     * Call this only after ensureParentViewModels, because liveData is null before then. It
     * returns silently when no data has been pushed, when masters is null, or while a member
     * refresh runs. Otherwise requestApiRefresh receives the type, a null second argument and the
     * snapshot's masters.
     */
    public void onRefresh(@NonNull final ApiRefreshType apiRefreshType) {
        ViewModelData data = liveData.getValue();
        if (data == null) return;

        final Masters masters = data.masters;
        if (masters == null) return;

        // ユーザーのリフレッシュを受け付けない条件を満たしていれば処理を中止します。
        if (BooleanUtils.isTrue(MainRepository.getInstance().getIsMemberRefreshRunningLiveData().getValue())) {
            return;
        }

        // submit queues the request so the calling main thread is not blocked. The returned Future
        // is not kept, so exceptions thrown by the task do not surface here.
        final ExecutorService executor = ThreadPools.forThinTask();
        // This block is executed on main thread
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // This block is executed on other than main thread

                MainRepository.getInstance().requestApiRefresh(apiRefreshType, null, masters);

            }
        });
    }


}
