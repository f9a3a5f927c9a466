/*
 * Packs many unrelated jobs into one Runnable: the kind code picks a branch of run(), and each
 * branch casts the untyped target, data and holder fields back to the types it needs. Branches
 * deliver Volley responses, send queued reports with exponential backoff, open secure storage and
 * migrate it off EncryptedSharedPreferences, acknowledge cloud messages, replay lifecycle
 * callbacks, call into the analytics measurement service, drive WorkManager workers and constraint
 * proxies, and post computed results through a Handler. Nothing is shared between branches;
 * whoever builds a runner must pair the kind with matching field values, or the casts throw
 * ClassCastException.
 */
package app.dispatch;

import tasks.ContextHolder;

import channel.MethodCall;
import channel.MethodResult;
import channel.ResultCallback;

import registry.Entry;
import registry.Registry;

import com.android.volley.Request;
import com.android.volley.Response;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;
import androidx.work.r_2;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.internal.measurement.zzcs;
import com.google.android.gms.measurement.internal.A1_2;
import com.google.android.gms.measurement.internal.L0_2;
import com.google.android.gms.measurement.internal.N_2;
import com.google.android.gms.measurement.internal.Z_2;
import com.google.android.gms.measurement.internal.b1_2;
import com.google.android.gms.measurement.internal.e1_2;
import com.google.android.gms.measurement.internal.j0_2;
import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzbh;
import com.google.android.gms.measurement.internal.zzgb;
import com.google.android.gms.measurement.internal.zzjd;
import com.google.android.gms.measurement.internal.zzjk;
import com.google.android.gms.measurement.internal.zzpl;
import com.google.android.gms.measurement.internal.zzr;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.common.reflect.y_2;
import com.google.common.util.concurrent.ListenableFuture;

import callbacks.ReplyChannel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import workflow.PluginContext;
import workflow.StorageChannel;
import workflow.WorkerWrapper;

import async.MessageRunnable;
import async.Outcome;
import async.ResultSupplier;

import constraints.WorkTracker;

import model.WorkSpec;

import reportdata.QueuedReport;
import ixrezo.channel.RateLimiter;

import securestorage.SecureStorage;
import securestorage.StorageHolder;
import securestorage.StorageOptions;

import crypto.EncryptedPrefs;

import listeners.CountDownListener;

import lifecycle.LifecycleState;

import app.bridge2.ComponentEnabler;

import futures.ResultFuture;

public final class TaskRunner implements Runnable {

    /**
     * Selects the branch of run(); 0 to 20 have their own cases and every other value, negatives
     * included, falls to the plugin handler default.
     */
    public final int kind;
    public Object target, data, holder;

    /**
     * Leaves target, data and holder null, so the caller must assign the fields its kind reads
     * before run.
     */
    public TaskRunner(int kind) {
        this.kind = kind;
    }

    public TaskRunner(Object target, int kind, Object data, Object holder) {
        this.kind   = kind;
        this.target = target;
        this.data   = data;
        this.holder = holder;
    }

    /**
     * Same fields as the four-argument constructor, taken in a different order.
     */
    public TaskRunner(Object holder, Object target, Object data, int kind, boolean flag) {
        this.kind   = kind;
        this.holder = holder;
        this.target = target;
        this.data   = data;
    }

    /**
     * Fixes kind 11: the reference is both the result slot and the monitor a waiting caller is
     * notified on, and holder must not be null.
     */
    public TaskRunner(b1_2 holder, AtomicReference target, zzr data) {
        this.kind   = 11;
        this.target = target;
        this.data   = data;
        Objects.requireNonNull(holder);
        this.holder = holder;
    }

    /**
     * Requires tr.data to hold a MethodResult; the error carries a fixed code, the exception
     * message or "Unknown error" when it has none, and the full stack trace text as details.
     */
    public static void reportError(TaskRunner tr, Exception ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String reason = ex.getMessage() != null ? ex.getMessage() : "Unknown error";
        ((MethodResult) tr.data).error("Exception encountered", reason, sw.toString());
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Request mRequest = (Request) target;
                // A request cancelled before delivery gets neither callback, and the holder
                // runnable is skipped as well.
                if (mRequest.isCanceled()) {
                    mRequest.e("canceled-at-delivery");
                } else {
                    Response mResponse = (Response) data;
                    if (mResponse.isSuccess()) {
                        mRequest.deliverResponse(mResponse.result);
                    } else {
                        mRequest.deliverError(mResponse.error);
                    }
                    // An intermediate response leaves the request open for a later final one; only
                    // a final response finishes it with "done".
                    if (mResponse.intermediate) {
                        mRequest.addMarker("intermediate-response");
                    } else {
                        mRequest.e("done");
                    }
                    // Optional follow-up that may be null and runs only after delivery.
                    Runnable mRunnable = (Runnable) holder;
                    if (mRunnable != null) {
                        mRunnable.run();
                    }
                }
                break;
            }
            case 1: {
                Object[] formatArgs = new Object[1];
                RateLimiter rateLimiter = (RateLimiter) holder;
                QueuedReport task = (QueuedReport) target;
                // The report goes out first and the tracked count is reset to zero before this
                // thread blocks for the backoff delay.
                rateLimiter.send(task, (TaskCompletionSource) data);
                ((AtomicInteger) rateLimiter.tracker.count).set(0);
                // Wait before the next send; the interval grows exponentially and is capped at one hour.
                double interval = 60000.0 / rateLimiter.ratePerMinute;
                // For example, ratePerMinute 10 gives an interval of 6000 ms; with base 2 and
                // step() returning 3 the delay is 8 × 6000 = 48000 ms, well under the 3600000 ms
                // cap.
                double delay = Math.min(3.6E06, Math.pow(rateLimiter.base, rateLimiter.step()) * interval);
                Locale locale = Locale.US;
                formatArgs[0] = delay / 1000.0;
                String.format(locale, "%.2f", formatArgs);
                String reportId = task.id;
                long j = (long) delay;
                try {
                    // Sleeps on the calling thread, so whatever executor runs this branch is held
                    // for the whole delay.
                    Thread.sleep(j);
                } catch (InterruptedException interruptedException) {}
                break;
            }
            case 2: {
                // Reads the "options" map from the call's argument map; the arguments must be a
                // Map or the cast fails.
                Map options = (Map) ((Map) ((MethodCall) target).arguments).get("options");
                StorageOptions storageOptions = new StorageOptions(options);
                SecureStorage storage = ((StorageHolder) holder).storage;

                ReplyChannel result = new ReplyChannel(17, this, storageOptions);

                Context context = storage.context;
                // Options are replaced before the early return below, so a repeat call still
                // updates them even though storage is already open.
                storage.options = storageOptions;

                // Storage already opened by an earlier call: report success without touching
                // preferences again.
                if (storage.encryptedPrefs != null) {
                    result.success(null);
                    return;
                }

                String preferencesKey = storageOptions.prefsName;
                boolean migrateOnAlgorithmChange = storageOptions.migrateOnAlgorithmChange;
                boolean useEncryptedSharedPreferences = storageOptions.encryptedSharedPreferences;

                SharedPreferences customPrefs = context.getSharedPreferences(preferencesKey, 0);
                SharedPreferences metaPrefs = context.getSharedPreferences("FlutterSecureStorageConfiguration", 0);
                // Once this flag is true the EncryptedSharedPreferences probe is skipped entirely
                // and the custom preferences file is used.
                boolean encryptedMigrated = metaPrefs.getBoolean("ENCRYPTED_PREFERENCES_MIGRATED", false);

                if (!encryptedMigrated) {
                    try {
                        EncryptedPrefs encryptedPrefs = storage.openEncryptedPrefs(context);
                        HashMap<?, ?> all = (HashMap<?, ?>) encryptedPrefs.getAll();
                        boolean hasVault = false;

                        for (Iterator<?> keys = all.keySet().iterator(); keys.hasNext();) {
                            String key = (String) keys.next();
                            // A substring match: any key containing keyName counts as existing
                            // vault data, and the scan stops at the first hit.
                            if (key.contains(storage.options.keyName)) {
                                hasVault = true;
                                break;
                            }
                        }

                        if (hasVault) {
                            Log.w("FlutterSecureStorage", "Found data in EncryptedSharedPreferences (deprecated)");
                            Log.w("FlutterSecureStorage", "EncryptedSharedPreferences is DEPRECATED and will be removed in a later version");
                            Log.w("FlutterSecureStorage", "The Jetpack Security library has been deprecated by Google.");

                            // With data present the outcome depends on both flags: migration off
                            // with the encrypted mode on keeps using it, migration off with that
                            // mode off fails, and migration on migrates.
                            if (!migrateOnAlgorithmChange) {
                                Log.w("FlutterSecureStorage", "Data found in EncryptedSharedPreferences, but migrateOnAlgorithmChange is set to false.");
                                Log.w("FlutterSecureStorage", "Set migrateOnAlgorithmChange=true to migrate to custom cipher storage.");
                                if (useEncryptedSharedPreferences) {
                                    Log.i("FlutterSecureStorage", "Using EncryptedSharedPreferences (migration disabled).");
                                    storage.encryptedPrefs = encryptedPrefs;
                                    result.success(null);
                                    return;
                                } else {
                                    Log.e("FlutterSecureStorage", "Data exists in EncryptedSharedPreferences but encryptedSharedPreferences=false and migrateOnAlgorithmChange=false.");
                                    Log.e("FlutterSecureStorage", "Either set encryptedSharedPreferences=true to use the old data, or set migrateOnAlgorithmChange=true to migrate it.");
                                    result.error(new Exception("EncryptedSharedPreferences data found but migration is disabled. Set migrateOnAlgorithmChange=true to migrate."));
                                    return;
                                }
                            } else {
                                Log.i("FlutterSecureStorage", "Migrating data from EncryptedSharedPreferences to custom cipher storage...");
                                if (useEncryptedSharedPreferences) {
                                    Log.w("FlutterSecureStorage", "Your data will be automatically migrated. You can safely remove encryptedSharedPreferences from your config after migration.");
                                }
                                Log.i("FlutterSecureStorage", "Migrating data from EncryptedSharedPreferences to selected custom cipher storage...");
                                // The reply is handed to the migration object instead of being
                                // answered here, so this branch returns without calling result.
                                storage.migrate(metaPrefs, new ContextHolder(storage, encryptedPrefs, customPrefs, metaPrefs, result, 4, false));
                                return;
                            }
                        } else if (useEncryptedSharedPreferences && !migrateOnAlgorithmChange) {
                            Log.w("FlutterSecureStorage", "Using EncryptedSharedPreferences (deprecated). Consider migrating to custom ciphers.");
                            storage.encryptedPrefs = encryptedPrefs;
                            result.success(null);
                            return;
                        }
                    } catch (Exception e) {
                        Log.e("FlutterSecureStorage", "EncryptedSharedPreferences initialization failed. Falling back to custom ciphers.", e);
                    }
                }

                if (storage.encryptedPrefs == null) {
                    if (useEncryptedSharedPreferences && encryptedMigrated) {
                        Log.i("FlutterSecureStorage", "Data already migrated, encryptedSharedPreferences ignored and can be safely removed.");
                    }
                    // Reached when the encrypted store is not kept: the plain preferences file
                    // named by prefsName becomes the store, and the reply is passed on to migrate.
                    storage.encryptedPrefs = customPrefs;
                    storage.migrate(metaPrefs, result);
                }
                break;
            }
            case 3: {
                // The registry update happens under the shared static lock; the callback is
                // invoked only after the lock is released.
                synchronized (Registry.lock) {
                    Registry.add((Registry) holder, (Entry) target);
                }
                ((ResultCallback) data).success(null);
                break;
            }
            case 4: {
                CloudMessage message = (CloudMessage) data;
                Task task1;
                // A null or empty message id skips the request; an already completed task is used
                // so the listener below is still attached and run.
                if (TextUtils.isEmpty(message.getMessageId())) {
                    task1 = Tasks.forResult(null);
                } else {
                    Bundle extras = new Bundle();
                    extras.putString("google.message_id", message.getMessageId());
                    Integer productId = message.zza();
                    if (productId != null) {
                        // The product id is optional and only added when the message carries one.
                        extras.putInt("google.product_id", productId);
                    }
                    Context context = (Context) target;
                    extras.putBoolean("supports_message_handled", true);
                    com.google.android.gms.cloudmessaging.k_2 client = com.google.android.gms.cloudmessaging.k_2.b(context);
                    int requestId;
                    synchronized (client) {
                        // The counter is read and advanced under the client's monitor so
                        // concurrent callers each get a distinct request id.
                        requestId = client.a++;
                    }
                    task1 = client.c(new com.google.android.gms.cloudmessaging.j_2(requestId, 2, extras, 0));
                }
                CountDownLatch latch = (CountDownLatch) holder;
                // Attached in both branches, so the latch in holder is handed to a listener
                // whichever task was created.
                task1.addOnCompleteListener(com.google.android.gms.cloudmessaging.f_2.e, new CountDownListener(latch, 1));
                break;
            }
            case 5: {
                Bundle bundle = null;
                LifecycleState lifecycleState = (LifecycleState) holder;
                com.google.android.gms.common.api.internal.i lifecycleCallbacks = (com.google.android.gms.common.api.internal.i) target;
                // Replays callbacks up to the recorded state in order. For example state 3 calls
                // onCreate, onStart and onResume; state 5 runs all five through onDestroy; state 0
                // calls none.
                if (lifecycleState.state > 0) {
                    Bundle bundle1 = (Bundle) lifecycleState.savedState;
                    // The saved bundle is optional; without it onCreate gets null, otherwise the
                    // sub-bundle stored under the key in data.
                    if (bundle1 != null)
                        bundle = bundle1.getBundle((String) data);
                    lifecycleCallbacks.onCreate(bundle);
                }
                if (lifecycleState.state >= 2)
                    lifecycleCallbacks.onStart();
                if (lifecycleState.state >= 3)
                    lifecycleCallbacks.onResume();
                if (lifecycleState.state >= 4)
                    lifecycleCallbacks.onStop();
                if (lifecycleState.state >= 5)
                    lifecycleCallbacks.onDestroy();
                break;
            }
            case 6: {
                zzr appInfo = (zzr) data;
                zzjd service = (zzjd) holder;
                // Cases 6, 8 and 9 call V() on zzL() before their main call, which cases 7 and 10
                // do not.
                service.zzL().V();
                zzah conditionalProperty = (zzah) target;
                // Chooses by whether zza() on the property's zzc value is null: null goes to a0,
                // anything else to Z, both with the same app info.
                if (conditionalProperty.zzc.zza() == null) {
                    service.zzL().a0(conditionalProperty, appInfo);
                } else {
                    service.zzL().Z(conditionalProperty, appInfo);
                }
                break;
            }
            case 7: {
                zzbh event = (zzbh) target;
                zzr appInfo = (zzr) data;
                zzjd service = (zzjd) holder;
                // The result of zzc on the event and app info is fed straight back to zzb with the
                // same app info.
                service.zzb(service.zzc(event, appInfo), appInfo);
                break;
            }
            case 8: {
                zzjd service = (zzjd) holder;
                service.zzL().V();
                service.zzL().h((zzbh) target, (String) data);
                break;
            }
            case 9: {
                zzr appInfo = (zzr) data;
                zzjd service = (zzjd) holder;
                service.zzL().V();
                zzpl property = (zzpl) target;
                // A property whose zza() is null is handled by name alone through X; otherwise the
                // whole property goes to W.
                if (property.zza() == null) {
                    String zzb = property.zzb;
                    service.zzL().X(zzb, appInfo);
                } else {
                    service.zzL().W(property, appInfo);
                }
                break;
            }
            case 10:
                ((zzjd) target).zzJ((zzr) data, (zzaf) holder);
                break;
            case 11: {
                AtomicReference reference = (AtomicReference) target;
                // The whole lookup holds the reference's monitor, which notify() in the finally
                // block requires; a thread waiting on the reference is woken after success,
                // consent refusal, a missing remote or a RemoteException alike. notify() wakes
                // only one waiting thread.
                synchronized (reference) {
                    try {
                        b1_2 service = (b1_2) holder;
                        j0_2 scion = (j0_2) service.d;
                        Z_2 prefs = scion.h;
                        j0_2.j(prefs);
                        // Without analytics storage consent the cached id is cleared in both
                        // places it is kept and the result is null.
                        if (!prefs.t().i(zzjk.ANALYTICS_STORAGE)) {
                            N_2 log = scion.i;
                            j0_2.l(log);
                            log.n.a("Analytics storage consent denied; will not get app instance id");
                            L0_2 p = ((j0_2) service.d).p;
                            j0_2.k(p);
                            p.j.set(null);
                            Z_2 prefs1 = scion.h;
                            j0_2.j(prefs1);
                            prefs1.j.j(null);
                            reference.set(null);
                        } else {
                            zzgb remote = service.g;
                            // With no remote the reference keeps whatever value it already held.
                            if (remote != null) {
                                reference.set(remote.zzm((zzr) data));
                                String appInstanceId = (String) reference.get();
                                // A null id from the remote is not cached, but z() is still
                                // called.
                                if (appInstanceId != null) {
                                    L0_2 p = ((j0_2) service.d).p;
                                    j0_2.k(p);
                                    p.j.set(appInstanceId);
                                    Z_2 prefs1 = scion.h;
                                    j0_2.j(prefs1);
                                    prefs1.j.j(appInstanceId);
                                }
                                service.z();
                            } else {
                                N_2 log = scion.i;
                                j0_2.l(log);
                                log.i.a("Failed to get app instance id");
                            }
                        }
                    } catch (RemoteException remoteException) {
                        N_2 log = ((j0_2) ((b1_2) holder).d).i;
                        j0_2.l(log);
                        log.i.b(remoteException, "Failed to get app instance id");
                    } finally {
                        ((AtomicReference) target).notify();
                    }
                }
                break;
            }
            case 12: {
                // Same flow as case 11 but without waiting: the app info sits in target, and the
                // result goes to the receiver in data.
                zzcs receiver = (zzcs) data;
                b1_2 service = (b1_2) holder;
                String appInstanceId = null;
                try {
                    j0_2 scion = (j0_2) service.d;
                    Z_2 prefs = scion.h;
                    N_2 log = scion.i;
                    j0_2.j(prefs);
                    if (!prefs.t().i(zzjk.ANALYTICS_STORAGE)) {
                        j0_2.l(log);
                        log.n.a("Analytics storage consent denied; will not get app instance id");
                        L0_2 p = scion.p;
                        j0_2.k(p);
                        p.j.set(null);
                        j0_2.j(prefs);
                        prefs.j.j(null);
                    } else {
                        zzgb remote = service.g;
                        if (remote != null) {
                            appInstanceId = remote.zzm((zzr) target);
                            if (appInstanceId != null) {
                                L0_2 p = scion.p;
                                j0_2.k(p);
                                p.j.set(appInstanceId);
                                j0_2.j(prefs);
                                prefs.j.j(appInstanceId);
                            }
                            service.z();
                        } else {
                            j0_2.l(log);
                            log.i.a("Failed to get app instance id");
                        }
                    }
                } catch (RemoteException remoteException) {
                    N_2 log = ((j0_2) service.d).i;
                    j0_2.l(log);
                    log.i.b(remoteException, "Failed to get app instance id");
                } finally {
                    // Runs in finally, so the receiver is answered on each path, with null after
                    // consent refusal, a missing remote, a null id or a RemoteException.
                    A1_2 sender = ((j0_2) service.d).l;
                    j0_2.j(sender);
                    sender.Z(receiver, appInstanceId);
                }
                break;
            }
            case 13: {
                b1_2 service = (b1_2) target;
                zzr appInfo = (zzr) data;
                zzaf zzaf = (zzaf) holder;
                j0_2 scion = (j0_2) service.d;
                zzgb zzgb = service.g;
                // Without a remote the status update is dropped after a log line; nothing is
                // retried here.
                if (zzgb == null) {
                    N_2 onCancel = scion.i;
                    j0_2.l(onCancel);
                    onCancel.i.a("[sgtm] Discarding data. Failed to update batch upload status.");
                    break;
                }
                try {
                    zzgb.zzC(appInfo, zzaf);
                    service.z();
                } catch (RemoteException remoteException) {
                    N_2 onError = scion.i;
                    j0_2.l(onError);
                    // The log line pairs zzaf.zza with the exception.
                    onError.i.c("[sgtm] Failed to update batch upload status, rowId, exception", zzaf.zza, remoteException);
                }
                break;
            }
            case 14: {
                com.google.android.gms.auth.api.signin.internal.j_2 jobHost = (com.google.android.gms.auth.api.signin.internal.j_2) target;
                N_2 log = (N_2) data;
                JobParameters params = (JobParameters) holder;
                log.q.a("AppMeasurementJobService processed last upload request.");
                ((e1_2) (Service) jobHost.e).b(params);
                break;
            }
            case 15: {
                // Defaults to true, which is what is reported if waiting on the future is
                // interrupted or it fails.
                boolean desired = true;
                try {
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    desired = (Boolean) ((ResultFuture) holder).get();
                } catch (InterruptedException | ExecutionException e) {
                }
                ((StorageChannel) target).onComplete((String) data, desired);
                break;
            }
            case 16: {
                ResultFuture resultFuture = (ResultFuture) data;
                WorkerWrapper workerWrapper2 = (WorkerWrapper) holder;
                try {
                    ((ListenableFuture) target).get();
                    r_2 workLog1 = r_2.h();
                    String tag1 = WorkerWrapper.TAG;
                    String workerClassName = workerWrapper2.workSpec.workerClassName;
                    workLog1.e();
                    // The worker's own future is kept on the wrapper as innerFuture and also
                    // becomes the source of the result future.
                    resultFuture.setFuture(workerWrapper2.innerFuture = workerWrapper2.worker.startWork());
                } catch (Throwable throwable1) {
                    resultFuture.setException(throwable1);
                }
                break;
            }
            case 17:
                awaitResult();
                break;
            case 18: {
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) holder;
                Context con = (Context) data;
                Intent intent = (Intent) target;
                try {
                    // Each proxy flag defaults to false, so an extra missing from the intent
                    // disables that proxy component.
                    boolean batteryNotLowProxyEnabled = intent.getBooleanExtra(
                            "KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean batteryChargingProxyEnabled = intent.getBooleanExtra(
                            "KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean storageNotLowProxyEnabled = intent.getBooleanExtra(
                            "KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean networkStateProxyEnabled = intent.getBooleanExtra(
                            "KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    r_2 workLog = r_2.h();
                    int receiverTag = ConstraintProxyUpdateReceiver.a;
                    workLog.e();
                    ComponentEnabler.setEnabled(con, ConstraintProxy$BatteryNotLowProxy.class,
                            batteryNotLowProxyEnabled);
                    ComponentEnabler.setEnabled(con, ConstraintProxy$BatteryChargingProxy.class,
                            batteryChargingProxyEnabled);
                    ComponentEnabler.setEnabled(con, ConstraintProxy$StorageNotLowProxy.class,
                            storageNotLowProxyEnabled);
                    ComponentEnabler.setEnabled(con, ConstraintProxy$NetworkStateProxy.class,
                            networkStateProxyEnabled);
                } finally {
                    // Finishing in finally completes the broadcast even if enabling a component
                    // throws.
                    pendingResult.finish();
                }
                break;
            }
            case 19: {
                Object result = null;
                try {
                    // An exception from the supplier leaves result null, so the outcome gets null
                    // both on failure and on a real null result.
                    result = ((ResultSupplier) target).call();
                } catch (Exception exception) {
                }
                // The result is handed over through the Handler, so the outcome sees it on that
                // Handler's thread, not the one running this branch.
                Outcome outcome = (Outcome) data;
                ((Handler) holder).post(new MessageRunnable(1, outcome, result));
                break;
            }
            case 20: {
                WorkSpec spec = ((WorkDatabase) target).g().j((String) data);
                // Specs not found by the id in data, or found without constraints, are not
                // tracked.
                if (spec == null || !spec.hasConstraints())
                    break;
                Object lock = ((WorkTracker) holder).lock;
                // Map, set and controller update change together under the tracker's lock, and the
                // controller receives the whole tracked set, not only the new spec.
                synchronized (lock) {
                    ((WorkTracker) holder).specsById.put((String) data, spec);
                    ((WorkTracker) holder).trackedSpecs.add(spec);
                    WorkTracker workTracker2 = (WorkTracker) holder;
                    workTracker2.controller.update(workTracker2.trackedSpecs);
                }
                break;
            }
            // Kinds outside 0 to 20 land here: the plugin handler gets the string in data and the
            // holder value.
            default: {
                PluginContext pluginContext = (PluginContext) target;
                pluginContext.handler.handle((String) data, (y_2) holder);
                break;
            }
        }
    }

    /**
     * Waits for the worker's result future in target and records a non-null result on the wrapper;
     * data holds the description used in log lines.
     */
    private void awaitResult() {
        String workDescription = (String) data;
        WorkerWrapper workerWrapper4 = (WorkerWrapper) holder;
        try {
            if (false) {
                throw (ExecutionException) null;
            }
            androidx.work.q_2 q = (androidx.work.q_2) ((ResultFuture) target).get();
            // A null result only logs; the wrapper's result is left as it was.
            if (q == null) {
                r_2.h().f(WorkerWrapper.TAG, workerWrapper4.workSpec.workerClassName + " returned a null result. Treating it as a failure.");
            } else {
                r_2 workLog3 = r_2.h();
                String tag = WorkerWrapper.TAG;
                String.format("%s returned a %s result.", workerWrapper4.workSpec.workerClassName, q);
                workLog3.e();
                workerWrapper4.result = q;
            }
        } catch (CancellationException cancellationException3) {
            // Cancellation is logged at a different level from other failures, and neither changes
            // the stored result.
            r_2.h().i(WorkerWrapper.TAG, workDescription + " was cancelled", cancellationException3);
        } catch (InterruptedException | ExecutionException interruptedExecutionException6) {
            r_2.h().f(WorkerWrapper.TAG, workDescription + " failed because it threw an exception/error", interruptedExecutionException6);
        } finally {
            // Runs after every outcome, so the wrapper is finished whether the worker succeeded,
            // returned null, was cancelled or failed.
            workerWrapper4.finish();
        }
    }
}
