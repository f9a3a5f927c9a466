/*
 * Routes many unrelated callback and provider interfaces through one class. An integer kind and an
 * untyped payload decide what each instance does. Most members cast payload to the type they need
 * and forward the call to it, so an instance is only usable through the interfaces that match the
 * payload it was built with. The single-argument constructor seeds the payload from kind. Only
 * get, onCloseMenu and onOpenSubMenu branch on kind at call time. The method-call handler answers
 * Wi‑Fi address queries from a ReplyChannel holding a WifiManager and a ConnectivityManager.
 */
package app.network

import menu.MenuCallback
import menu.MenuModel
import menu.SubMenuModel

import methodchannel.MethodCall
import methodchannel.MethodCallHandler
import methodchannel.MethodResult

import aero.panasonic.inflight.services.data.callbackmanager.CallbackManager
import aero.panasonic.inflight.services.data.fs.event.Event
import aero.panasonic.inflight.services.data.listener.EventListener
import aero.panasonic.inflight.services.extvmetadata.q_2
import aero.panasonic.inflight.services.ifeservice.r_2
import aero.panasonic.inflight.services.utils.Log

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.A_2
import androidx.appcompat.app.B_2
import androidx.appcompat.widget.l_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.C_2
import androidx.lifecycle.D_2
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.measurement.internal.P_2
import com.google.android.gms.measurement.internal.j0_2
import com.google.android.gms.measurement.internal.u0_2
import com.google.android.gms.measurement.internal.v1_2
import com.google.android.gms.measurement.internal.y0
import com.google.android.gms.measurement.internal.zzji
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.collect.ImmutableMap
import com.google.common.reflect.v_2
import com.google.gson.internal.m
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

import bridge.ReplyChannel

import biometric.AuthFragment
import biometric.AuthViewModel
import components.KindedComponent
import crash.CrashController
import db.SchemaMigration
import deps.KindedDependency
import exec.KindedExecutor
import exec.KindedRunnable
import holders.ValueHolder
import inject.ComponentProvider
import pdf.PdfDocumentSource
import provider.InstanceProvider
import settings.AppSettings
import setup.SessionDependency

import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.UnknownHostException
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

import insets.InsetsListener
import insets.WindowInsetsWrapper

/**
 * Implementing every interface on one type means a call through the wrong interface fails on the
 * payload cast rather than at compile time.
 */
class MultiHolder : MethodCallHandler, SuccessContinuation<Any?, Void?>, D_2<Any?>, PdfDocumentSource,
    InstanceProvider, EventListener, MenuCallback, InsetsListener,
    com.google.android.gms.common.internal.a_2, P_2, ComponentProvider, m<Any?> {
    /**
     * Fixed at construction; besides seeding the payload, it is read only by get, onCloseMenu and
     * onOpenSubMenu.
     */
    val kind: Int
    /**
     * Holds the single delegate or data object for this instance; a cast to a type it does not
     * hold throws.
     */
    var payload: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Kind 17 gets a counter and kind 26 an empty map; every other kind gets a synchronized
        // list, which is what the bandwidth and player-state methods iterate.
        payload = when (kind) {
            17 -> AtomicInteger(0)
            26 -> ImmutableMap.of<Any, Any>()
            else -> Collections.synchronizedList(ArrayList<Any?>())
        }
    }

    // Leaves the payload unset.
    constructor(kind: Int, flag: Boolean) {
        // The flag is ignored and payload stays null until it is assigned from outside.
        this.kind = kind
    }

    /**
     * The general form; use it when the payload must be a type no other constructor creates, such
     * as the HashMap that addMigrations expects.
     */
    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    constructor(source: y0?, payload: j0_2?) {
        // Kind is fixed at 23 and the second argument becomes the payload read by
        // releaseMeasurement.
        kind = 23
        this.payload = payload
    }

    constructor(textView: TextView) {
        kind = 0
        // Kind 0 with the view wrapped in a TextViewWrapper.
        payload = TextViewWrapper(textView)
    }

    companion object {
        @JvmStatic
        fun fromString(str: String?): MultiHolder {
            // Null, empty or multi-character input maps to UNINITIALIZED, so "ab" gives
            // UNINITIALIZED; only a one-character string is passed on, by its first character, to
            // u0_2.e.
            val state = if (TextUtils.isEmpty(str) || str!!.length > 1) {
                zzji.UNINITIALIZED
            } else {
                u0_2.e(str!![0])
            }
            // The resolved state becomes the payload under kind 22.
            return MultiHolder(state, 22)
        }
    }

    /**
     * Synchronized with the other list methods on this instance, so the iteration does not race
     * with them; every entry whose d equals playerRefId gets its e replaced.
     */
    @Synchronized
    fun updateBandwidthState(playerRefId: Int, errors: Int) {
        (payload as List<r_2>?)?.forEach {
            if (it.d == playerRefId) {
                Log.v("C0.h", "Updating bandwidth state from: ${it.e}to: $errors")
                it.e = errors
            }
        }
    }

    /**
     * Payload must be a HashMap from start version to a TreeMap keyed by end version, so
     * migrations sharing a start are grouped and kept sorted by end.
     */
    fun addMigrations(vararg migrations: SchemaMigration) {
        for (migration in migrations) {
            val start = migration.startVersion
            val end = migration.endVersion
            // Creates and stores the bucket the first time a start version is seen; for example,
            // 1→2 and later 1→3 land in the same bucket under keys 2 and 3.
            val migrationsBucket = (payload as HashMap<Int, TreeMap<Int, SchemaMigration?>?>).get(start) ?: run {
                val treeMap = TreeMap<Int, SchemaMigration?>()
                (payload as HashMap<Int, TreeMap<Int, SchemaMigration?>?>)[start] = treeMap
                treeMap
            }

            // A second migration with the same start and end replaces the first; the warning is
            // the only trace of the override.
            migrationsBucket[end]?.let {
                android.util.Log.w("ROOM", "Overriding migration $it with $migration")
            }
            migrationsBucket.put(end, migration)
        }
    }

    /**
     * Builds media-type labels from entries whose e is 1. Entries of other players always count;
     * the entry matching playerRefId counts only when bandwidthThrottle is true.
     */
    @Synchronized
    fun getActiveMediaTypes(playerRefId: Int, bandwidthThrottle: Boolean): ArrayList<String?> {
        val list = ArrayList<String?>()
        (payload as List<r_2?>?)?.let { arrayList ->
            arrayList.forEach {
                // Null entries are skipped.
                if (it != null) {
                    Log.v("C0.h", "mediaplayer.getRefId(): ${it.d}")
                    Log.v("C0.h", "refId: $playerRefId")
                    Log.v("C0.h", "WGC: mediaplayer.getBandwidthStatus() ${it.e}")
                    // Example: entries (d=5, b=2, e=1) and (d=7, b=3, e=1) with playerRefId 7 give
                    // ["vod"], or ["vod", "tv"] when bandwidthThrottle is true.
                    if (it.d != playerRefId) {
                        if (it.e == 1) {
                            Log.v("C0.h", "Added: ${it.b}")
                            // Only b values 1 to 4 produce a label; several entries with the same
                            // b add duplicates.
                            when (it.b) {
                                1 -> list.add("aod")
                                2 -> list.add("vod")
                                3 -> list.add("tv")
                                4 -> list.add("radio")
                            }
                        }
                    } else if (it.d == playerRefId && bandwidthThrottle && it.e == 1) {
                        Log.v("C0.h", "Added: ${it.b}")
                        when (it.b) {
                            1 -> list.add("aod")
                            2 -> list.add("vod")
                            3 -> list.add("tv")
                            4 -> list.add("radio")
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * Same locking and matching as updateBandwidthState, but writes field c of the matching
     * entries.
     */
    @Synchronized
    fun updatePlayerState(playerRefId: Int, bandwidthStatus: Int) {
        (payload as List<r_2>?)?.forEach {
            if (it.d == playerRefId) {
                Log.v("C0.h", "Updating player state from: ${it.c}to: $bandwidthStatus")
                it.c = bandwidthStatus
            }
        }
    }

    /**
     * The child's view is looked up before removal so RecyclerView.I and clearAnimation run on it
     * while it is still attached; removeViewAt runs even when no child exists at index.
     */
    fun removeChildAt(index: Int) {
        val recyclerView = payload as RecyclerView
        val childAt = recyclerView.getChildAt(index)
        if (childAt != null) {
            RecyclerView.I(childAt)
            childAt.clearAnimation()
        }

        recyclerView.removeViewAt(index)
    }

    /**
     * Payload is an ImmutableMap from wrapped type variables to types. A mapped variable resolves
     * its mapped type through j_2(f_2).b.
     */
    fun resolveTypeVariable(typeVariable: TypeVariable<*>, f_2: com.google.common.reflect.f_2): Type {
        val map = payload as ImmutableMap<Any?, Type?>
        val type = map[com.google.common.reflect.g_2(typeVariable)]

        // Unmapped with no bounds returns the variable itself. With bounds, the bounds are
        // resolved, and a new variable is built from them unless v_2.a is set and the resolved
        // bounds equal the originals.
        if (type == null) {
            val bounds = typeVariable.bounds
            if (bounds.size != 0) {
                val types = com.google.common.reflect.j_2(f_2).c(bounds)
                if (!v_2.a || !Arrays.equals(bounds, types)) {
                    return com.google.common.reflect.B_2.e(typeVariable.genericDeclaration, typeVariable.name, types)
                }
            }
            return typeVariable
        }

        return com.google.common.reflect.j_2(f_2).b(type)
    }

    /**
     * Payload must be a j0_2. Its field i is passed to j0_2.l before w is called on it, and that
     * order is kept here.
     */
    fun releaseMeasurement() {
        val logger = (payload as j0_2).i
        j0_2.l(logger)
        logger.w()
    }

    /**
     * Payload must be the Class to instantiate; any failure is rethrown as a RuntimeException
     * carrying the original cause and a message listing the usual remedies.
     */
    override fun m(): Any? {
        val rawType = payload as Class<*>
        try {
            return com.google.gson.internal.u_2.a.a(rawType)
        } catch (callback: Exception) {
            throw RuntimeException("Unable to create instance of $rawType. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", callback)
        }
    }

    /**
     * Acts only on true; false does nothing.
     */
    override fun n(o: Any?) {
        val booleanValue = o as Boolean
        val e = payload as AuthFragment
        if (booleanValue) {
            e.handleAuthenticationFailure()
            val d = e.viewModel
            // The failure callback is dispatched only while the view model awaits a result. It
            // runs on the client's executor, or on a KindedExecutor(2) if none was set.
            if (!d.awaitingResult) {
                android.util.Log.w("BiometricFragment", "Failure not sent to client. Client is not awaiting a result.")
            } else {
                val executor: Executor = d.clientExecutor ?: KindedExecutor(2)
                executor.execute(KindedRunnable(e, 3))
            }
            val d1 = e.viewModel
            // The holder is created on first use and then reset to false, so the pending failure
            // is consumed once it has been handled.
            if (d1.authFailurePending == null) {
                d1.authFailurePending = C_2()
            }
            AuthViewModel.updateValue(d1.authFailurePending, java.lang.Boolean.FALSE)
        }
    }

    /**
     * Kind 8 builds from the Context stored in the q_2 payload's field e; every other kind expects
     * a ValueHolder wrapping a SessionDependency.
     */
    override fun get(): Any? {
        return when (kind) {
            8 -> {
                val context = (payload as q_2).e as Context
                val dependency = KindedDependency(16)
                val component = KindedComponent(15)
                com.google.common.reflect.y_2(context, 12, dependency, component)
            }
            else -> {
                val sessionDependency = (payload as ValueHolder).value as SessionDependency
                com.google.firebase.sessions.k_2(sessionDependency)
            }
        }
    }

    /**
     * Forwards the suspension cause unchanged to the j_2 payload.
     */
    override fun onConnectionSuspended(activity: Int) {
        (payload as com.google.android.gms.common.api.j_2).onConnectionSuspended(activity)
    }

    /**
     * Passes all five arguments unchanged to B on the v1_2 payload.
     */
    override fun l(s: String?, i: Int, throwable: Throwable?, bytes: ByteArray?, headers: Map<String, List<String?>?>?) {
        val target = payload as v1_2
        target.B(s, i, throwable, bytes, headers)
    }

    /**
     * Every event is handed straight to the payload's CallbackManager.
     */
    override fun onEventUpdate(event: Event) {
        (payload as CallbackManager).triggerEvent(event)
    }

    /**
     * Errors are ignored.
     */
    override fun onError(v: String?) {
    }

    /**
     * For kind 14 the closed menu is normalized to its root and matched by identity against the
     * panels in e.O. A closing submenu makes r and then t run with true; a root close passes
     * allMenusAreClosing through. With no matching panel, nothing happens.
     */
    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        when (kind) {
            14 -> {
                val e = payload as B_2
                var menuBuilder = menu
                val rootMenu = menuBuilder.getRootMenu()
                val isSubMenu = rootMenu !== menuBuilder
                if (isSubMenu) {
                    menuBuilder = rootMenu
                }
                val panelFeatureState = e.O
                val length = panelFeatureState?.size ?: 0
                var panel: A_2? = null
                for (i in 0 until length) {
                    val candidate = panelFeatureState!![i]
                    if (candidate != null && candidate.h === menuBuilder) {
                        panel = candidate
                        break
                    }
                }
                if (panel != null) {
                    if (isSubMenu) {
                        e.r(panel.a, panel, rootMenu)
                        e.t(panel, true)
                    } else {
                        e.t(panel, allMenusAreClosing)
                    }
                }
                return
            }

            else -> {
                // Other kinds first close the whole tree from a submenu's parent root, then notify
                // the presenter's callback if one is set.
                if (menu is SubMenuModel) {
                    menu.parentMenu.getRootMenu().close(false)
                }
                val presenter = payload as l_2
                val callback = presenter.h
                callback?.onCloseMenu(menu, allMenusAreClosing)
            }
        }
    }

    /**
     * Insets must be non-null. Work is done only when they differ from the ones stored in e.q, so
     * repeated identical insets cause no relayout.
     */
    override fun onApplyWindowInsets(view: View?, insets: WindowInsetsWrapper?): WindowInsetsWrapper? {
        val a1 = insets!!.impl
        val e = payload as CoordinatorLayout
        if (!Objects.equals(e.q, insets)) {
            e.q = insets
            // Drawing stays enabled when there is a top system-window inset or a background; with
            // neither, the view skips drawing.
            val b = insets.getSystemWindowInsetTop() > 0
            e.r = b
            e.setWillNotDraw(!b && e.background == null)
            if (!a1.isConsumed()) {
                val childCount: Int = e.childCount
                for (i in 0 until childCount) {
                    val childAt: View = e.getChildAt(i)
                    if (childAt.fitsSystemWindows &&
                        (childAt.layoutParams as androidx.coordinatorlayout.widget.d_2).a != null && a1.isConsumed()
                    ) {
                        break
                    }
                }
            }
            // Layout is requested only after the stored insets change; the same insets object is
            // always returned.
            e.requestLayout()
        }
        return insets
    }

    /**
     * The no-argument b() is forwarded as a connection with no hint bundle.
     */
    override fun b() {
        (payload as com.google.android.gms.common.api.j_2).onConnected(null)
    }

    /**
     * Null settings complete with a null task and send nothing. Otherwise app exception events are
     * logged and cached reports are sent on the background executor before unsentReportsHandled is
     * completed.
     */
    override fun then(o: Any?): Task<Void?> {
        val appSettings = o as AppSettings?
        val replyChannel = payload as ReplyChannel?
        if (appSettings == null) {
            android.util.Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return Tasks.forResult<Void?>(null)
        }
        // Both locals read the same secondary field of the ReplyChannel payload; a null payload
        // throws here.
        val crashController = replyChannel!!.secondary as CrashController?
        val crashController2 = replyChannel.secondary as CrashController?
        CrashController.logAppExceptionEvents(crashController)
        crashController2!!.reportingCoordinator.sendReports(null, crashController2.backgroundWorker.executor)
        crashController2.unsentReportsHandled.trySetResult(null)
        return Tasks.forResult<Void?>(null)
    }

    /**
     * For kind 14 the window callback hears of the opening only for a root menu while e.I is set
     * and e.T is not, and true is always returned.
     */
    override fun onOpenSubMenu(menuBuilder: MenuModel): Boolean {
        var z = false
        when (kind) {
            14 -> {
                val e = payload as B_2
                if (menuBuilder === menuBuilder.getRootMenu() && e.I) {
                    val windowCallback = e.o.callback
                    if (windowCallback != null && !e.T) {
                        windowCallback.onMenuOpened(108, menuBuilder)
                    }
                }
                return true
            }

            else -> {
                // Other kinds return false for the presenter's own menu f and otherwise return the
                // callback's answer, or false when no callback is set.
                val presenter = payload as l_2
                if (menuBuilder !== presenter.f) {
                    (menuBuilder as SubMenuModel).menuItem.javaClass
                    val callback = presenter.h
                    if (callback != null) {
                        z = callback.onOpenSubMenu(menuBuilder)
                    }
                }
                return z
            }
        }
    }

    /**
     * Opens the payload bytes with the given password; context is not used.
     */
    override fun createDocument(context: Context?, pdfiumCore: PdfiumCore, password: String?): PdfDocument {
        return pdfiumCore.i(password, payload as ByteArray)
    }

    /**
     * Each recognized method replies once through success, with null when no address is found;
     * unknown names get notImplemented. Socket and lookup errors propagate to the caller.
     */
    @Throws(SocketException::class, UnknownHostException::class)
    override fun onMethodCall(methodCall: MethodCall, result: MethodResult) {
        var str: String? = null
        val replyChannel = payload as ReplyChannel
        val wifiManager = replyChannel.primary as WifiManager?
        when (methodCall.method) {
            "wifiIPAddress" -> {
                result.success(replyChannel.readWifiIpAddress())
                return
            }

            "wifiIPv6Address" -> {
                // Finds the interface owning the Wi‑Fi IPv4 address and takes its first
                // non-loopback IPv6 address.
                val httpServer = replyChannel.readWifiIpAddress()
                val networkInterfaces =
                    NetworkInterface.getByInetAddress(InetAddress.getByName(httpServer))
                        .interfaceAddresses.iterator()
                while (networkInterfaces.hasNext()) {
                    val inetAddress = networkInterfaces.next().address
                    if (inetAddress.isLoopbackAddress || inetAddress !is Inet6Address) {
                        continue
                    }
                    val hostAddress = inetAddress.hostAddress
                    if (hostAddress != null) {
                        // Drops the scope suffix, so "fe80::1%wlan0" becomes "fe80::1".
                        str = hostAddress.split("%").toTypedArray()[0]
                        break
                    }
                }
                result.success(str)
                return
            }

            "wifiBroadcast" -> {
                val httpServer2 = replyChannel.readWifiIpAddress()
                val niList =
                    NetworkInterface.getByInetAddress(InetAddress.getByName(httpServer2))
                // Java reports no broadcast for IPv6 addresses, so the first non-loopback address
                // with a broadcast is in practice an IPv4 one.
                for (interfaceAddress in niList.interfaceAddresses) {
                    if (!interfaceAddress.address.isLoopbackAddress && interfaceAddress.broadcast != null) {
                        str = interfaceAddress.broadcast.hostAddress
                        break
                    }
                }
                result.success(str)
                return
            }

            "wifiGatewayAddress" -> {
                var intToIp: String? = null
                // From Android S on, the answer comes from the active network's link properties;
                // older versions format the gateway from the Wi‑Fi DHCP info.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val connectivityManager = replyChannel.secondary as ConnectivityManager?
                    val linkProperties: LinkProperties? = if (connectivityManager != null) {
                        connectivityManager.getLinkProperties(connectivityManager.activeNetwork)
                    } else {
                        null
                    }
                    val gatewayV4: Inet4Address? = linkProperties?.dhcpServerAddress
                    if (gatewayV4 != null) {
                        intToIp = gatewayV4.hostAddress
                    }
                } else {
                    val dhcpInfo = wifiManager!!.dhcpInfo
                    if (dhcpInfo != null) {
                        intToIp = dhcpInfo.gateway.let { ReplyChannel.formatIpAddress(it) }
                    }
                }
                result.success(intToIp)
                return
            }

            "wifiBSSID" -> {
                // Throws if the ReplyChannel holds no WifiManager.
                result.success(wifiManager!!.connectionInfo.bssid)
                return
            }

            "wifiSubmask" -> {
                val httpServer3 = replyChannel.readWifiIpAddress()
                val inetAddress2 = InetAddress.getByName(httpServer3)
                // Stays empty when the interface has no non-loopback IPv4 address.
                var ip = ""
                for (interfaceAddress in NetworkInterface.getByInetAddress(inetAddress2).interfaceAddresses) {
                    if (!interfaceAddress.address.isLoopbackAddress && interfaceAddress.address is Inet4Address) {
                        var tempInt = Int.MIN_VALUE
                        var i = interfaceAddress.networkPrefixLength - 1
                        while (i > 0) {
                            tempInt = tempInt shr 1
                            i--
                        }

                        // Splits the mask into four bytes, high byte first; a dotted numeric
                        // literal is parsed without a name lookup.
                        val maskAddress =
                            (
                                "" +
                                    (tempInt shr 24 and 255) +
                                    "." + (tempInt shr 16 and 255) +
                                    "." + (tempInt shr 8 and 255) +
                                    "." + (tempInt and 255)
                                ).let { InetAddress.getByName(it) }
                        if (maskAddress != null) {
                            ip = maskAddress.hostAddress
                            break
                        }
                    }
                }

                result.success(ip)
                return
            }

            "wifiName" -> {
                // Returns the SSID exactly as WifiManager reports it.
                result.success(wifiManager!!.connectionInfo.ssid)
                return
            }

            else -> {
                // Lets the caller tell an unsupported method apart from a null result.
                result.notImplemented()
                return
            }
        }
    }
}
