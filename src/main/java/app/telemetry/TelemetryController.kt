/*
 * Ties several Android services to one stored Context. It wires a provider graph, looks up package
 * and application info, picks a credential provider and forwards a request to it, tells whether
 * the binder caller is an instant app, and uploads log items. The context field is shared state
 * and must be set first, through the two-argument constructor or directly. If it is missing,
 * buildComponent throws and the package and credential lookups fail on a null dereference, while
 * sendDataToServer just does nothing. Uploads are signed by buildRequestSignature in the
 * companion, which hashes the endpoint path, the send time in seconds and a fixed secret.
 */
package app.telemetry

import aero.panasonic.inflight.services.extvmetadata.q_2
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.CancellationSignal
import android.os.Process
import android.util.Base64
import android.util.Log
import androidx.credentials.CredentialProvider
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import androidx.credentials.o_2
import bundle.ProviderBundle
import channel.ReplyChannel
import cipher.BlockCipherState
import com.google.android.gms.internal.firebase_auth_api.B4_2
import com.google.android.gms.internal.firebase_auth_api.n5_2
import com.google.common.reflect.y_2
import com.google.gson.Gson
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.logger.network.ServerLogs
import com.ts.coresdk.logger.network.TSLogServerProvider.TSLogApiService
import controller.ControllerFactory
import group.ProviderGroup
import holder.ContextHolder
import logging.ServerLogMapper
import login.LoginTaskState
import provider.ScopedProvider
import runtime.CancelHandler
import runtime.LoginResult
import schema.SchemaSource
import session.ServerSessionState
import wiring.TaggedSource
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class TelemetryController : com.ts.coresdk.controllers.a_2<Void> {

    /**
     * Public so callers of the no-argument constructor can set the context directly before any
     * other call.
     */
    @JvmField
    var context: Context? = null

    /**
     * Delegates to the empty constructor, then keeps the context for later calls.
     */
    constructor(context: Context?, isTest: Boolean) : this() {
        this.context = context
    }

    constructor()

    /**
     * Wires the provider graph around the application context.
     */
    fun buildComponent(): CancelHandler {
        // Fails with the Context class name in the message rather than letting null reach the
        // sources below.
        val appContext = context ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        val component = CancelHandler()
        component.baseProvider = ScopedProvider.wrap(LoginResult.instance)
        // The context source is stored on the component first, because the later sources are built
        // from the value read back from component.contextSource.
        val contextSource = q_2(appContext, 8)
        component.contextSource = contextSource
        val taggedSource = TaggedSource(contextSource, 8)
        component.backendProvider = ScopedProvider.wrap(ReplyChannel(contextSource, 16, taggedSource, false))
        val source = component.contextSource
        // Assigned before the store provider is built, since that provider takes the session state
        // read back from the component.
        component.sessionState = ServerSessionState(source, 11)
        val schemaProvider = ScopedProvider.wrap(SchemaSource(source, 11))
        val sessionState = component.sessionState
        val storeProvider = ScopedProvider.wrap(n5_2(sessionState, 18, schemaProvider, false))
        component.storeProvider = storeProvider
        val controllerFactory = ControllerFactory(15)
        val currentSource = component.contextSource
        val scheduler = y_2(currentSource, 17, storeProvider, controllerFactory)
        val baseProvider = component.baseProvider
        val backendProvider = component.backendProvider
        // The same storeProvider instance fills several slots in the holder, bundle and group, so
        // they all share one store.
        val holder = ContextHolder(baseProvider, backendProvider, scheduler, storeProvider, storeProvider, 7)
        val bundle = ProviderBundle(
            currentSource, backendProvider, storeProvider, scheduler, baseProvider, storeProvider, storeProvider, 3
        )
        val group = ProviderGroup(baseProvider, storeProvider, scheduler, storeProvider, 7)
        // The runtime provider is assigned last, once the holder, bundle and group it combines
        // exist.
        component.runtimeProvider = ScopedProvider.wrap(y_2(holder, 11, bundle, group))
        return component
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getApplicationInfo(flags: Int, packageName: String): ApplicationInfo {
        // PackageManager takes packageName then flags, the reverse of this method's parameters; an
        // unknown package throws NameNotFoundException.
        return context!!.packageManager.getApplicationInfo(packageName, flags)
    }

    /**
     * The provider is built from the stored context, but the request runs with the context passed
     * in; when no provider results, the callback gets a
     * GetCredentialProviderConfigurationException and the method returns.
     */
    fun getCredentialAsync(
        context: Context,
        request: o_2,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: LoginTaskState
    ) {
        val appContext = this.context!!
        val sdkInt = Build.VERSION.SDK_INT
        var provider: CredentialProvider? = null
        // From API 34 the provider comes straight from the stored context; the last else never
        // runs, because every level is either at least 34 or at most 33.
        if (sdkInt >= 34) {
            provider = androidx.credentials.m(appContext)
        } else if (sdkInt <= 33) {
            // Providers are declared in the metadata of the app's services; more than one available yields none.
            val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 132)
            // Gathers the class named under CREDENTIAL_PROVIDER_KEY in each declared service's
            // metadata; services without metadata or without that key add nothing.
            val classNames = ArrayList<String>()
            val services = packageInfo.services
            if (services != null) {
                for (info in services) {
                    val metaData = info.metaData
                    if (metaData != null) {
                        val className = metaData.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY")
                        if (className != null) {
                            classNames.add(className)
                        }
                    }
                }
            }
            // An empty list leaves provider null, which leads to the error callback below.
            val providerClassNames = kotlin.collections.k_2.P(classNames)
            if (!providerClassNames.isEmpty()) {
                val iterator = providerClassNames.iterator()
                var found: CredentialProvider? = null
                // Each name must load, have a public constructor taking a Context and be a
                // CredentialProvider; any failure is caught and that name is skipped.
                while (true) {
                    if (!iterator.hasNext()) {
                        provider = found
                        break
                    }
                    val className = iterator.next() as String
                    try {
                        val instance = Class.forName(className).getConstructor(Context::class.java).newInstance(appContext)
                        val candidate = instance as CredentialProvider
                        // Only available providers count. The first goes into found; a second one
                        // breaks out without copying found into provider, so provider stays null.
                        // Example: two available classes give null, one available and one
                        // unavailable give the available one.
                        if (candidate.isAvailableOnDevice()) {
                            if (found != null) {
                                Log.i("CredProviderFactory", "Only one active OEM CredentialProvider allowed")
                                break
                            }
                            found = candidate
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
        } else {
            provider = null
        }
        if (provider == null) {
            callback.reportError(
                GetCredentialProviderConfigurationException(
                    "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"
                )
            )
            return
        }
        // Reached only with exactly one provider chosen.
        provider.onGetCredential(context, request, cancellationSignal, executor, callback)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo(flags: Int, packageName: String): PackageInfo {
        // Same argument order swap as getApplicationInfo; an unknown package throws
        // NameNotFoundException.
        return context!!.packageManager.getPackageInfo(packageName, flags)
    }

    fun isCallerInstantApp(): Boolean {
        val appContext = context
        // Outside a binder transaction getCallingUid returns this process's uid, so a local call
        // is answered from the stored context through BlockCipherState.
        if (Binder.getCallingUid() == Process.myUid()) {
            return BlockCipherState.isInstantApp(appContext)
        }
        val nameForUid = appContext!!.packageManager.getNameForUid(Binder.getCallingUid())
        // A uid with no package name counts as not an instant app.
        if (nameForUid != null) {
            return appContext.packageManager.isInstantApp(nameForUid)
        }
        return false
    }

    /**
     * Builds a network service for the module, then sends the logs with JSON metadata, the current
     * time in seconds and a signature over that time and a path. A null service skips sending, and
     * any exception while building or queuing drops the logs without rethrowing.
     */
    override fun sendDataToServer(logItems: List<*>, data: Void?, moduleInfo: ITSModuleInfo) {
        context?.let { context ->
            try {
                TSNetworkManager.create(
                    context, moduleInfo, "https://telemetry.example",
                    moduleInfo.endpointIgnoreList(context), TSLogApiService::class.java
                )?.let { service ->
                    val currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                    // Only used for the signature; the subsystem name is also passed separately to
                    // sendLogs.
                    val mUrl = "/log/v2/client/key1/mobile/" + moduleInfo.subSystemName()
                    val metaData = com.ts.coresdk.logger.network.a_2(
                        context.packageName,
                        moduleInfo.tenantID(),
                        Build.VERSION.SDK_INT,
                        "1.0.26.2",
                        moduleInfo.version(),
                        "android"
                    )
                    // A Gson failure yields null, which orEmpty below turns into an empty argument
                    // instead of stopping the send.
                    val ls = try {
                        Gson().toJson(metaData)
                    } catch (e: Throwable) {
                        null
                    }

                    // Signs the same currentTime that is sent, so the two values match.
                    val signature = buildRequestSignature(currentTime, mUrl)
                    val logs = ServerLogMapper.toServerLogs(context, moduleInfo, logItems)

                    // The request is enqueued rather than run here, so the method returns without
                    // waiting for the upload; the handler receives this controller and moduleInfo.
                    service.sendLogs(
                        ls.orEmpty(),
                        currentTime,
                        signature,
                        ServerLogs(logs),
                        2,
                        "key1",
                        "mobile",
                        moduleInfo.subSystemName()
                    )
                        .enqueue(B4_2(17, this, moduleInfo))
                }
            } catch (e: Throwable) {

            }
        }
    }


    companion object {

        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun sha256Hex(data: String): String {
            val bytes: ByteArray? = data.toByteArray()
            var hash =""
            val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
            for (b in digest) {
                hash = hash + String.format("%02x", b)
            }
            return hash
        }

        /**
         * Build the request signature: `Base64(hexSHA256(endPoint + createdAt + secret))`
         */
        @JvmStatic
        fun buildRequestSignature(createdAt: Long, endPoint: String): String {
            return try {
                val mSecretKeyString = "SECRET_KEY_PLACEHOLDER"
                val rawString = endPoint + createdAt + mSecretKeyString
                val hashedString = sha256Hex(rawString)

                String(Base64.encode(hashedString.toByteArray(), Base64.NO_WRAP), Charsets.UTF_8)
            } catch (e: Throwable) {
                ""
            }
        }
    }
}
