/*
 * Builds the data for an information screen from the main view model's Sources stream and records
 * which notices and notifications the user has already seen. ensureParentViewModels must run
 * first. It wires a MediatorLiveData that reacts when a watched Sources value changes: it asks
 * MainRepository for the notification list and id list, saves notification flags that differ from
 * the stored ones, and emits a ViewModelData. That LiveData is then mapped to ListData for the
 * list, and the master-file update flag is mapped to a refresh state. The remaining methods read
 * the latest values of these LiveData objects, so they return early or report false until the
 * first emission.
 */
package jp.co.norvolin.dom.viewmodels;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import jp.co.norvolin.dom.inputs.InputJalInformation;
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
import jp.co.norvolin.dom.utils.JalImportantInformationInfo;
import jp.co.norvolin.dom.utils.JalInformationInfo;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewobjects.JalImportantInformationInfoListVo;
import jp.co.norvolin.dom.viewobjects.JalInformationInfoListVo;
import jp.co.norvolin.dom.vos.NotificationListVo;
import jp.co.norvolin.dom.vos.NotificationVo;

import org.apache.commons.lang3.BooleanUtils;

public class JalInformationViewModel extends BaseMainViewModel {

    /**
     * Assigned only in ensureParentViewModels, so it is null until that method has run.
     */
    private LiveData<ListData> listViewObjectLiveData;
    /**
     * Assigned in ensureParentViewModels; every method below that calls liveData.getValue()
     * assumes that method has already run.
     */
    public LiveData<ViewModelData> liveData;
    private LiveData<RefreshOperationState> mRefreshOperationStateLiveData;

    /**
     * Returns null until ensureParentViewModels has run.
     */
    public LiveData<RefreshOperationState> getRefreshOperationStateLiveData() {
        return mRefreshOperationStateLiveData;
    }

    /**
     * Each call creates new LiveData objects and stores them in the three fields, so callers must
     * read the fields or getters after this call, not before.
     */
    @Override
    @MainThread
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);

        MediatorLiveData<ViewModelData> result = new MediatorLiveData<>();
        this.liveData = result;

        // The stores are fields of this anonymous observer, so they keep their values between
        // onChanged calls, and their compareAndSet results decide whether a pass does any work.
        result.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputMessageBox> inputNotificationUpdateStore = ComparableDataStore.objectEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputJalInformation> inputJalInformationStore = ComparableDataStore.instanceEqual();


            @Override
            public void onChanged(@Nullable Sources src) {
                // A null emission is ignored and leaves every store untouched.
                if (src == null) return;
                boolean memberChanged = memberStore.compareAndSet(src.member);
                boolean guestChanged = guestStore.compareAndSet(src.guest);
                boolean mastersChanged = mastersStore.compareAndSet(src.masters);
                boolean notificationChanged = inputNotificationUpdateStore.compareAndSet(src.inputs.inputMessageBox);
                boolean inputWorldwideSettingChanged = inputWorldwideSettingStore.compareAndSet(src.inputs.inputWorldwideSetting);
                boolean inputJalInformationChanged = inputJalInformationStore.compareAndSet(src.inputs.inputJalInformation);

                // Returns when none of the six watched inputs changed, so unrelated emissions do
                // not repeat the repository calls and saves below.
                if (!memberChanged && !guestChanged && !mastersChanged && !notificationChanged && !inputWorldwideSettingChanged && !inputJalInformationChanged){
                    return;
                }
                Context c = fragment.getContext();
                // With no context the pass stops after compareAndSet has already run, so a later
                // emission is compared against these newer values.
                if (c == null) {
                    return;
                }
                Member member = memberStore.get();
                Guest guest = guestStore.get();
                // requireNonNull throws NullPointerException when masters, the message box input
                // or the worldwide setting is absent. Member and guest may be null and are passed
                // on as they are.
                Masters masters = Objects.requireNonNull(mastersStore.get());
                InputMessageBox inputMessageBox = Objects.requireNonNull(inputNotificationUpdateStore.get());
                InputWorldwideSetting inputWorldwideSetting = Objects.requireNonNull(inputWorldwideSettingStore.get());
                // Both city lookups below use this same key, so selectedCityInt and savedCity are
                // the same entry.
                String savedRegionCode = Val.getOrNull(inputWorldwideSetting.selectedCity);
                // readIdentifiers is read straight from src. A change to it alone passes the check
                // above through the information input store.
                String[] readIdentifiers = Val.getOrNull(src.inputs.inputJalInformation.readIdentifiers);

                // 都市情報取得
                final CityInt selectedCityInt = masters.jpIntCityMap.get(savedRegionCode);
                // 言語コードを取得
                String appLanguage = Val.getOrNull(inputWorldwideSetting.appLanguage);

                // マーケットコードを取得
                final CityInt savedCity = masters.jpIntCityMap.get(savedRegionCode);
                // marketCode is null when no city is saved or the saved code is not in
                // jpIntCityMap.
                final String marketCode = savedCity == null ? null : savedCity.market;

                // お知らせ情報データ取得
                final NotificationListVo notificationListVo = MainRepository.getInstance().getRemoteNotificationListVo(member, guest, masters.rmDateList, c);

                // LiveData observers run on the main thread, so both repository calls run
                // synchronously there.
                final List<String> notificationIdList = MainRepository.getInstance().getRemoteNotificationIdList(member, guest, masters.rmDateList, c);

                //お知らせデータ取得
                List<String> idList = new ArrayList<>();
                for (NotificationVo notificationVo : notificationListVo.getAvailable()) {
                    idList.add(notificationVo.id);
                }

                String[] notificationIdArray;
                // An empty list becomes null rather than an empty array because
                // Arrays.deepEquals(null, null) is true but deepEquals(null, new String[0]) is
                // false. With no available notifications and nothing stored, no save happens.
                if (idList.isEmpty()) {
                    notificationIdArray = null;
                } else {
                    notificationIdArray = idList.toArray(new String[0]);
                }

                // True exactly when at least one available notification id was collected.
                boolean isNotificationExists = !idList.isEmpty();
                boolean isUnReadNotificationExists = notificationListVo.isUnReadExists();

                // Each change value stays null when the stored value already matches; otherwise it
                // wraps the value to write.
                final Val<String[]> lastDisplayNotificationIdArrayChange;
                final Val<Boolean> isNotificationExistsChange;
                final Val<Boolean> isUnReadNotificationExistsChange;


                //サーバよりお知らせデータを取得された場合,更新する
                if (!Arrays.deepEquals(Val.getOrNull(inputMessageBox.lastDisplayNotificationIdArray), notificationIdArray)) {
                    lastDisplayNotificationIdArrayChange = Val.of(notificationIdArray);
                } else {
                    lastDisplayNotificationIdArrayChange = null;
                }
                //サーバより通知フラグを取得された場合、セットする
                if (!Objects.equals(Val.getOrNull(inputMessageBox.isNotificationExists), isNotificationExists)) {
                    isNotificationExistsChange = Val.of(isNotificationExists);
                } else {
                    isNotificationExistsChange = null;
                }
                //サーバより未読フラグを取得された場合
                if (!Objects.equals(Val.getOrNull(inputMessageBox.isUnReadNotificationExists), isUnReadNotificationExists)) {
                    isUnReadNotificationExistsChange = Val.of(isUnReadNotificationExists);
                } else {
                    isUnReadNotificationExistsChange = null;
                }

                // The save is skipped only when all three comparisons matched.
                if (!Util.isAllNull(lastDisplayNotificationIdArrayChange, isNotificationExistsChange, isUnReadNotificationExistsChange)) {
                    MainRepository.getInstance().saveInputs(
                            InputMessageBox.createForSave(
                                    lastDisplayNotificationIdArrayChange,
                                    null,
                                    null,
                                    null,
                                    null,
                                    isNotificationExistsChange,
                                    isUnReadNotificationExistsChange
                            )
                    );
                }

                // Emits on every pass that gets this far, whether or not the message box was
                // saved.
                result.setValue(
                        new ViewModelData(
                                masters,
                                savedRegionCode,
                                readIdentifiers,
                                selectedCityInt,
                                appLanguage,
                                marketCode,
                                notificationListVo,
                                notificationIdList
                        )
                );
            }
        });

        // ListData takes marketCode before languageCode, and the arguments here follow that order.
        this.listViewObjectLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, ListData>() {
            @Override
            public ListData apply(ViewModelData input) {
                return new ListData(
                        input.masters.jpJalInformationInfoList,
                        input.masters.jpJalImportantInformationInfoList,
                        input.readIdentifiers,
                        input.marketCode,
                        input.appLanguage);
            }
        });

        //ローディング表示
        LiveData<Boolean> isMasterFileUpdateRunningLiveData = MainRepository.getInstance().getIsMasterfileUpdateRunningLiveData();
        // BooleanUtils.isTrue maps both null and false to IDLE, so IDLE is reported until the
        // repository reports a running update.
        this.mRefreshOperationStateLiveData = LiveDataUtil.map(isMasterFileUpdateRunningLiveData, new Function<Boolean, RefreshOperationState>() {
            @Override
            public RefreshOperationState apply(Boolean isMasterfileUpdateRunning) {
                return BooleanUtils.isTrue(isMasterfileUpdateRunning) ? RefreshOperationState.LOADING : RefreshOperationState.IDLE;
            }
        });
    }

    @MainThread
    public LiveData<ListData> getListViewObjectLiveData() {
        return this.listViewObjectLiveData;
    }

    @MainThread
    public void onReadIdentifiersSave(@NonNull String identifier) {
        InputJalInformation input = InputJalInformation.createForSave(Val.of(new String[]{identifier}));
        MainRepository.getInstance().saveInputs(input);
    }

    @MainThread
    public WebParam getReferer(JalImportantInformationInfo item) {
        return WebParams.createImportantNoticeWebParam(item);
    }

    /**
     * The update runs on a thread pool and its result is only logged. On any exception, an offline
     * message is set: the retry-later message when the network is connected, and the offline
     * message otherwise.
     */
    @MainThread
    public void updateNoticeMasterFile() {
        Logger.d("MainMastersRepository お知らせ情報更新開始");
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("MainMastersRepository " + MainRepository.getInstance().updateNoticeMasterFilesIfNeed());
                } catch (Exception e) {
                    Logger.d(e);
                    if (AppHelper.isNetworkConnected()) {
                        MainRepository.getInstance().setOfflinemodeMessage(OfflinemodeMessageEnum.API_REFRESH_ERROR_TEMPORARILY_UNAVAILABLE_PLEASE_RETRY_LATER, true);
                    } else {
                        MainRepository.getInstance().setOfflinemodeMessage(OfflinemodeMessageEnum.OFFLINE, true);
                    }
                } finally {
                    Logger.d("MainMastersRepository お知らせ情報更新完了");
                }
            }
        });
    }

    /**
     * Reads mRefreshOperationStateLiveData, so it must be called after ensureParentViewModels. It
     * does nothing while a master-file update is LOADING. Otherwise it saves the last-display
     * record before starting the refresh.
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
     * Returns false before the first emission. Otherwise it compares the emitted notification id
     * list with the persisted last-display ids through the two-argument isUpDatedNotification.
     */
    @MainThread
    private boolean isUpDatedNotification() {
        ViewModelData viewObjectProvider = liveData.getValue();

        if (viewObjectProvider == null) {
            return false;
        }

        String[] lastDisplayNotificationIdArray = Persistence.getInstance().getPushNotificationLastDisplay();

        return isUpDatedNotification(viewObjectProvider.notificationIdList, lastDisplayNotificationIdArray);
    }

    /**
     * Returns false unless both liveData and the mapped list LiveData hold a value. Important
     * notices are checked against the emitted language and market code.
     */
    @MainThread
    private boolean isUpDatedInformation() {
        ViewModelData viewModelData = liveData.getValue();
        ListData listData = listViewObjectLiveData.getValue();

        if (listData == null || viewModelData == null) {
            return false;
        }

        // The || short-circuits, so the important-notice check is skipped once normal notices
        // already count as updated.
        return isUpdatedNotice(listData.viewObjectProvider)
                || isUpdatedImportantNotice(listData.importantViewObjectProvider, viewModelData.appLanguage, viewModelData.marketCode);
    }

    /**
     * Both flags are false before data has arrived. Unlike the observer above, this writes through
     * Persistence.saveInput rather than MainRepository.saveInputs, leaving the other message-box
     * fields null.
     */
    @MainThread
    public void updateInformationAndNotification() {
        boolean informationUpDate = isUpDatedInformation();
        boolean notificationUpDate = isUpDatedNotification();

        Persistence.getInstance().saveInput(
                InputMessageBox.createForSave(
                        null,
                        Val.of(informationUpDate),
                        Val.of(notificationUpDate),
                        null,
                        null,
                        null,
                        null
                )
        );
    }

    /**
     * Returns without saving until liveData has a value. A null provider contributes an empty
     * list, so both lists are always saved, possibly empty.
     */
    @MainThread
    public void putNoticeInfo(ListData data) {
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) {
            return;
        }
        JalInformationInfoListVo viewObjectProvider = data.viewObjectProvider;
        JalImportantInformationInfoListVo importantViewObjectProvider = data.importantViewObjectProvider;
        long currentTime = System.currentTimeMillis();
        // Normal notices are filtered with the current wall-clock time, while important notices
        // are filtered with language and market instead.
        JalInformationInfo[] availables = (viewObjectProvider == null) ? null : viewObjectProvider.getAvailables(currentTime);
        JalImportantInformationInfo[] jalImportantInformationInfos = (importantViewObjectProvider == null) ? null : importantViewObjectProvider.getAvailables(viewModelData.appLanguage, viewModelData.marketCode);
        ArrayList<String> jalInformationInfoIdList = new ArrayList<>();
        ArrayList<String> jalImportantInformationInfoIdList = new ArrayList<>();

        if (availables != null) {
            for (JalInformationInfo jalInformationInfo : availables) {
                jalInformationInfoIdList.add(jalInformationInfo.identifier);
            }
        }

        if (jalImportantInformationInfos != null) {
            for (JalImportantInformationInfo jalImportantInformationInfo : jalImportantInformationInfos) {
                // Important notices are recorded by title, not by identifier.
                jalImportantInformationInfoIdList.add(jalImportantInformationInfo.title);
            }
        }

        Persistence.getInstance().saveNoticeMasterFilesLastDisplay(jalInformationInfoIdList, jalImportantInformationInfoIdList);

    }

    /**
     * Immutable snapshot emitted by liveData. The constructor stores the array and list it
     * receives without copying them.
     */
    public static class ViewModelData {
        public final Masters masters;
        public final String savedRegionCode;
        public final String[] readIdentifiers;
        public final CityInt selectedCityInt;

        public final String appLanguage;
        public final String marketCode;

        public final NotificationListVo notificationListVo;
        public final List<String> notificationIdList;


        public ViewModelData(Masters masters,
                             String savedRegionCode,
                             String[] readIdentifiers,
                             CityInt selectedCityInt,
                             String appLanguage,
                             String marketCode,
                             NotificationListVo notificationListVo,
                             List<String> notificationIdList) {
            this.masters = masters;
            this.savedRegionCode = savedRegionCode;
            this.readIdentifiers = readIdentifiers;
            this.selectedCityInt = selectedCityInt;
            this.appLanguage = appLanguage;
            this.marketCode = marketCode;
            this.notificationListVo = notificationListVo;
            this.notificationIdList = notificationIdList;
        }
    }

    public enum RefreshOperationState {
        IDLE,
        LOADING
    }

    /**
     * Input for the list, built from masters and the current ViewModelData by the mapping in
     * ensureParentViewModels.
     */
    public static class ListData {
        @NonNull
        public final JalInformationInfoListVo viewObjectProvider;
        @NonNull()
        public final String[] readIdentifiers;
        @NonNull
        public final JalImportantInformationInfoListVo importantViewObjectProvider;
        @NonNull()
        public final String languageCode;
        @NonNull
        public final String marketCode;

        /**
         * marketCode comes before languageCode here, and both are String, so swapping those two
         * arguments would still compile.
         */
        ListData(JalInformationInfoListVo viewObjectProvider,
                 JalImportantInformationInfoListVo importantViewObjectProvider,
                 String[] readIdentifiers,
                 String marketCode,
                 String languageCode) {
            this.viewObjectProvider = viewObjectProvider;
            this.importantViewObjectProvider = importantViewObjectProvider;
            this.readIdentifiers = readIdentifiers;
            this.marketCode = marketCode;
            this.languageCode = languageCode;
        }
    }
}
