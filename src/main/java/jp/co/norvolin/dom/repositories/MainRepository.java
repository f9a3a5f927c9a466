/*
 * Keeps one shared Sources snapshot (inputs, masters, member, guest, limitation, in-flight data)
 * and lets screens and workers change stored state through it. Most public actions persist a
 * change or hand it to a sibling repository, then call refreshMainData; that call rebuilds Sources
 * from storage in refreshMainDataRetryable and publishes it through setSources to a volatile field
 * and a LiveData. The isSourcesLocked flag is held while an executeInitialize task runs migration,
 * file cleanup, input reset and masterfile update on the application pool. While the flag is held,
 * refreshMainData queues another task and getSourcesAwait polls. Failed loads are retried after
 * recover, and a second failure throws.
 */
package jp.co.norvolin.dom.repositories;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.norvolin.dom.a.OldMemberInfo;
import jp.co.norvolin.dom.a.OldSharedPreferencesManager;
import jp.co.norvolin.dom.apis.ApiDomRmQrEntity;
import jp.co.norvolin.dom.apis.ApiTasks;
import jp.co.norvolin.dom.apis.ApiWeatherParam;
import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.InFlightSeatFavoritesTransferResult;
import jp.co.norvolin.dom.enums.InFlightSeatPropertyTransferResult;
import jp.co.norvolin.dom.enums.CommonResultStatus;
import jp.co.norvolin.dom.enums.InFlightPairingServiceUnpairingResult;
import jp.co.norvolin.dom.enums.InFlightUnPairingManuallyEnum;
import jp.co.norvolin.dom.enums.GuestDeletionResult;
import jp.co.norvolin.dom.enums.GuestRegistrationResult;
import jp.co.norvolin.dom.enums.IntEncResult;
import jp.co.norvolin.dom.enums.JpModeEnum;
import jp.co.norvolin.dom.enums.LimitationTypeEnum;
import jp.co.norvolin.dom.enums.MemberLoginResult;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.inputs.InputAgreement;
import jp.co.norvolin.dom.inputs.InputDeepLink;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDom;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDomByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDomByRoute;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpInt;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByRoute;
import jp.co.norvolin.dom.inputs.InputHomeJp;
import jp.co.norvolin.dom.inputs.InputJalInformation;
import jp.co.norvolin.dom.inputs.InputJp;
import jp.co.norvolin.dom.inputs.InputMessageBox;
import jp.co.norvolin.dom.inputs.InputNotificationSetting;
import jp.co.norvolin.dom.inputs.InputOnboarding;
import jp.co.norvolin.dom.inputs.InputRegionSetting;
import jp.co.norvolin.dom.inputs.InputReservationJpDomGuestRegistration;
import jp.co.norvolin.dom.inputs.InputReservationJpIntGuestRegistration;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.inputs.InputVacancyJpDom;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomAllFare;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomAwardTicket;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomSakitoku;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomTour;
import jp.co.norvolin.dom.inputs.InputVacancyJpInt;
import jp.co.norvolin.dom.inputs.InputVacancyJpIntAwardTicket;
import jp.co.norvolin.dom.inputs.InputVacancyJpIntOneWayRoundTrip;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.inputs.Inputs;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.notifications.FlightNotificationManager;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentGuest;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import jp.co.norvolin.dom.persistences.PersistentMainDataRefresh;
import jp.co.norvolin.dom.persistences.PersistentStart;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.salesforce.MarketingCloudManager;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Jaloalo;
import jp.co.norvolin.dom.sources.Limitation;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.BackgroundConfig;
import jp.co.norvolin.dom.utils.BackgroundWorkerApiRefreshSetting;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.JalLoginManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.OfflinemodeMessageParam;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;
import jp.co.norvolin.dom.vos.NotificationListVo;
import jp.co.norvolin.dom.vos.TravelerVo;

import jp.co.norvolin.jalloginapp.data.LoginPattern;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;

import org.apache.commons.lang3.StringUtils;

public class MainRepository extends BaseRepository {
    /**
     * Built eagerly, and the constructor is private, so every getInstance caller shares this one
     * snapshot field, lock flag and set of LiveData objects.
     */
    private static final MainRepository INSTANCE = new MainRepository();

    /**
     * Starts true, so getSourcesAwait keeps polling until the first executeInitialize task
     * releases it. Only the finally blocks of an executeInitialize task set it back to false; the
     * unlocked path of refreshMainData never touches it.
     */
    private final AtomicBoolean isSourcesLocked = new AtomicBoolean(true);
    /**
     * Null before the first rebuild and during a masterfile update, which calls setSources(null).
     * It is volatile so that pool threads and the main thread read the latest reference without
     * taking the monitor that setSources uses.
     */
    private volatile Sources sources;
    /**
     * Updated with postValue, so getValue on any thread can still return the previous snapshot for
     * a moment after setSources. saveInputs(InputWorldwideSetting) and executeGuestRegistrationDom
     * read this copy rather than the field.
     */
    private final MutableLiveData<Sources> sourcesLiveData = new MutableLiveData<>();
    /**
     * Raised only by executeInitialize, either in onStartUpdateMasterfile or just before
     * updateMasterFilesIfNeeded. It is lowered in the finally block of that step.
     */
    private final MutableLiveData<Boolean> isAutoMasterfileUpdateRunningLiveData = new MutableLiveData<>();
    /**
     * Raised only for initialization types other than DO_NOTHING. It is lowered in the task's
     * finally block after Sources has been rebuilt.
     */
    private final MutableLiveData<Boolean> isInitializingLiveData;
    /**
     * 直近に取得した同行者のバーコードデータ. executeGuestQrRegistrationDom がプールスレッドで書く.
     */
    private volatile String companionBarcodeData;

    private MainRepository() {
        // postValue can be called from any thread, whereas LiveData.setValue must run on the main
        // thread; the singleton is created on whichever thread first touches the class.
        isAutoMasterfileUpdateRunningLiveData.postValue(false);

        this.isInitializingLiveData = new MutableLiveData<>();
        this.isInitializingLiveData.postValue(false);
    }

    /**
     * Exposes the running flags kept by the sibling repositories, so screens can observe all of
     * them through this one facade.
     */
    public LiveData<Boolean> getIsMemberLoginRunningLiveData() {
        return MainApiRepository.getInstance().getIsMemberLoginRunningLiveData();
    }

    public LiveData<Boolean> getIsMemberRefreshRunningLiveData() {
        return MainApiRepository.getInstance().getIsMemberRefreshRunningLiveData();
    }

    public LiveData<Boolean> getIsGuestRegistrationRunningLiveData() {
        return MainApiRepository.getInstance().getIsGuestRegistrationRunningLiveData();
    }

    /**
     * Returns MainMastersRepository's own status flag. The auto variant below reports only the
     * masterfile updates that executeInitialize itself starts.
     */
    @Deprecated
    public LiveData<Boolean> getIsMasterfileUpdateRunningLiveData() {
        return MainMastersRepository.getInstance().getStatusLiveData();
    }

    /**
     * @see MainRepository#getIsMasterfileUpdateRunningLiveData()
     */
    public LiveData<Boolean> getAutoMasterfileUpdateRunningLiveData() {
        return this.isAutoMasterfileUpdateRunningLiveData;
    }

    public LiveData<Boolean> getIsInitializingLiveData() {
        return this.isInitializingLiveData;
    }

    public static MainRepository getInstance() {
        return INSTANCE;
    }

    public LiveData<Sources> getSourcesLiveData() {
        return sourcesLiveData;
    }

    public LiveData<Boolean> getIsNotificationRefreshRunningLiveData() {
        return MainNotificationRepository.getInstance().getIsNotificationRefreshRunningLiveData();
    }

    /**
     * Returns at once; all work runs on the application task pool. The InitializeType flags choose
     * the steps, and DO_NOTHING skips all of them. Whatever happens in the steps, the finally
     * block rebuilds Sources, saves a changed version code and releases the lock.
     */
    public void executeInitialize(InitializeType initializeType) {
        Logger.i("[Ph1.3] : initializeType=" + initializeType);

        // The lock is set on the caller's thread before the submit. A getSourcesAwait or
        // refreshMainData call that arrives before the task starts therefore already sees it as
        // held and does not read a snapshot the task is about to replace.
        isSourcesLocked.set(true);

        ThreadPools.forApplicationTask().submit(new Runnable() {
            @Override
            public void run() {
                Logger.i("[Ph1.3] : initializeType=" + initializeType);

                // A DO_NOTHING task ends here, ahead of the try: it only rebuilds Sources and
                // releases isSourcesLocked, with no version-code save.
                if (initializeType == InitializeType.DO_NOTHING) {
                    try {
                        // A failure here is not caught. The finally block still releases the lock
                        // before the exception leaves the task.
                        refreshMainDataRetryable(false, false, false);
                    } finally {
                        isSourcesLocked.set(false);
                    }
                    return;
                }

                // Read before any migration step changes stored versions. The finally block
                // compares it with the installed code and stores the new code only after Sources
                // has been rebuilt.
                final int lastAppVersionCode = AppPref.App.getLastAppVersionCode();
                final int nowAppVersionCode = AppHelper.getVersionCode();

                final Persistence persistence = Persistence.getInstance();

                try {
                    isInitializingLiveData.postValue(true);

                    // Uptime, not wall-clock time, so a clock change cannot stretch or shorten the
                    // minimum duration that sleepIfNeeded enforces from this point.
                    final long initializingStarted = SystemClock.uptimeMillis();

                    // Captured before migration, so the clearTimer call below uses the locale that
                    // was saved before the version change.
                    final Inputs lastInputs = persistence.getInputs();

                    //region; Migrate(BEFORE version 1.2.1 Renewal)
                    if (initializeType.shouldMigrate) {
                        // Migration is only attempted when the old preferences still hold member
                        // info. The login then runs on this pool thread and returns before the
                        // app-version check below.
                        final OldMemberInfo oldMemberInfo = OldSharedPreferencesManager.findOldMemberInfo();
                        if (oldMemberInfo != null) {
                            final String oldMemberNo = oldMemberInfo.memberNo;
                            final String oldPassword = oldMemberInfo.password;
                            // The old credentials are written into current persistence first, so
                            // the login that follows works against the migrated state.
                            persistence.applyMigrateFromBefore121Renewal(nowAppVersionCode, oldMemberNo, oldPassword);

                            MainApiRepository.getInstance().executeMemberLogin(oldMemberNo, oldPassword);
                        }
                    }
                    //endregion

                    final PersistentStart persistentStart = persistence.getPersistentStart();
                    // One wall-clock reading is shared by file cleanup and the masterfile interval
                    // check, so both steps judge the same moment.
                    final long currentTime = System.currentTimeMillis();

                    //region; Migrate(app version)
                    if (initializeType.shouldMigrate) {
                        // Returns true when the stored version differed from nowAppVersionCode.
                        // Only in that case are the notification timers cleared and the limitation
                        // flags recomputed from the stored status.
                        final boolean isAppVersionChanged = persistence.migrateAndSaveAppVersion(nowAppVersionCode);
                        Logger.d("[Ph1.3] : isAppVersionChanged=" + isAppVersionChanged);

                        if (isAppVersionChanged) {
                            //AppStart&AppVersionUpdate： do clear notification schedules
                            FlightNotificationManager.clearTimer(lastInputs.appLocale);
                            updateLimitationFlagsForMigration();
                        }
                    }
                    //endregion

                    //region; Cleanup Files
                    if (initializeType.shouldCleanupFiles) {
                        // The files directory is logged before and after cleanupQuietly, so the
                        // two listings can be compared in the log.
                        Logger.d("cleanup before **************************");
                        Logger.logFilesDir();
                        FileHelper.cleanupQuietly(persistentStart, LimitationPersistence.getInstance().getMasterfilesLastModified(), Persistence.getInstance().getNoticeMasterfilesLastModified(), currentTime);
                        Logger.d("cleanup after ***************************");
                        Logger.logFilesDir();
                        Logger.d("cleanup end *****************************");
                    }
                    //endregion

                    if (initializeType.shouldResetInputs) {
                        // Reads masters from the last published snapshot, so it needs this.sources
                        // to be non-null here. A null would throw, and the outer catch would skip
                        // all later steps.
                        persistence.resetInputForAppStarting(sources.masters);
                        InFlightPersistence.getInstance().resetForAppStarting();
                    }

                    //region; Update Masterfiles
                    if (initializeType.shouldUpdateMasterfiles) {
                        // Offline, the whole update block is skipped, including the
                        // minimum-duration and sustain sleeps, so initialization is not held back.
                        final boolean isNetworkConnected = AppHelper.isNetworkConnected();
                        Logger.d("isNetworkConnected=" + isNetworkConnected);
                        if (isNetworkConnected) {
                            try {
                                // The limitation masterfile is updated and its status loaded
                                // first. When that update starts, the callback clears Sources and
                                // raises the auto-update flag, so observers stop showing a
                                // snapshot built from the old files. The flag is lowered in the
                                // finally block, not in onEndUpdateMasterfile.
                                final LimitationTypeEnum limitationTypeEnum = loadLimitationTypeForForegroundInitializing(new MainLimitationRepository.MasterfileUpdateCallback() {
                                    @Override
                                    public void onStartUpdateMasterfile() {
                                        setSources(null);
                                        isAutoMasterfileUpdateRunningLiveData.postValue(true);
                                    }

                                    @Override
                                    public void onEndUpdateMasterfile() {
                                    }
                                });

                                Logger.d("[Ph1.3] : limitationType=" + limitationTypeEnum);
                                Logger.d("[Ph1.3] : limitationType.isAppAvailable=" + limitationTypeEnum.isAppAvailable);
                                // When the limitation status says the app is unavailable, the
                                // other masterfiles are not updated at all.
                                if (limitationTypeEnum.isAppAvailable) {
                                    // re-check the masterfiles at most once every 24 hours
                                    if (!Util.isWithinInterval(Persistence.getInstance().getMasterfileLastModified(), 86400000L, currentTime)) {
                                        // Example: masterfiles last stamped 23 hours before
                                        // currentTime are inside the 86,400,000 ms window and this
                                        // branch is skipped. At 25 hours it runs.
                                        Logger.i("[Ph1.3] : do update-masterfiles");
                                        // Clearing the snapshot before the update makes LiveData
                                        // observers receive null, and it keeps this.sources empty
                                        // until the finally block rebuilds it from the new files.
                                        setSources(null);
                                        try {
                                            isAutoMasterfileUpdateRunningLiveData.postValue(true);
                                            MainMastersRepository.getInstance().updateMasterFilesIfNeeded();
                                        } catch (Exception e) {
                                            // An update failure is only logged. The finally blocks
                                            // still run, and Sources is rebuilt from whatever
                                            // masterfiles are on disk.
                                            Logger.d("failed to update masterfiles.", e);
                                        }
                                    } else {
                                        Logger.i("[Ph1.3] : skip update-masterfiles : WITHIN_INTERVAL");
                                    }
                                } else {
                                    Logger.i("[Ph1.3] : skip update-masterfiles : APP_NOT_AVAILABLE");
                                }
                            } finally {
                                // Only ON_START_ACTIVITY_CREATE and ON_MAIN_ACTIVITY_RESTART reach
                                // this block, both with 700 ms and 275 ms. DO_NOTHING leaves
                                // earlier, and ON_APPLICATION_CREATE skips the update step.
                                AppHelper.sleepIfNeeded(initializingStarted, SystemClock.uptimeMillis(), initializeType.updateMasterfilesMinProcessDurationMillis);

                                isAutoMasterfileUpdateRunningLiveData.postValue(false);

                                // The running flag is already false, and then the thread waits
                                // another 275 ms before the outer finally rebuilds Sources.
                                // SystemClock.sleep ignores interrupts, so this wait cannot be cut
                                // short.
                                SystemClock.sleep(initializeType.updateMasterfilesMinProcessSustainMillis);
                            }
                        }
                    }
                    //endregion

                } catch (Exception e) {
                    // Any step that throws ends the remaining steps. The exception is logged as a
                    // warning and does not leave the task.
                    Logger.w(e);
                } finally {
                    // The rebuild runs after every attempted step, so the published snapshot
                    // reflects migrations, reset inputs and new masterfiles, even after a failure.
                    refreshMainDataRetryable(false, false, false);

                    // The version code is stored only after the rebuild, and only when it changed
                    // since the last stored value.
                    if (lastAppVersionCode != nowAppVersionCode) {
                        persistence.putLastAppVersionCode(nowAppVersionCode);
                    }

                    isInitializingLiveData.postValue(false);
                    // The lock is released last, after setSources, so a getSourcesAwait waiter
                    // that wakes up now reads the newly built snapshot.
                    isSourcesLocked.set(false);
                }
            }
        });


    }

    /**
     * Persists the removal, then rebuilds so that the next Sources is built without the pending
     * relogin action.
     */
    public void removePendingActionRelogin() {
        Logger.d();
        Persistence.getInstance().removePendingActionRelogin();
        refreshMainData();
    }

    /**
     * The offline-mode message state lives in Persistence. OfflinemodeMessageParam.create reads it
     * back during the rebuild together with the flight list.
     */
    public void setOfflinemodeMessage(OfflinemodeMessageEnum offlinemodeMessageEnum, boolean isOfflineMode) {
        Logger.d();
        Persistence.getInstance().setOfflinemodeMessage(offlinemodeMessageEnum, isOfflineMode);
        refreshMainData();
    }

    public void closeOfflinemodeMessage(OfflinemodeMessageEnum offlinemodeMessageEnum) {
        Logger.d();
        Persistence.getInstance().closeOfflinemodeMessage(offlinemodeMessageEnum);
        refreshMainData();
    }

    public void clearOfflinemodeMessage(OfflinemodeMessageEnum offlinemodeMessageEnum) {
        Logger.d();
        Persistence.getInstance().clearOfflinemodeMessage(offlinemodeMessageEnum);
        refreshMainData();
    }

    public void saveAppUpdateLater() {
        Logger.d();
        // The choice is stored by MainLimitationRepository. The rebuild reloads the Limitation
        // through loadLimitation.
        MainLimitationRepository.getInstance().saveAppUpdateLater();
        refreshMainData();
    }

    /**
     * A language change clears stored response times, but only from the transitional period on. A
     * selected city whose market is not "JAL_JR_JP" also forces the Jp mode to INT.
     */
    public void saveInputs(InputWorldwideSetting inputWorldwideSetting) {
        Logger.d();

        // Both rmDateList entries must exist before the period is judged. Without a published
        // snapshot, or without either date, the response-time clearing is skipped.
        if (sourcesLiveData.getValue() != null){
            if(sourcesLiveData.getValue().masters.rmDateList.get("rmTransitionalDate") != null
                    && sourcesLiveData.getValue().masters.rmDateList.get("rmCompleteDate") != null){
                // Any period other than BEFORE_TRANSITIONAL qualifies, including the complete
                // period.
                if(RmDateEnum.getByRmDate(sourcesLiveData.getValue().masters.rmDateList.get("rmTransitionalDate"),sourcesLiveData.getValue().masters.rmDateList.get("rmCompleteDate"))!= RmDateEnum.BEFORE_TRANSITIONAL){
                    Val<?> newAppLanguage = (inputWorldwideSetting.appLanguage == null) ? null : inputWorldwideSetting.appLanguage;
                    boolean isChangedLanguage = (newAppLanguage != null) && (newAppLanguage.get() != AppPref.Inputs.WorldwideSetting.get().appLanguage.get());
                    if(isChangedLanguage){
                        Persistence.getInstance().clearResponseTimePnrFids();
                    }
                }
            }
        }

        // Saved before the market lookup. The lookup uses only the incoming selectedCity, not the
        // stored value.
        Persistence.getInstance().saveInput(inputWorldwideSetting);

        CityInt cityInt = null;
        final String selectedCityCode = Val.getOrNull(inputWorldwideSetting.selectedCity);
        if (selectedCityCode != null) {
            // The city is looked up in the last published masters. A code that is missing from
            // jpIntCityMap leaves cityInt null.
            cityInt = sources.masters.jpIntCityMap.get(selectedCityCode);
        }
        String market = (cityInt == null) ? null : cityInt.market;

        // Example: a city whose market is "JAL_JR_JP" keeps the current Jp mode. A city in any
        // other market, an unknown city or no selected city saves INT.
        if (!"JAL_JR_JP".equals(market)) {
            final InputJp inputJp = InputJp.createForSave(Val.of(JpModeEnum.INT), null);
            Persistence.getInstance().saveInput(inputJp);
        }

        // Raised because notification-related settings may have changed; MarketingCloudManager
        // uses the flag on its next send.
        MarketingCloudManager.setSendFlg();

        refreshMainData();
    }

    public void saveInputs(InputJp inputJp) {
        Logger.d();
        Persistence.getInstance().saveInput(inputJp);
        refreshMainData();
    }

    public void saveInputs(InputAgreement inputAgreement) {
        Logger.d();
        Persistence.getInstance().saveInput(inputAgreement);
        refreshMainData();
    }

    public void saveInputs(InputOnboarding inputOnboarding) {
        Logger.d();
        Persistence.getInstance().saveInput(inputOnboarding);
        refreshMainData();
    }

    public void saveInputs(InputRegionSetting inputRegionSetting) {
        Logger.d();
        Persistence.getInstance().saveInput(inputRegionSetting);
        refreshMainData();
    }

    /**
     * Notification settings feed FlightNotificationManager.registerNotification and
     * MarketingCloudManager.postPushData in the rebuild, so the send flag is raised as well.
     */
    public void saveInputs(InputNotificationSetting inputNotificationSetting) {
        Logger.d();
        Persistence.getInstance().saveInput(inputNotificationSetting);
        MarketingCloudManager.setSendFlg();
        refreshMainData();
    }

    public void saveInputs(InputJalInformation inputJalInformation) {
        Logger.d();
        Persistence.getInstance().saveInput(inputJalInformation);
        refreshMainData();
    }

    /**
     * No rebuild here. The saved value appears in Sources only at the next refresh, for example
     * through clearInputsNoUrl or any other save.
     */
    public void saveInputsNoUrl(InputJalInformation inputNoUrlJalInformation) {
        Logger.d();
        Persistence.getInstance().saveInputsNoUrl(inputNoUrlJalInformation);
    }

    public void clearInputsNoUrl() {
        Logger.d();
        Persistence.getInstance().clearInputsNoUrl();
        refreshMainData();
    }

    public void saveInputs(InputHomeJp inputHomeJp) {
        Logger.d();
        Persistence.getInstance().saveInput(inputHomeJp);
        refreshMainData();
    }

    public void saveInputs(InputReservationJpDomGuestRegistration inputReservationJpDom) {
        Logger.d();
        Persistence.getInstance().saveInput(inputReservationJpDom);
        refreshMainData();
    }

    public void saveInputs(InputReservationJpIntGuestRegistration inputReservationJpInt) {
        Logger.d();
        Persistence.getInstance().saveInput(inputReservationJpInt);
        refreshMainData();
    }

    public void saveInputs(InputVacancyJpDom inputVacancyJpDom) {
        Logger.d();
        Persistence.getInstance().saveInput(inputVacancyJpDom);
        refreshMainData();
    }

    public void saveInputs(InputVacancyJpDomAllFare inputVacancyJpDomAllFare) {
        Logger.d();
        Persistence.getInstance().saveInput(inputVacancyJpDomAllFare);
        refreshMainData();
    }

    public void saveInputs(InputVacancyJpDomSakitoku inputVacancyJpDomSakitoku) {
        Logger.d();
        Persistence.getInstance().saveInput(inputVacancyJpDomSakitoku);
        refreshMainData();
    }

    public void saveInputs(InputVacancyJpDomTour inputVacancyJpDomTour) {
        Logger.d();
        Persistence.getInstance().saveInput(inputVacancyJpDomTour);
        refreshMainData();
    }

    public void saveInputs(InputVacancyJpDomAwardTicket inputVacancyJpDomAwardTicket) {
        Logger.d();
        Persistence.getInstance().saveInput(inputVacancyJpDomAwardTicket);
        refreshMainData();
    }

    public void saveInputs(InputVacancyJpInt inputVacancyJpInt) {
        Logger.d();
        Persistence.getInstance().saveInput(inputVacancyJpInt);
        refreshMainData();
    }

    public void saveInputs(InputVacancyJpIntOneWayRoundTrip inputVacancyJpIntOneWayRoundTrip) {
        Logger.d();
        Persistence.getInstance().saveInput(inputVacancyJpIntOneWayRoundTrip);
        refreshMainData();
    }

    public void saveInputs(InputVacancyJpIntAwardTicket inputVacancyJpIntAwardTicket) {
        Logger.d();
        Persistence.getInstance().saveInput(inputVacancyJpIntAwardTicket);
        refreshMainData();
    }

    public void saveInputs(InputFlightStatusJpDom inputFlightStatusJpDom) {
        Logger.d();
        Persistence.getInstance().saveInput(inputFlightStatusJpDom);
        refreshMainData();
    }

    public void saveInputs(InputFlightStatusJpDomByRoute inputFlightStatusJpDomByRoute) {
        Logger.d();
        Persistence.getInstance().saveInput(inputFlightStatusJpDomByRoute);
        refreshMainData();
    }

    public void saveInputs(InputFlightStatusJpDomByFlightNumber inputFlightStatusJpDomByFlightNumber) {
        Logger.d();
        Persistence.getInstance().saveInput(inputFlightStatusJpDomByFlightNumber);
        refreshMainData();
    }

    public void saveInputs(InputFlightStatusJpInt inputFlightStatusJpInt) {
        Logger.d();
        Persistence.getInstance().saveInput(inputFlightStatusJpInt);
        refreshMainData();
    }

    public void saveInputs(InputFlightStatusJpIntByRoute inputFlightStatusJpIntByRoute) {
        Logger.d();
        Persistence.getInstance().saveInput(inputFlightStatusJpIntByRoute);
        refreshMainData();
    }

    public void saveInputs(InputFlightStatusJpIntByFlightNumber inputFlightStatusJpIntByFlightNumber) {
        Logger.d();
        Persistence.getInstance().saveInput(inputFlightStatusJpIntByFlightNumber);
        refreshMainData();
    }

    public void saveInputs(InputSelectionAirport inputSelectionAirport) {
        Logger.d();
        Persistence.getInstance().saveInput(inputSelectionAirport);
        refreshMainData();
    }

    /**
     * With isRefreshImmediately true, Sources is rebuilt on the caller's thread even while the
     * lock is held. With false, a DO_NOTHING task is always queued, whatever the lock state.
     */
    public void saveInputs(InputDeepLink inputDeepLink, boolean isRefreshImmediately) {
        Logger.d();
        Persistence.getInstance().saveInput(inputDeepLink);
        refreshMainData(isRefreshImmediately);
    }

    public void closedJaloaloInfoCard(String infoCardId) {
        Logger.d();
        // MainJaloaloRepository records the closed card. loadJaloalo reads it during the rebuild
        // that follows.
        MainJaloaloRepository.getInstance().closedJaloaloInfoCard(infoCardId);
        refreshMainData();
    }

    public void saveRmStatus(int rmStatus) {
        Logger.d();
        Persistence.getInstance().saveRmStatus(rmStatus);
        refreshMainData();
    }

    /**
     * Reads straight from Persistence, so it reflects a saveRmStatus at once, without waiting for
     * a Sources rebuild.
     */
    public int getRmStatus() {
        Logger.d();
        return Persistence.getInstance().getRmStatus();
    }

    /**
     * Not followed by a rebuild. The stored date reaches Sources only at the next refreshMainData.
     */
    public void saveRmSpecificDate(String rmSpecificDate) {
        Logger.d("rmSpecificDate = " + rmSpecificDate);
        Persistence.getInstance().saveRmSpecificDate(rmSpecificDate);
    }

    public String getRmSpecificDate() {
        Logger.d();
        return Persistence.getInstance().getRmSpecificDate();
    }

    public void requestMainDataRefresh() {
        Logger.d();
        refreshMainData();
    }


    //region; Message-Box
    public InputJalInformation getInputNoUrlJalInformation() {
        Logger.d();
        return Persistence.getInstance().getInputNoUrlJalInformation();
    }

    public void saveInputs(InputMessageBox inputMessageBox) {
        Logger.d();
        Persistence.getInstance().saveInput(inputMessageBox);
        refreshMainData();
    }

    public InputMessageBox getInputMessageBox() {
        Logger.d();
        return Persistence.getInstance().getInputMessageBox();
    }

    public void saveInputs(Val<Boolean> inputLastUpdated) {
        Logger.d();
        Persistence.getInstance().saveInputLastUpdated(inputLastUpdated);
        refreshMainData();
    }
    //endregion

    //region; JAL Login SDK
    @Nullable
    public LoginPattern getSdkLoginPattern() {
        Logger.d();
        try {
            // Any exception from the login SDK is logged and turned into null, so callers treat a
            // failure the same as no pattern.
            return JalLoginManager.getInstance().getLoginPattern();
        } catch (Exception e) {
            Logger.d(e);
            return null;
        }
    }

    /**
     * @return false when the SDK refused the change; the caller then restores the previous choice.
     */
    public boolean updateSdkLoginPattern(@NonNull JALoginPattern loginPattern) {
        Logger.d();
        try {
            // A successful set returns true. Any exception is logged and reported as false, and
            // the previous pattern stays in place.
            JalLoginManager.getInstance().setJALoginPattern(loginPattern);
            return true;
        } catch (Exception e) {
            Logger.d(e);
            return false;
        }
    }

    @Nullable
    public String getAppLinkJmbParam() {
        Logger.d();
        return Persistence.getInstance().getAppLinkJmbParam();
    }

    public void removeAppLinkJmbParam() {
        Logger.d();
        Persistence.getInstance().removeAppLinkJmbParam();
        refreshMainData();
    }

    /**
     * @return null when nothing is linked or the SDK cannot decrypt it.
     */
    @Nullable
    public String executeJmbNumberDecrypt(@Nullable String encryptedJmbNumber) {
        Logger.d();
        // Null input skips the SDK call. A non-null value returns whatever decryptMessage gives
        // back.
        return (encryptedJmbNumber == null) ? null : JalLoginManager.getInstance().decryptMessage(encryptedJmbNumber);
    }

    /**
     * The alert was closed without re-login, so the linked JMB number is dropped and the alert
     * does not come back for it.
     */
    public void closeJmbAppLoginAlert() {
        Logger.d();
        // The same removal as removeAppLinkJmbParam. It is a separate entry point so the
        // alert-closing action reads as its own step.
        Persistence.getInstance().removeAppLinkJmbParam();
        refreshMainData();
    }

    public void saveAuthSdkUpdateAlertFlags() {
        Logger.d();
        // Stores the flag with true; the rebuild then carries the new state into Sources.
        Persistence.getInstance().putAuthSdkUpdateAlertDisplayVersion(true);
        refreshMainData();
    }
    //endregion

    //region; In-Flight
    /**
     * cacheDelFlg drops the stored metadata and recommendations first, so the lists are fetched
     * again instead of taken from the 24-hour cache.
     */
    public void executeInFlightRefresh(MediaInfoVo.MediaTypeEnum mediaType, boolean isGround, boolean isSelectedLangJp, boolean cacheDelFlg, int targetBrowsingYyyymm) {
        Logger.d();
        if (cacheDelFlg) {
            InFlightPersistence.getInstance().clearMetadataAndRecommend();
        }
        // The rebuild afterwards publishes the in-flight state as InFlightPersistence holds it
        // when loadInFlight runs.
        MainInFlightRepository.getInstance().executeMediaListRefresh(mediaType, isGround, isSelectedLangJp, targetBrowsingYyyymm);
        refreshMainData();
    }

    /**
     * Same as the single-type overload, except that the cache is never cleared first.
     */
    public void executeInFlightRefresh(MediaInfoVo.MediaTypeEnum[] mediaTypes, boolean isGround, boolean isSelectedLangJp, int targetBrowsingYyyymm) {
        Logger.d();
        MainInFlightRepository.getInstance().executeMediaListRefresh(mediaTypes, isGround, isSelectedLangJp, targetBrowsingYyyymm);
        refreshMainData();
    }

    public void executeInFlightChildRefresh(String parentMediaUri, MediaInfoVo.MediaTypeEnum mediaType, boolean isGround, boolean isSelectedLangJp, int targetBrowsingYyyymm) {
        Logger.d();
        MainInFlightRepository.getInstance().executeMediaTrackInfoRefresh(parentMediaUri, mediaType, isGround, isSelectedLangJp, targetBrowsingYyyymm);
        refreshMainData();
    }

    /**
     * The three calls below come from MainInFlightRepository's pool tasks, so waiting for Sources
     * does not block the main thread.
     */
    public void executeInFlightPlayingMediaDataRefresh() {
        Logger.d();
        // Can block for up to 60 seconds. If no snapshot appears in that time, nothing is
        // requested and no rebuild runs.
        final Sources sources = getSourcesAwait();
        if (sources == null) return;
        MainInFlightRepository.getInstance().executePlayingMediaDataRefresh(sources.inputs.appLocale, sources.inFlight.inputInfoVo.targetBrowsingYyyymm);
        refreshMainData();
    }

    public InFlightSeatFavoritesTransferResult executeInFlightSynchronizeFavorite() {
        Logger.d();
        final Sources sources = getSourcesAwait();
        if (sources == null) return null;
        // The favorites are matched against the media info in the current snapshot. The outcome is
        // returned after the rebuild.
        final InFlightSeatFavoritesTransferResult result = MainInFlightRepository.getInstance().synchronizeFavoriteIfNeededAwait(sources.inputs.appLocale, sources.inFlight.mediaInfoVo);
        refreshMainData();
        return result;
    }

    public InFlightSeatFavoritesTransferResult executeInFlightSynchronizeBookmark() {
        Logger.d();
        final Sources sources = getSourcesAwait();
        if (sources == null) return null;
        final InFlightSeatFavoritesTransferResult result = MainInFlightRepository.getInstance().synchronizeBookmarkIfNeededAwait(sources.inputs.appLocale, sources.inFlight.serverAvailability, sources.inFlight.mediaInfoVo);
        refreshMainData();
        return result;
    }

    /**
     * Called from the seat's favorites-transfer callback, whose thread is not known, so the last
     * published Sources is read without waiting.
     */
    public void executeInFlightUpdateFavorites() {
        Logger.d();
        // Reads without waiting. A null snapshot, before the first rebuild or during a masterfile
        // update, makes the call do nothing.
        final Sources sources = this.sources;
        if (sources == null) return;
        MainInFlightRepository.getInstance().updateFavorite(sources.inputs.appLocale, sources.inFlight.serverAvailability, sources.inFlight.mediaInfoVo);
        refreshMainData();
    }

    public InFlightSeatFavoritesTransferResult executeInFlightMoveFavorites(String fromMediaUri, String toMediaUri) {
        Logger.d();
        // Needs no snapshot; the two media URIs identify the favorite to move.
        final InFlightSeatFavoritesTransferResult result = MainInFlightRepository.getInstance().moveFavoritesToSeat(fromMediaUri, toMediaUri);
        refreshMainData();
        return result;
    }

    public InFlightSeatPropertyTransferResult executeInFlightSendPreferences(String subtitleLangCode, String audioLangCode) {
        Logger.d();
        final InFlightSeatPropertyTransferResult result = MainInFlightRepository.getInstance().sendPreferences(subtitleLangCode, audioLangCode);
        refreshMainData();
        return result;
    }

    /**
     * Called from the main thread by the pairing button, so the last published Sources is read
     * without waiting; the screen that offers pairing is drawn from it.
     */
    public void executeInFlightPairing(String jmb, String pairingCode, MainInFlightRepository.ResultCallback<ActionResult<CommonResultStatus, MessageParam>> callback) {
        Logger.d();
        // Dereferences the snapshot directly, so it relies on Sources having been published before
        // the pairing screen could be shown.
        final Sources sources = this.sources;
        MainInFlightRepository.getInstance().executeInFlightPairing(jmb, pairingCode, sources.inputs.appLocale, sources.inFlight.serverAvailability, sources.inFlight.mediaInfoVo, callback);
        refreshMainData();
    }

    public void executeInFlightUnpairing(MainInFlightRepository.ResultCallback<InFlightPairingServiceUnpairingResult> callback) {
        Logger.d();
        MainInFlightRepository.getInstance().executeUnpairing(callback);
        refreshMainData();
    }

    public LiveData<Boolean> getInFlightRequestPendingLiveData() {
        // Exposes the field itself rather than a copy, so observers see every pending-state change
        // that MainInFlightRepository posts.
        return MainInFlightRepository.getInstance().isRequestPendingLiveData;
    }

    public void saveInFlightYYYYMM(int yyyymm) {
        Logger.d();
        // Stores the browsing month that later in-flight requests read through
        // inputInfoVo.targetBrowsingYyyymm.
        InFlightPersistence.getInstance().saveYYYYMM(yyyymm);
        refreshMainData();
    }

    public void saveInFlightUnPairingManually(InFlightUnPairingManuallyEnum unPairing) {
        Logger.d();
        InFlightPersistence.getInstance().saveUnpairingManually(unPairing);
        refreshMainData();
    }

    public void cleanupInFlightTempFavorites() {
        Logger.d();
        InFlightPersistence.getInstance().clearTempFavorite();
        refreshMainData();
    }
    //endregion

    public ApiRefreshResult requestApiRefresh(ApiRefreshType apiRefreshType, Masters appJpModeMasters, FlightInfoListVo flightInfoListVo) {
        Logger.d(Logger.formatTimeStamp(System.currentTimeMillis()));

        ApiWeatherParam[] apiWeatherParams = (flightInfoListVo == null) ? null : flightInfoListVo.findApiWeatherParams();
        return MainApiRepository.getInstance().executeApiRefresh(apiRefreshType, apiWeatherParams, null, appJpModeMasters);
    }

    /**
     * Same request with a different argument order. It rebuilds but discards the result.
     */
    public void requestApiRefresh(ApiRefreshType apiRefreshType, FlightInfoListVo flightInfoListVo, Masters appJpModeMasters) {
        Logger.d(Logger.formatTimeStamp(System.currentTimeMillis()));

        ApiWeatherParam[] apiWeatherParams = (flightInfoListVo == null) ? null : flightInfoListVo.findApiWeatherParams();
        MainApiRepository.getInstance().executeApiRefresh(apiRefreshType, apiWeatherParams, null, appJpModeMasters);
        refreshMainData();
    }

    /**
     * Third argument order: it both rebuilds and returns the result.
     */
    public ApiRefreshResult requestApiRefresh(FlightInfoListVo flightInfoListVo, Masters appJpModeMasters, ApiRefreshType apiRefreshType) {
        Logger.d(Logger.formatTimeStamp(System.currentTimeMillis()));

        ApiWeatherParam[] apiWeatherParams = (flightInfoListVo == null) ? null : flightInfoListVo.findApiWeatherParams();
        ApiRefreshResult result = MainApiRepository.getInstance().executeApiRefresh(apiRefreshType, apiWeatherParams, null, appJpModeMasters);
        refreshMainData();
        return result;
    }

    /**
     * Unlike the foreground variant, it does not update the limitation masterfile first. Flags are
     * recomputed from the status already stored.
     */
    private void updateLimitationFlagsForMigration() {
        Logger.d("[Ph1.3]");
        MainLimitationRepository mainLimitationRepository = MainLimitationRepository.getInstance();

        final LimitationTypeEnum limitationTypeEnum = mainLimitationRepository.loadLimitationStatus().limitationTypeEnum;
        Logger.d("[Ph1.3] : limitationTypeEnum=" + limitationTypeEnum);

        mainLimitationRepository.updateLimitationFlags(limitationTypeEnum);
    }

    /**
     * @param masterfileUpdateCallback [nullable]
     */
    private LimitationTypeEnum loadLimitationTypeForForegroundInitializing(MainLimitationRepository.MasterfileUpdateCallback masterfileUpdateCallback) {
        Logger.d("[Ph1.3]");

        final MainLimitationRepository mainLimitationRepository = MainLimitationRepository.getInstance();
        // The masterfile is updated before the status is read, so the returned type reflects the
        // new file. The callback fires only if the update actually starts.
        mainLimitationRepository.updateMasterfileIfNeeded(masterfileUpdateCallback);

        final LimitationTypeEnum limitationTypeEnum = mainLimitationRepository.loadLimitationStatus().limitationTypeEnum;
        Logger.d("[Ph1.3] : limitationTypeEnum=" + limitationTypeEnum);

        mainLimitationRepository.updateLimitationFlags(limitationTypeEnum);

        return limitationTypeEnum;
    }

    /**
     * @see LimitationTypeEnum#shouldSendAppUpdateNotificationInBackground
     */
    private LimitationTypeEnum loadLimitationTypeForBackgroundWorker() {
        Logger.d("[Ph1.3]");

        final MainLimitationRepository mainLimitationRepository = MainLimitationRepository.getInstance();
        mainLimitationRepository.updateMasterfileIfNeeded(null);

        final LimitationTypeEnum limitationTypeEnum = mainLimitationRepository.loadLimitationStatus().limitationTypeEnum;
        Logger.d("[Ph1.3] : limitationTypeEnum=" + limitationTypeEnum);

        if (limitationTypeEnum.shouldSendAppUpdateNotificationInBackground) {
            final Sources sources = getSourcesAwait();
            // A null snapshot or a null notification setting returns before updateLimitationFlags.
            // Only a value of false falls through to the flag update.
            if (sources == null) {
                Logger.w("[Ph1.3] : skip send-app-update-notification : WARNING : sources=null");
                return limitationTypeEnum;
            } else {
                final Boolean valueOrNull = Val.getOrNull(sources.inputs.inputNotificationSetting.useNotificationOfAppUpdates);
                Logger.d("[Ph1.3] : useNotificationOfAppUpdates=" + valueOrNull);

                if (valueOrNull == null) {
                    Logger.w("[Ph1.3] : skip send-app-update-notification : WARNING : useNotificationOfAppUpdates=null");
                    return limitationTypeEnum;
                } else if (!valueOrNull) {
                    Logger.i("[Ph1.3] : skip send-app-update-notification : IS_OFF");
                    //処理継続
                }
            }
        }

        mainLimitationRepository.updateLimitationFlags(limitationTypeEnum);

        return limitationTypeEnum;
    }

    /**
     * @return [nullable]
     */
    private CreateApiRefreshBackgroundParamResult createApiRefreshBackgroundParamOrNull() {
        // The config is checked first, so no time is spent waiting for Sources when background
        // refresh is not configured.
        final BackgroundConfig backgroundConfig = MainBackgroundRepository.getInstance().loadBackgroundConfigOrNull();
        if (backgroundConfig == null) {
            Logger.d("background-refresh : backgroundConfig=null");
            return null;
        }

        // Null after the 60-second wait in getSourcesAwait. The caller then skips the refresh.
        final Sources sources = getSourcesAwait();
        if (sources == null) {
            Logger.d("background-refresh : sources=null");
            return null;
        }

        // The settings are built from the config and the snapshot; the masters from the same
        // snapshot are carried with them, so both come from one consistent Sources.
        final BackgroundWorkerApiRefreshSetting refreshSetting = BackgroundWorkerApiRefreshSetting.create(backgroundConfig, sources);

        return new CreateApiRefreshBackgroundParamResult(refreshSetting, sources.masters);
    }

    public GuestRegistrationResult executeGuestRegistrationDom(final String generatedGuestId, final long usedTimeMillis, final String ticketNumber, final String pnrCode, final String firstName, final String lastName, final String phoneNumber, boolean isSaveWhenBarcodeFailed) {
        Logger.d();

        // False when there is no published snapshot, when rmDateList is empty or when
        // rmSpecificDate is empty. Otherwise rmSpecificDate is compared with usedTimeMillis
        // converted by DateParser.YYYYMMDDHHMMSS.parseJst.
        boolean isAfterTransitional = (sourcesLiveData.getValue() == null || sourcesLiveData.getValue().masters.rmDateList.isEmpty() || StringUtils.isEmpty(sourcesLiveData.getValue().masters.rmDateList.get("rmSpecificDate"))) ?
                false : RmDateEnum.afterRmSpecificDate(sourcesLiveData.getValue().masters.rmDateList.get("rmSpecificDate"),DateParser.YYYYMMDDHHMMSS.parseJst(new Date(usedTimeMillis))) ;


        final GuestRegistrationResult result = MainApiRepository.getInstance().executeGuestRegistrationDom(generatedGuestId, usedTimeMillis, ticketNumber, pnrCode, firstName, lastName, isAfterTransitional, phoneNumber, isSaveWhenBarcodeFailed);

        // On success the saved registration form is cleared by saving all-empty values. That
        // saveInputs already rebuilds, so this path rebuilds twice.
        if (!result.isError) {
            //Marketing Cloudへ渡すフラグ
            MarketingCloudManager.setSendFlg();

            final InputReservationJpDomGuestRegistration input = InputReservationJpDomGuestRegistration.createForSave(Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty());
            MainRepository.getInstance().saveInputs(input);
        } else {
            // Both ticket-number mismatches clear the form. A barcode failure clears it only when
            // isSaveWhenBarcodeFailed is set. Every other error keeps the entered values.
            switch (result) {
                case FAILED_RESERVATION_UNMATCH_TICKET_NUMBER:
                case FAILED_HOME_UNMATCH_TICKET_NUMBER:
                    //Marketing Cloudへ渡すフラグ
                    MarketingCloudManager.setSendFlg();

                    final InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration = InputReservationJpDomGuestRegistration.createForSave(Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty());
                    MainRepository.getInstance().saveInputs(inputReservationJpDomGuestRegistration);
                    break;
                case FAILED_GET_BARCODE_DATA_ERROR:
                    if (isSaveWhenBarcodeFailed) {
                        //Marketing Cloudへ渡すフラグ
                        MarketingCloudManager.setSendFlg();

                        final InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration2 = InputReservationJpDomGuestRegistration.createForSave(Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty());
                        MainRepository.getInstance().saveInputs(inputReservationJpDomGuestRegistration2);
                    }
                    break;
                default:
                    break;
            }
        }

        refreshMainData();

        return result;
    }

    /**
     * 同行者のQRデータ取得. 同行者の予約を国内線ゲスト予約として登録し, 保存された QR の所在を
     * AppPref.Traveler に追記する. 取得したバーコードは getBarcodeData で返す.
     */
    public GuestRegistrationResult executeGuestQrRegistrationDom(final FlightInfoVo flightInfoVo, final Long boardingDateMillis) throws Exception {
        final TravelerVo traveler = flightInfoVo.travelerVo;
        // isSaveWhenBarcodeFailed is false, so a barcode failure here leaves the saved
        // registration form as it was.
        final GuestRegistrationResult result = executeGuestRegistrationDom(traveler.getPnrReference(), boardingDateMillis,
                flightInfoVo.airlineCode, flightInfoVo.flightNumber, traveler.getTravelerLastName(), traveler.getTravelerFirstName(),
                traveler.getOriginalTicketNumber(), false);
        if (result.isError) {
            return result;
        }
        // Read after the registration call, so the guest reservations include the one just stored,
        // if it was stored.
        final PersistentGuest guest = Persistence.getInstance().getPersistentMainDataRefresh().persistentCommonMemberGuest.guest;
        if (guest == null || guest.reservationDoms == null) {
            return result;
        }
        // Only the first reservation is used whose ticket number matches exactly and whose PNR
        // matches without regard to case. Without a match, the result is returned and nothing is
        // written.
        for (PersistentGuestReservationDom reservation : guest.reservationDoms) {
            if (StringUtils.equals(reservation.flightTicketNumber, traveler.getOriginalTicketNumber())
                    && StringUtils.equalsIgnoreCase(reservation.pnrReference, traveler.getPnrReference())) {
                // QR ファイル名は PNR の QR 識別子 (予約番号_航空券番号)
                final String qrIdentifier = traveler.getPnrReference() + "_" + traveler.getOriginalTicketNumber();
                // Null when no QR file exists for the reservation or it cannot be parsed.
                // getBarcodeData then returns null.
                companionBarcodeData = getTargetBarcodeData(reservation.generatedGuestId, reservation.generatedPnrFidsId, qrIdentifier);
                // An infant with an associated traveler is recorded under the associated
                // traveler's id instead of its own.
                final String travelerId = traveler.isInfantTravelerFlg() && traveler.getAssociatedTraveler() != null
                        ? traveler.getAssociatedTraveler().getAssociatedId() : traveler.getId();
                // Example entry: travelerId "T1", guest "G1", PNR-FIDS id "P1" and QR id "ABC_123"
                // give "T1,G1,P1,ABC_123".
                final String entry = travelerId + "," + reservation.generatedGuestId + "," + reservation.generatedPnrFidsId + "," + qrIdentifier;
                final String qrData = AppPref.Traveler.getQrData();
                final SharedPreferences.Editor editor = AppPref.edit();
                // Entries are joined with "/": a stored "A" plus a new "B" becomes "A/B", and an
                // empty store becomes "B". A second registration for the same traveler appends
                // another entry.
                AppPref.Traveler.putQrData(editor, StringUtils.isEmpty(qrData) ? entry : qrData + "/" + entry);
                // apply writes the preference asynchronously. An AppPref read in the same process
                // still sees the new value at once.
                editor.apply();
                break;
            }
        }
        return result;
    }

    /**
     * 直近の executeGuestQrRegistrationDom で取得した同行者のバーコードデータ.
     */
    public String getBarcodeData() {
        return companionBarcodeData;
    }

    /**
     * 保存済みのゲスト国内線 QR ファイルのバーコードデータ. ファイルが無ければ null.
     */
    public String getTargetBarcodeData(final String generatedGuestId, final String generatedPnrFidsId, final String qrIdentifier) {
        // A null callable means that no QR file exists, so no parse is attempted.
        final Callable<ApiDomRmQrEntity> parse = ApiTasks.createParseQrGuestRmCallableIfFileExists(generatedGuestId, generatedPnrFidsId, qrIdentifier);
        if (parse == null) {
            return null;
        }
        try {
            // The parse runs on the calling thread. Any exception it throws is logged and reported
            // as null.
            final ApiDomRmQrEntity entity = parse.call();
            return entity == null ? null : entity.getBarcodeData();
        } catch (Exception e) {
            Logger.d(e);
            return null;
        }
    }

    public GuestRegistrationResult executeGuestRegistrationInt(final String generatedGuestId, final long usedTimeMillis, final String bookingId, final String firstName, final String lastName, final String email, final Masters masters) {
        Logger.d();

        // Masters come from the caller rather than the snapshot. The form is cleared only on
        // success; no error keeps a cleared form here.
        final GuestRegistrationResult result = MainApiRepository.getInstance().executeGuestRegistrationInt(generatedGuestId, usedTimeMillis, bookingId, firstName, lastName, email, masters);

        //Marketing Cloudへ渡すフラグ
        if (!result.isError) {
            MarketingCloudManager.setSendFlg();

            final InputReservationJpIntGuestRegistration inputReservationJpIntGuestRegistration = InputReservationJpIntGuestRegistration.createForSave(Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty());
            MainRepository.getInstance().saveInputs(inputReservationJpIntGuestRegistration);
        }

        refreshMainData();

        return result;
    }

    public GuestDeletionResult executeGuestDeletionDom(String generatedGuestId) {
        Logger.d();

        // A removal that reports false maps to FAILED. The rebuild runs in both cases.
        final boolean isDeleteSucceeded = Persistence.getInstance().removeGuestRegistrationDom(generatedGuestId, true);

        final GuestDeletionResult result = (isDeleteSucceeded) ? GuestDeletionResult.SUCCEEDED : GuestDeletionResult.FAILED;

        //Marketing Cloudへ渡すフラグ
        if (!result.isError) {
            MarketingCloudManager.setSendFlg();
        }

        refreshMainData();

        return result;
    }

    public GuestDeletionResult executeGuestDeletionInt(String generatedGuestId) {
        Logger.d();

        final boolean isDeleteSucceeded = Persistence.getInstance().removeGuestRegistrationInt(generatedGuestId, true);

        final GuestDeletionResult result = (isDeleteSucceeded) ? GuestDeletionResult.SUCCEEDED : GuestDeletionResult.FAILED;

        //Marketing Cloudへ渡すフラグ
        if (!result.isError) {
            MarketingCloudManager.setSendFlg();
        }

        refreshMainData();

        return result;
    }

    public MemberLoginResult executeMemberLogin(final String memberNo, final String password) {
        Logger.d();

        // Blocks until the login finishes. The rebuild runs whether or not it succeeded, so an
        // error state is also published.
        final MemberLoginResult result = MainApiRepository.getInstance().executeMemberLogin(memberNo, password);

        //Marketing Cloudへ渡すフラグ
        if (!result.isError) {
            MarketingCloudManager.setSendFlg();
        }

        refreshMainData();

        return result;
    }

    public void executeMemberLogout() {
        Logger.d();
        // Reads masters from the last published snapshot. In-flight member data is cleared too, so
        // no pairing state outlives the member.
        Persistence.getInstance().applyMemberLogout(this.sources.masters);
        InFlightPersistence.getInstance().applyMemberLogout();

        //Marketing Cloudへ渡すフラグ
        MarketingCloudManager.setSendFlg();

        refreshMainData();
    }

    /*--------------------------------------------------------------------------------------
     * 【プッシュ通知】
     -------------------------------------------------------------------------------------*/
    public void startPushNotificationRefresh(Context context) {
        MainNotificationRepository.getInstance().refreshNotification(context);
    }

    public List<String> getRemoteNotificationIdList(Member member, Guest guest, Map<String, String> promoTimesMap, Context context) {
        return MainNotificationRepository.getInstance().getRemoteNotificationIdList(member, guest, promoTimesMap, context);
    }

    public NotificationListVo getRemoteNotificationListVo(Member member, Guest guest, Map<String, String> promoTimesMap, Context context) {
        return MainNotificationRepository.getInstance().getRemoteNotificationListVo(member, guest, promoTimesMap, context);
    }

    public void setInboxMessageManager(InboxMessageManager inboxMessageManager) {
        MainNotificationRepository.getInstance().setInboxMessageManager(inboxMessageManager);
    }

    public InboxMessageManager getInboxMessageManager() {
        return MainNotificationRepository.getInstance().getInboxMessageManager();
    }

    public void sendReadNotification(String messageId) {
        MainNotificationRepository.getInstance().sendMessageRead(messageId);
        // Saves an InputMessageBox whose only set value is the current time, then rebuilds. The
        // three methods below follow the same steps.
        Persistence.getInstance().saveInput(InputMessageBox.createForSave(null, null, null, null, Val.of(System.currentTimeMillis()), null, null));

        refreshMainData();
    }

    public void sendAllReadNotification(NotificationListVo notificationListVo) {
        MainNotificationRepository.getInstance().sendAllMessageRead(notificationListVo);
        Persistence.getInstance().saveInput(InputMessageBox.createForSave(null, null, null, null, Val.of(System.currentTimeMillis()), null, null));

        refreshMainData();

    }

    public void sendDeleteNotification(String messageId) {
        MainNotificationRepository.getInstance().sendMessageDelete(messageId);
        Persistence.getInstance().saveInput(InputMessageBox.createForSave(null, null, null, null, Val.of(System.currentTimeMillis()), null, null));

        refreshMainData();
    }

    public void sendAllDeleteNotification(NotificationListVo notificationListVo) {
        MainNotificationRepository.getInstance().sendAllMessageDelete(notificationListVo);
        Persistence.getInstance().saveInput(InputMessageBox.createForSave(null, null, null, null, Val.of(System.currentTimeMillis()), null, null));

        refreshMainData();
    }

    public Map<String, String> getPromotionNotificationDeleteTimesList() {
        Logger.d("【通知削除処理】: プロモーションの通知削除閾値マスタからの取得" + " : promotionDeleteTimesMap=" + MainRepository.getInstance().sources.masters.promotionDeleteTimesMap);
        // Read from the current snapshot without waiting, so it needs Sources to be published.
        return MainRepository.getInstance().sources.masters.promotionDeleteTimesMap;
    }

    public boolean forceUpdateMasterFiles() throws ExecutionException, InterruptedException {
        Logger.d();

        // Blocks until the update finishes. An ExecutionException or InterruptedException leaves
        // before the rebuild.
        final boolean isUpdated = MainMastersRepository.getInstance().forceUpdateMasterFiles();
        refreshMainData();

        return isUpdated;
    }

    public boolean updateNoticeMasterFilesIfNeed() throws ExecutionException, InterruptedException {
        Logger.d();

        final boolean isUpdateNoticeSucceeded = MainMastersRepository.getInstance().updateNoticeMasterFilesIfNeeded();

        refreshMainData();

        Logger.d("updateNotice 更新完了フラグ : " + isUpdateNoticeSucceeded);

        return isUpdateNoticeSucceeded;
    }

    // Webview連携対応 トークン取得・更新
    public ActionResult<ApiRefreshResult, AutoLoginResult> executeSessionCookie() {
        Logger.d();

        try {
            // The request uses masters from the current snapshot. The auth values are then read
            // from this.sources after refreshMainData.
            final ApiRefreshResult result = MainApiRepository.getInstance().executeApiRefresh(ApiRefreshType.REFRESH_BY_WEBVIEW, null, null, sources.masters);

            refreshMainData();

            if (!result.isError) {
                // The key counts only if it has not expired at this moment. If both the key and
                // the cookie header are missing, the thrown exception turns into
                // FAILED_RETRY_LATER with a null payload.
                final String authKey = sources.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis());
                final String authCookieHeader = sources.member.authCookieHeader;

                if (authKey == null && authCookieHeader == null) {
                    throw new Exception("!result.isError && authKey == null && authCookieHeader == null");
                } else {
                    return ActionResult.create(result, AutoLoginResult.create(authKey, authCookieHeader));
                }
            } else {
                // An error result is passed through with an empty AutoLoginResult, so callers can
                // tell an API failure from an internal one.
                return ActionResult.create(result, AutoLoginResult.create(null, null));
            }
        } catch (Exception e) {
            Logger.d(e);

            return ActionResult.create(ApiRefreshResult.FAILED_RETRY_LATER, null);
        }
    }

    public void requestApiRefreshForBackgroundWorker() {
        // Limitation is checked first. An unavailable app skips both the parameter build and the
        // API call.
        final LimitationTypeEnum limitationTypeEnum = loadLimitationTypeForBackgroundWorker();
        if (!limitationTypeEnum.isAppAvailable) {
            Logger.i("[Ph1.3] : skip background-refresh : APP_NOT_AVAILABLE");
            return;
        }
        // Null when there is no background config or no snapshot within 60 seconds. No API call or
        // rebuild follows.
        final CreateApiRefreshBackgroundParamResult param = createApiRefreshBackgroundParamOrNull();
        if (param == null) {
            return;
        }
        final ApiRefreshResult result = MainApiRepository.getInstance().executeApiRefresh(ApiRefreshType.BACKGROUND_WORKER, null, param.refreshSetting, param.masters);
        Logger.d("background-refresh : result=" + result);
        // Rebuilds Sources from the refreshed files, which also registers the flight reminders again.
        refreshMainData();
    }

    /**
     * Carries the refresh settings together with the masters of the snapshot they were built from.
     */
    private static class CreateApiRefreshBackgroundParamResult {
        final BackgroundWorkerApiRefreshSetting refreshSetting;
        final Masters masters;

        private CreateApiRefreshBackgroundParamResult(BackgroundWorkerApiRefreshSetting refreshSetting, Masters masters) {
            this.refreshSetting = refreshSetting;
            this.masters = masters;
        }
    }

    /**
     * @return [nullable]
     */
    private Sources getSourcesAwait() {
        final long startTimeMs = SystemClock.uptimeMillis();

        Sources sources = null;
        do {
            final boolean isLocked = isSourcesLocked.get();
            if (!isLocked) {
                sources = this.sources;

                if (sources != null) {
                    Logger.d("background-refresh : return sources : sources=" + sources + " processed-time=" + (SystemClock.uptimeMillis() - startTimeMs) + " ms");
                    return sources;
                }
            }

            Logger.d("background-refresh : isSourcesLocked=" + isLocked + " sources=" + sources);

            SystemClock.sleep(10);
        } while (60_000 > (SystemClock.uptimeMillis() - startTimeMs));

        Logger.w("background-refresh : timeout");

        return null;
    }

    /**
     * With the lock free, the rebuild runs on the caller's thread and has finished when this
     * returns. With the lock held, it is only queued, and Sources read right after may still be
     * the previous snapshot.
     */
    private void refreshMainData() {
        Logger.d();
        // While an initialization holds the lock, its own finally block rebuilds Sources from
        // storage, so a change persisted now is picked up there. executeInitialize(DO_NOTHING)
        // sets the lock to true again and submits a task that rebuilds Sources and releases it.
        if (isSourcesLocked.get()) {
            executeInitialize(InitializeType.DO_NOTHING);
        } else {
            refreshMainDataRetryable(false, false, false);
        }
    }

    private void refreshMainData(boolean isRefreshImmediately) {
        Logger.d();

        if (isRefreshImmediately) {
            refreshMainDataRetryable(false, false, false);
        } else {
            executeInitialize(InitializeType.DO_NOTHING);
        }
    }

    /**
     * isLastRetry marks the pass after recover. isGuestRegistrationCleanedUp marks that
     * missing-file cleanup was tried. isMasterfilesDeleted marks that the masterfile stamps were
     * reset. A failure either sets one flag and recurses or, once isLastRetry is true, throws.
     */
    private void refreshMainDataRetryable(final boolean isLastRetry, final boolean isGuestRegistrationCleanedUp, final boolean isMasterfilesDeleted) {
        Logger.d();

        final Persistence persistence = Persistence.getInstance();
        final PersistentMainDataRefresh persistentMainDataRefresh;
        try {
            persistentMainDataRefresh = persistence.getPersistentMainDataRefresh();

            //region Cleanup guest-pnr-files
            {
                final PersistentGuest guest = persistentMainDataRefresh.persistentCommonMemberGuest.guest;
                if (guest != null) {
                    PersistentGuestReservationDom[] domPersistents = guest.reservationDoms;
                    PersistentGuestReservationInt[] intPersistents = guest.reservationInts;

                    // Skipped when both reservation arrays are empty, so a guest without
                    // reservations costs no file checks.
                    if (!(Util.isEmpty(domPersistents) && Util.isEmpty(intPersistents))) {
                        final List<String> domGuestIdsOfFilesNotFound = new ArrayList<>();
                        if (!Util.isEmpty(domPersistents)) {
                            for (PersistentGuestReservationDom d : domPersistents) {
                                final String generatedGuestId = d.generatedGuestId;
                                final String generatedPnrFidsId = d.generatedPnrFidsId;

                                // A domestic reservation counts as broken when its PNR file for
                                // the guest id and PNR-FIDS id is missing. An international one
                                // counts as broken when its reservation file is missing.
                                if (!FileHelper.Files.Guest.PnrFids.Pnr.exists(generatedGuestId, generatedPnrFidsId)) {
                                    Logger.d("guest-pnr-file not found."
                                            + "  generatedGuestId=" + generatedGuestId
                                            + " generatedPnrFidsId=" + generatedPnrFidsId
                                            + " identifierOfGuestFlightInfo=" + d.identifierOfGuestFlightInfo
                                    );

                                    domGuestIdsOfFilesNotFound.add(generatedGuestId);
                                }
                            }
                        }

                        final List<String> intGuestIdsOfFilesNotFound = new ArrayList<>();
                        if (!Util.isEmpty(intPersistents)) {
                            for (PersistentGuestReservationInt d : intPersistents) {
                                final String generatedGuestId = d.generatedGuestId;
                                final String generatedRsvFltId = d.generatedRsvFltId;

                                if (!FileHelper.Files.Guest.RsvFlt.Rsv.exists(generatedGuestId, generatedRsvFltId)) {
                                    Logger.d("guest-pnr-file not found."
                                            + "  generatedGuestId=" + generatedGuestId
                                            + " generatedRsvFltId=" + generatedRsvFltId
                                            + " identifierOfGuestFlightInfo=" + d.identifierOfGuestFlightInfo
                                    );

                                    intGuestIdsOfFilesNotFound.add(generatedGuestId);
                                }
                            }
                        }

                        if (!(domGuestIdsOfFilesNotFound.isEmpty() && intGuestIdsOfFilesNotFound.isEmpty())) {
                            if (!isGuestRegistrationCleanedUp) {
                                // Cleanup is attempted once. If it removes something, the pass
                                // restarts without using up the retry. If it removes nothing, or
                                // was already tried, the missing files go to recover, or to a
                                // throw on the last retry.
                                final boolean isCleanedUp = persistence.cleanupGuestRegistration(domGuestIdsOfFilesNotFound.toArray(new String[0]), intGuestIdsOfFilesNotFound.toArray(new String[0]));
                                if (isCleanedUp) {
                                    //MarketingCloudへ送信
                                    MarketingCloudManager.setSendFlg();

                                    refreshMainDataRetryable(isLastRetry, true, isMasterfilesDeleted);
                                    return;
                                }
                            }

                            if (isLastRetry) {
                                throw new RuntimeException("fatal error.");
                            } else {
                                recover();

                                refreshMainDataRetryable(true, isGuestRegistrationCleanedUp, isMasterfilesDeleted);
                                return;
                            }
                        }
                    }
                }
            }
            //endregion
        } catch (Exception e) {
            Logger.d(e);

            if (isLastRetry) {
                throw new RuntimeException("fatal error.");
            } else {
                recover();

                refreshMainDataRetryable(true, isGuestRegistrationCleanedUp, isMasterfilesDeleted);
                return;
            }
        }

        final Inputs inputs;
        try {
            // Inputs are read separately from the refresh data, so a failure here also goes to
            // recover before the last pass.
            inputs = Persistence.getInstance().getInputs();
        } catch (Exception e) {
            Logger.d(e);
            if (isLastRetry) {
                throw new RuntimeException("fatal error.");
            } else {
                recover();

                refreshMainDataRetryable(true, isGuestRegistrationCleanedUp, isMasterfilesDeleted);
                return;
            }
        }

        final Locale appLocale = inputs.appLocale;
        final InputWorldwideSetting inputWorldwideSetting = inputs.inputWorldwideSetting;

        //region; masters
        final Masters masters;
        try {
            // Example: a broken masterfile first resets the masterfile stamps and retries without
            // recover. A second failure recovers and runs the last pass, and a third throws.
            masters = MainMastersRepository.getInstance().loadMasters(appLocale,
                    inputWorldwideSetting,
                    persistentMainDataRefresh.persistentMasterfilesLastModified,
                    persistentMainDataRefresh.persistentNoticeLastModified
            );
        } catch (Exception e) {
            Logger.d(e);

            if (!isMasterfilesDeleted) {
                persistence.resetMasterfilesLastModified();
                refreshMainDataRetryable(isLastRetry, isGuestRegistrationCleanedUp, true);
                return;
            } else {
                if (isLastRetry) {
                    throw new RuntimeException("fatal error.");
                } else {
                    recover();

                    refreshMainDataRetryable(true, isGuestRegistrationCleanedUp, isMasterfilesDeleted);
                    return;
                }
            }
        }
        //endregion

        final MainApiRepository.CommonMemberGuest commonMemberGuest;
        try {
            // Member and guest are built against the masters just loaded, so both use the same
            // masterfile version.
            commonMemberGuest = MainApiRepository.getInstance().loadCommonMemberGuest(appLocale, persistentMainDataRefresh.persistentCommonMemberGuest, persistentMainDataRefresh.persistentMasterfilesLastModified, masters, inputs.inputWorldwideSetting);
        } catch (Exception e) {
            Logger.d(e);

            if (isLastRetry) {
                throw new RuntimeException("fatal error.");
            } else {
                recover();

                refreshMainDataRetryable(true, isGuestRegistrationCleanedUp, isMasterfilesDeleted);
                return;
            }
        }

        // The member's flight list wins. Without a member, the guest is expected to be present.
        final FlightInfoListVo flightInfoListVo =
                (commonMemberGuest.member != null) ? commonMemberGuest.member.flightInfoList : commonMemberGuest.guest.flightInfoList;

        final OfflinemodeMessageParam offlinemodeMessageParam = OfflinemodeMessageParam.create(persistentMainDataRefresh.offlinemodeMessageEnum, flightInfoListVo);

        // Limitation and Jaloalo loads are not wrapped, so an exception from either leaves this
        // method without recover or retry.
        final Limitation limitation = MainLimitationRepository.getInstance().loadLimitation(appLocale);

        final long currentTime = System.currentTimeMillis();
        // Jaloalo gets the persisted member record and the current wall-clock time, not the member
        // object built above.
        final Jaloalo jaloalo = MainJaloaloRepository.getInstance().loadJaloalo(persistentMainDataRefresh.persistentCommonMemberGuest.member, flightInfoListVo, currentTime);

        final InFlight inFlight;
        try {
            inFlight = MainInFlightRepository.getInstance().loadInFlight(appLocale, InFlightPersistence.getInstance().getInFlight());
        } catch (Exception e) {
            Logger.d(e);
            if (isLastRetry) {
                throw new RuntimeException("fatal error.");
            } else {
                recover();

                refreshMainDataRetryable(true, isGuestRegistrationCleanedUp, isMasterfilesDeleted);
                return;
            }
        }

        final Sources finalSources = new Sources(limitation,
                inputs,
                masters,
                commonMemberGuest.common,
                commonMemberGuest.member,
                commonMemberGuest.guest,
                offlinemodeMessageParam,
                jaloalo,
                inFlight
        );

        //function: cleanup persistence
        //- explanation: GuestRegistrationのゲスト情報削除
        {
            // When cleanupPersistence removes guest registrations, this snapshot is dropped
            // unpublished and the pass restarts with the same flags. It repeats until nothing more
            // is removed.
            final boolean isCleanedUp = cleanupPersistence(finalSources, currentTime);
            if (isCleanedUp) {
                //MarketingCloudへ送信
                MarketingCloudManager.setSendFlg();

                refreshMainDataRetryable(isLastRetry, isGuestRegistrationCleanedUp, isMasterfilesDeleted);
                return;
            }
        }

        // Published only after every load and cleanup has succeeded, so observers never see a
        // partial snapshot.
        setSources(finalSources);

        //region; プッシュ通知項目毎の通知制御
        final LimitationTypeEnum limitationTypeEnum = limitation.limitationTypeEnum;
        Logger.d("[Ph1.3] : limitationTypeEnum=" + limitationTypeEnum);

        boolean shouldIrregulars = true;
        boolean shouldBoardingAnnouncements = true;
        boolean shouldPromotions = true;
        // An unavailable app turns off irregular, boarding and promotion notifications whatever
        // the user set.
        if (!limitationTypeEnum.isAppAvailable) {
            shouldIrregulars = false;
            shouldBoardingAnnouncements = false;
            shouldPromotions = false;

            Logger.i("[Ph1.3] : do register-notification : FORCE_OFF");
        } else {
            // The Val holders must not be null, and requireNonNull throws if one is. An empty Val
            // falls back to TRUE, so a setting never saved counts as on.
            Objects.requireNonNull(inputs.inputNotificationSetting.useNotificationOfIrregulars);
            Objects.requireNonNull(inputs.inputNotificationSetting.useNotificationOfBoardingAnnouncements);
            Objects.requireNonNull(inputs.inputNotificationSetting.useNotificationOfPromotions);

            shouldIrregulars = inputs.inputNotificationSetting.useNotificationOfIrregulars.getOr(Boolean.TRUE);
            shouldBoardingAnnouncements = inputs.inputNotificationSetting.useNotificationOfBoardingAnnouncements.getOr(Boolean.TRUE);
            shouldPromotions = inputs.inputNotificationSetting.useNotificationOfPromotions.getOr(Boolean.TRUE);

            Logger.i("[Ph1.3] : do register-notification : normally");
        }

        // Registered after setSources, so a failure here cannot keep the new snapshot from being
        // published.
        FlightNotificationManager.registerNotification(appLocale,
                commonMemberGuest.member,
                flightInfoListVo,
                shouldIrregulars,
                shouldBoardingAnnouncements,
                shouldPromotions
        );
        //endregion

        MarketingCloudManager.postPushData(commonMemberGuest.member, commonMemberGuest.guest, inputs.inputNotificationSetting, appLocale);
    }

    /**
     * Cleanup
     *
     * @return 削除あればtrue
     */
    private static boolean cleanupPersistence(Sources finalSources, long currentTime) {
        boolean cleanUp = false;
        //function: cleanup persistence
        //- explanation: GuestRegistrationのゲスト情報削除
        if (finalSources.guest != null) {
            final FlightInfoListVo flightInfoListVo = finalSources.guest.flightInfoList;
            final FlightInfoVo[] flightInfoVos = flightInfoListVo.findGuestFlightInfosForCleanup(currentTime);

            final List<String> domGuestIds = new ArrayList<>();
            final List<String> intGuestIds = new ArrayList<>();
            if (!Util.isEmpty(flightInfoVos)) {
                for (FlightInfoVo f : flightInfoVos) {
                    ((f.isDom()) ? domGuestIds : intGuestIds).add(f.generatedGuestId);
                }
            }

            {
                final String[] domGuestIdsArray = Util.toArray(domGuestIds, new String[0]);
                final String[] intGuestIdsArray = Util.toArray(intGuestIds, new String[0]);
                final boolean isCleanedUp = Persistence.getInstance().cleanupGuestRegistration(domGuestIdsArray, intGuestIdsArray);
                if (isCleanedUp) {
                    //MarketingCloudへ送信
                    MarketingCloudManager.setSendFlg();
                }
                cleanUp |= isCleanedUp;
            }
        }
        return cleanUp;
    }

    private void setSources(Sources sources) {
        // The class monitor keeps the field write and the post together with respect to other
        // setSources calls. postValue delivers later on the main thread; of two posts before
        // delivery, observers get only the last.
        synchronized (MainRepository.class) {
            this.sources = sources;
            this.sourcesLiveData.postValue(sources);
        }
    }

    public ActionResult<ApiRefreshResult, AutoLoginResult> getJmbAuthKeyForAutoLogin() {
        Logger.d();

        try {
            // Same sequence as executeSessionCookie, with the UI_AUTO_LOGIN refresh type.
            final ApiRefreshResult result = MainApiRepository.getInstance().executeApiRefresh(ApiRefreshType.UI_AUTO_LOGIN, null, null, sources.masters);

            refreshMainData();

            if (!result.isError) {
                final String authKey = sources.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis());
                final String authCookieHeader = sources.member.authCookieHeader;

                if (authKey == null && authCookieHeader == null) {
                    throw new Exception("!result.isError && authKey == null && authCookieHeader == null");
                } else {
                    return ActionResult.create(result, AutoLoginResult.create(authKey, authCookieHeader));
                }
            } else {
                return ActionResult.create(result, AutoLoginResult.create(null, null));
            }
        } catch (Exception e) {
            Logger.d(e);

            return ActionResult.create(ApiRefreshResult.FAILED_RETRY_LATER, null);
        }
    }

    public ActionResult<IntEncResult, String> getInEncForOpenIntWebView() {
        Logger.d();

        try {
            final IntEncResult result = MainApiRepository.getInstance().executeIntEnc();

            refreshMainData();

            // An error result leaves intEnc null without reading the snapshot. On success, the
            // value counts only if it has not expired now.
            String intEnc = (result.isError) ? null : sources.common.intEnc.getValueIfNotExpired(System.currentTimeMillis());
            Logger.d("result = " + result + " / intEnc = " + intEnc);

            if (!result.isError && intEnc == null) {
                // When the snapshot holds no valid value, the raw persisted value is tried next.
                // If that is null too, the thrown exception turns into FAILED_OTHERS.
                intEnc = Persistence.getInstance().getPersistentMainDataRefresh().persistentCommonMemberGuest.common.intEnc;
                Logger.d("Enc = nullのため、ExpirationValuesではなく、AppPrefからも取得を試みる -> Enc = " + intEnc);

                if (intEnc == null) throw new Exception("!result.isError && intEnc == null");
            }
            return ActionResult.create(result, intEnc);
        } catch (Exception e) {
            Logger.d(e);

            return ActionResult.create(IntEncResult.FAILED_OTHERS, null);
        }
    }

    /**
     * Resets the persisted data after a failed load.
     */
    private void recover() {
        // Both persistence stores are reset and the Jaloalo data is cleared, so the retry that
        // follows reloads from a reset state. The send flag is raised because member or guest data
        // may have changed.
        Persistence.getInstance().recover();
        InFlightPersistence.getInstance().recover();
        MarketingCloudManager.setSendFlg(); //Marketing Cloudへ渡すフラグ
        MainJaloaloRepository.getInstance().clearJaloalo();
    }

    /**
     * MainRepository.executeInitialize()にて使用
     */
    public enum InitializeType {
        /**
         * Used at application creation: it migrates and cleans up files, but does not update
         * masterfiles, so its two durations are never used.
         */
        ON_APPLICATION_CREATE(
                true /*shouldMigrate*/,
                true /*shouldCleanupFiles*/,
                false /*shouldResetInputs*/,
                false /*shouldUpdateMasterfiles*/,
                0, 0
        ),
        /**
         * Resets inputs and updates masterfiles. The update step lasts at least 700 ms, followed
         * by a 275 ms pause after the running flag drops.
         */
        ON_START_ACTIVITY_CREATE(
                false /*shouldMigrate*/,
                false /*shouldCleanupFiles*/,
                true /*shouldResetInputs*/,
                true /*shouldUpdateMasterfiles*/,
                700, 275
        ),
        /**
         * Like ON_START_ACTIVITY_CREATE, but stored inputs are kept.
         */
        ON_MAIN_ACTIVITY_RESTART(
                false /*shouldMigrate*/,
                false /*shouldCleanupFiles*/,
                false /*shouldResetInputs*/,
                true /*shouldUpdateMasterfiles*/,
                700, 275
        ),
        /**
         * executeInitialize returns before reading any of these flags, so the true update flag has
         * no effect. The constant only rebuilds Sources and releases the lock.
         */
        DO_NOTHING(
                false /*shouldMigrate*/,
                false /*shouldCleanupFiles*/,
                false /*shouldResetInputs*/,
                true /*shouldUpdateMasterfiles*/,
                0, 0
        ),
        ;

        private final boolean shouldMigrate;
        private final boolean shouldCleanupFiles;
        private final boolean shouldResetInputs;
        private final boolean shouldUpdateMasterfiles;
        /**
         * Minimum time in milliseconds from the start of initialization until the masterfile
         * update step may end.
         */
        private final long updateMasterfilesMinProcessDurationMillis;
        /**
         * Milliseconds slept after the auto-update flag is lowered, before Sources is rebuilt.
         */
        private final long updateMasterfilesMinProcessSustainMillis;

        InitializeType(boolean shouldMigrate, boolean shouldCleanupFiles, boolean shouldResetInputs, boolean shouldUpdateMasterfiles, long updateMasterfilesMinProcessDurationMillis, long updateMasterfilesMinProcessSustainMillis) {
            this.shouldMigrate = shouldMigrate;
            this.shouldCleanupFiles = shouldCleanupFiles;
            this.shouldResetInputs = shouldResetInputs;
            this.shouldUpdateMasterfiles = shouldUpdateMasterfiles;
            this.updateMasterfilesMinProcessDurationMillis = updateMasterfilesMinProcessDurationMillis;
            this.updateMasterfilesMinProcessSustainMillis = updateMasterfilesMinProcessSustainMillis;
        }
    }
}
