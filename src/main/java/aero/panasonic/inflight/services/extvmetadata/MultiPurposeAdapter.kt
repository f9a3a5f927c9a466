/*
 * Gathers unrelated callback implementations in one open class: the constructor fixes the integer
 * kind and usually a target object, and each method casts target to the one type it needs. Calling
 * a method on an instance built for a different target fails at that cast. Several groups of
 * methods share a target type: the RecyclerView position bookkeeping, the ActionMenuView menu
 * forwarding, and the state holder that updateState writes and getState reads. Callers must pair
 * each constructor with the methods that match the target it stores. The companion object holds
 * two stateless helpers that need no instance.
 */
package aero.panasonic.inflight.services.extvmetadata

import accessibility.NodeInfo
import accessibility.NodeProvider
import accessibility.ViewCommand

import android.app.Activity
import android.content.Context
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.I_2
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.W0_2
import androidx.datastore.core.C0_2
import androidx.datastore.core.F0_2
import androidx.datastore.core.b0_2
import androidx.datastore.core.p0_2
import androidx.lifecycle.D_2
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.a0_2

import callbacks.LayoutConsumer

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.measurement.internal.L0_2
import com.google.android.gms.measurement.internal.N_2
import com.google.android.gms.measurement.internal.j0_2
import com.google.android.gms.measurement.internal.v1_2
import com.google.android.gms.measurement.internal.z1_2
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.common.reflect.y_2
import com.google.firebase.sessions.L
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

import conversion.EventConverter
import credentials.CredentialClient
import credentials.KeyRegistry
import dispatch.EventDispatcher
import factory.ComponentFactory
import holders.AppHolder
import inject.InstanceProvider
import menu.MenuCallback
import menu.MenuModel
import platform.PlatformApp
import prompt.PromptFragment
import provider.DocumentSource
import supply.LazyValue
import values.ProvidedValue
import viewsupport.ViewAccess
import viewsupport.ViewSupport
import wrappers.PackageWrappers

import java.io.FileNotFoundException
import java.lang.reflect.Proxy
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap
import java.util.WeakHashMap

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import jp.co.norvolin.jalloginapp.common.JalLoginLogger
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException
import jp.co.norvolin.jalloginapp.exception.JalInvalidKeyIdException

import kotlin.NoWhenBranchMatchedException

import kotlinx.coroutines.flow.D0_2

import org.json.JSONException
import org.json.JSONObject

import unnamed.AnalyticsEvent
import unnamed.EventSink

/**
 * Shared callback target; [kind] selects what [target] holds and what [get] returns.
 */
open class MultiPurposeAdapter : ViewCommand, D_2,
    InstanceProvider, DocumentSource, EventSink,
    W0_2, MenuCallback,
    com.google.android.gms.common.internal.b_2,
    z1_2, ComponentFactory, LazyValue {
    /**
     * Set once in a constructor and never reassigned. get() branches on it, and the constructor
     * that takes only a kind uses it to choose which target to create. The dedicated constructors
     * set it to 19, 21 or 28.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped. The kind-and-flag constructor leaves it null, but it stays assignable. Every
     * instance method that uses it casts it, so its runtime type must match the methods the
     * instance serves.
     */
    @JvmField
    var target: Any? = null

    companion object {
        /**
         * Maps a capability set to transport labels, and several labels can appear together: a
         * Wi-Fi network carried over a VPN yields ["wifi", "vpn"]. A null set, or one lacking the
         * internet capability, yields just ["none"]. An internet-capable set with none of the
         * listed transports yields ["other"]. A new list is built on each call.
         */
        @JvmStatic
        fun getNetworkTransports(capabilities: NetworkCapabilities?): ArrayList<String> {
            val connectionTypes = ArrayList<String>()
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                connectionTypes.add("none")
                return connectionTypes
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                connectionTypes.add("wifi")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                connectionTypes.add("ethernet")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                connectionTypes.add("vpn")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                connectionTypes.add("mobile")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                connectionTypes.add("bluetooth")
            }
            if (connectionTypes.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                connectionTypes.add("other")
            }
            if (connectionTypes.isEmpty()) {
                connectionTypes.add("none")
            }
            return connectionTypes
        }

        /** Digits '0'..'9', '#' and '*'. */
        @JvmStatic
        fun isDialKey(keyCode: Int): Boolean {
            return keyCode in 48..57 || keyCode == 35 || keyCode == 42
        }
    }

    /**
     * The flag is never read and target stays null. This form only fits methods that do not touch
     * target, or callers that assign target afterwards.
     */
    constructor(kind: Int, noTarget: Boolean) {
        this.kind = kind
    }

    /**
     * Only client is stored as the target; apiManager is not kept.
     */
    constructor(client: CredentialClient, apiManager: com.google.android.gms.common.api.internal.k_2) {
        this.kind = 19
        this.target = client
    }

    /**
     * Stores the input's o field, not the input itself.
     */
    constructor(input: v1_2) {
        this.kind = 21
        this.target = input.o
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 26 gets an async Handler on the main looper and kind 29 gets a NodeProvider bound to
     * this instance. Every other kind gets a D0_2 seeded with F0_2.b, which is the target
     * updateState and getState cast to.
     */
    constructor(kind: Int) {
        this.kind = kind
        // The kind decides which target is created
        this.target = when (kind) {
            26 -> Handler.createAsync(Looper.getMainLooper())
            29 -> NodeProvider(this)
            else -> D0_2(F0_2.b)
        }
    }

    constructor(view: View) {
        this.kind = 28
        // Wraps the view in ViewAccess and also assigns its view property explicitly.
        this.target = ViewAccess(view).apply { this.view = view }
    }

    /** @inheritDoc */
    override fun onError(err: String?) {
        /* nothing to do */
    }

    /**
     * Atomically replaces the cached state; a versioned state is only replaced by a newer one.
     */
    fun updateState(newState: C0_2) {
        // Each pass reads the raw value and maps the internal sentinel to null before choosing
        // next. A p0_2 current or one equal to F0_2.b is replaced by newState. A c_2 current is
        // replaced only when newState.a is strictly larger: with a current a of 3, a newState a of
        // 5 wins while 3 keeps the current value. A b0_2 current is kept, and anything else throws
        // NoWhenBranchMatchedException.
        val stateFlow = target as D0_2
        var expected: Any?
        var updated: Any?
        do {
            val none: Any = kotlinx.coroutines.flow.internal.a_2.b
            val raw = D0_2.h.get(stateFlow)
            val current = (if (raw === none) null else raw) as C0_2?
            val next: C0_2 = if (current is p0_2 || current == F0_2.b) {
                newState
            } else if (current is androidx.datastore.core.c_2) {
                if (newState.a > current.a) newState else current
            } else if (current is b0_2) {
                current
            } else {
                throw NoWhenBranchMatchedException()
            }
            // A null read is turned back into the sentinel so that expected matches the stored
            // form. Whenever O returns false, the whole choice is recomputed from a fresh read.
            expected = raw ?: none
            updated = next
        } while (!stateFlow.O(expected, updated))
    }

    /**
     * Reads the same field as updateState, without looping, and reports the sentinel as null.
     */
    fun getState(): C0_2? {
        val stateFlow = target as D0_2
        val none: Any = kotlinx.coroutines.flow.internal.a_2.b
        val current = D0_2.h.get(stateFlow)
        return (if (current === none) null else current) as C0_2?
    }

    /**
     * Kind 8 returns target unchanged, and kind 24 passes the held PlatformApp to L.a. Every other
     * kind needs an s_2 target and returns its e value after handing it to v_2.a.
     */
    override fun get(): Any? {
        when (kind) {
            8 -> return target
            24 -> {
                val app = (target as AppHolder).app as PlatformApp
                return L.a(app)
            }
            else -> {
                val value = (target as com.google.firebase.messaging.s_2).e as ProvidedValue
                kotlin.collections.v_2.a(value)
                return value
            }
        }
    }

    @Throws(ClassNotFoundException::class)
    fun loadConsumerClass(): Class<*> {
        // target must be a ClassLoader. Consumer is resolved by name through it, and a loader that
        // cannot see that class throws ClassNotFoundException.
        val mClassLoader = target as ClassLoader
        return mClassLoader.loadClass("java.util.function.Consumer")
    }

    /**
     * Registers a reflective Consumer proxy with addWindowLayoutInfoListener and returns the matching removal handle.
     */
    fun createSubscription(
        component: Any,
        valueClass: kotlin.jvm.internal.c_2,
        activity: Activity,
        consumer: LayoutConsumer
    ): androidx.window.core.e_2 {
        val args = arrayOfNulls<Any>(2)
        args[0] = activity
        // The proxy implements the loaded Consumer interface and routes its calls to a d_2 handler
        // built from valueClass and consumer. It is then passed to the add method together with
        // the activity.
        val handler = androidx.window.core.d_2(valueClass, consumer)
        val proxy = Proxy.newProxyInstance(target as ClassLoader, arrayOf(loadConsumerClass()), handler)
        args[1] = proxy
        // Both listener methods are looked up by name on component's runtime class, so a component
        // lacking either one throws NoSuchMethodException.
        component.javaClass.getMethod("addWindowLayoutInfoListener", Activity::class.java, loadConsumerClass())
            .invoke(component, *args)
        val removeMethod = component.javaClass.getMethod("removeWindowLayoutInfoListener", loadConsumerClass())
        // The returned handle keeps the removal method, the component and the very proxy that was
        // registered, so removal can be invoked with that same instance.
        return androidx.window.core.e_2(removeMethod, component, proxy)
    }

    fun checkPlayStoreCompat(): Boolean {
        val service = target as j0_2
        // target must be a j0_2. Both failure paths (no PackageManager from the wrapper, or any
        // exception during lookup) log through service.i after calling j0_2.l, then return false.
        val versionCode: Int = try {
            val packageLookup = PackageWrappers.packageManager(service.d)
            if (packageLookup == null) {
                val logger: N_2 = service.i
                j0_2.l(logger)
                logger.q.a("Failed to get PackageManager for Install Referrer Play Store compatibility check")
                return false
            }
            packageLookup.getPackageInfo(128, "com.android.vending").versionCode
        } catch (e: Exception) {
            val logger: N_2 = service.i
            j0_2.l(logger)
            logger.q.b(e, "Failed to retrieve Play Store version for Install Referrer")
            return false
        }
        // The comparison is inclusive, so a Play Store version code equal to the threshold passes.
        return versionCode >= 80837300
    }

    override fun dismissViewOffscreen(child: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        // Unless behavior.v accepts the child, nothing changes and false is returned.
        if (behavior.v(child)) {
            val rtl = child.layoutDirection == View.LAYOUT_DIRECTION_RTL
            // Example: a 300-pixel-wide child with direction 0 moves by +300 in a left-to-right
            // layout and by -300 in a right-to-left one. Direction 1 reverses both cases, and any
            // other direction value always moves by +width.
            val direction: Int = behavior.d
            // The view is swiped out towards the side its swipe direction points to
            val offset = if (direction == 0 && rtl || direction == 1 && !rtl) -child.width else child.width
            @Suppress("UNUSED_VARIABLE")
            val propertyAnimators: WeakHashMap<*, *> = ViewSupport.propertyAnimators
            // First, translate the view offscreen
            child.offsetLeftAndRight(offset)
            // The child is hidden and the listener notified immediately, with no animation. A null
            // listener is skipped.
            child.alpha = 0F
            behavior.listener?.onDismiss(child)
            return true
        }
        return false
    }

    /**
     * A non-empty origin throws. Otherwise the name argument is ignored, and params go to q under
     * the fixed "auto" origin and "_err" name.
     */
    override fun b(origin: String?, name: String?, params: Bundle?) {
        val service = target as L0_2
        if (!TextUtils.isEmpty(origin)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        service.q("auto", "_err", params)
    }

    @Throws(FileNotFoundException::class)
    override fun createDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument {
        // target must be a Uri. It is opened read-only through the context's content resolver, and
        // the descriptor and password go to core.h; a Uri that cannot be opened raises
        // FileNotFoundException.
        return core.h(context.contentResolver.openFileDescriptor(target as Uri, "r"), password)
    }

    override fun send(event: AnalyticsEvent) {
        // target is a y_2 whose f field holds the Context. The event is converted to a request and
        // submitted to the dispatcher obtained for that context.
        val context = (target as y_2).f as Context
        EventDispatcher.shared.forContext(context).submit(EventConverter.toRequest(event))
    }

    override fun onMenuItemClick(menu: MenuModel, item: MenuItem): Boolean {
        // target is an ActionMenuView. Without a D listener the click is reported as not handled.
        val listener = (target as ActionMenuView).D
        if (listener != null) {
            val toolbar = (listener as com.google.android.gms.auth.api.signin.internal.j_2).e as Toolbar
            // The toolbar's J gets the first chance. Only if it returns false is the toolbar's L
            // listener used; it must be another MultiPurposeAdapter whose target is an I_2, and
            // that I_2's b receives onMenuItemSelected with 0 and the item.
            val handled: Boolean = if (toolbar.J.a(item)) {
                true
            } else {
                val menuItemClickListener = toolbar.L
                if (menuItemClickListener != null) {
                    ((menuItemClickListener as MultiPurposeAdapter).target as I_2).b.onMenuItemSelected(0, item)
                } else {
                    false
                }
            }
            if (handled) {
                return true
            }
        }
        return false
    }

    override fun onMenuChanged(menu: MenuModel) {
        // Forwards to the ActionMenuView's y callback only when one is set.
        val callback = (target as ActionMenuView).y
        if (callback != null) {
            callback.onMenuChanged(menu)
        }
    }

    override fun n(value: Any?) {
        // value must be a Boolean, and false does nothing.
        val pressed = value as Boolean
        val fragment = target as PromptFragment
        if (pressed) {
            val info = fragment.viewModel.promptInfo
            val text: CharSequence?
            if (info != null) {
                // When promptInfo exists but has no negative button text, an empty string is sent.
                // The resource fallback below therefore applies only when promptInfo itself is
                // null.
                text = info.negativeButtonText ?: ""
            } else {
                text = null
            }
            fragment.sendError(13, text ?: fragment.getString(2131886466))
            fragment.dismissPrompt(2)
            fragment.viewModel.setNegativeButtonPressed(false)
        }
    }

    fun createNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    fun findFocusedNode(focus: Int): NodeInfo? {
        return null
    }

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    /**
     * Passes the result straight to the k_2 held in target.
     */
    override fun onConnectionFailed(result: ConnectionResult) {
        (target as com.google.android.gms.common.api.k_2).onConnectionFailed(result)
    }

    fun addNewAndRemoveOldUpdate(update: androidx.recyclerview.widget.a_2) {
        val recyclerView = target as RecyclerView
        // Codes 1, 2, 4 and 8 each call a different method of recyclerView.o with the update's b
        // and c. Any other code is ignored.
        when (update.a) {
            1 -> recyclerView.o.X(update.b, update.c)
            2 -> recyclerView.o.a0(update.b, update.c)
            4 -> recyclerView.o.b0(update.b, update.c)
            8 -> recyclerView.o.Z(update.b, update.c)
            else -> return
        }
    }

    /** Returns the attached, not removed holder at [position], skipping hidden views. */
    fun findViewHolderForPosition(position: Int): a0_2? {
        // A match is a holder whose h() is false and whose c equals position. The first match
        // whose itemView is absent from the child helper's g list is returned at once. Matches
        // found in g are only remembered, the last one winning, and the check after the loop
        // rejects them, so a position covered only by such views yields null.
        val recyclerView = target as RecyclerView
        val childCount = recyclerView.h.G()
        var candidate: a0_2? = null
        for (index in 0 until childCount) {
            val holder = RecyclerView.I(recyclerView.h.F(index))
            if (holder != null && !holder.h() && holder.c == position) {
                val childHelper: y_2 = recyclerView.h
                val itemView = holder.a
                if (!(childHelper.g as ArrayList<*>).contains(itemView)) {
                    candidate = holder
                    break
                }
                candidate = holder
            }
        }
        if (candidate != null) {
            val childHelper: y_2 = recyclerView.h
            val itemView = candidate.a
            if (!(childHelper.g as ArrayList<*>).contains(itemView)) {
                return candidate
            }
        }
        return null
    }

    fun markRangeUpdated(positionStart: Int, itemCount: Int) {
        val recyclerView = target as RecyclerView
        val childCount = recyclerView.h.G()
        // The range is half-open: positionStart 5 with itemCount 3 covers positions 5, 6 and 7 and
        // leaves 8 untouched.
        val positionEnd = itemCount + positionStart
        for (index in 0 until childCount) {
            val view = recyclerView.h.F(index)
            val holder = RecyclerView.I(view)
            // Attached holders whose o() is true are skipped. Matching ones receive a(2) and
            // a(1024), and their layout params get c set to true.
            if (holder != null && !holder.o()) {
                val position = holder.c
                if (position >= positionStart && position < positionEnd) {
                    holder.a(2)
                    holder.a(1024)
                    (view.layoutParams as androidx.recyclerview.widget.L).c = true
                }
            }
        }
        val recycler = recyclerView.e
        val cachedViews = recycler.c
        // Cached holders are visited from the last index down. Each one in range receives a(2) and
        // is then passed by index to recycler.f; R0 is set once both passes finish.
        for (index in cachedViews.size - 1 downTo 0) {
            val holder = cachedViews[index] as a0_2?
            if (holder != null) {
                val position = holder.c
                if (position >= positionStart && position < positionEnd) {
                    holder.a(2)
                    recycler.f(index)
                }
            }
        }
        recyclerView.R0 = true
    }

    fun offsetPositionsForInsert(positionStart: Int, itemCount: Int) {
        val recyclerView = target as RecyclerView
        val childCount = recyclerView.h.G()
        for (index in 0 until childCount) {
            val holder = RecyclerView.I(recyclerView.h.F(index))
            // Example: positionStart 4 with itemCount 2 calls l(2, false) on holders with c of 4
            // or more and leaves c=3 alone. N0.f is set only if at least one attached holder
            // matched. The cached pass below uses the same test without the o() check and leaves
            // N0.f alone.
            if (holder != null && !holder.o() && holder.c >= positionStart) {
                holder.l(itemCount, false)
                recyclerView.N0.f = true
            }
        }
        val cachedViews = recyclerView.e.c
        val size = cachedViews.size
        for (index in 0 until size) {
            val holder = cachedViews[index] as a0_2?
            if (holder != null && holder.c >= positionStart) {
                holder.l(itemCount, false)
            }
        }
        // After both passes a layout is requested and Q0 is set, the same ending as
        // offsetPositionsForMove.
        recyclerView.requestLayout()
        recyclerView.Q0 = true
    }

    fun offsetPositionsForMove(from: Int, to: Int) {
        val recyclerView = target as RecyclerView
        val childCount = recyclerView.h.G()
        var cachedOffset = -1
        val start: Int
        val end: Int
        val offset: Int
        // Both bounds are inclusive. Moving 2 to 5 calls l(3, false) on the holder at 2 and l(-1,
        // false) on those at 3, 4 and 5. Moving 5 to 2 calls l(-3, false) on the holder at 5 and
        // l(1, false) on those at 2, 3 and 4.
        if (from < to) {
            start = from
            end = to
            offset = -1
        } else {
            end = from
            start = to
            offset = 1
        }
        // Unlike the insert pass, attached holders are not filtered by o() here. N0.f is set
        // whenever any holder falls inside the range.
        for (index in 0 until childCount) {
            val holder = RecyclerView.I(recyclerView.h.F(index))
            if (holder != null) {
                val position = holder.c
                if (position >= start && position <= end) {
                    if (position == from) {
                        holder.l(to - from, false)
                    } else {
                        holder.l(offset, false)
                    }
                    recyclerView.N0.f = true
                }
            }
        }
        // The cached pass recomputes the same bounds. cachedOffset keeps its initial -1 when from
        // is less than to and becomes 1 otherwise, matching offset above.
        val cachedViews = recyclerView.e.c
        val cachedStart: Int
        val cachedEnd: Int
        if (from < to) {
            cachedStart = from
            cachedEnd = to
        } else {
            cachedEnd = from
            cachedStart = to
            cachedOffset = 1
        }
        val size = cachedViews.size
        for (index in 0 until size) {
            val holder = cachedViews[index] as a0_2?
            if (holder != null) {
                val position = holder.c
                if (position >= cachedStart && position <= cachedEnd) {
                    if (position == from) {
                        holder.l(to - from, false)
                    } else {
                        holder.l(cachedOffset, false)
                    }
                }
            }
        }
        recyclerView.requestLayout()
        recyclerView.Q0 = true
    }
}
