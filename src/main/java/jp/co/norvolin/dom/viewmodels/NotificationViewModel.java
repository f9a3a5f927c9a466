package jp.co.norvolin.dom.viewmodels;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inputs.InputMessageBox;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.vos.JalInformationListDataVo;
import jp.co.norvolin.dom.vos.NotificationListVo;
import jp.co.norvolin.dom.vos.NotificationVo;

import org.apache.commons.lang3.BooleanUtils;

/**
 * View model of one notification list (operation notices or promotions) on the information screen.
 */
public class NotificationViewModel extends BaseMainViewModel {

    private MainRootViewModel mMainRootViewModel;
    private LiveData<ViewModelData> liveData;
    private LiveData<ListData> listViewObjectLiveData;
    private MediatorLiveData<RefreshOperationState> mRefreshOperationStateLiveData;
    public LiveData<NotificationListVo> notificationListVoLiveData;
    public LiveData<JalInformationListDataVo> jalInformationListVoLiveData;

    @Override
    @MainThread
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
        mMainRootViewModel = getParentViewModel(fragment, MainRootViewModel.class);

        MediatorLiveData<ViewModelData> result = new MediatorLiveData<>();
        this.liveData = result;
        result.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();
            // Change when the inbox is refreshed and when a notification is read or deleted, so the
            // list shows the new state.
            final ComparableDataStore<Long> inboxRefreshStore = ComparableDataStore.objectEqual();
            final ComparableDataStore<Long> inboxUpdateStore = ComparableDataStore.objectEqual();

            @Override
            public void onChanged(Sources src) {
                if (src == null) return;
                boolean isChanged = false;
                isChanged |= memberStore.compareAndSet(src.member);
                isChanged |= guestStore.compareAndSet(src.guest);
                isChanged |= mastersStore.compareAndSet(src.masters);
                isChanged |= inputWorldwideSettingStore.compareAndSet(src.inputs.inputWorldwideSetting);
                isChanged |= inboxRefreshStore.compareAndSet(Val.getOrNull(src.inputs.inputMessageBox.marketingCloudRefreshLastUpdateMillis));
                isChanged |= inboxUpdateStore.compareAndSet(Val.getOrNull(src.inputs.inputMessageBox.marketingCloudDataLastUpdateMillis));
                if (!isChanged) {
                    return;
                }
                Context c = fragment.getContext();
                if (c == null) {
                    return;
                }
                Member member = memberStore.get();
                Guest guest = guestStore.get();
                Masters masters = Objects.requireNonNull(mastersStore.get());
                InputWorldwideSetting inputWorldwideSetting = Objects.requireNonNull(inputWorldwideSettingStore.get());
                String selectedCityCode = Val.getOrNull(inputWorldwideSetting.selectedCity);
                CityInt selectedCity = selectedCityCode == null ? null : masters.jpIntCityMap.get(selectedCityCode);
                // Same rule as MainRootViewModel: no city, TYO, NGO and OSA are the Japan region.
                boolean isJapanRegionSelected = selectedCityCode == null || "TYO".equals(selectedCityCode)
                        || "NGO".equals(selectedCityCode) || "OSA".equals(selectedCityCode);
                NotificationListVo notificationListVo = MainRepository.getInstance().getRemoteNotificationListVo(member, guest, masters.rmDateList, c);
                // A missing language setting counts as Japanese, as in MainRootViewModel.
                boolean isJapaneseSelected = "ja".equals(inputWorldwideSetting.appLanguage != null ? inputWorldwideSetting.appLanguage.get() : "ja");
                result.setValue(new ViewModelData(new ListData(masters, member, guest, isJapanRegionSelected, isJapaneseSelected),
                        notificationListVo, Val.getOrNull(inputWorldwideSetting.appLanguage),
                        selectedCity == null ? null : selectedCity.market));
            }
        });

        this.listViewObjectLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, ListData>() {
            @Override
            public ListData apply(ViewModelData input) {
                return input.listData;
            }
        });
        this.notificationListVoLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, NotificationListVo>() {
            @Override
            public NotificationListVo apply(ViewModelData input) {
                return input.notificationListVo;
            }
        });
        this.jalInformationListVoLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, JalInformationListDataVo>() {
            @Override
            public JalInformationListDataVo apply(ViewModelData input) {
                return JalInformationListDataVo.create(input.listData.master.jpJalInformationInfoList,
                        input.listData.master.jpJalImportantInformationInfoList);
            }
        });

        // LOADING while either the notice master update or the push notification refresh runs.
        final LiveData<Boolean> masterRunning = MainRepository.getInstance().getIsMasterfileUpdateRunningLiveData();
        final LiveData<Boolean> notificationRunning = MainRepository.getInstance().getIsNotificationRefreshRunningLiveData();
        mRefreshOperationStateLiveData = new MediatorLiveData<>();
        Observer<Boolean> stateObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ignored) {
                boolean running = BooleanUtils.isTrue(masterRunning.getValue()) || BooleanUtils.isTrue(notificationRunning.getValue());
                RefreshOperationState state = running ? RefreshOperationState.LOADING : RefreshOperationState.IDLE;
                if (mRefreshOperationStateLiveData.getValue() != state) {
                    mRefreshOperationStateLiveData.setValue(state);
                }
            }
        };
        mRefreshOperationStateLiveData.addSource(masterRunning, stateObserver);
        mRefreshOperationStateLiveData.addSource(notificationRunning, stateObserver);
    }

    @MainThread
    public LiveData<ListData> getListViewObjectLiveData() {
        return listViewObjectLiveData;
    }

    @MainThread
    public LiveData<RefreshOperationState> getRefreshOperationStateLiveData() {
        return mRefreshOperationStateLiveData;
    }

    /**
     * Runs the notice master update on a worker thread, as on the information screen.
     */
    @MainThread
    public void updateNoticeMasterFile() {
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("MainMastersRepository " + MainRepository.getInstance().updateNoticeMasterFilesIfNeed());
                } catch (Exception e) {
                    Logger.d(e);
                    MainRepository.getInstance().setOfflinemodeMessage(AppHelper.isNetworkConnected()
                            ? OfflinemodeMessageEnum.API_REFRESH_ERROR_TEMPORARILY_UNAVAILABLE_PLEASE_RETRY_LATER
                            : OfflinemodeMessageEnum.OFFLINE, true);
                }
            }
        });
    }

    /**
     * Ignored while a refresh runs. The last display marker is saved before the refresh starts.
     */
    @MainThread
    public void onPushNotificationRefresh(Context c) {
        if (c == null) {
            return;
        }
        if (mRefreshOperationStateLiveData.getValue() == RefreshOperationState.LOADING) {
            return;
        }
        Persistence.getInstance().savePushNotificationLastDisplay();
        MainRepository.getInstance().startPushNotificationRefresh(c);
    }

    /**
     * Keeps the stored notification ids and the exists/unread flags in step with the list now
     * fetched; only values that differ are saved, so an unchanged list writes nothing.
     */
    @MainThread
    public void refreshNotificationUpdateIfNeeded() {
        ViewModelData data = liveData.getValue();
        if (data == null || data.notificationListVo == null) {
            return;
        }
        List<String> idList = new ArrayList<>();
        for (NotificationVo notificationVo : data.notificationListVo.getAvailable()) {
            idList.add(notificationVo.id);
        }
        // An empty list is stored as null, as on the information screen.
        String[] ids = idList.isEmpty() ? null : idList.toArray(new String[0]);
        boolean exists = !idList.isEmpty();
        boolean unreadExists = data.notificationListVo.isUnReadExists();
        InputMessageBox stored = MainRepository.getInstance().getInputMessageBox();
        Val<String[]> idsChange = Arrays.deepEquals(Val.getOrNull(stored.lastDisplayNotificationIdArray), ids) ? null : Val.of(ids);
        Val<Boolean> existsChange = Objects.equals(Val.getOrNull(stored.isNotificationExists), exists) ? null : Val.of(exists);
        Val<Boolean> unreadChange = Objects.equals(Val.getOrNull(stored.isUnReadNotificationExists), unreadExists) ? null : Val.of(unreadExists);
        if (idsChange == null && existsChange == null && unreadChange == null) {
            return;
        }
        MainRepository.getInstance().saveInputs(InputMessageBox.createForSave(idsChange, null, null, null, null, existsChange, unreadChange));
    }

    /**
     * Saves the "notice updated" flag from the current information masters.
     */
    @MainThread
    public void updateInformation() {
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }
        Masters masters = data.listData.master;
        boolean updated = (masters.jpJalInformationInfoList != null && isUpdatedNotice(masters.jpJalInformationInfoList))
                || (masters.jpJalImportantInformationInfoList != null
                && isUpdatedImportantNotice(masters.jpJalImportantInformationInfoList, data.appLanguage, data.marketCode));
        MainRepository.getInstance().saveInputs(InputMessageBox.createForSave(null, Val.of(updated), null, null, null, null, null));
    }

    /**
     * Opens the international reservation page through the root screen, which shows the web view.
     */
    @MainThread
    public void openIntReservation(String departureCityIataCode, WebParams.UtmCampaign utmCampaign) {
        mMainRootViewModel.openIntReservation(departureCityIataCode, utmCampaign);
    }

    private static class ViewModelData {
        final ListData listData;
        final NotificationListVo notificationListVo;
        final String appLanguage;
        final String marketCode;

        ViewModelData(ListData listData, NotificationListVo notificationListVo, String appLanguage, String marketCode) {
            this.listData = listData;
            this.notificationListVo = notificationListVo;
            this.appLanguage = appLanguage;
            this.marketCode = marketCode;
        }
    }

    public static class ListData {
        public final Masters master;
        public final Member member;
        public final Guest guest;
        public final boolean isJapanRegionSelected;
        public final boolean isJapaneseSelected;

        ListData(Masters master, Member member, Guest guest, boolean isJapanRegionSelected, boolean isJapaneseSelected) {
            this.master = master;
            this.member = member;
            this.guest = guest;
            this.isJapanRegionSelected = isJapanRegionSelected;
            this.isJapaneseSelected = isJapaneseSelected;
        }
    }

    /**
     * LOADING while a notice master update or a push notification refresh runs.
     */
    public enum RefreshOperationState {
        IDLE,
        LOADING
    }
}
