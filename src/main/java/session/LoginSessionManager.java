/*
 * Serves as a general-purpose holder whose kind field decides what its seven Object slots
 * (context, state, config, handler, logger, store, extra) contain, so each method only works on an
 * instance built by the matching constructor or setters. One group of methods lays out
 * crash-report directories, records exceptions as report events enriched with log text, custom
 * keys and rollout assignments, and loads stored reports into a bounded send queue. Another reads,
 * decrypts or generates a keyset kept as hex in SharedPreferences, optionally sealed by an Android
 * Keystore master key. Others build an email action-code request as JSON, patch a looked-up user's
 * provider data, assemble SDK components from providers in get(), and start foreground or
 * background authorization requests. Checked failures in the keyset and message helpers escape
 * undeclared through sneakyThrow.
 */
package session;

import androidx.activity.result.ActivityResultLauncher;

import transport.RequestChannel;

import app.process.ProcessInspector;

import common.AppData;
import common.CancelHandler;
import common.EventDataCapture;
import common.HashUtil;
import common.IdManager;
import common.InstallationIds;
import common.PersistEventTask;
import common.RemoteFavoritesSyncController;
import common.ReportWithSession;

import workers.FlutterIfcHost;

import app.dispatch2.CollectionManager;
import metadata.EventContext;
import metadata.EventLogStore;
import app.dispatch2.HandlerRegistry;
import app.dispatch2.JsonWriter;
import metadata.KeyValueStore;
import metadata.LogBuffer;
import metadata.RolloutAssignment;
import metadata.RolloutEntry;

import model.CrashReport;
import model.CrashReportBuilder;
import model.CustomAttribute;
import model.EventLog;
import model.ExceptionInfo;
import model.ExecutionInfo;
import model.ParsedKey;
import model.ProcessInfo;
import model.ProcessInfoData;
import model.ReportApplication;
import model.ReportEvent;
import model.ReportEventBuilder;
import model.ReportEventData;
import model.RolloutAssignmentBuilder;
import model.RolloutVariant;
import model.RolloutsState;
import model.SignalInfo;
import model.ThreadInfo;

import upload.UploadCoordinator;

import runtime.TransportRuntimeHolder;

import app.http.ApiResultInfo;
import app.http.AuthRequestParams;
import app.http.SignInRequest;
import app.http.LoginParams;
import app.http.HttpApiClient;
import app.http.LoginCookieConfig;
import http.LoginRequestParams;
import http.LogoutRequestParams;
import app.http.EndpointConfig;

import keys.KeyFactoryRegistry;
import keys.KeyIds;
import keys.LegacyParameters;
import keys.MonitoringAnnotations;
import keys.ParametersRegistry;
import keys.ProtoHolder;
import keys.SecureRandomBytes;

import proto.EncryptedKeysetMessage;
import proto.KeysetInfoMessage;
import proto.KeysetMessage;
import proto.KeysetMessageBuilder;
import proto.ParametersMessage;

import hex.HexCodec;

import params.ParametersParser;

import tinkapi.IdStrategy;
import tinkapi.KeyEntry;
import tinkapi.KeyParams;
import tinkapi.KeyTemplateHolder;
import tinkapi.KeysetBundle;
import tinkapi.KeysetEntry;
import tinkapi.KeysetInfoFactory;

import annotations.AnnotationDetails;

import authresult.AuthorizationResult;

import keystore.KeysetManagerHandle;
import keystore.KeystoreMasterKey;
import keystore.MasterKeyAead;

import prefs.LoginStorage;


import factory.InstanceFactory;

import components.ComponentFactory;
import components.ComponentProvider;

import inject.ObjectProvider;

import backends.BackendRegistry;

import eventstore.EventStore;
import eventstore.HealthMetricsStore;

import sync.SyncGuard;

import clock.TimeSource;

import timing.ElapsedClock;

import coroutines.DispatcherContext;

import firebase.AppInstance;

import providers.PerfProvider;

import perfdeps.ComponentHandle;

import installations.InstallationsApi;

import perfconfig.PerfConfigResolver;

import perf.PerfMonitor;

import runner.QueuedSendRunnable;

import continuation.TaskContinuation;

import serialization.ReportJsonCodec;

import send.ReportQueue;
import send.ReportSender;

import encoding.PayloadEncoding;

import destination.TransportDestination;

import records.TraceOrCall;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.datastore.core.j_2;

import com.google.android.gms.internal.firebase_auth_api.C_2;
import com.google.android.gms.internal.firebase_auth_api.K_2;
import com.google.android.gms.internal.firebase_auth_api.f0_2;
import com.google.android.gms.internal.firebase_auth_api.h2;
import com.google.android.gms.internal.firebase_auth_api.l0;
import com.google.android.gms.internal.firebase_auth_api.l1_2;
import com.google.android.gms.internal.firebase_auth_api.n5_2;
import com.google.android.gms.internal.firebase_auth_api.w_2;
import com.google.android.gms.internal.firebase_auth_api.zzahd;
import com.google.android.gms.measurement.internal.z_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.crypto.tink.internal.TinkBugException;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.y_2;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.zzc;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.sessions.M_2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicMarkableReference;

import jp.co.norvolin.jalloginapp.activity.JalLoginLogoutActivity;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.data.LoginPattern;
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException;
import jp.co.norvolin.jalloginapp.exception.JalInvalidKeyIdException;
import jp.co.norvolin.jalloginapp.exception.JalLoginException;
import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-purpose holder; what each field stores depends on {@link #kind}.
 */
public class LoginSessionManager implements
        InstanceFactory,
        K_2,
        C_2,
        ComponentFactory,
        ObjectProvider {

    /**
     * Role selector fixed at construction: 0 for the crash-report directory layout, 2 for
     * per-report metadata, 8 for the user-lookup callback, 9 for the action-code request and 11
     * for an empty keyset builder. The general constructor takes it from its caller
     * (createReportSender passes 1), and get() branches on 3 and 10, sending every other value to
     * its default branch.
     */
    public final int kind;

    /**
     * Untyped slots whose meaning depends on kind; each method casts them to the type it expects,
     * so reading one under the wrong kind ends in a ClassCastException. In the directory layout,
     * for example, context is the app files directory and handler the open-sessions folder, while
     * for keysets context is the Android Context, state the keyset name and handler the Keystore
     * key URI.
     */
    public Object context;
    public Object state;
    public Object config;
    public Object handler;
    public Object logger;
    public Object store;
    public Object extra;

    /**
     * Sets only kind, so every slot starts null; the byte argument is unused and only keeps this
     * signature apart from the single-int constructor.
     */
    public LoginSessionManager(int i, byte b) {
        this.kind = i;
    }

    /**
     * Forwards a result string to the callback held in context, which for kind 8 is the K_2 given
     * to that constructor; n() uses the same path to report that no users came back.
     */
    @Override
    public void zza(String resultState) {
        ((K_2) this.context).zza(resultState);
    }

    /**
     * Slot order differs from parameter order: client goes to state and storage to context. For
     * the instance built by createReportSender this puts the event capture in state, report
     * persistence in context, the sender in config, the log store in handler, the metadata
     * instance in logger, the IdManager in store and the executor host in extra, matching how
     * recordException and loadAndSendReports read them.
     */
    public LoginSessionManager(Object client,
                               Object storage,
                               Object taskExecutor,
                               Object randomGen,
                               Object capabilities,
                               Object auth,
                               Object callback,
                               int kind) {
        this.kind    = kind;
        this.state   = client;
        this.context = storage;
        this.config  = taskExecutor;
        this.handler = randomGen;
        this.logger  = capabilities;
        this.store   = auth;
        this.extra   = callback;
    }

    /**
     * Serializes the kind 9 request, mapping the type string in state back to its numeric code;
     * for example "EMAIL_SIGNIN" gives requestType 6, while any string not listed, including
     * "REQUEST_TYPE_UNSET_ENUM_VALUE", leaves 0. state must not be null, since a switch on a null
     * String throws NullPointerException.
     */
    @Override
    public String zza() throws JSONException {
        JSONObject json = new JSONObject();
        int apiRequestType = 0;

        String type = (String) this.state;
        switch (type) {
            case "VERIFY_EMAIL":
                apiRequestType = 4;
                break;
            case "EMAIL_SIGNIN":
                apiRequestType = 6;
                break;
            case "VERIFY_AND_CHANGE_EMAIL":
                apiRequestType = 7;
                break;
            case "PASSWORD_RESET":
                apiRequestType = 1;
                break;
        }
        json.put("requestType", apiRequestType);

        // Each optional field is written only when its slot is set: context is the email, config
        // the new email, handler the ID token, logger the ActionCodeSettings and store the tenant
        // ID, so an instance built from an int alone yields only requestType and clientType.
        if (this.context != null) {
            json.put("email", (String) this.context);
        }
        if (this.config != null) {
            json.put("newEmail", (String) this.config);
        }
        if (this.handler != null) {
            json.put("idToken", (String) this.handler);
        }
        // Once settings exist, androidInstallApp and canHandleCodeInApp are written
        // unconditionally, while the URL, iOS bundle, store ID, package name, minimum version and
        // both domain fields are added only when non-null.
        if (((ActionCodeSettings) this.logger) != null) {
            json.put(
                    "androidInstallApp",
                    ((ActionCodeSettings) this.logger).getAndroidInstallApp());
            json.put(
                    "canHandleCodeInApp",
                    ((ActionCodeSettings) this.logger).canHandleCodeInApp());
            if (((ActionCodeSettings) this.logger).getUrl() != null) {
                json.put(
                        "continueUrl",
                        ((ActionCodeSettings) this.logger).getUrl());
            }
            if (((ActionCodeSettings) this.logger).getIOSBundle() != null) {
                json.put(
                        "iosBundleId",
                        ((ActionCodeSettings) this.logger).getIOSBundle());
            }
            if (((ActionCodeSettings) this.logger).zzd() != null) {
                json.put(
                        "iosAppStoreId",
                        ((ActionCodeSettings) this.logger).zzd());
            }
            if (((ActionCodeSettings) this.logger).getAndroidPackageName() != null) {
                json.put(
                        "androidPackageName",
                        ((ActionCodeSettings) this.logger).getAndroidPackageName());
            }
            if (((ActionCodeSettings) this.logger).getAndroidMinimumVersion() != null) {
                json.put(
                        "androidMinimumVersion",
                        ((ActionCodeSettings) this.logger).getAndroidMinimumVersion());
            }
            if (((ActionCodeSettings) this.logger).zzc() != null) {
                json.put(
                        "dynamicLinkDomain",
                        ((ActionCodeSettings) this.logger).zzc());
            }
            if (((ActionCodeSettings) this.logger).getLinkDomain() != null) {
                json.put(
                        "linkDomain",
                        ((ActionCodeSettings) this.logger).getLinkDomain());
            }
        }
        if (this.store != null) {
            json.put("tenantId", (String) this.store);
        }
        // A captcha response in extra is handed to h2.r with its key and the JSON object;
        // clientType is written only on the branch without a captcha response.
        if (this.extra != null) {
            h2.r(
                    "captchaResp",
                    (String) this.extra,
                    json);
        } else {
            json.put("clientType", "CLIENT_TYPE_ANDROID");
        }

        return json.toString();
    }

    /**
     * Builds the kind 8 callback used by n(): context receives the K_2 callback, state the target
     * provider (parameter restAuthHost), config the value to set on it (parameter apiKey), handler
     * the Boolean and logger the zzc later copied onto the user, store the w_2 and extra the zzahd
     * passed along at the end. providerId is accepted but not stored.
     */
    public LoginSessionManager(
            l1_2 providerId,
            K_2 callback,
            String restAuthHost,
            String apiKey,
            Boolean tenantId,
            zzc applicationContextProvider,
            w_2 signInAnonymouslyRequest,
            zzahd cache) {
        this.kind    = 8;
        this.context = callback;
        this.state   = restAuthHost;
        this.config  = apiKey;
        this.handler = tenantId;
        this.logger  = applicationContextProvider;
        this.store   = signInAnonymouslyRequest;
        this.extra   = cache;
    }

    /**
     * Keeps the name for requestType so zza() can map it back; for example 4 becomes
     * "VERIFY_EMAIL" and serializes as requestType 4, while 2 becomes the unset name and
     * serializes as 0.
     */
    public LoginSessionManager(int requestType) {
        this.kind = 9;
        this.state = requestTypeToString(requestType);
    }

    /**
     * Builds the kind 0 layout under the app files directory: state keeps the process name, config
     * the root folder, and handler, logger, store and extra the open-sessions, reports,
     * priority-reports and native-reports subfolders, each passed to ensureDirectory before the
     * constructor returns.
     */
    public LoginSessionManager(Context context) {
        this.kind = 0;
        ProcessInfoData currentProcess = (ProcessInfoData) ProcessInspector.INSTANCE.getCurrentProcess(context);
        final String processName = currentProcess.processName;
        this.state = processName;
        File byteString = context.getFilesDir();
        this.context = byteString;
        // An empty process name selects the legacy ".com.google.firebase.crashlytics.files.v1"
        // folder; otherwise ".crashlytics.v3/" is followed by the name, hashed through
        // HashUtil.digest when longer than 40 characters, or with every character other than
        // letters, digits and dots replaced by "_". For example "com.app:sync" (12 characters)
        // becomes ".crashlytics.v3/com.app_sync".
        final String v = processName.isEmpty()
                ? ".com.google.firebase.crashlytics.files.v1"
                : ".crashlytics.v3" + File.separator
                + (processName.length() > 40 ? HashUtil.digest(processName) : processName.replaceAll("[^a-zA-Z0-9.]", "_"));
        File file = new File(byteString, v);
        ensureDirectory(file);
        this.config = file;
        File ex = new File(file, "open-sessions");
        ensureDirectory(ex);
        this.handler = ex;
        File mens = new File(file, "reports");
        ensureDirectory(mens);
        this.logger = mens;
        File length = new File(file, "priority-reports");
        ensureDirectory(length);
        this.store = length;
        File index = new File(file, "native-reports");
        ensureDirectory(index);
        this.extra = index;
    }

    /**
     * Builds the kind 2 metadata holder read by addEventKeys and addRolloutAssignments: handler is
     * the custom-key collection and logger the internal-key one, each a CollectionManager
     * referring back to this instance, and store is the JsonWriter that supplies rollout
     * assignments. extra starts as an unmarked reference to null, context wraps orderId in a
     * HandlerRegistry and config keeps the plugin host.
     */
    public LoginSessionManager(String appVersion, LoginSessionManager orderId, FlutterIfcHost plugin) {
        this.kind    = 2;
        this.handler = new CollectionManager(this, false);
        this.logger  = new CollectionManager(this, true);
        this.store   = new JsonWriter(1);
        this.extra   = new AtomicMarkableReference<>(null, false);

        this.state   = appVersion;
        this.context = new HandlerRegistry(orderId);
        this.config  = plugin;
    }

    /**
     * Starts the kind 11 keyset builder with empty slots: initialize supplies the Context, keyset
     * name and preference file, setKeyUri the optional Keystore URI, and store must hold a
     * KeyTemplateHolder before getKeysetManager has to generate a keyset. extra keeps its default
     * null until getKeysetManager fills it.
     */
    public LoginSessionManager() {
        this.kind    = 11;
        this.context = null;
        this.state   = null;
        this.config  = null;
        this.handler = null;
        this.logger  = null;
        this.store   = null;
    }

    /**
     * A null array gives an empty immutable list; otherwise the result is a fixed-size list that
     * writes through to the array.
     */
    public static List toList(Object[] array) {
        return (array == null) ? Collections.EMPTY_LIST : Arrays.asList(array);
    }

    /**
     * Only codes 1, 4, 6 and 7 have names; 0 and any other value, such as 2 or 5, fall back to
     * "REQUEST_TYPE_UNSET_ENUM_VALUE".
     */
    public static String requestTypeToString(int x) {
        switch (x) {
            case 0:
                return "REQUEST_TYPE_UNSET_ENUM_VALUE";
            case 1:
                return "PASSWORD_RESET";
            case 4:
                return "VERIFY_EMAIL";
            case 6:
                return "EMAIL_SIGNIN";
            case 7:
                return "VERIFY_AND_CHANGE_EMAIL";
            default:
                return "REQUEST_TYPE_UNSET_ENUM_VALUE";
        }
    }

    /**
     * Loads or creates the keyset into extra while holding both this instance's lock and the
     * shared KeysetManagerHandle.LOCK, so two instances cannot read and write the preference entry
     * at the same time. With nothing stored, a fresh keyset is generated and persisted; a stored
     * value is decrypted through the Keystore when a key URI was set, or parsed as plaintext when
     * not.
     */
    synchronized public KeysetManagerHandle getKeysetManager() {
        if ((String) this.state == null) {
            throw new IllegalArgumentException("keysetName cannot be null");
        }
        synchronized (KeysetManagerHandle.LOCK) {
            byte[] keysetHandle = readKeysetFromPrefs((Context) this.context, (String) this.state, (String) this.config);
            if (keysetHandle == null) {
                // The master key has to be in logger before generateKeyset runs, because that
                // method encrypts the new keyset only when logger is non-null; a null from
                // createMasterKey therefore leads to a plaintext keyset being stored.
                if ((String) this.handler != null) {
                    this.logger = createMasterKey();
                }
                this.extra = generateKeyset();
            } else if ((String) this.handler != null) {
                this.extra = readKeysetWithKeystore(keysetHandle);
            } else {
                this.extra = parseKeysetHandle(keysetHandle);
            }
            return new KeysetManagerHandle(this);
        }
    }

    /**
     * Builds one component from the providers in the seven slots, calling get() on each in turn,
     * and returns a newly constructed object on every call. Kind 3 assembles an UploadCoordinator
     * with fresh clock objects, kind 10 a sessions component, and every other kind a PerfMonitor;
     * the slot order fixes which dependency goes where, so providers placed in the wrong slots
     * fail at the casts.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 3: {
                Context context = (Context) ((ObjectProvider) this.state).get();
                BackendRegistry backendRegistry = (BackendRegistry) ((ObjectProvider) this.context).get();
                EventStore eventStore = (EventStore) ((ObjectProvider) this.config).get();
                com.google.common.reflect.y_2 scheduler =
                        (com.google.common.reflect.y_2) ((com.google.common.reflect.y_2) this.handler).get();
                Executor executor = (Executor) ((ObjectProvider) this.logger).get();
                SyncGuard guard = (SyncGuard) ((ObjectProvider) this.store).get();
                TimeSource timeSource = new TimeSource(16);
                ElapsedClock elapsedClock = new ElapsedClock(15);
                HealthMetricsStore metricsStore = (HealthMetricsStore) ((ObjectProvider) this.extra).get();
                return new UploadCoordinator(context, backendRegistry, eventStore, scheduler, executor, guard,
                        timeSource, elapsedClock, metricsStore);
            }
            case 10: {
                com.google.firebase.sessions.settings.m settings =
                        (com.google.firebase.sessions.settings.m) ((ComponentProvider) this.state).get();
                com.google.firebase.sessions.Q_2 sessionPart =
                        (com.google.firebase.sessions.Q_2) ((ComponentProvider) this.context).get();
                M_2 sessionConfig = (M_2) ((ComponentProvider) this.config).get();
                com.google.firebase.sessions.e0_2 sessionTracker =
                        (com.google.firebase.sessions.e0_2) ((ComponentProvider) this.handler).get();
                j_2 dataStore = (j_2) ((ComponentProvider) this.logger).get();
                com.google.firebase.sessions.A_2 sessionInstallation =
                        (com.google.firebase.sessions.A_2) ((ComponentProvider) this.store).get();
                DispatcherContext dispatcher = (DispatcherContext) ((ComponentProvider) this.extra).get();
                return new com.google.firebase.sessions.a0_2(settings, sessionPart, sessionConfig, sessionTracker,
                        dataStore, sessionInstallation, dispatcher);
            }
            default: {
                AppInstance app = (AppInstance) ((io.flutter.plugins.firebase.auth.k_2) this.state).get();
                ComponentHandle firstComponent = (ComponentHandle) ((PerfProvider) this.context).get();
                InstallationsApi installations =
                        (InstallationsApi) ((aero.panasonic.inflight.services.extvmetadata.q_2) this.config).get();
                ComponentHandle secondComponent =
                        (ComponentHandle) ((io.flutter.plugin.platform.k_2) this.handler).get();
                RemoteConfigManager manager =
                        (RemoteConfigManager) ((com.google.android.gms.measurement.internal.B_2) this.logger).get();
                PerfConfigResolver configResolver =
                        (PerfConfigResolver) ((com.google.android.gms.measurement.internal.A_2) this.store).get();
                SessionManager sessionManager = (SessionManager) ((z_2) this.extra).get();
                return new PerfMonitor(app, firstComponent, installations, secondComponent, manager, configResolver,
                        sessionManager);
            }
        }
    }

    /**
     * Turns a throwable into a report event and saves it: fatal events are written synchronously
     * through the persistence object in context, others are queued on the disk-write executor in
     * extra. The event carries the exception chain, the crashing thread's frames, every other
     * thread's frames for fatal events only, process importance, orientation, device data, log
     * text, keys and rollouts; a type of "crash" marks the save as a crash.
     */
    public void recordException(Throwable t, Thread thread, String type, EventContext context, boolean isFatal) {
        final boolean isCrash = type.equals("crash");
        EventDataCapture w = (EventDataCapture) this.state;

        final long eventObject = context.timestamp;

        Context appContext = w.context;
        int orientation = appContext.getResources().getConfiguration().orientation;
        n5_2 transformer = w.stackTrimmer;
        Stack<Throwable> stack = new Stack<>();

        // Pushing the cause chain and then popping it builds the nested traces innermost first, so
        // each trace can take the already built trace of its cause. For t=A caused by B, B is
        // popped first into a trace with no cause, then A into one whose cause is B's, leaving
        // currentStacktrace for A. t must not be null, or currentStacktrace stays null and reading
        // its stack trace below fails.
        for (Throwable throwable = t; throwable != null; throwable = throwable.getCause()) {
            stack.push(throwable);
        }
        TraceOrCall currentStacktrace = null;
        while (!stack.isEmpty()) {
            Throwable throwable = stack.pop();
            currentStacktrace =
                    new TraceOrCall(
                            throwable.getLocalizedMessage(),
                            throwable.getClass().getName(),
                            transformer.h(throwable.getStackTrace()),
                            currentStacktrace,
                            6);
        }

        ReportEventBuilder builder = new ReportEventBuilder();

        builder.type = type;
        builder.timestamp = eventObject;
        builder.setBits |= 1;

        // The process info is read again here to supply both the importance and the process
        // section of the application.
        final ProcessInfo os = ProcessInspector.INSTANCE.getCurrentProcess(appContext);

        int importance = ((ProcessInfoData) os).importance;
        // Importance 100 is Android's foreground level, so the flag is FALSE for a foreground
        // process and TRUE for any other positive importance such as 125; zero or a negative value
        // leaves it null. The flag ends up in the application's background field.
        Boolean isUserVisible = importance > 0 ? Boolean.valueOf(importance != 100) : null;

        ArrayList appProcesses = ProcessInspector.getAppProcessDetails(appContext);

        // The crashing thread is listed first; a null name or frame list abandons the whole event
        // with a NullPointerException.
        List<ThreadInfo> threads = new ArrayList<>();
        StackTraceElement[] frames = (StackTraceElement[]) currentStacktrace.stackTrace;
        String threadName = thread.getName();
        if (threadName == null) {
            throw new NullPointerException("Null name");
        }
        List mainFrames = EventDataCapture.buildFrames(frames, 4);
        if (mainFrames == null) {
            throw new NullPointerException("Null frames");
        }
        threads.add(new ThreadInfo(threadName, 4, mainFrames));

        // Only fatal events snapshot all live threads; each other thread's stack goes through the
        // same trimmer as the exception frames, and the crashing thread is skipped because it is
        // already first in the list.
        if (isFatal) {
            for (Map.Entry<Thread, StackTraceElement[]> entry :
                    Thread.getAllStackTraces().entrySet()) {
                Thread otherThread = entry.getKey();
                if (!otherThread.equals(thread)) {
                    StackTraceElement[] elements = transformer.h(entry.getValue());
                    String otherName = otherThread.getName();
                    if (otherName == null) {
                        throw new NullPointerException("Null name");
                    }
                    List otherFrames = EventDataCapture.buildFrames(elements, 0);
                    if (otherFrames == null) {
                        throw new NullPointerException("Null frames");
                    }
                    threads.add(new ThreadInfo(otherName, 0, otherFrames));
                }
            }
        }

        List threadList = Collections.unmodifiableList(threads);
        ExceptionInfo exception = EventDataCapture.buildException(currentStacktrace, 0);
        SignalInfo signal = EventDataCapture.buildSignal();
        // The binary image list must be non-null; it completes the execution section together with
        // the exception built from the outermost trace and the signal.
        List binaries = w.getBinaryImages();
        if (binaries == null) {
            throw new NullPointerException("Null binaries");
        }
        ExecutionInfo appExecution = new ExecutionInfo(threadList, exception, null, signal, binaries);

        builder.application =
                new ReportApplication(
                        appExecution,
                        null,
                        null,
                        isUserVisible,
                        os,
                        appProcesses,
                        orientation);
        // Device data is built from the same orientation value recorded in the application
        // section.
        builder.device = w.buildDevice(orientation);
        ReportEventData r = builder.build();

        // logger holds the kind 2 metadata instance; log and keys are added first, then rollouts,
        // each step returning a rebuilt event rather than changing r.
        LoginSessionManager userMetadata = (LoginSessionManager) this.logger;
        ReportEvent event = addRolloutAssignments(
                addEventKeys(r,
                        (EventLogStore) this.handler,
                        userMetadata,
                        context.eventKeys),
                userMetadata);

        // The non-fatal path hands the event to a PersistEventTask and returns at once; the fatal
        // path writes on the calling thread before this method returns.
        if (!isFatal) {
            ((FlutterIfcHost) this.extra).diskWrite.submit(new PersistEventTask(this, event, context, isCrash));
            return;
        }
        ((ProcessInfoHolder) this.context).persistEvent(event, context.sessionId, isCrash);
    }

    /**
     * Copies each rollout assignment from the metadata's JsonWriter into a new entry, in list
     * order; a null variant ID, rollout ID, parameter key or parameter value throws
     * NullPointerException and loses the event. With no assignments the report is returned
     * unchanged, otherwise a rebuilt event carries them as its rollouts state.
     */
    public static ReportEvent addRolloutAssignments(ReportEventData report, LoginSessionManager aExceptions) {
        List activeRolloutsSet =
                ((JsonWriter) aExceptions.store)
                        .getRolloutAssignmentList();
        List<ReportEvent> list1 = new ArrayList();

        for (int i = 0; i < activeRolloutsSet.size(); i++) {
            RolloutAssignment assignment = (RolloutAssignment) activeRolloutsSet.get(i);
            RolloutAssignmentBuilder rs =
                    new RolloutAssignmentBuilder();
            RolloutEntry entry = (RolloutEntry) assignment;
            String variantId = entry.variantId;
            if (variantId == null) {
                throw new NullPointerException("Null variantId");
            }
            String rolloutId = entry.rolloutId;
            if (rolloutId == null) {
                throw new NullPointerException("Null rolloutId");
            }
            rs.rolloutVariant = new RolloutVariant(rolloutId, variantId);
            String parameterKey = entry.parameterKey;
            if (parameterKey == null) {
                throw new NullPointerException("Null parameterKey");
            }
            rs.parameterKey = parameterKey;
            String parameterValue = entry.parameterValue;
            if (parameterValue == null) {
                throw new NullPointerException("Null parameterValue");
            }
            rs.parameterValue = parameterValue;
            rs.templateVersion = entry.templateVersion;
            rs.setBits |= 1;

            list1.add(
                    rs.build());
        }

        if (list1.isEmpty()) {
            return report;
        } else {
            ReportEventBuilder eventBuilder = report.toBuilder();
            eventBuilder.rollouts =
                    new RolloutsState(list1);
            return eventBuilder.build();
        }
    }

    /**
     * Rebuilds the event with log text, custom keys and internal keys from the metadata instance,
     * leaving the application section as it was when both key lists are empty. Each KeyValueStore
     * map is copied while holding its own lock, so a concurrent writer cannot change it during the
     * copy.
     */
    public static ReportEventData addEventKeys(ReportEventData base, EventLogStore rollouts, LoginSessionManager firebaseInstallationsIdStreamingExecutor, Map keys) {
        ReportEventBuilder bd = base.toBuilder();

        String log = ((LogBuffer) rollouts.currentLog).readText();
        if (log != null) {
            bd.log = new EventLog(log);
        }

        CollectionManager customKeys = (CollectionManager) firebaseInstallationsIdStreamingExecutor.handler;
        Map merged;
        // With no event keys the global custom keys are used as they are; otherwise event keys are
        // merged over a copy of them.
        if (keys.isEmpty()) {
            KeyValueStore current =
                    (KeyValueStore) ((AtomicMarkableReference) customKeys.reference).getReference();
            synchronized (current) {
                merged = Collections.unmodifiableMap(new HashMap<>(current.keys));
            }
        } else {
            KeyValueStore current =
                    (KeyValueStore) ((AtomicMarkableReference) customKeys.reference).getReference();
            Map keys2;
            synchronized (current) {
                keys2 = Collections.unmodifiableMap(new HashMap<>(current.keys));
            }
            HashMap map = new HashMap(keys2);
            int ignored = 0;
            for (Map.Entry entry : (Set<Map.Entry>) keys.entrySet()) {
                String key = KeyValueStore.truncate(1024, (String) entry.getKey());
                // Keys and values are cut to 1024 characters; an existing key is always
                // overwritten, but a new one is accepted only while fewer than 64 keys are
                // present. For example, with 63 global keys and three new event keys, the first
                // one visited raises the count to 64 and the other two are counted as ignored, in
                // the iteration order of keys.
                if (map.size() < 64 || map.containsKey(key)) {
                    map.put(key, KeyValueStore.truncate(1024, (String) entry.getValue()));
                } else {
                    ++ignored;
                }
            }
            if (ignored > 0) Log.w("FirebaseCrashlytics", "Ignored " + ignored + " keys when adding event specific keys. Maximum allowable: " + 1024, null);

            merged = Collections.unmodifiableMap(map);
        }
        List<CustomAttribute> keysA = toSortedList(merged);

        KeyValueStore internal =
                (KeyValueStore) ((AtomicMarkableReference) ((CollectionManager) firebaseInstallationsIdStreamingExecutor.logger)
                        .reference).getReference();
        Map keysB;
        synchronized (internal) {
            keysB = Collections.unmodifiableMap(new HashMap<>(internal.keys));
        }
        List<CustomAttribute> internalKeys = toSortedList(keysB);
        // Both lists are sorted snapshots; the application is rebuilt with them while keeping its
        // execution, background flag, process data and orientation.
        if (!keysA.isEmpty() || !internalKeys.isEmpty()) {
            ReportApplication app =
                    (ReportApplication) base.application;
            ReportApplication combined =
                    new ReportApplication(
                            app.execution,
                            keysA,
                            internalKeys,
                            app.background,
                            app.currentProcess,
                            app.appProcessDetails,
                            app.uiOrientation);

            bd.application = combined;
        }
        return bd.build();
    }

    /**
     * Logs the input, then decrypts through a MultiPurposeAdapter built with the logger in extra.
     * Invalid-key and authentication exceptions pass through unchanged; any other exception is
     * logged and replaced by an authentication exception with code "99". The finally block logs
     * the end message on every path.
     */
    public String decryptMessage(String arg0) {
        try {
            JalLoginLogger logger = (JalLoginLogger) this.extra;

            try {
                logger.debug("start decryptMessage. arg0=".concat(arg0));
                return new aero.panasonic.inflight.services.extvmetadata.MultiPurposeAdapter(
                        (JalLoginLogger) this.extra, 10).decryptPayload(arg0);
            } catch (JalInvalidKeyIdException | JalAuthenticationException e) {
                throw e;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                throw new JalAuthenticationException("99");
            } finally {
                logger.debug("end decryptMessage");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same delegation and error mapping as decryptMessage, but only the input length is logged at
     * the start. On failure "end encryptMessage. " is logged before rethrowing, while on success
     * the end message also carries the encrypted result.
     */
    public String encryptMessage(String arg0) {
        try {
            JalLoginLogger logger = (JalLoginLogger) this.extra;
            final String encrypted;

            try {
                try {
                    logger.debug("start encryptMessage. arg0 length=" + arg0.length());
                    encrypted =
                            new aero.panasonic.inflight.services.extvmetadata.MultiPurposeAdapter(
                                    (JalLoginLogger) this.extra, 10).encryptPayload(arg0);
                } catch (JalInvalidKeyIdException | JalAuthenticationException e) {
                    throw e;
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    throw new JalAuthenticationException("99");
                }
            } catch (Throwable e) {
                logger.debug("end encryptMessage. ");
                throw e;
            }
            logger.debug("end encryptMessage. ".concat(encrypted));
            return encrypted;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void setKeyUri(String keyUri) {
        if (!(keyUri.startsWith("android-keystore://"))) {
            throw new IllegalArgumentException("key URI must start with android-keystore://");
        } else {
            this.handler = keyUri;
        }
    }

    /**
     * Returns the bytes of the hex string stored under keysetName, or null when nothing is stored,
     * which getKeysetManager takes as the signal to generate a keyset. A null prefFileName selects
     * the default preferences, otherwise a private named file. A stored value that is not a
     * String, or that HexCodec rejects with IllegalArgumentException, raises
     * CharConversionException, which escapes undeclared through sneakyThrow.
     */
    public static byte[] readKeysetFromPrefs(Context context, String keysetName, String prefFileName) {
        try {
            if (keysetName == null) {
                throw new IllegalArgumentException("keysetName cannot be null");
            }
            context = context.getApplicationContext();

            final SharedPreferences sharedPref;
            if (prefFileName == null) {
                sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                sharedPref = context.getSharedPreferences(
                        prefFileName, Context.MODE_PRIVATE);
            }

            try {
                final String keysetValue = sharedPref.getString(keysetName, null);

                if (keysetValue == null) {
                    return null;
                } else {
                    return HexCodec.decode(keysetValue);
                }

            } catch (ClassCastException | IllegalArgumentException e2) {
                throw new CharConversionException("can't read keyset; the pref value " + keysetName + " is not a valid hex string");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only the context is checked here; a null keysetName is rejected later by getKeysetManager,
     * and a null prefFileName means the default preferences file.
     */
    public void initialize(Context context, String keysetName, String prefFileName) {
        if (context == null) {
            throw new IllegalArgumentException("need an Android context");
        } else {
            this.context = context;
            this.state = keysetName;
            this.config = prefFileName;
        }
    }

    /**
     * Runs authorization without launching a screen and returns its result. acrValues must lie in
     * 3 to 6 and lang must be set, otherwise code "1" is thrown, so 2 or 7 fails. A call from the
     * main looper thread throws code "7", so this method has to run on a worker thread. A new s_2
     * instance receives the CA environment from context, the logger and the Context from logger,
     * and its l method produces the result.
     */
    public AuthorizationResult requestAuthorizationForBackground(
            String scope,
            String clientId,
            String state,
            byte acrValues,
            String codeChallenge,
            String codeChallengeMethod,
            JALanguage lang,
            boolean skipBiometricAuth) throws JalAuthenticationException {
        final Context context = (Context) this.logger;
        JalLoginLogger logger = (JalLoginLogger) this.extra;

        logger.debug("start requestAuthorizationForBackground");
        logger.debug("  scope=".concat(scope));
        logger.debug("  clientId=".concat(clientId));
        logger.debug("  state=" + state);
        logger.debug(String.format(
                Locale.JAPAN, "  acrValues=%d", acrValues));
        logger.debug("  codeChallenge=".concat(codeChallenge));
        logger.debug("  codeChallengeMethod=".concat(codeChallengeMethod));
        logger.debug("  lang=" + ((lang != null) ? lang.name() : "(null)"));
        logger.debug("  skipBiometricAuth=" + skipBiometricAuth);
        if (acrValues > 6 || acrValues < 3 || lang == null) throw new JalAuthenticationException("1");

        final Thread thread = Thread.currentThread();
        if (thread.equals(context.getMainLooper().getThread())) throw new JalAuthenticationException("7");

        try {
            JATargetCAEnvironment caEnv = (JATargetCAEnvironment) this.context;
            com.google.firebase.messaging.s_2 request = new com.google.firebase.messaging.s_2();
            request.d = caEnv;
            request.f = logger;
            request.e = context;
            return request.l(lang, clientId, scope, clientId, state, acrValues, codeChallenge, codeChallengeMethod, skipBiometricAuth);

        } catch (JalAuthenticationException jae) {
            logger.debug("code:" + jae.getCode() + ", message:" + jae.getMessage());
            throw jae;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new JalAuthenticationException("99");
        }
    }

    /**
     * name is resolved against context, the files directory in the kind 0 layout, and removed with
     * all its contents when it exists.
     */
    public void deleteReportFile(String name) {
        final File file = new File((File) this.context, name);

        if (file.exists() && deleteRecursively(file)) {
            file.getPath();
        }
    }

    /**
     * Turns a key map into CustomAttribute entries, rejecting a null key or value with
     * NullPointerException, then sorts them with RemoteFavoritesSyncController(1) and returns an
     * unmodifiable list.
     */
    public static List toSortedList(Map map) {
        List<CustomAttribute> ret = new ArrayList(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            if (key == null) {
                throw new NullPointerException("Null key");
            }
            String value = (String) entry.getValue();
            if (value == null) {
                throw new NullPointerException("Null value");
            }
            ret.add(new CustomAttribute(key, value));
        }
        Collections.sort(ret, new RemoteFavoritesSyncController(1));
        return Collections.unmodifiableList(ret);
    }

    /**
     * Ensures a Keystore key exists for the URI in handler and returns an AEAD for it, or null
     * when the Keystore cannot be used. Security or provider failures while generating the key are
     * logged and give null. When getting the AEAD fails with such an error, the result of
     * generateKeyIfNotExist decides: false throws KeyStoreException, true logs and returns null,
     * which makes generateKeyset store the keyset without encryption. Other exceptions are
     * rethrown.
     */
    public MasterKeyAead createMasterKey() {
        try {
            KeystoreMasterKey masterKeyCreatorLegacy = new KeystoreMasterKey();

            final boolean key_exists;
            try {
                key_exists = KeystoreMasterKey.generateKeyIfNotExist((String) this.handler);
            } catch (GeneralSecurityException | ProviderException e) {
                Log.w("a", "cannot use Android Keystore, it'll be disabled", e);
                return null;
            }
            try {
                return masterKeyCreatorLegacy.getAead((String) this.handler);
            } catch (Exception e) {
                if (!(e instanceof GeneralSecurityException) && !(e instanceof ProviderException)) {
                    throw e;
                }
                if (!key_exists) {
                    // The master key already existed but cannot be used; do not fall back.
                    throw new KeyStoreException("the master key " + ((String) this.handler) + " exists but is unusable", e);
                }
                Log.w("a", "cannot use Android Keystore, it'll be disabled", e);
                return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Opens the interactive login screen through the ActivityResultLauncher in config, passing
     * every argument as an Intent extra. The same acrValues range of 3 to 6 applies, and language
     * and design must be set, else code "1". If no running process with this package name has
     * foreground importance, code "3" is thrown; a foreground process with no launcher throws code
     * "5".
     */
    public void requestAuthorization(
            String scope,
            String clientId,
            String state,
            byte acrValues,
            String codeChallenge,
            String codeChallengeMethod,
            JALanguage overridePreferredLanguage,
            JAAuthSdkDesign design,
            String xSfSubstrateMode,
            boolean isStartup,
            boolean skipBiometrics) throws JalAuthenticationException {
        ActivityResultLauncher loginActivity = (ActivityResultLauncher) this.config;
        final Context context = (Context) this.logger;
        JalLoginLogger logger = (JalLoginLogger) this.extra;

        logger.debug("start requestAuthorization");
        logger.debug("  scope=".concat(scope));
        logger.debug("  clientId=".concat(clientId));
        logger.debug("  state=" + state);
        logger.debug(String.format(
                Locale.JAPAN, "  acrValues=%d", acrValues));
        logger.debug("  codeChallenge=".concat(codeChallenge));
        logger.debug("  codeChallengeMethod=".concat(codeChallengeMethod));
        logger.debug("  lang=" + ((overridePreferredLanguage != null) ? overridePreferredLanguage.name() : "(null)"));
        logger.debug("  design=" + ((design != null) ? design.name() : "(null)"));
        logger.debug("  presetJmbId=" + xSfSubstrateMode);
        logger.debug("  startupAuth=" + isStartup);
        logger.debug("  skipBiometricAuth=" + skipBiometrics);
        if (acrValues > 6 || acrValues < 3 || overridePreferredLanguage == null || design == null) throw new JalAuthenticationException("1");
        for (ActivityManager.RunningAppProcessInfo appProcess : (
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (loginActivity == null) {
                    throw new JalAuthenticationException("5");
                }
                try {
                    Intent i = new Intent(context, JalLoginTemplateActivity.class);
                    i.putExtra("scope", scope);
                    i.putExtra("clientId", clientId);
                    i.putExtra("state", state);
                    i.putExtra("acrValues", acrValues);
                    i.putExtra("codeChallenge", codeChallenge);
                    i.putExtra("codeChallengeMethod", codeChallengeMethod);
                    i.putExtra("lang", overridePreferredLanguage);
                    i.putExtra("design", design);
                    i.putExtra("presetJmbId", xSfSubstrateMode);
                    i.putExtra("skipBiometricAuth", skipBiometrics);
                    i.putExtra("startupAuth", isStartup);
                    i.putExtra("targetCAEnvironment", (JATargetCAEnvironment) this.context);
                    String userAgentAddInfo = (String) this.state;
                    i.putExtra("userAgentAdditionalInfo", (userAgentAddInfo != null) ? userAgentAddInfo : "");
                    i.putExtra("logger", logger);
                    // The chosen language is saved through LoginStorage before launch, so it stays
                    // stored even when the launch that follows throws.
                    LoginStorage.putPreference(context, "JalLoginLang", overridePreferredLanguage.toString());

                    Map actionTextsMap;
                    // store may hold display texts keyed by language code followed by country
                    // code; a matching entry is copied into a HashMap, which putExtra accepts as a
                    // Serializable.
                    if ((actionTextsMap = (Map) this.store) != null) {
                        String key = overridePreferredLanguage.getLanguage() + overridePreferredLanguage.getCountry();
                        Map<String, String> texts = (Map<String, String>) actionTextsMap.get(key);
                        if (texts != null) {
                            i.putExtra("overrideDisplayTexts", new HashMap<>(texts));
                        }
                    }

                    // The screen opens with the platform fade-in and fade-out animations; any
                    // exception while filling the Intent or launching is logged with an empty
                    // message and mapped to code "99".
                    androidx.core.app.ActivityOptionsCompat launchOptions =
                            androidx.core.app.ActivityOptionsCompat.makeCustomAnimation(
                                    context, android.R.anim.fade_in, android.R.anim.fade_out);
                    loginActivity.launch(i, launchOptions);
                } catch (Exception e) {
                    String str = "";
                    logger.error(str, e);
                    throw new JalAuthenticationException("99");
                }
                // Only the first foreground match launches the screen; the method returns without
                // looking at further processes.
                return;
            }
        }
        throw new JalAuthenticationException("3");
    }

    /**
     * Handles the lookup response for kind 8, using only the first user. Its provider entry whose
     * d equals the target in state receives the value from config, or the first entry does when no
     * target is given; with a target and no match nothing changes. The user then gets the Boolean
     * from handler and the zzc from logger and is passed with the zzahd in extra to the w_2 in
     * store. An empty or null user list reports "No users." instead.
     */
    @Override
    public void n(com.google.android.gms.internal.firebase_auth_api.D_2 response) {
        String value = (String) this.config;
        String targetProvider = (String) this.state;
        List users = ((com.google.android.gms.internal.firebase_auth_api.e0_2) response).d.a;
        if (users != null && !users.isEmpty()) {
            int index = 0;
            com.google.android.gms.internal.firebase_auth_api.g0_2 user =
                    (com.google.android.gms.internal.firebase_auth_api.g0_2) users.get(0);
            f0_2 providers = user.f;
            List providerInfos;
            if (providers != null) {
                providerInfos = providers.a;
            } else {
                providerInfos = null;
            }
            if (providerInfos != null && !providerInfos.isEmpty()) {
                if (!TextUtils.isEmpty(targetProvider)) {
                    for (; index < providerInfos.size(); index++) {
                        if (((l0) providerInfos.get(index)).d.equals(targetProvider)) {
                            ((l0) providerInfos.get(index)).e = value;
                            break;
                        }
                    }
                } else {
                    ((l0) providerInfos.get(0)).e = value;
                }
            }
            user.j = (Boolean) this.handler;
            user.k = (zzc) this.logger;
            ((w_2) this.store).p((zzahd) this.extra, user);
            return;
        }
        ((K_2) this.context).zza("No users.");
    }

    /**
     * Returns a File for name inside subfolder root of open-sessions (handler in kind 0), creating
     * the subfolder but not the file; a failed mkdirs is ignored.
     */
    public File getOrCreateFile(String root, String name) {
        final File rel = new File((File) this.handler, root);
        //noinspection ResultOfMethodCallIgnored
        rel.mkdirs();
        return new File(rel, name);
    }

    /**
     * Wires the reporting pipeline into a kind 1 instance laid out for recordException and
     * loadAndSendReports. The transport runtime is initialized with the context before its
     * instance is asked for a factory bound to ReportSender's endpoint and key, yielding a JSON
     * transport named "FIREBASE_CRASHLYTICS_REPORT".
     */
    public static LoginSessionManager createReportSender(Context context, IdManager idManager, LoginSessionManager settingsProvider, AppData analyticsEventLogger, EventLogStore reportManagerProvider, LoginSessionManager activityManager, n5_2 transportManager, UploadCoordinator installIdProvider, ProtoHolder config, CancelHandler uncaughtExceptionHandler, FlutterIfcHost startupMarkerFile) {

        EventDataCapture reportingCoordinator =
                new EventDataCapture(
                        context,
                        idManager,
                        analyticsEventLogger,
                        transportManager,
                        installIdProvider);

        ProcessInfoHolder reportMetadata =
                new ProcessInfoHolder(settingsProvider, installIdProvider, uncaughtExceptionHandler);

        ReportJsonCodec reportCodec = ReportSender.CODEC;

        TransportRuntimeHolder.initialize(context);

        RequestChannel cctTransport =
                TransportRuntimeHolder.getInstance()
                        .newFactory(
                                new TransportDestination(
                                        ReportSender.ENDPOINT, ReportSender.API_KEY))
                        .getTransport(
                                "FIREBASE_CRASHLYTICS_REPORT",
                                new PayloadEncoding("json"),
                                ReportSender.TRANSFORM);

        // The queue over that transport takes its settings from installIdProvider and its extra
        // configuration from config, and the sender wraps the queue.
        ReportQueue gdtCrashlyticsTransport =
                new ReportQueue(cctTransport, installIdProvider.getSettings(), config);

        ReportSender transport = new ReportSender(gdtCrashlyticsTransport);

        return new LoginSessionManager(
                reportingCoordinator,
                reportMetadata,
                transport,
                reportManagerProvider,
                activityManager,
                idManager,
                startupMarkerFile,
                1);
    }

    /**
     * Deletes depth-first so a directory is emptied before its own delete. Child results are
     * ignored and only root's deletion is reported; listFiles returns null for a plain file, which
     * is then deleted directly.
     */
    public static boolean deleteRecursively(File root) {
        File[] files = root.listFiles();

        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
        return root.delete();
    }

    /**
     * Decrypts a stored keyset with the Keystore key named by handler, keeping the AEAD in logger.
     * If the key cannot be obtained because of a security or provider error, the bytes are parsed
     * as a plaintext keyset instead; should that parse fail with an IOException, the Keystore
     * error is rethrown so the caller sees it rather than the parse error.
     */
    public KeysetBundle readKeysetWithKeystore(byte[] encryptedKeysetAndMasterKey) {
        try {
            try {
                this.logger = new KeystoreMasterKey().getAead((String) this.handler);
            } catch (Exception e) {
                if (!(e instanceof GeneralSecurityException) && !(e instanceof ProviderException)) {
                    throw e;
                }
                // either the Android Keystore does not exist or it is corrupted, fallback to clear
                // keyset
                try {
                    KeysetBundle keysetHandle = parseKeysetHandle(encryptedKeysetAndMasterKey);
                    Log.w("a", "cannot use Android Keystore, it'll be disabled", e);
                    return keysetHandle;
                } catch (Exception ex) {
                    if (ex instanceof IOException) {
                        throw e;
                    }
                    throw ex;
                }
            }

            try {
                // Decryption uses empty associated data, the same empty array generateKeyset
                // encrypts with. When it fails with an IOException or GeneralSecurityException the
                // bytes are again tried as plaintext, and an IOException from that parse rethrows
                // the decryption error.
                byte[] associatedData = new byte[0];

                com.google.common.reflect.y_2 keysetHandle = LoginStorage.readEncryptedKeyset(
                        new KeysetBundle(new ByteArrayInputStream(encryptedKeysetAndMasterKey), 1),
                        (MasterKeyAead) this.logger,
                        associatedData);

                return new KeysetBundle((KeysetMessageBuilder) keysetHandle.B().x(), 2);
            } catch (Exception ex) {
                if (!(ex instanceof IOException) && !(ex instanceof GeneralSecurityException)) {
                    throw ex;
                }
                // just in case access to Android Keystore fails
                try {
                    return parseKeysetHandle(encryptedKeysetAndMasterKey);
                } catch (Exception exx) {
                    if (exx instanceof IOException) {
                        throw ex;
                    }
                    throw exx;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Parses the bytes as a plaintext KeysetMessage, passing y_2.a() as the second argument and
     * closing the stream even when parsing fails, then returns the result of y_2.t in builder form
     * wrapped in a KeysetBundle.
     */
    public static KeysetBundle parseKeysetHandle(byte[] serializedKeyset) {
        try {
            KeysetMessage keysetProto;
            ByteArrayInputStream inputStream = new ByteArrayInputStream(serializedKeyset);

            try {
                keysetProto = KeysetMessage.parseFrom(inputStream, y_2.a());
            } finally {
                inputStream.close();
            }

            com.google.common.reflect.y_2 handle = com.google.common.reflect.y_2.t(keysetProto);

            return new KeysetBundle((KeysetMessageBuilder) handle.B().x(), 2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates a keyset with one primary key from the template in store, writes it to the
     * preferences named by context, state and config, and returns it in builder form. A missing
     * template throws GeneralSecurityException. The stored value is the hex of an
     * EncryptedKeysetMessage when logger holds a master key, otherwise the hex of the plain
     * keyset.
     */
    public KeysetBundle generateKeyset() {
        try {
            KeyTemplateHolder templateHolder = (KeyTemplateHolder) this.store;
            if (templateHolder == null) {
                throw new GeneralSecurityException("cannot read or generate keyset");
            }
            KeyParams parameters = templateHolder.template;
            if (parameters == null) {
                com.google.crypto.tink.shaded.protobuf.a_2 parametersProto;
                try {
                    parametersProto = parameters instanceof LegacyParameters
                            ? (ParametersMessage) ((LegacyParameters) parameters).serialization.proto
                            : (ParametersMessage) ((ProtoHolder) ParametersRegistry.INSTANCE.serializeParameters(parameters)).proto;
                } catch (GeneralSecurityException e) {
                    throw new TinkBugException(
                            "Parsing parameters failed in getProto(). You probably want to call some Tink register function for "
                                    + parameters, e);
                }
                parameters = ParametersParser.parse(parametersProto.e());
            }

            ArrayList entries = new ArrayList<>();
            MonitoringAnnotations annotations = MonitoringAnnotations.EMPTY;
            // The only entry takes the random ID strategy and is marked primary.
            KeysetEntry newEntry = new KeysetEntry(parameters);
            IdStrategy randomId = IdStrategy.RANDOM;
            newEntry.idStrategy = randomId;
            newEntry.primary = true;
            int size = entries.size();
            int index = 0;
            while (index < size) {
                Object o = entries.get(index);
                index++;
                ((KeysetEntry) o).primary = false;
            }
            entries.add(newEntry);

            ArrayList keyEntries = new ArrayList<>(entries.size());
            // An entry with a random ID may only be followed by others with random IDs; with one
            // entry the loop has no pair to compare.
            for (int i = 0; i < entries.size() - 1; i++) {
                if (((KeysetEntry) entries.get(i)).idStrategy == randomId
                        && ((KeysetEntry) entries.get(i + 1)).idStrategy != randomId) {
                    throw new GeneralSecurityException("Entries with 'withRandomId()' may only be followed by other entries with 'withRandomId()'.");
                }
            }

            HashSet usedIds = new HashSet<>();
            int entryCount = entries.size();
            int position = 0;
            Integer primaryId = null;
            // Each entry gets an ID, duplicate IDs are rejected, a key is created from its
            // parameters, and exactly one entry must be primary.
            while (position < entryCount) {
                Object o = entries.get(position);
                position++;
                KeysetEntry entry = (KeysetEntry) o;
                KeyParams entryParams = entry.params;
                IdStrategy strategy = entry.idStrategy;
                if (strategy == null) {
                    throw new GeneralSecurityException("No ID was set (with withFixedId or withRandomId)");
                }
                int id;
                if (strategy == randomId) {
                    // Pick a random non-zero id that is not used yet.
                    id = 0;
                    while (id == 0 || usedIds.contains(id)) {
                        int idSize = KeyIds.SIZE;
                        byte[] bytes;
                        int high;
                        // Four random bytes are joined big-endian into an int, and the draw
                        // repeats while the result is 0; the outer loop also repeats while the ID
                        // is already in use. For example bytes 00 00 01 02 give 258.
                        for (id = 0; id == 0; id = bytes[3] & 0xff | high) {
                            bytes = SecureRandomBytes.generate(4);
                            high = (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8;
                        }
                    }
                } else {
                    id = 0;
                }
                if (usedIds.contains(id)) {
                    String message = aero.panasonic.inflight.services.ifeservice.d_2.i(id, "Id ",
                            " is used twice in the keyset");
                    throw new GeneralSecurityException(message);
                }
                usedIds.add(id);
                // The ID is passed to key creation only when the parameters require one.
                Integer idRequirement = entryParams.hasIdRequirement() ? Integer.valueOf(id) : null;
                ParsedKey key = KeyFactoryRegistry.INSTANCE.createKey(entryParams, idRequirement);
                Object defaultDetails = KeyEntry.DEFAULT_DETAILS;
                KeysetBundle status = KeysetBundle.ENABLED;
                KeyStatusType statusType;
                if (status.equals(status)) {
                    statusType = KeyStatusType.ENABLED;
                } else if (KeysetBundle.DISABLED.equals(status)) {
                    statusType = KeyStatusType.DISABLED;
                } else {
                    if (!KeysetBundle.DESTROYED.equals(status)) {
                        throw new IllegalStateException("Unknown key status");
                    }
                    statusType = KeyStatusType.DESTROYED;
                }
                boolean primary = entry.primary;
                AnnotationDetails details = KeyEntry.DEFAULT_DETAILS;
                KeyEntry keyEntry = new KeyEntry(key, statusType, id, primary, false, details);
                // A second primary throws "Two primaries were set", and having none throws "No
                // primary was set" after the loop.
                if (entry.primary) {
                    if (primaryId != null) {
                        throw new GeneralSecurityException("Two primaries were set");
                    }
                    primaryId = id;
                }
                keyEntries.add(keyEntry);
            }
            if (primaryId == null) {
                throw new GeneralSecurityException("No primary was set");
            }

            com.google.common.reflect.y_2 handle = new com.google.common.reflect.y_2(keyEntries, annotations);
            // When the monitoring annotations contain entries, every key entry is copied with a
            // new AnnotationDetails and the handle is rebuilt around the copies.
            if (!annotations.entries.isEmpty()) {
                AnnotationDetails details = new AnnotationDetails(8);
                ArrayList annotatedEntries = new ArrayList<>(keyEntries.size());
                int keyCount = keyEntries.size();
                int keyIndex = 0;
                while (keyIndex < keyCount) {
                    Object o = keyEntries.get(keyIndex);
                    keyIndex++;
                    KeyEntry keyEntry = (KeyEntry) o;
                    Object defaultDetails = KeyEntry.DEFAULT_DETAILS;
                    annotatedEntries.add(new KeyEntry(keyEntry.key, keyEntry.status, keyEntry.id, keyEntry.primary,
                            keyEntry.existing, details));
                }
                handle = new com.google.common.reflect.y_2(annotatedEntries, 21, annotations, handle);
            }

            Context appContext = (Context) this.context;
            String keysetName = (String) this.state;
            String prefFileName = (String) this.config;
            if (keysetName == null) {
                throw new IllegalArgumentException("keysetName cannot be null");
            }
            Context applicationContext = appContext.getApplicationContext();
            SharedPreferences.Editor editor;
            if (prefFileName == null) {
                editor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
            } else {
                editor = applicationContext.getSharedPreferences(prefFileName, 0).edit();
            }
            // With a master key the serialized keyset is encrypted with empty associated data and
            // stored with its KeysetInfo. commit() reports a failed write at once; that failure
            // becomes an IOException and then a GeneralSecurityException.
            MasterKeyAead masterKey = (MasterKeyAead) this.logger;
            try {
                if (masterKey != null) {
                    byte[] associatedData = new byte[0];
                    KeysetMessage keyset = handle.B();
                    byte[] encrypted = masterKey.encrypt(keyset.e(), associatedData);
                    com.google.crypto.tink.shaded.protobuf.F builder = EncryptedKeysetMessage.newBuilder();
                    ByteString string = ByteString.copyFrom(encrypted);
                    builder.h();
                    EncryptedKeysetMessage.setEncryptedKeyset((EncryptedKeysetMessage) builder.e, string);
                    KeysetInfoMessage keysetInfo = KeysetInfoFactory.create(keyset);
                    builder.h();
                    EncryptedKeysetMessage.setKeysetInfo((EncryptedKeysetMessage) builder.e, keysetInfo);
                    if (!editor.putString(keysetName, HexCodec.encode(((EncryptedKeysetMessage) builder.c()).e())).commit()) {
                        throw new IOException("Failed to write to SharedPreferences");
                    }
                } else if (!editor.putString(keysetName, HexCodec.encode(handle.B().e())).commit()) {
                    throw new IOException("Failed to write to SharedPreferences");
                }
            } catch (IOException e) {
                throw new GeneralSecurityException(e);
            }
            KeysetMessageBuilder keysetBuilder = (KeysetMessageBuilder) handle.B().x();
            return new KeysetBundle(keysetBuilder, 2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the whole stream in 8 KB chunks and decodes it as UTF-8, giving "" for an empty
     * stream; closing the buffered wrapper at the end also closes inputStream.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        try (BufferedInputStream bin = new BufferedInputStream(inputStream);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {

            byte[] buffer = new byte[8192];
            int n;

            while ((n = bin.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            return output.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Synchronized on the class so concurrent callers do not interleave on a path. An existing
     * directory is kept; a plain file at that path is deleted so the directory can take its place.
     * A failed mkdirs is only logged, so callers continue even when the directory is missing.
     */
    public static synchronized void ensureDirectory(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return;
            }
            dir.toString();
            dir.delete();
        }

        if (!dir.mkdirs()) {
            Log.e("FirebaseCrashlytics", "Could not create Crashlytics-specific directory: " + dir, null);
        }
    }

    /**
     * Loads every stored report file, fills in installation ID and auth token where missing, and
     * queues each report for sending, returning a task that completes once all continuations have
     * completed. ignored acts as a session filter: null selects every report, otherwise only
     * reports whose sessionId equals it.
     */
    public Task loadAndSendReports(String ignored, Executor executor) {
        List<File> missing = ((ProcessInfoHolder) this.context).listReportFiles();

        List<ReportWithSession> reportList = new ArrayList();

        // A file that fails to load with an IOException is logged and deleted, so a later pass
        // does not retry it.
        for (File file : missing) {
            try {
                reportList.add(new ReportWithSession(
                        ProcessInfoHolder.codec.parseReportJson(ProcessInfoHolder.readTextFile(file)),
                        file.getName(),
                        file));
            } catch (IOException ex) {
                Log.w("FirebaseCrashlytics", "Could not load report file " + file + "; deleting", ex);
                file.delete();
            }
        }

        List<Task> tasks = new ArrayList();

        for (ReportWithSession r : reportList) {
            if (ignored == null || ignored.equals(r.sessionId)) {
                ReportSender transport = (ReportSender) this.config;

                ReportWithSession report = r;

                // If either the installation ID or the auth token is missing, both are replaced
                // from a fresh fetchIds(true) result and the report is rebuilt with the same
                // session and file.
                if (r.report.installationId == null || r.report.authToken == null) {
                    InstallationIds settings = ((IdManager) this.store).fetchIds(true);
                    CrashReportBuilder withInstallationId = r.report.toBuilder();
                    withInstallationId.installationId = settings.installationId;
                    CrashReport updated = withInstallationId.build();
                    CrashReportBuilder withAuthToken = updated.toBuilder();
                    withAuthToken.authToken = settings.authToken;
                    report = new ReportWithSession(withAuthToken.build(), r.sessionId, r.file);
                }

                boolean _ignored = ignored != null;

                ReportQueue queue = transport.queue;
                ArrayBlockingQueue pending = queue.reports;
                TaskCompletionSource source;
                // The pending queue is locked while the decision is made. With a session filter
                // the report is counted as recorded, then handed to the executor in a
                // QueuedSendRunnable when the queue has room or counted as dropped when it is
                // full; either way the task completes immediately with the report. Without a
                // filter, sendReport decides when the task completes.
                synchronized (pending) {
                    source = new TaskCompletionSource<>();
                    if (_ignored) {
                        ((AtomicInteger) queue.stats.recorded).getAndIncrement();
                        if (queue.reports.size() < queue.capacity) {
                            queue.reports.size();
                            queue.executor.execute(new QueuedSendRunnable(queue, report, source, 1, false));
                            source.trySetResult(report);
                        } else {
                            queue.onReportDropped();
                            ((AtomicInteger) queue.stats.dropped).getAndIncrement();
                            source.trySetResult(report);
                        }
                    } else {
                        queue.sendReport(report, source);
                    }
                }

                // Each completion is continued on executor with TaskContinuation(this, 8), and
                // Tasks.whenAll joins those continuations.
                tasks.add(source.getTask().continueWith(executor, new TaskContinuation(this, 8)));
            }
        }
        return Tasks.whenAll(tasks);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into a no-op, so the original throwable is thrown unchanged;
        // the RuntimeException return type lets callers write "throw sneakyThrow(e)" to end a
        // branch without a return value.
        throw (T) thrown;
    }
}
