// Stand-in for the Salesforce Marketing Cloud SDK's core (com.salesforce.marketingcloud.sfmcsdk; marketingcloudsdk,
// not served): configure (again with other push settings: a new push module), hand the SDK to requesters (queued until configured) and its push module.
package com.salesforce.marketingcloud.sfmcsdk

import android.app.Application
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener
import org.json.JSONObject

fun interface SFMCSdkReadyListener {
    fun ready(sdk: SFMCSdk)
}

class InitializationStatus(val status: Int, val message: String?) {
    override fun toString() = "InitializationStatus(status=$status, message=$message)"

    companion object {
        const val SUCCESS = 1
        const val FAILURE = 2
    }
}

class SFMCSdkModuleConfig private constructor(val pushModuleConfig: MarketingCloudConfig?) {
    class Builder {
        var pushModuleConfig: MarketingCloudConfig? = null
    }

    companion object {
        @JvmStatic
        fun build(block: Builder.() -> Unit) = SFMCSdkModuleConfig(Builder().apply(block).pushModuleConfig)
    }
}

class SFMCSdk private constructor(val identity: Identity, private val pushModule: PushModuleInterface?) {
    /** The SDK's state as the SDK logs it: the contact and the push module. */
    fun getSdkState(): JSONObject = JSONObject()
        .put("contactKey", identity.profileId ?: JSONObject.NULL)
        .put("attributes", JSONObject(identity.profileAttributes as Map<*, *>))
        .put("push", pushModule?.state ?: JSONObject.NULL)

    fun mp(readyListener: PushModuleReadyListener) {
        pushModule?.let { readyListener.ready(it) }
    }

    companion object {
        private var sdk: SFMCSdk? = null
        private val waiting = ArrayList<SFMCSdkReadyListener>()

        @JvmStatic
        fun configure(context: Application, config: SFMCSdkModuleConfig, onInitialized: (InitializationStatus) -> Unit) {
            val ready: List<SFMCSdkReadyListener>
            val instance: SFMCSdk
            synchronized(this) {
                // Configured again with other push settings, the SDK starts its push module anew.
                if (sdk == null || sdk!!.pushModule?.config !== config.pushModuleConfig) {
                    val identity = sdk?.identity ?: Identity()
                    sdk = SFMCSdk(identity, config.pushModuleConfig?.let { PushModuleInterface(context, it, identity) })
                }
                instance = sdk!!
                ready = ArrayList(waiting)
                waiting.clear()
            }
            onInitialized(InitializationStatus(InitializationStatus.SUCCESS, null))
            ready.forEach { it.ready(instance) }
        }

        @JvmStatic
        fun requestSdk(readyListener: SFMCSdkReadyListener) {
            val instance = synchronized(this) { sdk ?: null.also { waiting.add(readyListener) } }
            instance?.let { readyListener.ready(it) }
        }
    }
}
