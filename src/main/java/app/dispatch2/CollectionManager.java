/*
 * Bundles several unrelated jobs behind four generic fields whose meaning depends on which
 * constructor built the instance. The Context constructor fills a map of named collectors that
 * onConfigChanged and startCollectors run. The int constructor tracks which counters became active
 * or inactive. The FirebaseMessaging constructor resolves the messaging auto-init flag. The
 * LoginSessionManager constructor backs a cache that is persisted in the background, and the Z_2
 * constructor caches a token held in shared preferences. Each method casts the fields to the types
 * its own constructor stored, so calling it on an instance built another way fails on those casts.
 */
package app.dispatch2;

import callback.CallbackTask;

import app.dispatch.DispatchTask;
import app.bridge2.DispatchHandler;
import app.event.EventChannel;
import app.http.SignInRequest;
import app.network.MultiHolder;
import login.session.LoginSessionManager;
import json.JsonLexer;
import controller.ControllerFactory;
import channel.TaskChannel;
import queue.RequestQueue;
import session.AppSession;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.google.android.gms.common.Feature;
import com.google.android.gms.measurement.internal.Z_2;
import com.google.common.reflect.y_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.l_2;
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskIDConfigurationModel;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;
import com.ts.coresdk.TSSharedPreferencesSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import riskid.RiskIdCollector;
import unnamed.ClientHolder;
import unnamed.ConfigManager;
import unnamed.DataCollectorListener;
import unnamed.DeviceAttributesCollector;
import unnamed.DynamicCollectionHolder;
import unnamed.HashedKeyProvider;
import unnamed.AnalyticsEvent;
import unnamed.JsonPayload;
import unnamed.SessionTokenNotifier;
import unnamed.TSDRSCA$TSDRSAC;

public final class CollectionManager implements DataCollectorListener {
    public static CollectionManager instance;
    /**
     * Holds the collector map, sender key, cache reference, event channel, context or counter
     * array, depending on the constructor.
     */
    public final Object primary;
    public Object secondary;
    public Object owner;
    /**
     * A per-role flag: for collectors it allows starting them, for counters it marks pending
     * changes, and for the auto-init and token roles it means the value was already loaded.
     */
    public boolean dirty;

    /**
     * Stores the arguments as given, with no checks.
     */
    public CollectionManager(SignInRequest requestSender, com.google.android.gms.common.api.internal.m documentSnapshots, Feature[] features, boolean favorite) {
        this.owner = requestSender;
        this.primary = documentSnapshots;
        this.secondary = features;
        this.dirty = favorite;
    }

    /**
     * Collection role: the map keys "device" and "root_detection" name the two collectors run by
     * startCollectors, and dirty starts true so the first qualifying config change may start them.
     */
    public CollectionManager(Context context) {
        this.primary = new HashMap();
        Collections.synchronizedList(new ArrayList());
        this.dirty = true;
        Context appContext = context.getApplicationContext();
        // The application context is used for every log call and preference read in the collection
        // methods.
        this.secondary = appContext;
        DeviceAttributesCollector deviceAttributesCollector = new DeviceAttributesCollector(context);
        DynamicCollectionHolder dynamicCollectionHolder = new DynamicCollectionHolder(context, 0);
        HashMap hashMap = (HashMap) this.primary;
        hashMap.put("device", deviceAttributesCollector);
        hashMap.put("root_detection", dynamicCollectionHolder);
    }

    /**
     * Token role: primary is the preference key, and the token itself is read lazily by
     * getStoredToken.
     */
    public CollectionManager(Z_2 storage, String senderId) {
        this.owner = storage;
        com.google.android.gms.common.internal.o_2.f(senderId);
        this.primary = senderId;
    }

    /**
     * Cache role: the capacity is 8192 when unique is set and 1024 otherwise, the mark starts
     * false, and secondary holds the pending persist task, or null when none is queued.
     */
    public CollectionManager(LoginSessionManager requestQueue, boolean unique) {
        this.owner = requestQueue;
        this.secondary = new AtomicReference(null);
        this.dirty = unique;
        CacheStore cacheStore = new CacheStore(unique ? 8192 : 1024);
        this.primary = new AtomicMarkableReference(cacheStore, false);
    }

    public CollectionManager(Context context, String host, JsonLexer token, boolean stats) {
        this.primary = context;
        this.secondary = host;
        this.owner = token;
        this.dirty = stats;
    }

    /**
     * secondary stays null and dirty false until ensureAutoInit first runs.
     */
    public CollectionManager(FirebaseMessaging firebaseMessaging, EventChannel eventChannel) {
        this.owner = firebaseMessaging;
        this.primary = eventChannel;
    }

    /**
     * Parallel arrays of length i: primary holds counters, secondary the last active state, and
     * owner the change codes returned by getChangedStates.
     */
    public CollectionManager(int i) {
        this.primary = new long[i];
        this.secondary = new boolean[i];
        this.owner = new int[i];
        Arrays.fill((long[]) this.primary, 0L);
        Arrays.fill((boolean[]) this.secondary, false);
    }

    @Override // unnamed.DataCollectorListener
    public void onConfigChanged(Context context, ArrayList list) {
        TSLog.d((Context) this.secondary, TSModuleInfoRiskIDImp.INSTANCE, "Received config changes callback.");
        if (list.contains(TSDRSCA$TSDRSAC.SDKEnabled) || list.contains(TSDRSCA$TSDRSAC.SdkDeviceDataCollectionIgnoreList)) {
            TSLog.d((Context) this.secondary, TSModuleInfoRiskIDImp.INSTANCE, "SDK enables state changed or SdkDeviceDataCollectionIgnoreList changed.");
            ClientHolder staticCollectionManager = (ClientHolder) this.owner;
            if (staticCollectionManager != null) {
                synchronized (staticCollectionManager) {
                    // Moves the holder to state 4 before shutting down the executor; that executor
                    // is the static one in ClientHolder.cache, so shutdownNow stops every task
                    // queued on it, not just this holder's.
                    staticCollectionManager.refCount = 4;
                    DispatchHandler handler = ClientHolder.cache;
                    synchronized ((ExecutorService) handler.target) {
                        ((ExecutorService) handler.target).shutdownNow();
                    }
                }
                TSLog.d((Context) this.secondary, TSModuleInfoRiskIDImp.INSTANCE, "StaticCollectionManager collectors stopped");
            }
            ControllerFactory riskIDCollectorHolder = ConfigManager.controllerFactory;
            if (riskIDCollectorHolder.getConfigHolder((Context) this.secondary).isReady()) {
                TSRiskIDConfigurationModel tSRiskIDConfigurationModel = riskIDCollectorHolder.getConfigHolder((Context) this.secondary).model;
                Long staticDataInterval = tSRiskIDConfigurationModel != null ? tSRiskIDConfigurationModel.getStaticDataInterval() : null;
                if (staticDataInterval == null) {
                    // dirty is cleared by onResult after a successful dispatch, so later config
                    // changes no longer restart collection.
                    if (this.dirty) {
                        TSLog.d((Context) this.secondary, TSModuleInfoRiskIDImp.INSTANCE, "Starting StaticCollectionManager collectors");
                        startCollectors();
                        return;
                    }
                    return;
                }
                TSSharedPreferencesSDK tSSharedPreferencesSDK = TSSharedPreferencesSDK.INSTANCE;
                Context context2 = (Context) this.secondary;
                TSModuleInfoRiskIDImp tSModuleInfoRiskIDImp = TSModuleInfoRiskIDImp.INSTANCE;
                // The -1 default means no send time was ever recorded.
                long lastSendTime = tSSharedPreferencesSDK.getLong(context2, tSModuleInfoRiskIDImp.subSystemName(), "sendTimeKey", -1L);
                // Example: with an interval of 60000, a last send at 100000 and a current time of
                // 150000, the gap of 50000 is not greater than 60000, so the error below is logged
                // instead.
                if (lastSendTime == -1 || System.currentTimeMillis() - lastSendTime > staticDataInterval.longValue()) {
                    if (this.dirty) {
                        TSLog.d((Context) this.secondary, TSModuleInfoRiskIDImp.INSTANCE, "Starting StaticCollectionManager collectors");
                        startCollectors();
                        return;
                    }
                    return;
                }
                TSLog.e((Context) this.secondary, tSModuleInfoRiskIDImp, "Not enough time passed since last time data was collected", null);
            }
        }
    }

    public void onResult(MultiHolder result) {
        // tryDispatch returning true clears dirty; a failed dispatch leaves collection allowed for
        // the next config change.
        this.dirty = !RiskIdCollector.configHolder.getHolder((Context) this.secondary).tryDispatch(result, SessionTokenNotifier.lock);
    }

    /**
     * The send time is written before anything runs, so the interval check counts from the start
     * of collection rather than from its completion.
     */
    public void startCollectors() {
        TSSharedPreferencesSDK.INSTANCE.putLong((Context) this.secondary, TSModuleInfoRiskIDImp.INSTANCE.subSystemName(), "sendTimeKey", System.currentTimeMillis());
        final MultiHolder riskIDDataModel = new MultiHolder(9);
        JsonPayload jsonObject = new JsonPayload();
        // The "device" event and the ClientHolder built below share jsonObject, so the data the
        // collectors gather ends up inside riskIDDataModel.
        AnalyticsEvent collectorEvent = new AnalyticsEvent("device", Long.valueOf(System.currentTimeMillis()), jsonObject);
        ((List) riskIDDataModel.payload).add(collectorEvent);
        if (((HashMap) this.primary).isEmpty()) {
            TSLog.e((Context) this.secondary, TSModuleInfoRiskIDImp.INSTANCE, "No collectors to run!", null);
            // With no collectors, a new MultiHolder(9) is reported rather than riskIDDataModel.
            onResult(new MultiHolder(9));
            return;
        }
        // Replacing owner means a later onConfigChanged stops this new holder.
        this.owner = new ClientHolder((Context) this.secondary, new y_2(this, this, riskIDDataModel, 15, false), jsonObject);
        ArrayList arrayList = new ArrayList(((HashMap) this.primary).values());
        ClientHolder holder = (ClientHolder) this.owner;
        HashedKeyProvider[] array = (HashedKeyProvider[]) arrayList.toArray(new HashedKeyProvider[arrayList.size()]);
        synchronized (holder) {
            // The task is submitted only while the holder is in state 1, and moving it to 2 under
            // its lock keeps one holder from submitting twice.
            if (holder.refCount == 1) {
                holder.refCount = 2;
                ClientHolder.cache.submitTask(new DispatchTask(12, holder, array));
            }
        }
    }

    /**
     * Runs only when dirty is set; otherwise it returns null.
     */
    public int[] getChangedStates() {
        synchronized (this) {
            if (this.dirty) {
                int length = ((long[]) this.primary).length;
                for (int i = 0; i < length; i++) {
                    boolean active = ((long[]) this.primary)[i] > 0;
                    boolean wasActive = ((boolean[]) this.secondary)[i];
                    // Codes: 1 means the counter became positive, 2 means it dropped to zero or
                    // below, and 0 means unchanged; for example counters [3, 0] with previous
                    // states [true, true] give [0, 2].
                    if (active != wasActive) {
                        ((int[]) this.owner)[i] = active ? 1 : 2;
                    } else {
                        ((int[]) this.owner)[i] = 0;
                    }
                    ((boolean[]) this.secondary)[i] = active;
                }
                this.dirty = false;
                // A clone is returned so callers cannot change the array that later calls
                // overwrite.
                return ((int[]) this.owner).clone();
            }
            return null;
        }
    }

    /**
     * Runs its body once per instance, with dirty as the done flag; with no explicit flag stored,
     * it registers an l_2 callback on the channel.
     */
    public synchronized void ensureAutoInit() {
        if (this.dirty) {
            return;
        }
        this.secondary = readAutoInitFlag();
        if (this.secondary == null) {
            l_2 autoInitCallback = new l_2(this);
            EventChannel eventChannel = (EventChannel) this.primary;
            TaskChannel taskChannel = (TaskChannel) eventChannel;
            taskChannel.register(taskChannel.subject, autoInitCallback);
        }
        this.dirty = true;
    }

    public synchronized boolean isAutoInitEnabled() {
        ensureAutoInit();
        Boolean bool = (Boolean) this.secondary;
        // When no explicit flag exists, the app's default setting decides.
        return bool != null ? bool.booleanValue() : ((FirebaseMessaging) this.owner).a.isAutoInitDefaultEnabled();
    }

    /**
     * Precedence: the "auto_init" preference first, then manifest metadata read with GET_META_DATA
     * (128), otherwise null.
     */
    public Boolean readAutoInitFlag() {
        AppSession app = ((FirebaseMessaging) this.owner).a;
        app.ensureInitialized();
        Context context = app.context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", 0);
        if (sharedPreferences.contains("auto_init")) {
            return Boolean.valueOf(sharedPreferences.getBoolean("auto_init", false));
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                if (applicationInfo != null) {
                    BaseBundle bundle = applicationInfo.metaData;
                    if (bundle != null && bundle.containsKey("firebase_messaging_auto_init_enabled")) {
                        return Boolean.valueOf(applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled"));
                    }
                }
            }
            return null;
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    /**
     * Returns false when putEntry rejects the entry; otherwise it marks the cache reference as
     * changed and schedules at most one persist task.
     */
    public boolean addCacheEntry(final String key, final String value) {
        synchronized (this) {
            if (!((CacheStore) ((AtomicMarkableReference) this.primary).getReference()).putEntry(key, value)) {
                return false;
            }
            ((AtomicMarkableReference) this.primary).set((CacheStore) ((AtomicMarkableReference) this.primary).getReference(), true);
        }
        final CallbackTask task = new CallbackTask(this, 4);
        // If the slot is already taken, a task is pending and will see this entry, so it returns
        // without submitting; if the slot empties between the failed swap and get, it retries.
        while (!((AtomicReference) this.secondary).compareAndSet(null, task)) {
            if (((AtomicReference) this.secondary).get() != null) {
                return true;
            }
        }
        final LoginSessionManager requestQueue = (LoginSessionManager) this.owner;
        ((RequestQueue) requestQueue.config).dispatcher.submit(task);
        return true;
    }

    /**
     * The preference is read only on the first call; a missing key caches null.
     */
    public String getStoredToken() {
        if (!this.dirty) {
            this.dirty = true;
            this.secondary = ((Z_2) this.owner).q().getString((String) this.primary, null);
        }
        return (String) this.secondary;
    }

    public void setStoredToken(String token) {
        SharedPreferences.Editor edit = ((Z_2) this.owner).q().edit();
        edit.putString((String) this.primary, token);
        // apply writes to disk asynchronously, and the in-memory value is updated right away.
        edit.apply();
        this.secondary = token;
    }
}
