/*
 * Keeps the app's master data current and builds one Masters object from it. The update methods
 * download only files whose server version changed, move them to versioned paths and save the new
 * versions through Persistence. Each update runs as a Callable on ThreadPools.forMasterfileTask()
 * while the caller blocks on get(), and statusLiveData gets true at the start and false at the
 * end. loadMasters parses the stored files in parallel and builds lookup maps, sorted arrays and
 * config objects resolved for one language. It then keeps that Masters in a single-entry cache
 * until the locale, worldwide setting or any stored version changes.
 */
package jp.co.norvolin.dom.repositories;

import android.content.res.Resources;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.entities.MasterFileJsonInflightMealEntity;
import jp.co.norvolin.dom.entities.MasterfileEntities;
import jp.co.norvolin.dom.entities.MasterfileJsonAccessListEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonConfMasterEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonHide2dbcConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalDomDpAirportEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalDomDpEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalDomRmConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalImportantNoticeEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalNoticeEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalNotificationWordEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonLCCDomainListEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonMasterLastModifiedEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonPromotionDeleteTimesEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonRegionConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonReviewConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlEntity.Multilingual;
import jp.co.norvolin.dom.entities.MasterfileXmlHolidayEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalDomAirportEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalDomEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlMobileCampaignsEntity;
import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masterfiles.MasterfileTaskDownloadParam;
import jp.co.norvolin.dom.masterfiles.MasterfileTasks;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentMasterfilesLastModified;
import jp.co.norvolin.dom.persistences.PersistentNoticeLastModified;
import jp.co.norvolin.dom.tasks.ParsingFunction;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.AirportMapInfo;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.AreaCountryInt;
import jp.co.norvolin.dom.utils.AreaDom;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ClassInt;
import jp.co.norvolin.dom.utils.Conf;
import jp.co.norvolin.dom.utils.ConfInt;
import jp.co.norvolin.dom.utils.CountryInt;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.DiscountType;
import jp.co.norvolin.dom.utils.Dom24hour;
import jp.co.norvolin.dom.utils.Dom24hourCounter;
import jp.co.norvolin.dom.utils.Dom24hourTcm;
import jp.co.norvolin.dom.utils.DomDpAirport;
import jp.co.norvolin.dom.utils.DomDpMealType;
import jp.co.norvolin.dom.utils.DomDpPref;
import jp.co.norvolin.dom.utils.DomDpRegion;
import jp.co.norvolin.dom.utils.DomDpRoomType;
import jp.co.norvolin.dom.utils.DomDpSmokingType;
import jp.co.norvolin.dom.utils.DomDpStayArea;
import jp.co.norvolin.dom.utils.DomDpStayPref;
import jp.co.norvolin.dom.utils.DomRmNotice;
import jp.co.norvolin.dom.utils.DomainDataInt;
import jp.co.norvolin.dom.utils.HolidayJudge;
import jp.co.norvolin.dom.utils.InflightMeal;
import jp.co.norvolin.dom.utils.Int23Hour;
import jp.co.norvolin.dom.utils.Int23HourNoCkin;
import jp.co.norvolin.dom.utils.JalImportantInformationInfo;
import jp.co.norvolin.dom.utils.JalInformationInfo;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MealMenu;
import jp.co.norvolin.dom.utils.MobileCampaign;
import jp.co.norvolin.dom.utils.MobileCampaigns;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.RegionMarketData;
import jp.co.norvolin.dom.utils.ReviewConfig;
import jp.co.norvolin.dom.utils.SelectAirportInfo;
import jp.co.norvolin.dom.utils.SpecialMenu;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.viewobjects.JalImportantInformationInfoListVo;
import jp.co.norvolin.dom.viewobjects.JalInformationInfoListVo;
import jp.co.norvolin.dom.vos.ClassDomVo;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Triple;

/**
 * Singleton reached only through getInstance(), since the constructor is private. It has package
 * visibility, so only classes in this package can call it. The update methods block their caller
 * until a pool thread finishes network work, and loadMasters blocks its caller while files are
 * parsed on another pool. The caller therefore decides which thread waits in each case.
 */
class MainMastersRepository {
    /**
     * Carries whether an update task is running. True is posted when a task begins its work, and
     * false is posted in the task's finally block or when the notice gate skips. Observers
     * therefore return to false after success, after an early return and after an exception alike.
     */
    private final MutableLiveData<Boolean> statusLiveData;
    /**
     * Minimum duration in milliseconds that a forced update passes to AppHelper.sleepIfNeeded,
     * together with the task's start and end uptime, before it posts false. Non-forced updates
     * never use it.
     */
    private static final long UI_LOADING_STATE_MIN_LOADING_MILLIS = 300L;
    /**
     * Created when the class is initialized, so getInstance() needs no null check or lock.
     */
    private final static MainMastersRepository INSTANCE = new MainMastersRepository();
    /**
     * Single-entry cache of the last Masters built by createMasters, together with the inputs it
     * was built from. It is null until the first build. Each rebuild replaces the entry as a whole
     * rather than merging into it.
     */
    private CacheMasters cacheMasters;

    /**
     * Returns the one instance created at class initialization.
     */
    @NonNull
    public static MainMastersRepository getInstance() {
        return INSTANCE;
    }

    /**
     * postValue hands the value to the main thread later, so this initial false reaches observers
     * asynchronously. LiveData keeps only the latest pending posted value. If an update posts true
     * and then false before the main thread runs, observers may therefore see only the final
     * false.
     */
    private MainMastersRepository() {
        statusLiveData = new MutableLiveData<>();
        statusLiveData.postValue(false);
    }

    /**
     * Handed out as LiveData, without the mutable type, so code outside this class cannot post
     * status values.
     */
    public LiveData<Boolean> getStatusLiveData() {
        return statusLiveData;
    }

    /**
     * Cheap pre-check on the calling thread before any task is queued, using the one-day window of
     * 86,400,000 ms. When the window check passes, the method returns false without touching the
     * pool. Otherwise it blocks in updateMasterFiles(false) until the worker finishes and returns
     * that result. An exception thrown inside the task reaches this caller as an
     * ExecutionException.
     */
    public boolean updateMasterFilesIfNeeded() throws ExecutionException, InterruptedException {
        Long lastCheckedMillis = Persistence.getInstance().getMasterfileLastModified();
        long nowMillis = System.currentTimeMillis();
        // one day
        boolean isWithinPeriod = Util.isWithinInterval(lastCheckedMillis,
                86400000L, nowMillis);
        if (isWithinPeriod) {
            return false;
        }
        return updateMasterFiles(false);
    }

    /**
     * Skips the outer window check and passes force=true. The task then also ignores its inner
     * window check and holds the loading state for at least UI_LOADING_STATE_MIN_LOADING_MILLIS.
     * Files whose versions did not change are still not downloaded, because that decision is made
     * per file.
     */
    public boolean forceUpdateMasterFiles() throws ExecutionException, InterruptedException {
        return updateMasterFiles(true);
    }

    /**
     * Gate for the two notice files with a one-minute window of 60,000 ms. A null stored time goes
     * straight to the update, because the null check comes first. When the gate skips, false is
     * still posted to statusLiveData even though no task ran, so observers get an end value for
     * this call too.
     */
    public boolean updateNoticeMasterFilesIfNeeded() throws ExecutionException, InterruptedException {
        Long lastCheckedMillis = Persistence.getInstance().getNoticeMasterfileLastModified();
        long nowMillis = System.currentTimeMillis();
        // one minute
        if (lastCheckedMillis != null && Util.isWithinInterval(lastCheckedMillis, 60000L, nowMillis)) {
            Logger.d("updateNotice 前回の更新から一定期間内のためスキップ");
            statusLiveData.postValue(false);
            return false;
        }
        Logger.d("updateNotice 更新開始");
        return updateNoticeMasterFiles();
    }

    /**
     * Runs the general update on ThreadPools.forMasterfileTask() and blocks the caller on get()
     * until it ends. Inside the task it posts true and re-checks the one-day window unless forced.
     * It then fetches the version index and builds one download callable per changed or missing
     * file. The needed files download in parallel and are moved into place, and only then are the
     * new versions saved. Any failure throws before the save, so stored versions stay as they
     * were.
     */
    private boolean updateMasterFiles(final boolean force) throws ExecutionException, InterruptedException {
        ExecutorService executorService = ThreadPools.forMasterfileTask();
        // Taken before submit so that the first log line inside the task can report how long the
        // task waited in the queue.
        final long queuedTimeMillis = SystemClock.uptimeMillis();
        return executorService.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Logger.d("waited-time " + (SystemClock.uptimeMillis() - queuedTimeMillis) + " ms");
                long startMillis = SystemClock.uptimeMillis();
                try {
                    // Called from a pool thread, which is why postValue is used: setValue may only
                    // be called on the main thread.
                    statusLiveData.postValue(true);

                    final Persistence persistence = Persistence.getInstance();

                    final PersistentMasterfilesLastModified masterfilesLastModified;
                    masterfilesLastModified = persistence.getMasterfilesLastModified();

                    // The check time is read again on the worker thread, separately from the
                    // pre-check in updateMasterFilesIfNeeded. If another update saved a fresh time
                    // while this task waited in the queue, the window check below returns false
                    // instead of downloading the same files a second time.
                    Long lastCheckedMillis = masterfilesLastModified.lastModified;

                    long nowMillis = System.currentTimeMillis();
                    boolean isNoNeedToUpdateByEnoughShortInterval = Util.isWithinInterval(
                            lastCheckedMillis, 86400000L, nowMillis);

                    // Only a forced update ignores the window. Even then, each file below is
                    // downloaded only when its index version differs from the stored one or its
                    // stored copy is missing.
                    if (!force && isNoNeedToUpdateByEnoughShortInterval) {
                        Logger.d("local-masterfiles are latest.");
                        return false;
                    }

                    // The version index is fetched synchronously with call() on this worker before
                    // any file download, because every per-file decision below needs it. A failed
                    // fetch or a null master array throws, which aborts the update before anything
                    // is downloaded or saved.
                    TaskFetchResult result = MasterfileTasks
                            .createFetchCallable(MasterFileEnum.MASTER_LAST_MODIFIED,
                                    ParsingFunctions.MASTERFILE_MASTER_LAST_MODIFIED)
                            .call();
                    if (result.isError()) {
                        throw new Exception("failed to fetch master_last_modified.json.");
                    }

                    MasterfileJsonMasterLastModifiedEntity.Master[] masterLastModifiedInfos;
                    // The parsed entity is cast to MasterfileJsonMasterLastModifiedEntity. Its
                    // master array pairs each file identifier with the version string currently on
                    // the server.
                    masterLastModifiedInfos = ((MasterfileJsonMasterLastModifiedEntity) result.getResponse().getEntity()).master;

                    if (masterLastModifiedInfos == null) {
                        throw new Exception("masterLastModifiedInfos == null");
                    }

                    // Each call below compares one file's stored version with its entry in the
                    // index and gives null when nothing needs downloading. An identifier missing
                    // from the index, or an entry with an empty version, throws immediately. One
                    // bad entry therefore aborts the whole update before any download is
                    // submitted.
                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlHolidayEntity>> holidayTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.HOLIDAY,
                            masterfilesLastModified.holidayLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_HOLIDAY);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlJalDomEntity>> jalDomTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.JAL_DOM,
                            masterfilesLastModified.jalDomLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_JAL_DOM);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlJalDomAirportEntity>> jalDomAirportTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.JAL_DOM_AIRPORT,
                            masterfilesLastModified.jalDomAirportLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_JAL_DOM_AIRPORT);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlJalIntEntity>> jalIntTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.JAL_INT,
                            masterfilesLastModified.jalIntLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_JAL_INT);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlJalIntAirportEntity>> jalIntAirportTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.JAL_INT_AIRPORT,
                            masterfilesLastModified.jalIntAirportLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_JAL_INT_AIRPORT);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlMobileCampaignsEntity>> mobileCampaignsTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.MOBILE_CAMPAIGNS,
                            masterfilesLastModified.mobileCampaignsLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_MOBILE_CAMPAIGNS);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonConfMasterEntity>> confMasterTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.CONF_MASTER,
                            masterfilesLastModified.confMasterLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_CONF_MASTER);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalDomDpEntity>> jalDomDpTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.JAL_DOM_DP,
                            masterfilesLastModified.jalDomDpLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_JAL_DOM_DP);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalDomDpAirportEntity>> jalDomDpAirportTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.JAL_DOM_DP_AIRPORT,
                            masterfilesLastModified.jalDomDpAirportLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_JAL_DOM_DP_AIRPORT);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterFileJsonInflightMealEntity>> inflightMealTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.INFLIGHT_MEAL,
                            masterfilesLastModified.inflightMealLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_INFLIGHT_MEAL);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalNotificationWordEntity>> notificationWordTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.JAL_NOTIFICATION_WORD,
                            masterfilesLastModified.notificationWordLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_NOTIFICATION_WORDING_CONFIG);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonRegionConfigEntity>> regionConfigTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.REGION_CONFIG,
                            masterfilesLastModified.regionConfigLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_REGION_CONFIG);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalDomRmConfigEntity>> jalDomRmConfigTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.JAL_DOM_RM_CONFIG,
                            masterfilesLastModified.jalDomRmConfigLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_JAL_DOM_RM_CONFIG);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonReviewConfigEntity>> reviewConfigTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.REVIEW_CONFIG,
                            masterfilesLastModified.reviewConfigLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_REVIEW_CONFIG);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonHide2dbcConfigEntity>> hide2dbcConfigTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.HIDE_2DBC_CONFIG,
                            masterfilesLastModified.hide2dbcConfigLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_HIDE_2DBC_CONFIG);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonAccessListEntity>> accessListTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.ACCESS_LIST,
                            masterfilesLastModified.accessListModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_JSON_ACCESS_LIST);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonPromotionDeleteTimesEntity>> promotionDeleteTimesTask = createDownloadCallableOrNullOrThrow(
                            MasterFileEnum.PROMOTION_DELETE_TIMES,
                            masterfilesLastModified.promotionDeleteTimesLastModified,
                            masterLastModifiedInfos,
                            ParsingFunctions.MASTERFILE_PROMOTION_DELETE_TIMES);

                    // When no callable was created, no file changed. Only the check time is saved,
                    // which restarts the one-day window, and false tells the caller that no new
                    // data arrived.
                    if (Util.isAllNull(holidayTask, holidayTask, jalDomTask, jalDomAirportTask,
                            jalIntTask, jalIntAirportTask, mobileCampaignsTask, confMasterTask,
                            jalDomDpTask, jalDomDpAirportTask, inflightMealTask, notificationWordTask,
                            regionConfigTask, jalDomRmConfigTask, reviewConfigTask,
                            hide2dbcConfigTask, accessListTask, promotionDeleteTimesTask)) {
                        persistence.saveMasterfilesLastModified(System.currentTimeMillis());
                        return false;
                    }

                    // Downloads run on a separate pool while this coordinating task stays blocked
                    // on their futures. All non-null callables are submitted before the first
                    // get(), so the downloads overlap rather than running one after another.
                    ExecutorService executorService = ThreadPools.forThinTask();
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlHolidayEntity>> holidayTaskFuture = submitOrNull(executorService, holidayTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlJalDomEntity>> jalDomTaskFuture = submitOrNull(executorService, jalDomTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlJalDomAirportEntity>> jalDomAirportTaskFuture = submitOrNull(executorService, jalDomAirportTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlJalIntEntity>> jalIntTaskFuture = submitOrNull(executorService, jalIntTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlJalIntAirportEntity>> jalIntAirportTaskFuture = submitOrNull(executorService, jalIntAirportTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileXmlMobileCampaignsEntity>> mobileCampaignsTaskFuture = submitOrNull(executorService, mobileCampaignsTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonConfMasterEntity>> confMasterTaskFuture = submitOrNull(executorService, confMasterTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalDomDpEntity>> jalDomDpTaskFuture = submitOrNull(executorService, jalDomDpTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalDomDpAirportEntity>> jalDomDpAirportTaskFuture = submitOrNull(executorService, jalDomDpAirportTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterFileJsonInflightMealEntity>> inflightMealTaskFuture = submitOrNull(executorService, inflightMealTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalNotificationWordEntity>> notificationWordTaskFuture = submitOrNull(executorService, notificationWordTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonRegionConfigEntity>> regionConfigTaskFuture = submitOrNull(executorService, regionConfigTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalDomRmConfigEntity>> jalDomRmConfigTaskFuture = submitOrNull(executorService, jalDomRmConfigTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonReviewConfigEntity>> reviewConfigTaskFuture = submitOrNull(executorService, reviewConfigTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonHide2dbcConfigEntity>> hide2dbcConfigTaskFuture = submitOrNull(executorService, hide2dbcConfigTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonAccessListEntity>> accessListTaskFuture = submitOrNull(executorService, accessListTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonPromotionDeleteTimesEntity>> promotionDeleteTimesTaskFuture = submitOrNull(executorService, promotionDeleteTimesTask);

                    // Results are awaited in submission order. The first failed download throws
                    // with its error name and aborts the update. Once that exception propagates,
                    // the futures after it are no longer waited on.
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileXmlHolidayEntity> holidayTaskResponse = getResponseOrNullOrThrow(holidayTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileXmlJalDomEntity> jalDomTaskResponse = getResponseOrNullOrThrow(jalDomTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileXmlJalDomAirportEntity> jalDomAirportTaskResponse = getResponseOrNullOrThrow(jalDomAirportTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileXmlJalIntEntity> jalIntTaskResponse = getResponseOrNullOrThrow(jalIntTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileXmlJalIntAirportEntity> jalIntAirportResponse = getResponseOrNullOrThrow(jalIntAirportTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileXmlMobileCampaignsEntity> mobileCampaignsTaskResponse = getResponseOrNullOrThrow(mobileCampaignsTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonConfMasterEntity> confMasterTaskResponse = getResponseOrNullOrThrow(confMasterTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonJalDomDpEntity> jalDomDpTaskResponse = getResponseOrNullOrThrow(jalDomDpTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonJalDomDpAirportEntity> jalDomDpAirportTaskResponse = getResponseOrNullOrThrow(jalDomDpAirportTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterFileJsonInflightMealEntity> inflightMealTaskResponse = getResponseOrNullOrThrow(inflightMealTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonJalNotificationWordEntity> notificationWordTaskResponse = getResponseOrNullOrThrow(notificationWordTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonRegionConfigEntity> regionConfigTaskResponse = getResponseOrNullOrThrow(regionConfigTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonJalDomRmConfigEntity> jalDomRmConfigTaskResponse = getResponseOrNullOrThrow(jalDomRmConfigTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonReviewConfigEntity> reviewConfigTaskResponse = getResponseOrNullOrThrow(reviewConfigTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonHide2dbcConfigEntity> hide2dbcConfigTaskResponse = getResponseOrNullOrThrow(hide2dbcConfigTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonAccessListEntity> accessListTaskResponse = getResponseOrNullOrThrow(accessListTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonPromotionDeleteTimesEntity> promotionDeleteTimesTaskResponse = getResponseOrNullOrThrow(promotionDeleteTimesTaskFuture);

                    // The non-short-circuit & makes every move run even after an earlier one
                    // returns false. One failed rename therefore does not keep the remaining files
                    // from being moved, while any false still throws and skips the version save
                    // below.
                    if ( !(moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.HOLIDAY, holidayTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.JAL_DOM, jalDomTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.JAL_DOM_AIRPORT, jalDomAirportTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.JAL_INT, jalIntTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.JAL_INT_AIRPORT, jalIntAirportResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.MOBILE_CAMPAIGNS, mobileCampaignsTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.CONF_MASTER, confMasterTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.JAL_DOM_DP, jalDomDpTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.JAL_DOM_DP_AIRPORT, jalDomDpAirportTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.INFLIGHT_MEAL, inflightMealTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.JAL_NOTIFICATION_WORD, notificationWordTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.REGION_CONFIG, regionConfigTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.JAL_DOM_RM_CONFIG, jalDomRmConfigTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.REVIEW_CONFIG, reviewConfigTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.HIDE_2DBC_CONFIG, hide2dbcConfigTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.ACCESS_LIST, accessListTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.PROMOTION_DELETE_TIMES, promotionDeleteTimesTaskResponse))
                    ) {
                        throw new Exception("failed to move files to filesDir.");
                    }


                    // Reached only when every move succeeded. Files that were not downloaded pass
                    // null from getMasterfileLastModifiedOrNull, and the current time becomes the
                    // new check time for the one-day window.
                    persistence.saveMasterfilesLastModifiedIfNotNull(System.currentTimeMillis(),
                            getMasterfileLastModifiedOrNull(holidayTaskResponse),
                            getMasterfileLastModifiedOrNull(jalDomTaskResponse),
                            getMasterfileLastModifiedOrNull(jalDomAirportTaskResponse),
                            getMasterfileLastModifiedOrNull(jalIntTaskResponse),
                            getMasterfileLastModifiedOrNull(jalIntAirportResponse),
                            getMasterfileLastModifiedOrNull(mobileCampaignsTaskResponse),
                            getMasterfileLastModifiedOrNull(confMasterTaskResponse),
                            getMasterfileLastModifiedOrNull(jalDomDpTaskResponse),
                            getMasterfileLastModifiedOrNull(jalDomDpAirportTaskResponse),
                            getMasterfileLastModifiedOrNull(inflightMealTaskResponse),
                            getMasterfileLastModifiedOrNull(notificationWordTaskResponse),
                            getMasterfileLastModifiedOrNull(regionConfigTaskResponse),
                            getMasterfileLastModifiedOrNull(jalDomRmConfigTaskResponse),
                            getMasterfileLastModifiedOrNull(reviewConfigTaskResponse),
                            getMasterfileLastModifiedOrNull(hide2dbcConfigTaskResponse),
                            getMasterfileLastModifiedOrNull(accessListTaskResponse),
                            getMasterfileLastModifiedOrNull(promotionDeleteTimesTaskResponse));

                    // True is returned only on this path, after at least one callable was non-null
                    // and every download and move succeeded.
                    return true;

                } finally {
                    Logger.d("processed-time " + (SystemClock.uptimeMillis() - startMillis) + " ms");

                    // Runs in finally, so a forced update is held to the minimum duration on
                    // success, on either early return and on failure. A non-forced update posts
                    // false as soon as its work ends.
                    if (force) {
                        AppHelper.sleepIfNeeded(startMillis, SystemClock.uptimeMillis(), UI_LOADING_STATE_MIN_LOADING_MILLIS);
                    }
                    // Posting false in finally guarantees the status ends as false whether the
                    // task returned true, returned false or threw.
                    statusLiveData.postValue(false);
                }
            }
        }).get();
    }

    /**
     * Same structure as updateMasterFiles for the two notice files, with three differences. The
     * window is one minute, no version index is fetched, and there is no force flag and so no
     * minimum loading time. Exceptions again reach the caller wrapped in ExecutionException from
     * get().
     */
    private boolean updateNoticeMasterFiles() throws ExecutionException, InterruptedException {
        ExecutorService executorService = ThreadPools.forMasterfileTask();
        final long queuedTimeMillis = SystemClock.uptimeMillis();
        return executorService.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Logger.d("waited-time " + (SystemClock.uptimeMillis() - queuedTimeMillis) + " ms");
                long startMillis = SystemClock.uptimeMillis();
                try {
                    statusLiveData.postValue(true);

                    final Persistence persistence = Persistence.getInstance();

                    final PersistentNoticeLastModified masterfilesLastModified;
                    masterfilesLastModified = persistence.getNoticeMasterfilesLastModified();

                    Long lastCheckedMillis = masterfilesLastModified.lastModified;

                    long nowMillis = System.currentTimeMillis();
                    // Re-checked on the worker thread with the one-minute window. This covers a
                    // task that waited in the queue while another notice update saved a fresh
                    // time.
                    boolean isNoNeedToUpdateByEnoughShortInterval = Util.isWithinInterval(
                            lastCheckedMillis, 60000L, nowMillis);

                    if (isNoNeedToUpdateByEnoughShortInterval) {
                        Logger.d("local-masterfiles are latest.");
                        return false;
                    }

                    // No server version exists to compare against, so
                    // createNoticeDownloadCallableOrNullOrThrow asks MasterfileTasks for a
                    // download callable every time a run gets past the window check.
                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalNoticeEntity>> noticeTask = createNoticeDownloadCallableOrNullOrThrow(
                            MasterFileEnum.JAL_NOTICE,
                            masterfilesLastModified.jalNoticeLastModified,
                            ParsingFunctions.MASTERFILE_JAL_NOTICE);

                    Callable<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalImportantNoticeEntity>> importantNoticeTask = createNoticeDownloadCallableOrNullOrThrow(
                            MasterFileEnum.JAL_IMPORTANT_NOTICE,
                            masterfilesLastModified.jalImportantNoticeLastModified,
                            ParsingFunctions.MASTERFILE_JAL_IMPORTANT_NOTICE);

                    // Same shortcut as the general path: when both callables are null, only the
                    // notice check time is saved and false is returned.
                    if (Util.isAllNull(noticeTask, importantNoticeTask)) {
                        persistence.saveNoticeMasterFilesLastModified(System.currentTimeMillis());
                        return false;
                    }

                    ExecutorService executorService = ThreadPools.forThinTask();

                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalNoticeEntity>> noticeTaskFuture = submitOrNull(executorService, noticeTask);
                    Future<TaskDownloadResult<MasterfileTaskDownloadParam, MasterfileJsonJalImportantNoticeEntity>> importantNoticeTaskFuture = submitOrNull(executorService, importantNoticeTask);

                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonJalNoticeEntity> noticeTaskResponse = getResponseOrNullOrThrow(noticeTaskFuture);
                    TaskDownloadResponse<MasterfileTaskDownloadParam, MasterfileJsonJalImportantNoticeEntity> importantNoticeTaskResponse = getResponseOrNullOrThrow(importantNoticeTaskFuture);

                    // Both moves run before the combined result is tested, for the same reason as
                    // in the general path.
                    if (!(moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.JAL_NOTICE, noticeTaskResponse)
                            & moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum.JAL_IMPORTANT_NOTICE, importantNoticeTaskResponse))) {
                        throw new Exception("failed to move files to filesDir.");
                    }

                    // Stores the check time and the versions the downloads were started with. A
                    // notice that was not downloaded contributes null.
                    persistence.saveNoticeMasterfilesLastModifiedIfNotNull(System.currentTimeMillis(),
                            getMasterfileLastModifiedOrNull(noticeTaskResponse),
                            getMasterfileLastModifiedOrNull(importantNoticeTaskResponse));

                    return true;
                } finally {
                    Logger.d("processed-time " + (SystemClock.uptimeMillis() - startMillis) + " ms");
                    statusLiveData.postValue(false);
                }
            }
        }).get();
    }

    /**
     * A null response means the file was not downloaded in this run, so null is returned.
     * Otherwise the result is the version string the download was started with, carried in the
     * task parameter.
     */
    private static String getMasterfileLastModifiedOrNull(TaskDownloadResponse<MasterfileTaskDownloadParam, ?> response) {
        return response == null ? null : response.getParam().masterfileLastModified;
    }

    /**
     * Moves the downloaded temporary file to the path FileHelper builds from the enum and version,
     * so the stored file is named by its version. A null response counts as success because there
     * is nothing to move. File.renameTo signals failure by returning false instead of throwing. An
     * IOException from building the target path is logged and also gives false.
     */
    private static boolean moveTempFileToFilesDirIfResponseNotNull(MasterFileEnum mfe, TaskDownloadResponse<MasterfileTaskDownloadParam, ?> response) {
        if (response == null) return true;
        try {
            File file = FileHelper.Files.Masterfiles.getFile(mfe, response.getParam().masterfileLastModified);
            return response.getResponseFile().renameTo(file);
        } catch (IOException e) {
            Logger.d(e);
            return false;
        }
    }

    /**
     * Blocks on the future. A null future stands for a skipped file and gives null. A result
     * flagged as an error becomes an Exception whose message is the error's name(). An exception
     * thrown inside the callable comes out of get() as an ExecutionException.
     */
    private static <Entity> TaskDownloadResponse<MasterfileTaskDownloadParam, Entity> getResponseOrNullOrThrow(Future<TaskDownloadResult<MasterfileTaskDownloadParam, Entity>> future) throws Exception {
        if (future == null) return null;

        TaskDownloadResult<MasterfileTaskDownloadParam, Entity> downloadResult = future.get();
        if (downloadResult.isError()) {
            throw new Exception(downloadResult.getError().name());
        }

        return downloadResult.getResponse();
    }

    /**
     * A null callable, meaning the file was skipped, passes through as a null future. This lets
     * getResponseOrNullOrThrow treat skipped files the same way for every file type.
     */
    private static <Entity> Future<TaskDownloadResult<MasterfileTaskDownloadParam, Entity>> submitOrNull(ExecutorService executorService, Callable<TaskDownloadResult<MasterfileTaskDownloadParam, Entity>> callable) {
        if (callable == null) return null;
        return executorService.submit(callable);
    }

    /**
     * Decides per file whether to download. It returns null only when the index version equals the
     * stored version and a stored file for that version exists. Example: stored "v1", index "v1"
     * and file present gives null; index "v2" gives a callable for "v2". A stored file that was
     * deleted is fetched again despite matching versions. The index version is never null here, so
     * a null stored version always leads to a download.
     */
    private static <Entity> Callable<TaskDownloadResult<MasterfileTaskDownloadParam, Entity>> createDownloadCallableOrNullOrThrow(
            MasterFileEnum mfe, String lastModified,
            MasterfileJsonMasterLastModifiedEntity.Master[] masterLastModifiedInfos,
            ParsingFunction<Entity> parsingFunction) throws Exception {

        String newLastModified = getMasterfileLastModifiedOrThrow(mfe, masterLastModifiedInfos);
        if (newLastModified.equals(lastModified) && FileHelper.Files.Masterfiles.exists(mfe, lastModified)) {
            return null;
        }
        return MasterfileTasks.createDownloadCallable(mfe, newLastModified, parsingFunction);
    }

    /**
     * Notice files have no index entry, so the stored version is passed on as the download's
     * version. When none is stored, the current time formatted as yyyyMMddHHmmss in the default
     * locale is used instead. That 14-digit string then serves as the file's version once the
     * download is moved and saved.
     */
    private static <Entity> Callable<TaskDownloadResult<MasterfileTaskDownloadParam, Entity>> createNoticeDownloadCallableOrNullOrThrow(
            MasterFileEnum mfe, String lastModified,
            ParsingFunction<Entity> parsingFunction) throws Exception {
        if (lastModified == null) {
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            lastModified = dateFormat.format(now);
            Logger.d("更新日時がないため生成.lastModified=" + lastModified);
        }
        return MasterfileTasks.createDownloadCallable(mfe, lastModified, parsingFunction);
    }

    /**
     * Linear search of the index by identifier, where the first matching entry wins. A match with
     * a null or empty version throws, and so does a missing identifier. Every file this class
     * downloads must therefore appear in the index with a non-empty version for an update to
     * succeed.
     */
    private static String getMasterfileLastModifiedOrThrow(MasterFileEnum mfe, MasterfileJsonMasterLastModifiedEntity.Master[] masterLastModifiedInfos) throws Exception {
        for (MasterfileJsonMasterLastModifiedEntity.Master masterLastModifiedInfo : masterLastModifiedInfos) {
            if (mfe.identifier.equals(masterLastModifiedInfo.identifier)) {
                String lastModified = masterLastModifiedInfo.lastModified;
                if (StringUtils.isEmpty(lastModified)) {
                    throw new Exception("master_last_modified.json に定義されている lastModified が不正な値。identifier=" + mfe.identifier);
                }
                return lastModified;
            }
        }
        throw new Exception("master_last_modified.json に identifier が定義されていません。identifier=" + mfe.identifier);
    }

    /**
     * Entry point for building Masters, delegating to createMasters, which returns the cached
     * instance when nothing it compares has changed. On a cache miss the calling thread blocks
     * until all stored files are parsed and every structure is built.
     */
    @NonNull
    Masters loadMasters(Locale appLocale,
                        InputWorldwideSetting worldwideSetting,
                        PersistentMasterfilesLastModified persistentMasterfilesLastModified,
                        PersistentNoticeLastModified persistentNoticeLastModified) throws Exception {
        return createMasters(appLocale,
                worldwideSetting, persistentMasterfilesLastModified, persistentNoticeLastModified);
    }

    /**
     * Parses 20 stored files in parallel on ThreadPools.forProcessing(), locating each by its
     * version in persistence; the two notice files use the notice versions. Every parse is
     * submitted before the first result is awaited, so the work overlaps. LCC_DOMAIN_LIST is
     * parsed here although it is not among the files this class downloads. A file with no parse
     * callable gives a null future.
     */
    @NonNull
    private MasterfileEntities loadMasterfileEntities(PersistentMasterfilesLastModified persistentMasterfilesLastModified,
                                                      PersistentNoticeLastModified persistentNoticeLastModified) throws Exception {
        ExecutorService executorService = ThreadPools.forProcessing();
        Future<MasterfileXmlHolidayEntity> holidayFuture = submitParseOrNull(executorService,
                MasterFileEnum.HOLIDAY, ParsingFunctions.MASTERFILE_HOLIDAY,
                persistentMasterfilesLastModified.holidayLastModified);
        Future<MasterfileXmlJalDomEntity> jalDomFuture = submitParseOrNull(executorService,
                MasterFileEnum.JAL_DOM, ParsingFunctions.MASTERFILE_JAL_DOM,
                persistentMasterfilesLastModified.jalDomLastModified);
        Future<MasterfileXmlJalDomAirportEntity> jalDomAirportFuture = submitParseOrNull(executorService,
                MasterFileEnum.JAL_DOM_AIRPORT, ParsingFunctions.MASTERFILE_JAL_DOM_AIRPORT,
                persistentMasterfilesLastModified.jalDomAirportLastModified);
        Future<MasterfileXmlJalIntEntity> jalIntFuture = submitParseOrNull(executorService,
                MasterFileEnum.JAL_INT, ParsingFunctions.MASTERFILE_JAL_INT,
                persistentMasterfilesLastModified.jalIntLastModified);
        Future<MasterfileXmlJalIntAirportEntity> jalIntAirportFuture = submitParseOrNull(executorService,
                MasterFileEnum.JAL_INT_AIRPORT, ParsingFunctions.MASTERFILE_JAL_INT_AIRPORT,
                persistentMasterfilesLastModified.jalIntAirportLastModified);
        Future<MasterfileXmlMobileCampaignsEntity> mobileCampaignsFuture = submitParseOrNull(executorService,
                MasterFileEnum.MOBILE_CAMPAIGNS, ParsingFunctions.MASTERFILE_MOBILE_CAMPAIGNS,
                persistentMasterfilesLastModified.mobileCampaignsLastModified);
        Future<MasterfileJsonJalDomDpEntity> jalDomDpFuture = submitParseOrNull(executorService,
                MasterFileEnum.JAL_DOM_DP, ParsingFunctions.MASTERFILE_JAL_DOM_DP,
                persistentMasterfilesLastModified.jalDomDpLastModified);
        Future<MasterfileJsonJalDomDpAirportEntity> jalDomDpAirportFuture = submitParseOrNull(executorService,
                MasterFileEnum.JAL_DOM_DP_AIRPORT, ParsingFunctions.MASTERFILE_JAL_DOM_DP_AIRPORT,
                persistentMasterfilesLastModified.jalDomDpAirportLastModified);
        Future<MasterfileJsonConfMasterEntity> confMasterFuture = submitParseOrNull(executorService,
                MasterFileEnum.CONF_MASTER, ParsingFunctions.MASTERFILE_CONF_MASTER,
                persistentMasterfilesLastModified.confMasterLastModified);
        Future<MasterfileJsonJalNoticeEntity> jalNoticeFuture = submitParseOrNull(executorService,
                MasterFileEnum.JAL_NOTICE, ParsingFunctions.MASTERFILE_JAL_NOTICE,
                persistentNoticeLastModified.jalNoticeLastModified);
        Future<MasterfileJsonJalImportantNoticeEntity> jalImportantNoticeFuture = submitParseOrNull(executorService,
                MasterFileEnum.JAL_IMPORTANT_NOTICE, ParsingFunctions.MASTERFILE_JAL_IMPORTANT_NOTICE,
                persistentNoticeLastModified.jalImportantNoticeLastModified);
        Future<MasterFileJsonInflightMealEntity> inflightMealFuture = submitParseOrNull(executorService,
                MasterFileEnum.INFLIGHT_MEAL, ParsingFunctions.MASTERFILE_INFLIGHT_MEAL,
                persistentMasterfilesLastModified.inflightMealLastModified);
        Future<MasterfileJsonJalNotificationWordEntity> notificationWordFuture = submitParseOrNull(executorService,
                MasterFileEnum.JAL_NOTIFICATION_WORD, ParsingFunctions.MASTERFILE_NOTIFICATION_WORDING_CONFIG,
                persistentMasterfilesLastModified.notificationWordLastModified);
        Future<MasterfileJsonRegionConfigEntity> regionConfigFuture = submitParseOrNull(executorService,
                MasterFileEnum.REGION_CONFIG, ParsingFunctions.MASTERFILE_REGION_CONFIG,
                persistentMasterfilesLastModified.regionConfigLastModified);
        Future<MasterfileJsonJalDomRmConfigEntity> jalDomRmConfigFuture = submitParseOrNull(executorService,
                MasterFileEnum.JAL_DOM_RM_CONFIG, ParsingFunctions.MASTERFILE_JAL_DOM_RM_CONFIG,
                persistentMasterfilesLastModified.jalDomRmConfigLastModified);
        Future<MasterfileJsonReviewConfigEntity> reviewConfigFuture = submitParseOrNull(executorService,
                MasterFileEnum.REVIEW_CONFIG, ParsingFunctions.MASTERFILE_REVIEW_CONFIG,
                persistentMasterfilesLastModified.reviewConfigLastModified);
        Future<MasterfileJsonHide2dbcConfigEntity> hide2dbcConfigFuture = submitParseOrNull(executorService,
                MasterFileEnum.HIDE_2DBC_CONFIG, ParsingFunctions.MASTERFILE_HIDE_2DBC_CONFIG,
                persistentMasterfilesLastModified.hide2dbcConfigLastModified);
        Future<MasterfileJsonLCCDomainListEntity> lccDomainListFuture = submitParseOrNull(executorService,
                MasterFileEnum.LCC_DOMAIN_LIST, ParsingFunctions.MASTERFILE_LCC_DOMAIN_LIST,
                persistentMasterfilesLastModified.lccDomainListModified);
        Future<MasterfileJsonAccessListEntity> accessListFuture = submitParseOrNull(executorService,
                MasterFileEnum.ACCESS_LIST, ParsingFunctions.MASTERFILE_JSON_ACCESS_LIST,
                persistentMasterfilesLastModified.accessListModified);
        Future<MasterfileJsonPromotionDeleteTimesEntity> promotionDeleteTimesFuture = submitParseOrNull(executorService,
                MasterFileEnum.PROMOTION_DELETE_TIMES, ParsingFunctions.MASTERFILE_PROMOTION_DELETE_TIMES,
                persistentMasterfilesLastModified.promotionDeleteTimesLastModified);

        // Results are gathered in submission order and passed to MasterfileEntities.createOrThrow
        // in its parameter order. Util.getOrNullOrThrow also receives the null futures of files
        // that had no parse callable.
        return MasterfileEntities.createOrThrow(
                Util.getOrNullOrThrow(holidayFuture),
                Util.getOrNullOrThrow(jalDomFuture),
                Util.getOrNullOrThrow(jalDomAirportFuture),
                Util.getOrNullOrThrow(jalIntFuture),
                Util.getOrNullOrThrow(jalIntAirportFuture),
                Util.getOrNullOrThrow(mobileCampaignsFuture),
                Util.getOrNullOrThrow(jalDomDpFuture),
                Util.getOrNullOrThrow(jalDomDpAirportFuture),
                Util.getOrNullOrThrow(confMasterFuture),
                Util.getOrNullOrThrow(jalNoticeFuture),
                Util.getOrNullOrThrow(jalImportantNoticeFuture),
                Util.getOrNullOrThrow(inflightMealFuture),
                Util.getOrNullOrThrow(notificationWordFuture),
                Util.getOrNullOrThrow(regionConfigFuture),
                Util.getOrNullOrThrow(jalDomRmConfigFuture),
                Util.getOrNullOrThrow(reviewConfigFuture),
                Util.getOrNullOrThrow(hide2dbcConfigFuture),
                Util.getOrNullOrThrow(lccDomainListFuture),
                Util.getOrNullOrThrow(accessListFuture),
                Util.getOrNullOrThrow(promotionDeleteTimesFuture));
    }

    /**
     * Asks MasterfileTasks for a callable that parses the stored file for this enum and version.
     * When none is returned, the method gives a null future instead of submitting anything.
     */
    private static <Entity> Future<Entity> submitParseOrNull(
            ExecutorService executorService, MasterFileEnum mfe,
            ParsingFunction<Entity> parsingFunction, String lastModified) throws Exception {
        Callable<Entity> callable
                = MasterfileTasks.createParseCallableOrNullOrThrow(mfe, parsingFunction, lastModified);
        if (callable == null) {
            return null;
        }
        return executorService.submit(callable);
    }

    /**
     * Builds every structure of Masters from the parsed entities, one file at a time. The order
     * is: domestic XML lists, international classes and cities, campaigns, DP JSON data, confs,
     * region config, notices, notification words, meals, RM config, review config and the
     * remaining lists. Display strings are resolved once for the app language, which ties the
     * result to that language and to the inputs the cache compares.
     */
    @NonNull
    private Masters createMasters(@NonNull Locale appLocale,
                                  @NonNull InputWorldwideSetting worldwideSetting,
                                  @NonNull PersistentMasterfilesLastModified persistentMasterfilesLastModified,
                                  @NonNull PersistentNoticeLastModified persistentNoticeLastModified) throws Exception {

        // The cached instance is returned only when canReuse matches the locale, worldwide setting,
        // masterfile and notice versions. Otherwise everything is rebuilt from the files and the
        // cache is replaced at the end.
        if (cacheMasters != null
                && cacheMasters.canReuse(appLocale, worldwideSetting, persistentMasterfilesLastModified, persistentNoticeLastModified)) {
            Logger.d("repository-cache : return cached-masters-instance.");
            return cacheMasters.masters;
        }

        Logger.d("repository-cache : create new-masters-instance.");

        // Parsing happens only here, after the cache check, so a cache hit costs no file access.
        final MasterfileEntities masterfileEntities = loadMasterfileEntities(persistentMasterfilesLastModified, persistentNoticeLastModified);

        // languageCode selects the localized value from every Multilingual field below.
        // localizedResources supplies resource arrays and map-info strings in the same locale.
        String languageCode = AppLocales.getLanguageCodeByAppLocale(appLocale);
        Resources localizedResources = App.getLocalizedResources(appLocale);

        final MasterfileXmlHolidayEntity holidayEntity = masterfileEntities.holidayEntity;
        final HolidayJudge holidayJudge = new HolidayJudge(holidayEntity.getHolidayData());

        final MasterfileXmlJalDomEntity jalDomEntity = masterfileEntities.jalDomEntity;

        HashMap<String, ClassDomVo> classDomByCodeMap = new HashMap<>();
        ArrayList<ClassDomVo> classDomList = new ArrayList<>();
        // The six blocks from here on each read one Param list of jalDomEntity. A missing list or
        // param array leaves both the code map and the list empty. Every entry becomes a value
        // object named for languageCode, which goes into a by-code map for lookups and into a list
        // that keeps the order of the file.
        MasterfileXmlJalDomEntity.Param[] classDomEntityArray = jalDomEntity.fareKindListData == null ? null : jalDomEntity.fareKindListData.param;
        if (classDomEntityArray != null) {
            for (MasterfileXmlJalDomEntity.Param entity : classDomEntityArray) {
                String code = entity.code;
                ClassDomVo classDom = ClassDomVo.createOrNull(
                        code,
                        Multilingual.findValueByLanguageCode(entity.name, languageCode));
                putToMapIfNotNull(classDomByCodeMap, code, classDom);
                addToListIfNotNull(classDomList, classDom);
            }
        }
        ClassDomVo[] classDomArray = toArray(classDomList, new ClassDomVo[0]);

        HashMap<String, AirlineDom> airlineDomByCodeMap = new HashMap<>();
        ArrayList<AirlineDom> airlineDomList = new ArrayList<>();
        MasterfileXmlJalDomEntity.Param[] airlineDomEntityArray = jalDomEntity.airlineListData == null ? null : jalDomEntity.airlineListData.param;
        if (airlineDomEntityArray != null) {
            for (MasterfileXmlJalDomEntity.Param entity : airlineDomEntityArray) {
                String code = entity.code;
                AirlineDom airline = AirlineDom.createOrNull(
                        code,
                        Multilingual.findValueByLanguageCode(entity.name, languageCode));
                putToMapIfNotNull(airlineDomByCodeMap, code, airline);
                addToListIfNotNull(airlineDomList, airline);
            }
        }
        AirlineDom[] airlineDomArray = toArray(airlineDomList, new AirlineDom[0]);

        // Award classes reuse ClassDomVo, the type of the fare kinds, but live in their own map
        // and array, so a code may mean different things in each.
        HashMap<String, ClassDomVo> awardClassByCodeMap = new HashMap<>();
        ArrayList<ClassDomVo> awardClassList = new ArrayList<>();
        MasterfileXmlJalDomEntity.Param[] awardClassEntityArray = jalDomEntity.awardClassListData == null ? null : jalDomEntity.awardClassListData.param;
        if (awardClassEntityArray != null) {
            for (MasterfileXmlJalDomEntity.Param entity : awardClassEntityArray) {
                String code = entity.code;
                ClassDomVo classDom = ClassDomVo.createOrNull(
                        code,
                        Multilingual.findValueByLanguageCode(entity.name, languageCode));
                putToMapIfNotNull(awardClassByCodeMap, code, classDom);
                addToListIfNotNull(awardClassList, classDom);
            }
        }
        ClassDomVo[] awardClassArray = toArray(awardClassList, new ClassDomVo[0]);

        // RM classes follow the same pattern into a third pair of ClassDomVo collections.
        HashMap<String, ClassDomVo> rmClassByCodeMap = new HashMap<>();
        ArrayList<ClassDomVo> rmClassList = new ArrayList<>();
        MasterfileXmlJalDomEntity.Param[] rmClassEntityArray = jalDomEntity.rmClassListData == null ? null : jalDomEntity.rmClassListData.param;
        if (rmClassEntityArray != null) {
            for (MasterfileXmlJalDomEntity.Param entity : rmClassEntityArray) {
                String code = entity.code;
                ClassDomVo classDom = ClassDomVo.createOrNull(
                        code,
                        Multilingual.findValueByLanguageCode(entity.name, languageCode));
                putToMapIfNotNull(rmClassByCodeMap, code, classDom);
                addToListIfNotNull(rmClassList, classDom);
            }
        }
        ClassDomVo[] rmClassArray = toArray(rmClassList, new ClassDomVo[0]);

        HashMap<String, DiscountType> discountTypeByCodeMap = new HashMap<>();
        ArrayList<DiscountType> discountTypeList = new ArrayList<>();
        MasterfileXmlJalDomEntity.Param[] discountTypeEntityArray = jalDomEntity.discountTypeListData == null ? null : jalDomEntity.discountTypeListData.param;
        if (discountTypeEntityArray != null) {
            for (MasterfileXmlJalDomEntity.Param entity : discountTypeEntityArray) {
                String code = entity.code;
                DiscountType discountType = DiscountType.createOrNull(
                        code,
                        Multilingual.findValueByLanguageCode(entity.name, languageCode));
                putToMapIfNotNull(discountTypeByCodeMap, code, discountType);
                addToListIfNotNull(discountTypeList, discountType);
            }
        }
        DiscountType[] discountTypeArray = toArray(discountTypeList, new DiscountType[0]);

        // Today-only entries reuse DiscountType but are kept apart from the general discount
        // types.
        HashMap<String, DiscountType> todayOnlyByCodeMap = new HashMap<>();
        ArrayList<DiscountType> todayOnlyList = new ArrayList<>();
        MasterfileXmlJalDomEntity.Param[] discountTypeTodayOnlyArray = jalDomEntity.discountTypeTodayOnlyData == null ? null : jalDomEntity.discountTypeTodayOnlyData.param;
        if (discountTypeTodayOnlyArray != null) {
            for (MasterfileXmlJalDomEntity.Param entity : discountTypeTodayOnlyArray) {
                String code = entity.code;
                DiscountType todayOnly = DiscountType.createOrNull(
                        code,
                        Multilingual.findValueByLanguageCode(entity.name, languageCode));
                putToMapIfNotNull(todayOnlyByCodeMap, code, todayOnly);
                addToListIfNotNull(todayOnlyList, todayOnly);
            }
        }
        DiscountType[] todayOnlyArray = toArray(todayOnlyList, new DiscountType[0]);

        final MasterfileXmlJalDomAirportEntity jalDomAirportEntity = masterfileEntities.jalDomAirportEntity;

        // Airports are read once, area by area, and placed into several views at the same time: by
        // code, major, multi, by initial and by area. The award views repeat these for airports
        // whose isAwardTickets flag is set. The award area list is built separately, so areas
        // without any award airport are left out of it.
        HashMap<String, AirportDom> airportDomByCodeMap = new HashMap<>();
        ArrayList<AirportDom> majorDomAirportList = new ArrayList<>();
        ArrayList<AirportDom> multiDomAirportList = new ArrayList<>();
        HashSet<String> domInitialSet = new HashSet<>();
        HashMap<String, ArrayList<AirportDom>> domInitialAirportListMap = new HashMap<>();

        ArrayList<AreaDom> areaDomList = new ArrayList<>();
        HashMap<String, ArrayList<AirportDom>> areaDomAirportListMap = new HashMap<>();

        ArrayList<AirportDom> majorDomAirportAwardList = new ArrayList<>();
        ArrayList<AirportDom> multiDomAirportAwardList = new ArrayList<>();
        HashSet<String> awardDomInitialSet = new HashSet<>();
        HashMap<String, ArrayList<AirportDom>> awardDomInitialAirportListMap = new HashMap<>();

        ArrayList<AreaDom> awardAreaDomList = new ArrayList<>();

        HashMap<String, ArrayList<AirportDom>> awardAreaDomAirportListMap = new HashMap<>();

        MasterfileXmlJalDomAirportEntity.AreaData[] areaDataArray = jalDomAirportEntity.areaData;
        if (areaDataArray != null) {
            for (MasterfileXmlJalDomAirportEntity.AreaData areaData : areaDataArray) {

                String code = areaData.code;
                AreaDom areaDom = AreaDom.createOrNull(
                        code,
                        Multilingual.findValueByLanguageCode(areaData.areaName, languageCode));

                addToListIfNotNull(areaDomList, areaDom);

                MasterfileXmlJalDomAirportEntity.AirportData[] airportDataArray = areaData.airportData;
                if (airportDataArray != null) {
                    // Counts award airports within this area. The area joins awardAreaDomList only
                    // if the count is above zero after the loop.
                    int awardAirportCount = 0;
                    for (MasterfileXmlJalDomAirportEntity.AirportData airportData : airportDataArray) {

                        String airportCode = airportData.code;
                        String airportName = Multilingual.findValueByLanguageCode(airportData.airportName, languageCode);

                        String extraNum = airportData.extraNum;
                        Integer extraInteger = Util.parseIntQuietly(extraNum);
                        // An airport counts as major whenever extraNum is present, whatever its
                        // content. extraInteger is the parsed form, passed along for
                        // AirportDomMajorComparator.
                        boolean isMajor = extraNum != null;

                        // Only the language code "ja" selects initial and kana; every other
                        // language selects initialEn and kanaEn. This choice drives both the
                        // initial grouping and the kana sort.
                        String initial = "ja".equals(languageCode) ? airportData.initial : airportData.initialEn;

                        String[] airportKeyword = airportData.keyword;

                        String officialName = Multilingual.findValueByLanguageCode(airportData.officialName, languageCode);

                        // Search keywords merge the file's keyword array, the code and official
                        // name passed through Util.trimToNull, and the airport and official names
                        // in every language. ArrayUtils.addAll accepts a null array on either side
                        // and returns a copy of the other. Example: one file keyword, code plus
                        // official name, and two-language names for both gives up to seven
                        // keywords.
                        String[] extraKeywords = Multilingual.findAllValues(airportData.airportName);
                        String[] officialKeywords = Multilingual.findAllValues(airportData.officialName);
                        String[] codeKeywords = Util.trimToNull(airportCode, officialName);

                        airportKeyword = ArrayUtils.addAll(airportKeyword, codeKeywords);
                        airportKeyword = ArrayUtils.addAll(airportKeyword, extraKeywords);
                        airportKeyword = ArrayUtils.addAll(airportKeyword, officialKeywords);

                        // isMulti and isAwardTickets are true only for the exact string "1", so
                        // "0", "true" or null all give false.
                        AirportDom airportDom = AirportDom.createOrNull(
                                airportCode,
                                airportName,
                                extraNum,
                                extraInteger,
                                "ja".equals(languageCode) ? airportData.kana : airportData.kanaEn,
                                initial,
                                "1".equals(airportData.isMulti),
                                "1".equals(airportData.isAwardTickets),
                                Multilingual.findValueByLanguageCode(airportData.dorvoMexVenueId, languageCode),
                                airportData.weatherLoc,
                                airportData.weatherAreaCode,
                                airportData.weatherApCode,
                                airportKeyword,
                                officialName,
                                Multilingual.findValueByLanguageCode(airportData.floorMapUrl, languageCode),
                                Multilingual.findValueByLanguageCode(airportData.loungeUrl, languageCode),
                                Multilingual.findValueByLanguageCode(airportData.transportationToUrl, languageCode),
                                Multilingual.findValueByLanguageCode(airportData.transportationFromUrl, languageCode),
                                Multilingual.findValueByLanguageCode(airportData.tourismUrl, languageCode),
                                Multilingual.findValueByLanguageCode(null, languageCode));

                        putToMapIfNotNull(airportDomByCodeMap, airportCode, airportDom);
                        // Airports are grouped by the code of the enclosing areaData, not by any
                        // field of the airport itself.
                        addToListMapIfNotNull(areaDomAirportListMap, code, airportDom);

                        // Each of the major and multi lists has an award-only counterpart, filled
                        // under the same condition combined with isAwardTickets.
                        if (isMajor) {
                            addToListIfNotNull(majorDomAirportList, airportDom);

                            if (airportDom.isAwardTickets) {
                                addToListIfNotNull(majorDomAirportAwardList, airportDom);
                            }
                        }

                        // Initials feed both a set, which becomes the sorted initial index, and a
                        // per-initial list map, which becomes the kana-sorted airport arrays.
                        addToSetIfNotNull(domInitialSet, initial);
                        addToListMapIfNotNull(domInitialAirportListMap, initial, airportDom);

                        if (airportDom.isAwardTickets) {
                            awardAirportCount++;
                            addToListMapIfNotNull(awardAreaDomAirportListMap, code, airportDom);

                            addToSetIfNotNull(awardDomInitialSet, initial);
                            addToListMapIfNotNull(awardDomInitialAirportListMap, initial, airportDom);
                        }

                        if (airportDom.isMulti) {
                            addToListIfNotNull(multiDomAirportList, airportDom);

                            if (airportDom.isAwardTickets) {
                                addToListIfNotNull(multiDomAirportAwardList, airportDom);
                            }
                        }
                    }

                    if (awardAirportCount > 0) {
                        addToListIfNotNull(awardAreaDomList, areaDom);
                    }
                }
            }
        }

        // Sort rules: initials case-insensitively, major airports by extraNum with its integer,
        // and the airports under each initial by kana. Multi airports, areas and per-area airport
        // arrays get no comparator.
        Comparator<String> cinco = String.CASE_INSENSITIVE_ORDER;
        AirportDomMajorComparator majorComparator = new AirportDomMajorComparator();
        AirportDomKanaComparator kanaComparator = new AirportDomKanaComparator();

        String[] strings0 = new String[0];
        AreaDom[] areaDom0 = new AreaDom[0];
        AirportDom[] airportDom0 = new AirportDom[0];

        AirportDom[] majorDomAirportArray = toArray(majorDomAirportList, airportDom0, majorComparator);
        AirportDom[] multiDomAirportArray = toArray(multiDomAirportList, airportDom0);

        String[] domInitialArray = toArray(domInitialSet, strings0, cinco);
        Map<String, AirportDom[]> domInitialAirportArrayMap = toArrayMap(domInitialAirportListMap, airportDom0, kanaComparator);
        AreaDom[] areaDomArray = toArray(areaDomList, areaDom0);

        Map<String, AirportDom[]> areaDomAirportArrayMap = toArrayMap(areaDomAirportListMap, airportDom0);

        AirportDom[] awardMajorDomAirportArray = toArray(majorDomAirportAwardList, airportDom0, majorComparator);
        AirportDom[] awardMultiDomAirportArray = toArray(multiDomAirportAwardList, airportDom0);

        String[] awardDomInitialArray = toArray(awardDomInitialSet, strings0, cinco);
        Map<String, AirportDom[]> awardDomInitialAirportArrayMap = toArrayMap(awardDomInitialAirportListMap, airportDom0, kanaComparator);
        AreaDom[] awardAreaDomArray = toArray(awardAreaDomList, areaDom0);

        Map<String, AirportDom[]> awardAreaDomAirportArrayMap = toArrayMap(awardAreaDomAirportListMap, airportDom0);


        final MasterfileXmlJalIntEntity jalIntEntity = masterfileEntities.jalIntEntity;

        // International data: route triples map to group-set keys, class keys map to ClassInt, and
        // group sets map to ClassInt arrays, with round and award trips kept separate. The round
        // group set keyed "default" is handled by its own branch.
        final HashMap<String, ClassInt> roundIntClassByKeyMap = new HashMap<>();
        final HashMap<Triple<List<String>, List<String>, List<String>>, String> roundIntRouteGroupByKeyListMap = new HashMap<>();
        final HashMap<Triple<List<String>, List<String>, List<String>>, String> awardIntRouteGroupByKeyListMap = new HashMap<>();
        final HashMap<String, ClassInt[]> roundIntGroupClassArrayMap = new HashMap<>();
        final HashMap<String, ClassInt[]> awardIntGroupClassArrayMap = new HashMap<>();
        final HashMap<String, ClassInt[]> roundIntDefaultClassArrayMap = new HashMap<>();

        final HashMap<String, String> roundIntGroupDefaultKeys = new HashMap<>();
        final HashMap<String, String> roundIntDefaultKey = new HashMap<>();

        final HashMap<String, String> awardIntGroupDefaultKeys = new HashMap<>();
        final HashMap<String, ClassInt> awardIntClassByKeyMap = new HashMap<>();

        final ArrayList<String> keyList = new ArrayList<>();

        final ArrayList<ClassInt> intRoundClassList = new ArrayList<>();
        final ArrayList<ClassInt> intAwardClassList = new ArrayList<>();

        final HashMap<String, ClassInt> intRoundClassByKeyMap = new HashMap<>();
        final HashMap<String, ClassInt> intAwardClassByKeyMap = new HashMap<>();

        final HashMap<String, String> intDomainDataMap = new HashMap<>();

        MasterfileXmlJalIntEntity.Root[] intRoundRootArray = jalIntEntity.round.rootList;
        if (intRoundRootArray != null) {
            for (final MasterfileXmlJalIntEntity.Root root : intRoundRootArray) {
                final String[] marketCodeArray = root.marketCode;
                final String[] depAreaCodeArray = root.depAreaCode;
                final String[] arrAreaCodeArray = root.arrAreaCode;
                String key = root.groupSetKey;

                // In commons-lang3, Triple defines equals and hashCode through getLeft, getMiddle
                // and getRight, and Arrays.asList lists compare by content. Any other Triple with
                // equal market, departure and arrival lists therefore finds this entry. The arrays
                // are captured by reference and wrapped anew on every getter call, and a null
                // array yields a null component.
                Triple<List<String>, List<String>, List<String>> triple = new Triple<List<String>, List<String>, List<String>>() {
                    @Override
                    public List<String> getLeft() {
                        return marketCodeArray != null ? Arrays.asList(marketCodeArray) : null;
                    }

                    @Override
                    public List<String> getMiddle() {
                        return depAreaCodeArray != null ? Arrays.asList(depAreaCodeArray) : null;
                    }

                    @Override
                    public List<String> getRight() {
                        return arrAreaCodeArray != null ? Arrays.asList(arrAreaCodeArray) : null;
                    }
                };
                // The route triple is the key and the group-set key it selects is the value.
                putToMapIfNotNull(roundIntRouteGroupByKeyListMap, triple, key);
            }
        }

        // Round classes are keyed by entity.key. Only the exact upFlg value "1" yields true.
        MasterfileXmlJalIntEntity.Class[] intRoundClassEntityArray = jalIntEntity.round.classList;
        if (intRoundClassEntityArray != null) {
            for (MasterfileXmlJalIntEntity.Class entity : intRoundClassEntityArray) {
                putToMapIfNotNull(intRoundClassByKeyMap, entity.key,
                        ClassInt.createOrNull(entity.code,
                                Multilingual.findValueByLanguageCode(entity.nameList, languageCode),
                                "1".equals(entity.upFlg)));
            }
        }

        MasterfileXmlJalIntEntity.GroupSet[] intRoundGroupSetArray = jalIntEntity.round.groupSetList;
        if (intRoundGroupSetArray != null) {
            for (MasterfileXmlJalIntEntity.GroupSet entity : intRoundGroupSetArray) {
                String key = entity.key;
                String defaultKey = entity.defaultKey;
                String[] fareKeys = entity.fareKey;

                // The group set keyed "default" stores its defaultKey under "default" and appends
                // its fare keys to keyList, which is passed to Masters. Other keys get their own
                // fare key list. Fare keys resolve through intRoundClassByKeyMap, and a missing
                // key adds null because list.add is called directly. Example: fare keys A and B
                // with only A defined give {classA, null}.
                if (key.equals("default")) {
                    putToMapIfNotNull(roundIntDefaultKey, key, defaultKey);

                    for (String fareKey : fareKeys) {
                        addToListIfNotNull(keyList, fareKey);
                    }

                    ArrayList<ClassInt> list = new ArrayList<>();
                    for (String fareKey : keyList) {
                        ClassInt classInt = intRoundClassByKeyMap.get(fareKey);
                        list.add(classInt);
                    }
                    putToMapIfNotNull(roundIntDefaultClassArrayMap, key, list.toArray(new ClassInt[0]));

                } else {
                    putToMapIfNotNull(roundIntGroupDefaultKeys, key, defaultKey);

                    ArrayList<String> fareKeyList = new ArrayList<>();
                    for (String fareKey : fareKeys) {
                        addToListIfNotNull(fareKeyList, fareKey);
                    }

                    ArrayList<ClassInt> list = new ArrayList<>();
                    for (String fareKey : fareKeyList) {
                        ClassInt classInt = intRoundClassByKeyMap.get(fareKey);
                        list.add(classInt);
                    }
                    putToMapIfNotNull(roundIntGroupClassArrayMap, key, list.toArray(new ClassInt[0]));
                }
            }
        }

        // Award routes and classes mirror the round ones. Every award group set, including one
        // keyed "default", goes through a single branch without the keyList handling.
        MasterfileXmlJalIntEntity.Root[] intAwardRootArray = jalIntEntity.award.rootList;
        if (intAwardRootArray != null) {
            for (final MasterfileXmlJalIntEntity.Root root : intAwardRootArray) {
                final String[] marketCodeArray = root.marketCode;
                final String[] depAreaCodeArray = root.depAreaCode;
                final String[] arrAreaCodeArray = root.arrAreaCode;
                String key = root.groupSetKey;

                Triple<List<String>, List<String>, List<String>> triple = new Triple<List<String>, List<String>, List<String>>() {
                    @Override
                    public List<String> getLeft() {
                        return marketCodeArray != null ? Arrays.asList(marketCodeArray) : null;
                    }

                    @Override
                    public List<String> getMiddle() {
                        return depAreaCodeArray != null ? Arrays.asList(depAreaCodeArray) : null;
                    }

                    @Override
                    public List<String> getRight() {
                        return arrAreaCodeArray != null ? Arrays.asList(arrAreaCodeArray) : null;
                    }
                };
                putToMapIfNotNull(awardIntRouteGroupByKeyListMap, triple, key);
            }
        }

        MasterfileXmlJalIntEntity.Class[] intAwardClassEntityArray = jalIntEntity.award.classList;
        if (intAwardClassEntityArray != null) {
            for (MasterfileXmlJalIntEntity.Class entity : intAwardClassEntityArray) {
                putToMapIfNotNull(intAwardClassByKeyMap, entity.key,
                        ClassInt.createOrNull(entity.code,
                                Multilingual.findValueByLanguageCode(entity.nameList, languageCode),
                                "1".equals(entity.upFlg)));
            }
        }

        MasterfileXmlJalIntEntity.GroupSet[] intAwardGroupSetArray = jalIntEntity.award.groupSetList;
        if (intAwardGroupSetArray != null) {
            for (MasterfileXmlJalIntEntity.GroupSet entity : intAwardGroupSetArray) {
                String key = entity.key;
                String defaultKey = entity.defaultKey;
                String[] fareKeys = entity.fareKey;

                putToMapIfNotNull(awardIntGroupDefaultKeys, key, defaultKey);

                ArrayList<String> fareKeyList = new ArrayList<>();
                for (String fareKey : fareKeys) {
                    addToListIfNotNull(fareKeyList, fareKey);
                }

                ArrayList<ClassInt> list = new ArrayList<>();
                for (String fareKey : fareKeyList) {
                    ClassInt classInt = intAwardClassByKeyMap.get(fareKey);
                    list.add(classInt);
                }

                putToMapIfNotNull(awardIntGroupClassArrayMap, key, list.toArray(new ClassInt[0]));

            }
        }

        // Maps a market code to a country code. It must be filled before the city loop, which
        // looks up each city's market here for a value passed to CityInt.createOrNull.
        MasterfileXmlJalIntEntity.DomainData[] intDomainDataArray = jalIntEntity.myBooking;
        if (intDomainDataArray != null) {
            for (MasterfileXmlJalIntEntity.DomainData domainData : intDomainDataArray) {
                putToMapIfNotNull(intDomainDataMap, domainData.marketCode, domainData.countryCode);
            }
        }


        ClassInt[] intRoundClassArray = toArray(intRoundClassList, new ClassInt[0]);
        ClassInt[] intAwardClassArray = toArray(intAwardClassList, new ClassInt[0]);

        HashMap<String, CityInt> intCityMap = new HashMap<>();
        final HashMap<String, SelectAirportInfo> intRoundInfoMap = new HashMap<>();
        final HashMap<String, SelectAirportInfo> intAwardInfoMap = new HashMap<>();
        final HashMap<String, SelectAirportInfo> intFlightStatusInfoMap = new HashMap<>();

        final HashMap<String, DomainDataInt> intAwardDomainDataByKeyMap = new HashMap<>();

        final ArrayList<String> intAirportCodeKeyList = new ArrayList<>();

        final MasterfileXmlJalIntAirportEntity jalIntAirportEntity = masterfileEntities.jalIntAirportEntity;

        ArrayList<AirportMapInfo> internationalAirportMapInfoList = new ArrayList<>();
        ArrayList<AirportMapInfo> domesticAirportMapInfoList = new ArrayList<>();

        MasterfileXmlJalIntAirportEntity.City[] intCityObjArray = jalIntAirportEntity.cityList;
        if (intCityObjArray != null) {
            for (MasterfileXmlJalIntAirportEntity.City city : intCityObjArray) {

                // Keywords are the file's keywords plus the code, and the official name and name
                // in both the app language and English. They are added with plain add, so lookups
                // that return null are stored as well. When the app language is English, the
                // localized and English values repeat, giving duplicate keywords.
                ArrayList<String> keywordList = (city.keyword != null) ? new ArrayList<String>(Arrays.asList(city.keyword)) : new ArrayList<String>();

                keywordList.add(city.code);
                keywordList.add(Multilingual.findValueByLanguageCode(city.officialName, languageCode));
                keywordList.add(Multilingual.findValueByLanguageCode(city.officialName, Locale.ENGLISH.getLanguage()));
                keywordList.add(Multilingual.findValueByLanguageCode(city.name, languageCode));
                keywordList.add(Multilingual.findValueByLanguageCode(city.name, Locale.ENGLISH.getLanguage()));

                String nameLocalized = Multilingual.findValueByLanguageCode(city.name, languageCode);
                String kanaOriginal = city.getKana(languageCode);
                // kanaNormalized is the kana after Util.replaceKana with the localized name.
                // IntCityKanaComparator sorts cities by this value rather than by kanaOriginal.
                String kanaNormalized = Util.replaceKana(kanaOriginal, nameLocalized);
                Integer mobileTicketFlag = Util.parseIntQuietly(city.mobileTicketFlag);
                Integer isUberTarget = Util.parseIntQuietly(city.isUberTarget);

                CityInt cityObj = CityInt.createOrNull(
                        city.code,
                        nameLocalized,
                        kanaOriginal,
                        kanaNormalized,
                        city.getInitial(languageCode),
                        null,
                        null,
                        keywordList.toArray(new String[0]),
                        null,
                        null,
                        city.market == null ? null : intDomainDataMap.get(city.market),
                        null,
                        false,
                        mobileTicketFlag,
                        isUberTarget,
                        city.timeZone,
                        Multilingual.findValueByLanguageCode(city.dorvoMexVenueId, languageCode),
                        Multilingual.findValueByLanguageCode(city.officialName, languageCode),
                        Multilingual.findValueByLanguageCode(city.floorMapUrl, languageCode),
                        Multilingual.findValueByLanguageCode(city.loungeUrl, languageCode),
                        Multilingual.findValueByLanguageCode(city.transportationToUrl, languageCode),
                        Multilingual.findValueByLanguageCode(city.checkinTimeUrl, languageCode),
                        null,
                        Multilingual.findValueByLanguageCode(city.visaUrl, languageCode),
                        Multilingual.findValueByLanguageCode(city.tourismUrl, languageCode),
                        city.weatherLoc,
                        city.weatherAreaCode,
                        city.weatherApCode,
                        city.isDom.equals("1"),
                        city.market,
                        city.toArrivalSS,
                        city.turnroundOpenJawSS,
                        city.originOpenJawSS,
                        city.toArrivalAwardSS,
                        city.bookingAltCode);
                putToMapIfNotNull(intCityMap, city.code, cityObj);

                // isDom comes from the city's isDom field equal to "1" and decides which map-info
                // list the city joins. Both lists are sorted and then joined later, domestic
                // first.
                if (cityObj.isDom) {
                    addToListIfNotNull(domesticAirportMapInfoList, AirportMapInfo.createOrNull(localizedResources, cityObj));
                } else {
                    addToListIfNotNull(internationalAirportMapInfoList, AirportMapInfo.createOrNull(localizedResources, cityObj));
                }
            }
        }

        // readRoundOrAward runs up to three times, for round, award and flight status. Each run
        // fills its own SelectAirportInfo map but shares intCityMap and intAirportCodeKeyList.
        // Cities must already be in intCityMap, because unknown city codes are skipped there.
        MasterfileXmlJalIntAirportEntity.Round intAirportRound = jalIntAirportEntity.round;
        if (intAirportRound != null) {
            readRoundOrAward(intAirportRound.selectionSet, intAirportRound.globalArea,
                    intAirportRound.areaCountry, intAirportRound.country, appLocale,
                    jalIntAirportEntity, intRoundInfoMap, intCityMap,
                    intAirportCodeKeyList);
        }

        MasterfileXmlJalIntAirportEntity.Award intAirportAward = jalIntAirportEntity.award;
        if (intAirportAward != null) {
            readRoundOrAward(intAirportAward.selectionSet, intAirportAward.globalArea,
                    intAirportAward.areaCountry, intAirportAward.country, appLocale,
                    jalIntAirportEntity, intAwardInfoMap, intCityMap,
                    intAirportCodeKeyList);

            // Each award domain data entry becomes a DomainDataInt keyed by its country code.
            MasterfileXmlJalIntAirportEntity.DomainData[] intAwardDomainDataArray = intAirportAward.domainData;
            for (MasterfileXmlJalIntAirportEntity.DomainData domainDataObj : intAwardDomainDataArray) {
                DomainDataInt data = DomainDataInt.createOrNull(
                        domainDataObj.countryCode,
                        domainDataObj.selectionSet,
                        domainDataObj.market,
                        domainDataObj.marketCan);
                putToMapIfNotNull(intAwardDomainDataByKeyMap, domainDataObj.countryCode, data);
            }
        }

        MasterfileXmlJalIntAirportEntity.FlightStatus flightStatus = jalIntAirportEntity.flightStatus;
        if (flightStatus != null) {
            readRoundOrAward(flightStatus.selectionSet, flightStatus.globalArea,
                    flightStatus.areaCountry, flightStatus.country, appLocale,
                    jalIntAirportEntity, intFlightStatusInfoMap, intCityMap, intAirportCodeKeyList);
        }


        // Each map-info list is sorted by airport code ignoring case, then joined with all
        // domestic entries first. Example: domestic {B, a} and international {C, A} give a, B, A,
        // C.
        AirportMapInfoComparator airportMapInfoComparator = new AirportMapInfoComparator();

        AirportMapInfo[] domesticAirportMapInfoArray = toArray(domesticAirportMapInfoList, new AirportMapInfo[0], airportMapInfoComparator);
        AirportMapInfo[] internationalAirportMapInfoArray = toArray(internationalAirportMapInfoList, new AirportMapInfo[0], airportMapInfoComparator);

        ArrayList<AirportMapInfo> airportMapInfoList = new ArrayList<>(Arrays.asList(domesticAirportMapInfoArray));
        airportMapInfoList.addAll(Arrays.asList(internationalAirportMapInfoArray));

        AirportMapInfo[] airportMapInfoArray = toArray(airportMapInfoList, new AirportMapInfo[0]);

        HashMap<String, DepartureTimeIntVo> departureTimeIntByCodeMap = new HashMap<>();
        ArrayList<DepartureTimeIntVo> departureTimeIntList = new ArrayList<>();

        // Boarding time choices come from two parallel resource arrays in the app locale. Entries
        // pair by index and stop at the shorter array, so five codes and four names give four
        // entries.
        String[] codes = localizedResources.getStringArray(R.array.selection_jp_int_boarding_time_codes);
        String[] names = localizedResources.getStringArray(R.array.selection_jp_int_boarding_time_names);
        int length = Math.min(names.length, codes.length);
        for (int i = 0; i < length; i++) {
            String code = codes[i];
            String name = names[i];
            DepartureTimeIntVo departureTimeInt = DepartureTimeIntVo.createOrNull(code, name);
            putToMapIfNotNull(departureTimeIntByCodeMap, code, departureTimeInt);
            addToListIfNotNull(departureTimeIntList, departureTimeInt);
        }
        DepartureTimeIntVo[] departureTimeIntArray = toArray(departureTimeIntList, new DepartureTimeIntVo[0]);

        // Campaigns are routed by their comma-separated appli field, with each token trimmed. A
        // "dom" or "int" token adds the campaign to the general list, and a "dom_tour" token adds
        // it to the tour list, so "int, dom_tour" lands in both. A null appli skips the campaign.
        // Open and close go through DateParser.YYYYMMDDHHMM.parseJstOrNull.
        Map<String, MobileCampaigns> marketCampaignDoesMap = new HashMap<>();

        ArrayList<MobileCampaign> domCampaignList = new ArrayList<>();
        ArrayList<MobileCampaign> domTourCampaignList = new ArrayList<>();

        MasterfileXmlMobileCampaignsEntity mobileCampaignsEntity = masterfileEntities.mobileCampaignsEntity;
        if (mobileCampaignsEntity != null) {

            MasterfileXmlMobileCampaignsEntity.Campaign[] campaignArray = mobileCampaignsEntity.campaign;
            if (campaignArray != null) {
                for (MasterfileXmlMobileCampaignsEntity.Campaign params : campaignArray) {
                    String appli = params.appli;
                    if (appli == null) {
                        continue;
                    }
                    String[] appliArray = appli.split(",");
                    MobileCampaign mobileCampaign = MobileCampaign.createOrNull(
                            params.icon,
                            Multilingual.findValueByLanguageCode(params.title, languageCode),
                            Multilingual.findValueByLanguageCode(params.description, languageCode),
                            Multilingual.findValueByLanguageCode(params.url, languageCode),
                            DateParser.YYYYMMDDHHMM.parseJstOrNull(params.open),
                            DateParser.YYYYMMDDHHMM.parseJstOrNull(params.close));

                    for (String s : appliArray) {
                        String str = StringUtils.trim(s);
                        if (StringUtils.equals(str, "dom") || StringUtils.equals(str, "int")) {
                            addToListIfNotNull(domCampaignList, mobileCampaign);
                            // break ends the scan at the first matching token, so a campaign
                            // listing both "dom" and "int" is added only once.
                            break;
                        }
                    }

                    for (String s : appliArray) {
                        String str = StringUtils.trim(s);
                        if (StringUtils.equals(str, "dom_tour")) {
                            addToListIfNotNull(domTourCampaignList, mobileCampaign);
                            break;
                        }
                    }
                }
            }


            // Per-market campaigns consider only the "dom" and "int" tokens. Each market key
            // receives whatever MobileCampaigns.createOrNull returns for its list, put into the
            // map directly without a null check.
            @Nullable Map<String
                    , MasterfileXmlMobileCampaignsEntity.Campaign[]
                    > marketCampaignsMap = mobileCampaignsEntity.marketCampaigns;
            if (marketCampaignsMap != null) {
                Set<String> keySet = marketCampaignsMap.keySet();
                for (String key : keySet) {
                    MasterfileXmlMobileCampaignsEntity.Campaign[] campaignoMarketArray = marketCampaignsMap.get(key);
                    if (campaignoMarketArray != null) {

                        ArrayList<MobileCampaign> marketCampaignList = new ArrayList<>();

                        for (MasterfileXmlMobileCampaignsEntity.Campaign params : campaignoMarketArray) {
                            String appli = params.appli;
                            if (appli == null) {
                                continue;
                            }
                            String[] appliArray = appli.split(",");
                            MobileCampaign mobileCampaign = MobileCampaign.createOrNull(
                                    params.icon,
                                    Multilingual.findValueByLanguageCode(params.title, languageCode),
                                    Multilingual.findValueByLanguageCode(params.description, languageCode),
                                    Multilingual.findValueByLanguageCode(params.url, languageCode),
                                    DateParser.YYYYMMDDHHMM.parseJstOrNull(params.open),
                                    DateParser.YYYYMMDDHHMM.parseJstOrNull(params.close));

                            for (String s : appliArray) {
                                String str = StringUtils.trim(s);
                                if (StringUtils.equals(str, "dom") || StringUtils.equals(str, "int")) {
                                    addToListIfNotNull(marketCampaignList, mobileCampaign);
                                    break;
                                }
                            }
                        }

                        MobileCampaign[] marketCampaignArray = toArray(marketCampaignList, new MobileCampaign[0]);
                        MobileCampaigns mobileCampaigns = MobileCampaigns.createOrNull(marketCampaignArray);

                        marketCampaignDoesMap.put(key, mobileCampaigns);
                    }
                }
            }
        }

        MobileCampaign[] domCampaignArray = toArray(domCampaignList, new MobileCampaign[0]);
        MobileCampaign[] domTourCampaignArray = toArray(domTourCampaignList, new MobileCampaign[0]);

        MobileCampaigns domCampaigns = MobileCampaigns.createOrNull(domCampaignArray);
        MobileCampaigns domTourCampaigns = MobileCampaigns.createOrNull(domTourCampaignArray);

        // The three DP type lists share one shape. StringUtils.defaultString turns a null code
        // into "", and the name is taken for languageCode through Util.getOrNull.
        final MasterfileJsonJalDomDpEntity jalDomDpEntity = masterfileEntities.jalDomDpEntity;

        HashMap<String, DomDpRoomType> domDpRoomTypeMap = new HashMap<>();
        ArrayList<DomDpRoomType> domDpRoomTypeList = new ArrayList<>();
        MasterfileJsonJalDomDpEntity.Type[] roomTypeArray = jalDomDpEntity.roomType;
        if (roomTypeArray != null) {
            for (MasterfileJsonJalDomDpEntity.Type entity : roomTypeArray) {
                String code = StringUtils.defaultString(entity.code);
                DomDpRoomType roomType = DomDpRoomType.createOrNull(
                        code,
                        Util.getOrNull(entity.name, languageCode));
                putToMapIfNotNull(domDpRoomTypeMap, code, roomType);
                addToListIfNotNull(domDpRoomTypeList, roomType);
            }
        }
        DomDpRoomType[] domDpRoomTypeArray = toArray(domDpRoomTypeList, new DomDpRoomType[0]);

        HashMap<String, DomDpSmokingType> domDpSmokingTypeMap = new HashMap<>();
        ArrayList<DomDpSmokingType> domDpSmokingTypeList = new ArrayList<>();
        MasterfileJsonJalDomDpEntity.Type[] smokingTypeArray = jalDomDpEntity.smokingType;
        if (smokingTypeArray != null) {
            for (MasterfileJsonJalDomDpEntity.Type params : smokingTypeArray) {
                String code = StringUtils.defaultString(params.code);
                DomDpSmokingType smokingType = DomDpSmokingType.createOrNull(
                        code,
                        Util.getOrNull(params.name, languageCode));
                putToMapIfNotNull(domDpSmokingTypeMap, code, smokingType);
                addToListIfNotNull(domDpSmokingTypeList, smokingType);
            }
        }
        DomDpSmokingType[] domDpSmokingTypeArray = toArray(domDpSmokingTypeList, new DomDpSmokingType[0]);

        HashMap<String, DomDpMealType> domDpMealTypeMap = new HashMap<>();
        ArrayList<DomDpMealType> domDpMealTypeList = new ArrayList<>();
        MasterfileJsonJalDomDpEntity.Type[] mealTypeArray = jalDomDpEntity.mealType;
        if (mealTypeArray != null) {
            for (MasterfileJsonJalDomDpEntity.Type params : mealTypeArray) {
                String code = StringUtils.defaultString(params.code);
                DomDpMealType mealType = DomDpMealType.createOrNull(
                        code,
                        Util.getOrNull(params.name, languageCode));
                putToMapIfNotNull(domDpMealTypeMap, code, mealType);
                addToListIfNotNull(domDpMealTypeList, mealType);
            }
        }
        DomDpMealType[] domDpMealTypeArray = toArray(domDpMealTypeList, new DomDpMealType[0]);

        // DP airports follow the domestic airport pattern with fewer views: by code, major, by
        // initial and by region. Their initial and kana come straight from the file for every
        // language, with no "ja" switch.
        final MasterfileJsonJalDomDpAirportEntity jalDomDpAirportEntity = masterfileEntities.jsonJalDomDpAirportEntity;

        HashMap<String, DomDpAirport> dpAirportByCodeMap = new HashMap<>();
        ArrayList<DomDpAirport> majorDpAirportList = new ArrayList<>();
        HashSet<String> dpInitialSet = new HashSet<>();
        HashMap<String, ArrayList<DomDpAirport>> dpInitialAirportListMap = new HashMap<>();
        HashMap<String, ArrayList<DomDpAirport>> regionDomDpAirportListMap = new HashMap<>();

        MasterfileJsonJalDomDpAirportEntity.Airport[] airportArray = jalDomDpAirportEntity.airport;
        if (airportArray != null) {
            for (MasterfileJsonJalDomDpAirportEntity.Airport airport : airportArray) {

                String code = airport.code;
                String name = Util.getOrNull(airport.name, languageCode);
                String extraNum = airport.extraNum;
                Integer extraInteger = Util.parseIntQuietly(extraNum);
                boolean isMajor = extraNum != null;
                String regionCode = airport.regionCode;
                String initial = airport.initial;

                // Keywords are the code, the file's keywords, every localized name and the English
                // name, each added through Util.addAllNonNull.
                ArrayList<String> keywordList = new ArrayList<>();
                Util.addAllNonNull(keywordList, new String[]{code});
                Util.addAllNonNull(keywordList, airport.keyword);
                Util.addAllNonNull(keywordList, Util.getValuesOrNull(airport.name));
                Util.addAllNonNull(keywordList, new String[]{Util.getOrNull(airport.name, Locale.ENGLISH.getLanguage())});

                DomDpAirport domDpAirport = DomDpAirport.createOrNull(
                        code,
                        name,
                        extraNum,
                        extraInteger,
                        regionCode,
                        airport.kana,
                        keywordList.toArray(new String[0]),
                        initial);

                putToMapIfNotNull(dpAirportByCodeMap, code, domDpAirport);
                addToListMapIfNotNull(regionDomDpAirportListMap, regionCode, domDpAirport);

                if (isMajor) {
                    addToListIfNotNull(majorDpAirportList, domDpAirport);
                }

                addToSetIfNotNull(dpInitialSet, initial);
                addToListMapIfNotNull(dpInitialAirportListMap, initial, domDpAirport);
            }
        }

        // Same sort rules as the domestic airports: initials case-insensitively, majors by
        // extraNum with its integer, and airports under each initial by kana.
        Comparator<String> cinco2 = String.CASE_INSENSITIVE_ORDER;
        AirportDomDpMajorComparator majorComparator2 = new AirportDomDpMajorComparator();
        AirportDomDpKanaComparator kanaComparator2 = new AirportDomDpKanaComparator();

        String[] strings1 = new String[0];
        DomDpAirport[] domDpAirport0 = new DomDpAirport[0];

        DomDpAirport[] majorDomDpAirportArray = toArray(majorDpAirportList, domDpAirport0, majorComparator2);
        String[] dpInitialArray = toArray(dpInitialSet, strings1, cinco2);
        Map<String, DomDpAirport[]> dpInitialAirportArrayMap = toArrayMap(dpInitialAirportListMap, domDpAirport0, kanaComparator2);
        Map<String, DomDpAirport[]> regionDpAirportArrayMap = toArrayMap(regionDomDpAirportListMap, domDpAirport0);

        // The LinkedHashMap keeps stay-pref keys in the order the entity map yields them. Each key
        // is visited once, so every array in stayPrefArrayMap has at most one element.
        LinkedHashMap<String, ArrayList<DomDpStayPref>> stayPrefListMapForSort = new LinkedHashMap<>();
        Map<String, MasterfileJsonJalDomDpAirportEntity.StayPref> stayPreMap = jalDomDpAirportEntity.stayPref;
        if (stayPreMap != null) {
            for (Map.Entry<String, MasterfileJsonJalDomDpAirportEntity.StayPref> entity : stayPreMap.entrySet()) {
                String key = entity.getKey();
                MasterfileJsonJalDomDpAirportEntity.StayPref value = entity.getValue();
                DomDpStayPref p = DomDpStayPref.createOrNull(value.code, value.defaultAreaCode);
                addToListMapIfNotNull(stayPrefListMapForSort, key, p);
            }
        }
        Map<String, DomDpStayPref[]> stayPrefArrayMap = toArrayMap(stayPrefListMapForSort, new DomDpStayPref[0]);

        LinkedHashMap<String, ArrayList<DomDpStayArea>> stayAreaByCodeListMapForSort = new LinkedHashMap<>();
        HashMap<String, ArrayList<DomDpStayArea>> stayAreaByKeyListMapForSort = new HashMap<>();
        Map<String, MasterfileJsonJalDomDpAirportEntity.StayArea[]> stayAreaMap = jalDomDpAirportEntity.stayArea;
        // Counts each area code across all keys, so the sort value is an occurrence index. Code
        // "X" seen under three keys gets 0, 1 and 2 in iteration order. A null code was already
        // turned into "" and is counted like any other code.
        HashMap<String, Integer> stayAreaSortMap = new HashMap<>();
        if (stayAreaMap != null) {

            Set<Map.Entry<String, MasterfileJsonJalDomDpAirportEntity.StayArea[]>> entrySet = stayAreaMap.entrySet();
            for (Map.Entry<String, MasterfileJsonJalDomDpAirportEntity.StayArea[]> entry : entrySet) {
                String key = entry.getKey();
                MasterfileJsonJalDomDpAirportEntity.StayArea[] stayAreaArra = entry.getValue();
                for (MasterfileJsonJalDomDpAirportEntity.StayArea entity : stayAreaArra) {
                    String code = StringUtils.defaultString(entity.code);
                    int sort = incrementIfSameKey(stayAreaSortMap, code);
                    DomDpStayArea a = DomDpStayArea.createOrNull(
                            code,
                            Util.getOrNull(entity.name, languageCode),
                            sort);
                    // Each area is grouped twice: by its code, with insertion order kept by the
                    // LinkedHashMap, and by the entity key it was listed under.
                    addToListMapIfNotNull(stayAreaByCodeListMapForSort, code, a);
                    addToListMapIfNotNull(stayAreaByKeyListMapForSort, key, a);
                }
            }
        }

        DomDpStayArea[] domDpStayArea0 = new DomDpStayArea[0];
        Map<String, DomDpStayArea[]> stayAreaByCodeArrayMap = toArrayMap(stayAreaByCodeListMapForSort, domDpStayArea0);
        Map<String, DomDpStayArea[]> stayAreaByKeyArrayMap = toArrayMap(stayAreaByKeyListMapForSort, domDpStayArea0);

        // Prefectures are indexed by code and grouped by region code; the regions themselves
        // follow as a code map plus an ordered array.
        HashMap<String, DomDpPref> prefByCodeMap = new HashMap<>();
        HashMap<String, ArrayList<DomDpPref>> prefListMapByRegionMap = new HashMap<>();
        MasterfileJsonJalDomDpAirportEntity.Pref[] prefArray = jalDomDpAirportEntity.pref;
        if (prefArray != null) {
            for (MasterfileJsonJalDomDpAirportEntity.Pref params : prefArray) {
                String code = params.code;
                String name = Util.getOrNull(params.name, languageCode);
                String regionCode = params.regionCode;
                DomDpPref pref = DomDpPref.createOrNull(code, name, regionCode);
                putToMapIfNotNull(prefByCodeMap, code, pref);
                addToListMapIfNotNull(prefListMapByRegionMap, regionCode, pref);
            }
        }
        Map<String, DomDpPref[]> prefArrayMapByRegionArray = toArrayMap(prefListMapByRegionMap, new DomDpPref[0]);

        HashMap<String, DomDpRegion> regionByCodeMap = new HashMap<>();
        ArrayList<DomDpRegion> regionList = new ArrayList<>();
        MasterfileJsonJalDomDpAirportEntity.Region[] regionArray = jalDomDpAirportEntity.region;
        if (regionArray != null) {
            for (MasterfileJsonJalDomDpAirportEntity.Region entity : regionArray) {
                String code = entity.code;
                DomDpRegion region = DomDpRegion.createOrNull(
                        code,
                        Util.getOrNull(entity.name, languageCode));
                putToMapIfNotNull(regionByCodeMap, code, region);
                addToListIfNotNull(regionList, region);
            }
        }
        DomDpRegion[] regionArray1 = toArray(regionList, new DomDpRegion[0]);

        // Domestic and international confs are keyed by code. Airframe name and url are localized,
        // while the feature fields are copied unchanged.
        final MasterfileJsonConfMasterEntity confMasterEntity = masterfileEntities.confMasterEntity;

        HashMap<String, Conf> confMap = new HashMap<>();
        MasterfileJsonConfMasterEntity.Conf[] confEntityArray = confMasterEntity.conf;
        if (confEntityArray != null) {
            for (MasterfileJsonConfMasterEntity.Conf entity : confEntityArray) {
                String code = entity.code;
                Conf conf = Conf.createOrNull(
                        code,
                        Util.getOrNull(entity.airframeName, languageCode),
                        Util.getOrNull(entity.url, languageCode),
                        entity.freeWifi,
                        entity.power,
                        entity.audioVisualUserDevice,
                        entity.audioVisualSeatMonitor);
                putToMapIfNotNull(confMap, code, conf);
            }
        }

        HashMap<String, ConfInt> confIntMap = new HashMap<>();
        MasterfileJsonConfMasterEntity.ConfInt[] confIntEntityArray = confMasterEntity.confInt;
        if (confIntEntityArray != null) {
            for (MasterfileJsonConfMasterEntity.ConfInt entity : confIntEntityArray) {
                String code = entity.code;
                ConfInt confInt = ConfInt.createOrNull(
                        code,
                        Util.getOrNull(entity.airframeName, languageCode),
                        Util.getOrNull(entity.url, languageCode),
                        entity.wifi,
                        entity.power,
                        entity.audioVisualUserDevice,
                        entity.audioVisualSeatMonitor,
                        entity.pairingVisualSeat);
                putToMapIfNotNull(confIntMap, code, confInt);
            }
        }

        final List<String> regionCountryKeyList = new ArrayList<>();
        final ArrayList<String> cityOrderList = new ArrayList<>();
        final ArrayList<String> japanCityOrderList = new ArrayList<>();
        final ArrayList<String> marketCodeList = new ArrayList<>();
        Comparator<String> cinco3 = String.CASE_INSENSITIVE_ORDER;

        // countryLangList is read as country key, then "city", then city key, then City; only the
        // "city" sub-map is used. Each city becomes a RegionInfo, grouped by country and by the
        // first character of its country name.
        final MasterfileJsonRegionConfigEntity regionConfigEntity = masterfileEntities.regionConfigEntity;
        Map<String, Map<String, Map<String, MasterfileJsonRegionConfigEntity.City>>> countryLangMap = regionConfigEntity.countryLangList;
        HashMap<String, ArrayList<RegionInfo>> regionInitialListMap = new HashMap<>();
        HashSet<String> regionInitialSet = new HashSet<>();
        String[] strings2 = new String[0];
        RegionInfo[] regionInfo0 = new RegionInfo[0];
        List<String> cityOrderCodeList = Arrays.asList(regionConfigEntity.cityOrderList);
        HashMap<String, Map<String, RegionInfo>> regionInfoByCountryMap = new HashMap<>();
        HashMap<String, RegionInfo> orderedRegionInfoMap = new HashMap<>();

        for (String countryKey : countryLangMap.keySet()) {
            regionCountryKeyList.add(countryKey);
            HashMap<String, RegionInfo> regionInfoByCityMap = new HashMap<>();
            for (String cityKey : countryLangMap.get(countryKey).get("city").keySet()) {
                MasterfileJsonRegionConfigEntity.City city = countryLangMap.get(countryKey).get("city").get(cityKey);
                // initials are the first character of the country name
                String initial = String.valueOf(city.countryName.charAt(0));
                regionInitialSet.add(initial);
                RegionInfo regionInfo = RegionInfo.createOrNull(
                        cityKey,
                        city.countryName,
                        city.countryCode,
                        city.displayCountryName,
                        city.selectableLanguageCode,
                        city.transitionUri);
                putToMapIfNotNull(regionInfoByCityMap, cityKey, regionInfo);
                addToListMapIfNotNull(regionInitialListMap, initial, regionInfo);
            }
            putToMapIfNotNull(regionInfoByCountryMap, countryKey, regionInfoByCityMap);
        }

        // Keeps only cities listed in cityOrderList. As a HashMap it carries no order itself,
        // which is why cityOrderList is passed to Masters alongside it. contains on the list scans
        // it linearly for each city.
        for (Map<String, RegionInfo> regionInfoByCityMap : regionInfoByCountryMap.values()) {
            for (String cityKey : regionInfoByCityMap.keySet()) {
                if (cityOrderCodeList.contains(cityKey)) {
                    orderedRegionInfoMap.put(cityKey, regionInfoByCityMap.get(cityKey));
                }
            }
        }

        String[] regionInitialArray = toArray(regionInitialSet, strings2, cinco3);
        // Region initials are sorted case-insensitively, while the RegionInfo arrays under each
        // initial get no comparator.
        Map<String, RegionInfo[]> regionInitialArrayMap = toArrayMap(regionInitialListMap, regionInfo0);
        cityOrderList.addAll(Arrays.asList(regionConfigEntity.cityOrderList));
        japanCityOrderList.addAll(Arrays.asList(regionConfigEntity.japanCityList));

        // Market data follows the chain selected city code, CityInt, market, marketData entry. A
        // missing link at any step, including a null worldwideSetting, gives
        // RegionMarketData.empty(). Otherwise each URL map is read for languageCode.
        String selectedCityCode = worldwideSetting == null ? null : Val.getOrNull(worldwideSetting.selectedCity);
        CityInt selectedCity = selectedCityCode == null ? null : intCityMap.get(selectedCityCode);
        String selectedMarket = selectedCity == null ? null : selectedCity.market;

        for (Map.Entry<String, MasterfileJsonRegionConfigEntity.MarketData> entry : regionConfigEntity.marketData.entrySet()) {
            marketCodeList.add(entry.getKey());
        }

        MasterfileJsonRegionConfigEntity.MarketData marketData = selectedMarket == null ? null : regionConfigEntity.marketData.get(selectedMarket);
        final RegionMarketData regionMarketData;
        if (marketData == null) {
            regionMarketData = RegionMarketData.empty();
        } else {
            regionMarketData = RegionMarketData.create(
                    marketData.dispatcher.get(languageCode),
                    marketData.jmbTop.get(languageCode),
                    marketData.passwordRemind.get(languageCode),
                    marketData.jmbEnroll.get(languageCode),
                    marketData.statusConditions.get(languageCode),
                    marketData.interWebCheckin.get(languageCode),
                    marketData.interRefund.get(languageCode),
                    marketData.interContactUs.get(languageCode),
                    marketData.interOpenJaw.get(languageCode),
                    marketData.interFreeTravel.get(languageCode),
                    marketData.interMileUseRoundTrip.get(languageCode),
                    marketData.campaignList.get(languageCode),
                    marketData.faq.get(languageCode),
                    marketData.interServiceOutlook.get(languageCode),
                    marketData.interCodeShareFlightDepArrInfo.get(languageCode));
        }

        // Notices are built only when a notice entity exists and the selected city is known in
        // intCityMap. Top-level notices go to noticeList and "COMMON" market notices to
        // commonMarketNoticeList. Every notice also lands in allNoticeList, including ones
        // createOrNull rejects.
        final MasterfileJsonJalNoticeEntity jalNoticeEntity = masterfileEntities.jalNoticeEntity;
        ArrayList<JalInformationInfo> jalNoticeList = new ArrayList<>();
        ArrayList<JalInformationInfo> noticeList = new ArrayList<>();
        ArrayList<JalInformationInfo> commonMarketNoticeList = new ArrayList<>();
        ArrayList<JalInformationInfo> allNoticeList = new ArrayList<>();

        if (jalNoticeEntity != null && worldwideSetting.selectedCity != null) {
            CityInt noticeCity = intCityMap.get(worldwideSetting.selectedCity.get());
            if (noticeCity != null) {
                String market = noticeCity.market;

                MasterfileJsonJalNoticeEntity.Notice[] noticeArray = jalNoticeEntity.notice;
                if (noticeArray != null) {
                    for (MasterfileJsonJalNoticeEntity.Notice notice : noticeArray) {
                        JalInformationInfo info = JalInformationInfo.createOrNull(
                                notice.identifier,
                                Util.emptyToNull(Util.getOrNull(notice.title, languageCode)),
                                Util.emptyToNull(Util.getOrNull(notice.url, languageCode)),
                                DateParser.YYYYMMDDHHMMSS.parseJstOrNull(notice.open),
                                DateParser.YYYYMMDDHHMMSS.parseJstOrNull(notice.close),
                                Util.emptyToNull(notice.updown));
                        addToListIfNotNull(noticeList, info);
                        // A rejected notice is rebuilt with empty title, url and updown but its
                        // own identifier and open and close times. allNoticeList therefore holds
                        // one entry per notice even when the localized values gave no info.
                        if (info == null) {
                            info = JalInformationInfo.createOrNull(
                                    notice.identifier,
                                    "",
                                    "",
                                    DateParser.YYYYMMDDHHMMSS.parseJstOrNull(notice.open),
                                    DateParser.YYYYMMDDHHMMSS.parseJstOrNull(notice.close),
                                    "");
                        }
                        addToListIfNotNull(allNoticeList, info);
                    }
                }

                Map<String, MasterfileJsonJalNoticeEntity.Notice[]> marketNoticeMap = jalNoticeEntity.marketNotice;
                if (marketNoticeMap != null) {
                    MasterfileJsonJalNoticeEntity.Notice[] commonNoticeArray = marketNoticeMap.get("COMMON");
                    if (commonNoticeArray != null) {
                        for (MasterfileJsonJalNoticeEntity.Notice notice : commonNoticeArray) {
                            JalInformationInfo info = JalInformationInfo.createOrNull(
                                    notice.identifier,
                                    Util.emptyToNull(Util.getOrNull(notice.title, languageCode)),
                                    Util.emptyToNull(Util.getOrNull(notice.url, languageCode)),
                                    DateParser.YYYYMMDDHHMMSS.parseJstOrNull(notice.open),
                                    DateParser.YYYYMMDDHHMMSS.parseJstOrNull(notice.close),
                                    Util.emptyToNull(notice.updown));
                            addToListIfNotNull(commonMarketNoticeList, info);
                            if (info == null) {
                                info = JalInformationInfo.createOrNull(
                                        notice.identifier,
                                        "",
                                        "",
                                        DateParser.YYYYMMDDHHMMSS.parseJstOrNull(notice.open),
                                        DateParser.YYYYMMDDHHMMSS.parseJstOrNull(notice.close),
                                        "");
                            }
                            addToListIfNotNull(allNoticeList, info);
                        }
                    }
                }

                // The market string decides which list becomes jalNoticeList: "JAL_JR_JP" takes
                // the top-level notices and every other market takes the COMMON ones.
                // allNoticeList does not depend on this choice.
                if (Objects.equals(market, "JAL_JR_JP")) {
                    jalNoticeList = noticeList;
                } else {
                    jalNoticeList = commonMarketNoticeList;
                }
            }
        }

        // Empty lists are passed as null rather than as empty arrays.
        JalInformationInfoListVo jalNoticeVo = JalInformationInfoListVo.create(jalNoticeList.isEmpty() ? null
                : jalNoticeList.toArray(new JalInformationInfo[0]));
        JalInformationInfoListVo allNoticeVo = JalInformationInfoListVo.create(allNoticeList.isEmpty() ? null
                : allNoticeList.toArray(new JalInformationInfo[0]));

        final MasterfileJsonJalImportantNoticeEntity jalImportantNoticeEntity = masterfileEntities.jalImportantNoticeEntity;
        final Map<String, Map<String, JalImportantInformationInfo[]>> importantNoticeByMarketMap = new HashMap<>();
        final ArrayList<String> importantNoticeMarketCodeList;
        final ArrayList<String> importantNoticeLanguageCodeList;

        // Important notices are stored as market code, then language code, then array. A language
        // whose notices all fail createOrNull maps to null, not an empty array. Language codes
        // from all markets merge through a HashSet, so that list has no duplicates and no defined
        // order. Without a marketNotice map, both code lists are null.
        if (jalImportantNoticeEntity != null && jalImportantNoticeEntity.marketNotice != null) {
            Map<String, Map<String, MasterfileJsonJalImportantNoticeEntity.MarketNotice[]>> marketNoticeMap = jalImportantNoticeEntity.marketNotice;
            importantNoticeMarketCodeList = new ArrayList<>(marketNoticeMap.keySet());
            Logger.d("重要なお知らせ\u3000取得するマーケットコード : " + importantNoticeMarketCodeList);

            Set<String> importantNoticeLanguageCodeSet = new HashSet<>();
            for (String marketCode : importantNoticeMarketCodeList) {
                Map<String, JalImportantInformationInfo[]> infoByLanguageMap = new HashMap<>();
                Map<String, MasterfileJsonJalImportantNoticeEntity.MarketNotice[]> noticeByLanguageMap = marketNoticeMap.get(marketCode);
                if (noticeByLanguageMap != null && !noticeByLanguageMap.keySet().isEmpty()) {
                    importantNoticeLanguageCodeSet.addAll(noticeByLanguageMap.keySet());
                    for (String noticeLanguageCode : noticeByLanguageMap.keySet()) {
                        ArrayList<JalImportantInformationInfo> infoList = new ArrayList<>();
                        MasterfileJsonJalImportantNoticeEntity.MarketNotice[] marketNoticeArray = noticeByLanguageMap.get(noticeLanguageCode);
                        if (marketNoticeArray != null) {
                            for (MasterfileJsonJalImportantNoticeEntity.MarketNotice marketNotice : marketNoticeArray) {
                                addToListIfNotNull(infoList,
                                        JalImportantInformationInfo.createOrNull(marketNotice.title, marketNotice.url, marketNotice.referer));
                            }
                            infoByLanguageMap.put(noticeLanguageCode,
                                    infoList.isEmpty() ? null : infoList.toArray(new JalImportantInformationInfo[0]));
                        }
                    }
                }
                importantNoticeByMarketMap.put(marketCode, infoByLanguageMap);
            }

            importantNoticeLanguageCodeList = new ArrayList<>(importantNoticeLanguageCodeSet);
            Logger.d("重要なお知らせ 取得した言語コードリスト : " + importantNoticeLanguageCodeList);
        } else {
            importantNoticeMarketCodeList = null;
            importantNoticeLanguageCodeList = null;
        }

        JalImportantInformationInfoListVo importantNoticeVo = JalImportantInformationInfoListVo.create(
                importantNoticeByMarketMap.isEmpty() ? null : importantNoticeByMarketMap);

        // Five notification categories are read alike: message and url for languageCode plus the
        // departure airport list, one item per entity. A null category array leaves that list
        // empty.
        final MasterfileJsonJalNotificationWordEntity jalNotificationWordEntity = masterfileEntities.notificationWordEntity;
        final ArrayList<Dom24hour> jalNotificationWord24hour = new ArrayList<>();
        final ArrayList<Dom24hourTcm> jalNotificationWord24Tcmhour = new ArrayList<>();
        final ArrayList<Dom24hourCounter> jalNotificationWord24hourCounter = new ArrayList<>();
        final ArrayList<Int23Hour> jalNotificationWord23hour = new ArrayList<>();
        final ArrayList<Int23HourNoCkin> jalNotificationWord23hourNoCkin = new ArrayList<>();

        if (jalNotificationWordEntity != null) {
            MasterfileJsonJalNotificationWordEntity.Dom24Hour[] dom24HourArray = jalNotificationWordEntity.dom24Hour;
            MasterfileJsonJalNotificationWordEntity.Dom24HourTcm[] dom24HourTcmArray = jalNotificationWordEntity.dom24HourTcm;
            MasterfileJsonJalNotificationWordEntity.Dom24HourCounter[] dom24HourCounterArray = jalNotificationWordEntity.dom24HourCounter;
            MasterfileJsonJalNotificationWordEntity.Int23Hour[] int23HourArray = jalNotificationWordEntity.int23Hour;
            MasterfileJsonJalNotificationWordEntity.Int23HourNoCkin[] int23HourNoCkinArray = jalNotificationWordEntity.int23hourNoCkin;

            if (dom24HourArray != null) {
                for (MasterfileJsonJalNotificationWordEntity.Dom24Hour entity : dom24HourArray) {
                    Dom24hour dom24hour = Dom24hour.createOrNull(Util.getOrNull(entity.message, languageCode),
                            Util.getOrNull(entity.url, languageCode),
                            entity.depAirportList);
                    addToListIfNotNull(jalNotificationWord24hour, dom24hour);
                }
            }

            if (dom24HourTcmArray != null) {
                for (MasterfileJsonJalNotificationWordEntity.Dom24HourTcm entity : dom24HourTcmArray) {
                    Dom24hourTcm dom24hourTcm = Dom24hourTcm.createOrNull(Util.getOrNull(entity.message, languageCode),
                            Util.getOrNull(entity.url, languageCode),
                            entity.depAirportList);
                    addToListIfNotNull(jalNotificationWord24Tcmhour, dom24hourTcm);
                }
            }

            if (dom24HourCounterArray != null) {
                for (MasterfileJsonJalNotificationWordEntity.Dom24HourCounter entity : dom24HourCounterArray) {
                    Dom24hourCounter dom24hourCounter = Dom24hourCounter.createOrNull(Util.getOrNull(entity.message, languageCode),
                            Util.getOrNull(entity.url, languageCode),
                            entity.depAirportList);
                    addToListIfNotNull(jalNotificationWord24hourCounter, dom24hourCounter);
                }
            }

            if (int23HourArray != null) {
                for (MasterfileJsonJalNotificationWordEntity.Int23Hour entity : int23HourArray) {
                    Int23Hour int23Hour = Int23Hour.createOrNull(Util.getOrNull(entity.message, languageCode),
                            Util.getOrNull(entity.url, languageCode),
                            entity.depAirportList);
                    addToListIfNotNull(jalNotificationWord23hour, int23Hour);
                }
            }

            if (int23HourNoCkinArray != null) {
                for (MasterfileJsonJalNotificationWordEntity.Int23HourNoCkin entity : int23HourNoCkinArray) {
                    Int23HourNoCkin int23HourNoCkin = Int23HourNoCkin.createOrNull(Util.getOrNull(entity.message, languageCode),
                            Util.getOrNull(entity.url, languageCode),
                            entity.depAirportList);
                    addToListIfNotNull(jalNotificationWord23hourNoCkin, int23HourNoCkin);
                }
            }
        }

        // Meal data yields three structures: the meal list in file order, special menus keyed by
        // meal code with a localized name, and standard menus keyed by compartment code with a
        // localized menu url.
        MasterFileJsonInflightMealEntity jalInflightMealEntity = masterfileEntities.inflightMealEntity;

        final ArrayList<InflightMeal> inflightMealList = new ArrayList<>();
        final HashMap<String, SpecialMenu> inFlightSpMealMap = new HashMap<>();
        final HashMap<String, MealMenu> inFlightStdMealMap = new HashMap<>();

        if (jalInflightMealEntity != null) {
            MasterFileJsonInflightMealEntity.InflightMeal[] inflightMealEntityArray = jalInflightMealEntity.inflightMeals;
            if (inflightMealEntityArray != null) {
                for (MasterFileJsonInflightMealEntity.InflightMeal inFlightMealParams : inflightMealEntityArray) {
                    InflightMeal inflightMeal = InflightMeal.createOrNull(
                            inFlightMealParams.carrierCode,
                            inFlightMealParams.flightNo,
                            inFlightMealParams.depApoCode,
                            inFlightMealParams.arrApoCode,
                            inFlightMealParams.compartmentCode,
                            inFlightMealParams.anytime,
                            inFlightMealParams.mealInfo1,
                            inFlightMealParams.mealInfo2,
                            inFlightMealParams.mealInfo3,
                            inFlightMealParams.arrival1halfHours,
                            inFlightMealParams.optSelfServiceCorner,
                            inFlightMealParams.optJalOriginalNoodle
                    );
                    addToListIfNotNull(inflightMealList, inflightMeal);
                }
            }
            MasterFileJsonInflightMealEntity.SpecialMenu[] spMealMasterArray = jalInflightMealEntity.specialMenus;
            if (spMealMasterArray != null) {
                for (MasterFileJsonInflightMealEntity.SpecialMenu specialMenu : spMealMasterArray) {
                    String mealCode = specialMenu.mealCode;
                    SpecialMenu sp = SpecialMenu.createOrNull(
                            mealCode,
                            Util.getOrNull(specialMenu.specialMealName, languageCode));
                    putToMapIfNotNull(inFlightSpMealMap, mealCode, sp);
                }
            }
            MasterFileJsonInflightMealEntity.MealMenu[] stdMealMasterArray = jalInflightMealEntity.mealMenus;
            if (stdMealMasterArray != null) {
                for (MasterFileJsonInflightMealEntity.MealMenu mealMenu : stdMealMasterArray) {
                    String compartmentCode = mealMenu.compartmentCode;
                    MealMenu me = MealMenu.createOrNull(
                            compartmentCode,
                            Util.getOrNull(mealMenu.mealMenuUrl, languageCode));
                    putToMapIfNotNull(inFlightStdMealMap, compartmentCode, me);
                }
            }
        }

        // The four RM notices are looked up by fixed keys; a missing one later becomes
        // DomRmNotice.empty().
        final MasterfileJsonJalDomRmConfigEntity rmConfigEntity = masterfileEntities.jsonJalDomRmConfigEntity;
        Map<String, String> rmConfigRmDateListMap = null;
        MasterfileJsonJalDomRmConfigEntity.Notice rmConfigNoticeVacancySearch = null;
        MasterfileJsonJalDomRmConfigEntity.Notice rmConfigNoticeBookingDetail = null;
        MasterfileJsonJalDomRmConfigEntity.Notice rmConfigNoticeSeatChange = null;
        MasterfileJsonJalDomRmConfigEntity.Notice rmConfigNoticeSakitokuSearch = null;

        if (rmConfigEntity != null) {

            rmConfigRmDateListMap = rmConfigEntity.rmDateList;

            Map<String, MasterfileJsonJalDomRmConfigEntity.Notice> rmConfigNoticeMap = rmConfigEntity.notice;
            if (rmConfigNoticeMap != null) {
                rmConfigNoticeVacancySearch = rmConfigNoticeMap.get("vacancySearch");
                rmConfigNoticeBookingDetail = rmConfigNoticeMap.get("bookingDetail");
                rmConfigNoticeSeatChange = rmConfigNoticeMap.get("seatChange");
                rmConfigNoticeSakitokuSearch = rmConfigNoticeMap.get("sakitokuSearch");
            }
        }
        // A null date list becomes an empty map, so Masters always receives a map here.
        final Map<String, String> rmConfigRmDateList;
        if (rmConfigRmDateListMap != null) {
            rmConfigRmDateList = rmConfigRmDateListMap;
        } else {
            rmConfigRmDateList = new HashMap<>();
        }

        // Side effect of the build: the "rmSpecificDate" entry is saved through MainRepository, or
        // null when the date list is absent or empty. This runs only on a cache miss, because a
        // cache hit returns before reaching it.
        if (rmConfigRmDateListMap == null || rmConfigRmDateListMap.isEmpty()) {
            MainRepository.getInstance().saveRmSpecificDate(null);
        } else {
            String rmSpecificDate = rmConfigRmDateListMap.get("rmSpecificDate");
            MainRepository.getInstance().saveRmSpecificDate(rmSpecificDate);
        }

        // message is a per-language map read with languageCode, and versionCode is copied
        // unchanged.
        DomRmNotice domRmNoticeVacancySearch = (rmConfigNoticeVacancySearch == null
                ? DomRmNotice.empty()
                : DomRmNotice.create(
                rmConfigNoticeVacancySearch.message.get(languageCode),
                rmConfigNoticeVacancySearch.versionCode));
        DomRmNotice domRmNoticeBookingDetail = (rmConfigNoticeBookingDetail == null
                ? DomRmNotice.empty()
                : DomRmNotice.create(
                rmConfigNoticeBookingDetail.message.get(languageCode),
                rmConfigNoticeBookingDetail.versionCode));
        DomRmNotice domRmNoticeSeatChange = (rmConfigNoticeSeatChange == null
                ? DomRmNotice.empty()
                : DomRmNotice.create(
                rmConfigNoticeSeatChange.message.get(languageCode),
                rmConfigNoticeSeatChange.versionCode));
        DomRmNotice domRmNoticeSakitokuSearch = (rmConfigNoticeSakitokuSearch == null
                ? DomRmNotice.empty()
                : DomRmNotice.create(
                rmConfigNoticeSakitokuSearch.message.get(languageCode),
                rmConfigNoticeSakitokuSearch.versionCode));

        // Three cases: both display and disabled values, display date only when disabled is
        // missing, and ReviewConfig.empty() when the file gave no entity.
        final MasterfileJsonReviewConfigEntity reviewConfigEntity = masterfileEntities.reviewConfigEntity;
        final ReviewConfig reviewConfig;
        if (reviewConfigEntity != null) {
            MasterfileJsonReviewConfigEntity.Disabled disabled = reviewConfigEntity.disabled;
            if (disabled != null) {
                reviewConfig = ReviewConfig.create(
                        reviewConfigEntity.displayDate,
                        disabled.date,
                        disabled.version);
            } else {
                reviewConfig = ReviewConfig.create(
                        reviewConfigEntity.displayDate,
                        null,
                        null);
            }
        } else {
            reviewConfig = ReviewConfig.empty();
        }

        // International operating airlines are copied entry by entry into their own map. Domestic
        // carrier codes fall back to an empty array whenever the entity, its domestic list or the
        // code array is missing.
        final HashMap<String, String[]> intAirlineCarrierCodeMap = new HashMap<>();
        String[] domAirlineCarrierCode0 = new String[0];
        final String[] domAirlineCarrierCode;

        final MasterfileJsonHide2dbcConfigEntity jsonHide2dbcConfigEntity = masterfileEntities.jsonHide2dbcConfigEntity;

        if (jsonHide2dbcConfigEntity != null) {

            if (jsonHide2dbcConfigEntity.intOperationAirlineList != null && !jsonHide2dbcConfigEntity.intOperationAirlineList.isEmpty()) {
                Set<String> airlines = jsonHide2dbcConfigEntity.intOperationAirlineList.keySet();
                for (String airline : airlines) {
                    String[] carriarCode = jsonHide2dbcConfigEntity.intOperationAirlineList.get(airline);
                    intAirlineCarrierCodeMap.put(airline, carriarCode);
                }
            }

            if (jsonHide2dbcConfigEntity.domOperationAirlineList != null
                    && jsonHide2dbcConfigEntity.domOperationAirlineList.airlineCodeList != null) {
                domAirlineCarrierCode = jsonHide2dbcConfigEntity.domOperationAirlineList.airlineCodeList;
            } else {
                domAirlineCarrierCode = domAirlineCarrierCode0;
            }
        } else {
            domAirlineCarrierCode = domAirlineCarrierCode0;
        }

        // The LCC domain list and, below, the webview access list both fall back to an empty array
        // when missing.
        final MasterfileJsonLCCDomainListEntity jsonLccDomainListEntity = masterfileEntities.jsonLccDomainListEntity;
        final String[] lccDomainList;

        if (jsonLccDomainListEntity != null
                && jsonLccDomainListEntity.lccDomainList != null) {
            lccDomainList = jsonLccDomainListEntity.lccDomainList;
        } else {
            lccDomainList = new String[0];
        }

        final MasterfileJsonAccessListEntity jsonAccessListEntity = masterfileEntities.jsonAccessListEntity;
        final String[] webviewCloseAccessList;

        if (jsonAccessListEntity != null
                && jsonAccessListEntity.webViewCloseAlertList != null) {
            webviewCloseAccessList = jsonAccessListEntity.webViewCloseAlertList;
        } else {
            webviewCloseAccessList = new String[0];
        }

        // A null promotionDeleteTimesMap becomes an empty map.
        final MasterfileJsonPromotionDeleteTimesEntity jsonPromotionDeleteTimesEntity = masterfileEntities.jsonPromotionDeleteTimesEntity;
        final Map<String, String> promotionDeleteTimes;
        final Map<String, String> promotionDeleteTimesMap0 = new HashMap<>();

        if (jsonPromotionDeleteTimesEntity.promotionDeleteTimesMap != null) {
            promotionDeleteTimes = jsonPromotionDeleteTimesEntity.promotionDeleteTimesMap;
        } else {
            promotionDeleteTimes = promotionDeleteTimesMap0;
        }

        // Arguments must follow the Masters constructor order. Many neighbours share a type, such
        // as the HashMap<String, ClassDomVo> of classes and award classes, so a swap would still
        // compile and silently mix the data.
        final Masters masters = new Masters(holidayJudge,
                classDomByCodeMap,
                classDomArray,
                airlineDomByCodeMap,
                airlineDomArray,
                awardClassByCodeMap,
                awardClassArray,
                rmClassByCodeMap,
                rmClassArray,
                discountTypeByCodeMap,
                discountTypeArray,
                todayOnlyByCodeMap,
                todayOnlyArray,
                airportDomByCodeMap,
                majorDomAirportArray,
                multiDomAirportArray,
                domInitialArray,
                domInitialAirportArrayMap,
                areaDomArray,
                areaDomAirportArrayMap,
                awardMajorDomAirportArray,
                awardMultiDomAirportArray,
                awardDomInitialArray,
                awardDomInitialAirportArrayMap,
                awardAreaDomArray,
                awardAreaDomAirportArrayMap,
                roundIntClassByKeyMap,
                awardIntClassByKeyMap,
                keyList,
                intRoundClassArray,
                intAwardClassArray,
                roundIntDefaultClassArrayMap,
                roundIntGroupClassArrayMap,
                awardIntGroupClassArrayMap,
                roundIntDefaultKey,
                roundIntGroupDefaultKeys,
                awardIntGroupDefaultKeys,
                roundIntRouteGroupByKeyListMap,
                awardIntRouteGroupByKeyListMap,
                intDomainDataMap,
                intCityMap,
                airportMapInfoArray,
                intAwardDomainDataByKeyMap,
                departureTimeIntByCodeMap,
                departureTimeIntArray,
                domCampaigns,
                domTourCampaigns,
                marketCampaignDoesMap,
                domDpRoomTypeMap,
                domDpSmokingTypeMap,
                domDpMealTypeMap,
                domDpRoomTypeArray,
                domDpSmokingTypeArray,
                domDpMealTypeArray,
                dpAirportByCodeMap,
                majorDomDpAirportArray,
                dpInitialArray,
                dpInitialAirportArrayMap,
                regionArray1,
                regionDpAirportArrayMap,
                stayPrefArrayMap,
                stayAreaByCodeArrayMap,
                stayAreaByKeyArrayMap,
                prefByCodeMap,
                prefArrayMapByRegionArray,
                regionByCodeMap,
                confMap,
                confIntMap,
                jalNoticeVo,
                allNoticeVo,
                importantNoticeVo,
                inflightMealList,
                inFlightSpMealMap,
                inFlightStdMealMap,
                jalNotificationWord24hour,
                jalNotificationWord23hour,
                jalNotificationWord23hourNoCkin,
                jalNotificationWord24Tcmhour,
                jalNotificationWord24hourCounter,
                regionInfoByCountryMap,
                regionInitialArray,
                regionInitialArrayMap,
                orderedRegionInfoMap,
                cityOrderList,
                japanCityOrderList,
                regionMarketData,
                importantNoticeMarketCodeList,
                importantNoticeLanguageCodeList,
                intRoundInfoMap,
                intAwardInfoMap,
                intFlightStatusInfoMap,
                intAirportCodeKeyList,
                rmConfigRmDateList,
                domRmNoticeVacancySearch,
                domRmNoticeBookingDetail,
                domRmNoticeSeatChange,
                domRmNoticeSakitokuSearch,
                reviewConfig,
                intAirlineCarrierCodeMap,
                domAirlineCarrierCode,
                lccDomainList,
                webviewCloseAccessList,
                promotionDeleteTimes);

        // The cache stores the input objects as given. The next call's canReuse compares these
        // objects with the new inputs.
        this.cacheMasters = new CacheMasters(masters, appLocale, worldwideSetting, persistentMasterfilesLastModified, persistentNoticeLastModified);

        return masters;
    }

    /**
     * Thin forwarders to Util that keep the builder code above shorter; their behaviour is defined
     * by Util.
     */
    private static <K, V> void addToListMapIfNotNull(HashMap<K, ArrayList<V>> map, K key, V value) {
        Util.addToListMapIfNotNull(map, key, value);
    }

    private static <K1, K2, V2> void putToMapMapIfNotNull(HashMap<K1, HashMap<K2, V2>> map, K1 key1, K2 key2, V2 value) {
        Util.putToMapMapIfNotNull(map, key1, key2, value);
    }

    private static <E> void addToListIfNotNull(ArrayList<E> list, E element) {
        Util.addToListIfNotNull(list, element);
    }

    private static <E> void addToSetIfNotNull(HashSet<E> set, E element) {
        Util.addToSetIfNotNull(set, element);
    }

    private static <K, V> void putToMapIfNotNull(HashMap<K, V> map, K key, V value) {
        Util.putToMapIfNotNull(map, key, value);
    }

    private static <E> void addAllNonNull(Collection<E> collection, Collection<E> elements, Comparator<E> comparator) {
        Util.addAllNonNull(collection, elements, comparator);
    }

    // Returns 0 for the first occurrence of the key and counts up on each repeat; -1 for a null key.
    private static <K> int incrementIfSameKey(Map<K, Integer> map, K key) {
        if (key == null) {
            return -1;
        }
        Integer count = map.get(key);
        int next;
        if (count == null) {
            next = 0;
        } else {
            next = count + 1;
        }
        // The stored value is the index just returned. For example, keys A, B, A return 0, 0, 1
        // and leave A mapped to 1 and B to 0.
        map.put(key, next);
        return next;
    }

    private static <K, E> Map<K, E[]> toArrayMap(Map<K, ? extends Collection<E>> map, E[] array0) {
        return Util.toArrayMap(map, array0);
    }

    /**
     * Comparator variant of toArrayMap, which sorts each array; it is used above for airports and
     * cities under each initial.
     */
    private static <K, E> Map<K, E[]> toArrayMap(Map<K, ? extends Collection<E>> map, E[] array0, Comparator<E> comparator) {
        return Util.toArrayMap(map, array0, comparator);
    }

    private static <E> E[] toArray(Collection<E> collection, E[] array0) {
        return Util.toArray(collection, array0);
    }

    /**
     * Comparator variant of toArray, used for the sorted initial and major-airport arrays.
     */
    private static <E> E[] toArray(Collection<E> collection, E[] array0, Comparator<E> comparator) {
        return Util.toArray(collection, array0, comparator);
    }

    private static <K1, K2, V2> Map<K1, Map<K2, V2>> simply(HashMap<K1, HashMap<K2, V2>> map) {
        return Util.simply(map);
    }

    /**
     * Holds one built Masters with the four inputs it was built from. createMasters keeps a single
     * instance of it in cacheMasters.
     */
    private static class CacheMasters {
        final Locale appLocale;
        final Masters masters;
        final InputWorldwideSetting worldwideSetting;
        final PersistentMasterfilesLastModified persistentMasterfilesLastModified;
        final PersistentNoticeLastModified persistentNoticeLastModified;

        private CacheMasters(Masters masters, Locale appLocale,
                             InputWorldwideSetting worldwideSetting,
                             PersistentMasterfilesLastModified persistentMasterfilesLastModified,
                             PersistentNoticeLastModified persistentNoticeLastModified) {
            this.masters = masters;
            this.appLocale = appLocale;
            this.worldwideSetting = worldwideSetting;
            this.persistentMasterfilesLastModified = persistentMasterfilesLastModified;
            this.persistentNoticeLastModified = persistentNoticeLastModified;
        }

        /**
         * The language code derived from the locale is compared, not the locale itself, together
         * with the country, the app language, the selected city, each stored masterfile version
         * listed and the two notice versions. Any difference forces a rebuild.
         */
        boolean canReuse(@NonNull Locale appLocale,
                         @NonNull InputWorldwideSetting worldwideSetting,
                         @NonNull PersistentMasterfilesLastModified persistentMasterfilesLastModified,
                         @NonNull PersistentNoticeLastModified persistentNoticeLastModified) {
            // Objects.equals treats two nulls as equal, so a version that is null on both sides
            // does not force a rebuild.
            return Objects.equals(AppLocales.getLanguageCodeByAppLocale(this.appLocale),
                    AppLocales.getLanguageCodeByAppLocale(appLocale))
                    && Objects.equals(this.appLocale.getCountry(), appLocale.getCountry())
                    && Objects.equals(this.worldwideSetting.appLanguage, worldwideSetting.appLanguage)
                    && Objects.equals(this.worldwideSetting.selectedCity, worldwideSetting.selectedCity)
                    && Objects.equals(this.persistentMasterfilesLastModified.holidayLastModified,
                    persistentMasterfilesLastModified.holidayLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.jalDomLastModified,
                    persistentMasterfilesLastModified.jalDomLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.jalDomAirportLastModified,
                    persistentMasterfilesLastModified.jalDomAirportLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.jalIntLastModified,
                    persistentMasterfilesLastModified.jalIntLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.jalIntAirportLastModified,
                    persistentMasterfilesLastModified.jalIntAirportLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.mobileCampaignsLastModified,
                    persistentMasterfilesLastModified.mobileCampaignsLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.confMasterLastModified,
                    persistentMasterfilesLastModified.confMasterLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.jalDomDpLastModified,
                    persistentMasterfilesLastModified.jalDomDpLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.jalDomDpAirportLastModified,
                    persistentMasterfilesLastModified.jalDomDpAirportLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.inflightMealLastModified,
                    persistentMasterfilesLastModified.inflightMealLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.notificationWordLastModified,
                    persistentMasterfilesLastModified.notificationWordLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.regionConfigLastModified,
                    persistentMasterfilesLastModified.regionConfigLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.jalDomRmConfigLastModified,
                    persistentMasterfilesLastModified.jalDomRmConfigLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.reviewConfigLastModified,
                    persistentMasterfilesLastModified.reviewConfigLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.hide2dbcConfigLastModified,
                    persistentMasterfilesLastModified.hide2dbcConfigLastModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.lccDomainListModified,
                    persistentMasterfilesLastModified.lccDomainListModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.accessListModified,
                    persistentMasterfilesLastModified.accessListModified)
                    && Objects.equals(this.persistentMasterfilesLastModified.promotionDeleteTimesLastModified,
                    persistentMasterfilesLastModified.promotionDeleteTimesLastModified)
                    && Objects.equals(this.persistentNoticeLastModified.jalNoticeLastModified,
                    persistentNoticeLastModified.jalNoticeLastModified)
                    && Objects.equals(this.persistentNoticeLastModified.jalImportantNoticeLastModified,
                    persistentNoticeLastModified.jalImportantNoticeLastModified);
        }
    }

    /**
     * Builds one SelectAirportInfo per selection set whose area keys resolve, walking global area,
     * area-country, country and city codes. At each level only the LocalizedCode entry for the app
     * language is used. Cities come from intCityMap, so unknown codes are dropped. Results go into
     * intInfoMap under the selection set key, and city codes under country key "CAN" are appended
     * to intAirportCodeKeyList.
     */
    private static void readRoundOrAward(MasterfileXmlJalIntAirportEntity.SelectionSet[] selectionSetArray,
                                         MasterfileXmlJalIntAirportEntity.GlobalArea[] globalAreaArray,
                                         MasterfileXmlJalIntAirportEntity.AreaCountry[] areaCountryArray,
                                         MasterfileXmlJalIntAirportEntity.Country[] countryArray, Locale appLocale,
                                         MasterfileXmlJalIntAirportEntity jalIntAirportEntity,
                                         HashMap<String, SelectAirportInfo> intInfoMap,
                                         HashMap<String, CityInt> intCityMap,
                                         final ArrayList<String> intAirportCodeKeyList) {

        final String languageCode = AppLocales.getLanguageCodeByAppLocale(appLocale);

        // Key maps are built first so the nested loops below resolve keys by lookup. When two
        // entries share a key, the later one wins.
        HashMap<String, MasterfileXmlJalIntAirportEntity.GlobalArea> globalAreaMap = new HashMap<>();
        for (MasterfileXmlJalIntAirportEntity.GlobalArea globalArea : globalAreaArray) {
            globalAreaMap.put(globalArea.key, globalArea);
        }

        HashMap<String, MasterfileXmlJalIntAirportEntity.AreaCountry> areaCountryMap = new HashMap<>();
        for (MasterfileXmlJalIntAirportEntity.AreaCountry areaCountry : areaCountryArray) {
            areaCountryMap.put(areaCountry.key, areaCountry);
        }

        HashMap<String, MasterfileXmlJalIntAirportEntity.Country> countryMap = new HashMap<>();
        for (MasterfileXmlJalIntAirportEntity.Country country : countryArray) {
            countryMap.put(country.key, country);
        }

        Comparator<String> cinco = String.CASE_INSENSITIVE_ORDER;
        IntCityKanaComparator kanaComparator = new IntCityKanaComparator();

        ExtraCityCode[] ec0 = new ExtraCityCode[0];
        ExtraCityCodeComparator extraCityCodeComparator = new ExtraCityCodeComparator();

        for (MasterfileXmlJalIntAirportEntity.SelectionSet selectionSet : selectionSetArray) {

            // 以下 _*_map_entity 変数の名称が変でわかりずらい。

            ArrayList<String> initialList = new ArrayList<>();
            // These collections are created once per selection set and shared by all of its area
            // keys, so their contents accumulate across area keys.
            HashMap<String, ArrayList<CityInt>> initialCityListMap = new HashMap<>();
            ArrayList<AreaCountryInt> areaCountryList = new ArrayList<>();
            HashMap<String, ArrayList<CityInt>> areaCountryExtraCityListMap = new HashMap<>();
            HashMap<String, ArrayList<CountryInt>> key_areaCountry_map_entity = new HashMap<>();
            HashMap<String, String[]> key_country_map_entity = new HashMap<>();

            HashMap<String, AreaCountryInt> key_cityKey_map_entity = new HashMap<>();
            HashMap<String, CountryInt> key_areaCountry_map_entity2 = new HashMap<>();
            HashMap<String, ArrayList<CityInt>> key_country_map_entity2 = new HashMap<>();

            HashMap<String, CityInt> key_city_map_entity = new HashMap<>();

            if (selectionSet.areaKey != null) {

                String[] areaKeyArray = selectionSet.areaKey;
                for (String areaKey : areaKeyArray) {

                    MasterfileXmlJalIntAirportEntity.GlobalArea globalAreaLocalized = globalAreaMap.get(areaKey);

                    if (globalAreaLocalized != null
                            && globalAreaLocalized.areaCountryKeys != null) {

                        MasterfileXmlJalIntAirportEntity.LocalizedCode[] areaCountryKeysLocalizedArray = globalAreaLocalized.areaCountryKeys;
                        for (MasterfileXmlJalIntAirportEntity.LocalizedCode areaCountryKeysLocalized : areaCountryKeysLocalizedArray) {

                            // Only the entry matching the app language is used. An area with no
                            // entry for that language contributes nothing.
                            if (languageCode.equals(areaCountryKeysLocalized.languageCode)
                                    && areaCountryKeysLocalized.keys != null) {

                                String[] areaCountryKeyArray = areaCountryKeysLocalized.keys;
                                for (String areaCountryKey : areaCountryKeyArray) {
                                    MasterfileXmlJalIntAirportEntity.AreaCountry areaCountry = areaCountryMap.get(areaCountryKey);

                                    if (areaCountry != null
                                            && areaCountry.countryKeys != null) {

                                        AreaCountryInt areaCountryObj = AreaCountryInt.createOrNull(
                                                areaCountry.key,
                                                areaCountry.code,
                                                Multilingual.findValueByLanguageCode(areaCountry.areaCountryTitle, languageCode));

                                        addToListIfNotNull(areaCountryList, areaCountryObj);

                                        // Collects the extra city codes of every country in this
                                        // area-country, to be sorted by extraNum once all
                                        // countries are read.
                                        ArrayList<ExtraCityCode> _c1_city_code_list = new ArrayList<>();

                                        MasterfileXmlJalIntAirportEntity.LocalizedCode[] countryKeysLocalizedArray = areaCountry.countryKeys;
                                        for (MasterfileXmlJalIntAirportEntity.LocalizedCode countryKeysLocalized : countryKeysLocalizedArray) {

                                            if (countryKeysLocalized == null) {
                                                continue;
                                            }

                                            if (languageCode.equals(countryKeysLocalized.languageCode)
                                                    && countryKeysLocalized.keys != null) {

                                                String[] countryKeyArray = countryKeysLocalized.keys;
                                                for (String countryKey : countryKeyArray) {

                                                    MasterfileXmlJalIntAirportEntity.Country countryobj = countryMap.get(countryKey);

                                                    if (countryobj == null
                                                            || countryobj.cityCodes == null) continue;

                                                    CountryInt countryIntObj = CountryInt.createOrNull(
                                                            countryobj.key,
                                                            countryobj.code,
                                                            Multilingual.findValueByLanguageCode(countryobj.countryTitle, languageCode));

                                                    // Countries are grouped under their area-country
                                                    // key. A country reached through a second
                                                    // area-country is added under that key as well.
                                                    addToListMapIfNotNull(key_areaCountry_map_entity, areaCountry.key, countryIntObj);

                                                    MasterfileXmlJalIntAirportEntity.LocalizedCode[] div_cityCodesLocalizedArray = countryobj.cityCodes;
                                                    for (MasterfileXmlJalIntAirportEntity.LocalizedCode div_cityCodesLocalized : div_cityCodesLocalizedArray) {

                                                        if (languageCode.equals(div_cityCodesLocalized.languageCode)
                                                                && (div_cityCodesLocalized.keys != null)) {

                                                            // Stores the raw city code array of the country for
                                                            // the app language; a later match for the same
                                                            // country overwrites it.
                                                            key_country_map_entity.put(countryobj.key, div_cityCodesLocalized.keys);

                                                            String[] cityCodeArray = div_cityCodesLocalized.keys;
                                                            for (String cityCode : cityCodeArray) {

                                                                CityInt cityObj = intCityMap.get(cityCode);
                                                                if (cityObj == null) {
                                                                    continue;
                                                                }

                                                                String initial = cityObj.initial;

                                                                // contains keeps each initial once in initialList,
                                                                // which is sorted case-insensitively before the info
                                                                // is built.
                                                                if (!initialList.contains(initial)) {
                                                                    addToListIfNotNull(initialList, initial);
                                                                }
                                                                addToListMapIfNotNull(initialCityListMap, initial, cityObj);

                                                                // Each city code is indexed to its city, its country
                                                                // and its area-country. A city reached under several
                                                                // countries or areas keeps the last one visited in
                                                                // these HashMaps.
                                                                key_city_map_entity.put(cityCode, cityObj);

                                                                key_areaCountry_map_entity2.put(cityCode, countryIntObj);

                                                                key_cityKey_map_entity.put(cityCode, areaCountryObj);

                                                                addToListMapIfNotNull(key_country_map_entity2, countryKey, cityObj);

                                                                // Only country key "CAN" feeds
                                                                // intAirportCodeKeyList, which is shared by every
                                                                // readRoundOrAward call and every selection set.
                                                                if (Objects.equals(countryKey, "CAN")) {
                                                                    addToListIfNotNull(intAirportCodeKeyList, cityCode);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (countryobj.extraCityCodes != null) {

                                                        // Extra city codes are kept only when the code
                                                        // exists in intCityMap. Each keeps its raw extraNum
                                                        // and the integer parsed from it for sorting.
                                                        for (MasterfileXmlJalIntAirportEntity.ExtraCityCode extraCityCode : countryobj.extraCityCodes) {

                                                            CityInt cityObj = intCityMap.get(extraCityCode.code);
                                                            if (cityObj == null) continue;

                                                            ExtraCityCode ec = new ExtraCityCode(
                                                                    extraCityCode.code,
                                                                    extraCityCode.extraNum,
                                                                    Util.parseIntQuietly(extraCityCode.extraNum));
                                                            addToListIfNotNull(_c1_city_code_list, ec);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Extra cities are sorted with ExtraCityCodeComparator and
                                        // resolved back to CityInt in that order.
                                        ExtraCityCode[] _c2_city_code_array = toArray(_c1_city_code_list, ec0, extraCityCodeComparator);

                                        ArrayList<CityInt> cityList = new ArrayList<>();
                                        for (ExtraCityCode ec : _c2_city_code_array) {
                                            CityInt cityObj = intCityMap.get(ec.code);
                                            if (cityObj != null) {
                                                cityList.add(cityObj);
                                            }
                                        }

                                        areaCountryExtraCityListMap.put(areaCountry.key, cityList);
                                    }
                                }
                            }
                        }

                        // Runs inside the area-key loop, so SelectAirportInfo is rebuilt after
                        // each matching area key and stored under the same selection set key. The
                        // entry left in intInfoMap comes from the last matching area key and holds
                        // the data of all of them. A selection set with no matching area gets no
                        // entry.
                        String[] initialArray = toArray(initialList, new String[]{}, cinco);
                        ArrayList<String> sortedInitialList = new ArrayList<>(Arrays.asList(initialArray));

                        Map<String, CityInt[]> initialCityArrayMap = toArrayMap(initialCityListMap, new CityInt[0], kanaComparator);

                        // The kana-sorted arrays are copied back into ArrayLists in their sorted
                        // order for SelectAirportInfo.createOrNull.
                        HashMap<String, ArrayList<CityInt>> _c3_initial_city_list_map = new HashMap<>();
                        for (Map.Entry<String, CityInt[]> entry : initialCityArrayMap.entrySet()) {
                            _c3_initial_city_list_map.put(entry.getKey(), new ArrayList<>(Arrays.asList(entry.getValue())));
                        }

                        SelectAirportInfo selectAirportInfo = SelectAirportInfo.createOrNull(sortedInitialList, _c3_initial_city_list_map, areaCountryList, areaCountryExtraCityListMap, key_areaCountry_map_entity, key_country_map_entity2, key_cityKey_map_entity, key_areaCountry_map_entity2, key_country_map_entity, key_city_map_entity);
                        intInfoMap.put(selectionSet.key, selectAirportInfo);
                    }
                }
            }
        }
    }

    /**
     * Orders major domestic airports by extraNum together with its parsed integer, through
     * Util.compareToIgnoreCase.
     */
    static class AirportDomMajorComparator implements Comparator<AirportDom> {
        public int compare(AirportDom o1, AirportDom o2) {
            return Util.compareToIgnoreCase(o1.extraNum, o1.extraInteger, o2.extraNum, o2.extraInteger);
        }
    }

    /**
     * Orders domestic airports under one initial by kana, ignoring case.
     */
    static class AirportDomKanaComparator implements Comparator<AirportDom> {
        public int compare(AirportDom o1, AirportDom o2) {
            return Util.compareToIgnoreCase(o1.kana, o2.kana);
        }
    }

    /**
     * DP counterpart of AirportDomMajorComparator, applied to DomDpAirport.
     */
    static class AirportDomDpMajorComparator implements Comparator<DomDpAirport> {
        public int compare(DomDpAirport o1, DomDpAirport o2) {
            return Util.compareToIgnoreCase(o1.extraNum, o1.extraInteger, o2.extraNum, o2.extraInteger);
        }
    }

    /**
     * DP counterpart of AirportDomKanaComparator, applied to DomDpAirport.
     */
    static class AirportDomDpKanaComparator implements Comparator<DomDpAirport> {
        public int compare(DomDpAirport o1, DomDpAirport o2) {
            return Util.compareToIgnoreCase(o1.kana, o2.kana);
        }
    }

    /**
     * Compares extraNum and its integer like the airport comparators, but passes an extra true
     * flag to Util.compareToIgnoreCase.
     */
    static class ExtraCityCodeComparator implements Comparator<ExtraCityCode> {
        public int compare(ExtraCityCode o1, ExtraCityCode o2) {
            return Util.compareToIgnoreCase(o1.extraNum, o1.extraInteger, o2.extraNum, o2.extraInteger, true);
        }
    }

    /**
     * Pairs an extra city code with its raw extraNum and the integer from Util.parseIntQuietly, so
     * sorting reads the parsed value instead of parsing again.
     */
    private static class ExtraCityCode {
        private final String code;
        private final String extraNum;
        public Integer extraInteger;

        private ExtraCityCode(String code, String extraNum, Integer extraInteger) {
            this.code = code;
            this.extraNum = extraNum;
            this.extraInteger = extraInteger;
        }
    }

    /**
     * Orders international cities by kanaNormalized, ignoring case.
     */
    static class IntCityKanaComparator implements Comparator<CityInt> {
        public int compare(CityInt o1, CityInt o2) {
            return Util.compareToIgnoreCase(o1.kanaNormalized, o2.kanaNormalized);
        }
    }

    /**
     * Orders map infos by airport code, ignoring case.
     */
    static class AirportMapInfoComparator implements Comparator<AirportMapInfo> {
        public int compare(AirportMapInfo o1, AirportMapInfo o2) {
            return Util.compareToIgnoreCase(o1.airportCode, o2.airportCode);
        }
    }
}
