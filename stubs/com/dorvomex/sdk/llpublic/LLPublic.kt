// Stand-in for the indoor-map SDK's public API com.dorvomex.sdk.llpublic (proprietary, not served):
// configuration and listener registry, and a venue database whose venue service is not reachable
// from this build (getVenueList reports failure).
package com.dorvomex.sdk.llpublic

import android.content.Context
import androidx.fragment.app.Fragment

class LLConfiguration private constructor() {
    var applicationContext: Context? = null
    var accountID: String? = null
    var customActionsFilePathRelativeToAssetsDir: String? = null

    companion object {
        @JvmStatic
        val singleton = LLConfiguration()
    }
}

fun interface LLOnProgressListener { fun onProgressUpdate(progress: Double, message: String?) }
fun interface LLOnPOIURLClickedListener { fun onPOIURLClicked(url: String) }
fun interface LLOnPOIPhoneClickedListener { fun onPOIPhoneClicked(phone: String) }
fun interface LLOnWarningListener { fun onWarning(throwable: Throwable) }
fun interface LLOnFailureListener { fun onFailure(throwable: Throwable) }

interface LLOnGetVenueListCallback {
    fun successCallback(venueList: LLVenueList)
    fun failureCallback(throwable: Throwable)
}

class LLDependencyInjector private constructor() {
    var onInitializationProgressListener: LLOnProgressListener? = null
    var onLevelLoadingProgressListener: LLOnProgressListener? = null
    var onPOIURLClickedListener: LLOnPOIURLClickedListener? = null
    var onPOIPhoneClickedListener: LLOnPOIPhoneClickedListener? = null
    var onWarningListener: LLOnWarningListener? = null
    var onFailureListener: LLOnFailureListener? = null

    companion object {
        @JvmStatic
        val singleton = LLDependencyInjector()
    }
}

class LLVenueFiles(val files: Map<String, String>)

class LLVenueListEntry(val assetVersion: String, val files: LLVenueFiles)

class LLVenueList(private val entries: Map<String, LLVenueListEntry>) {
    operator fun get(venueId: String): LLVenueListEntry? = entries[venueId]
}

class LLVenueDatabase {
    fun getVenueList(callback: LLOnGetVenueListCallback) {
        val accountID = LLConfiguration.singleton.accountID
        callback.failureCallback(IllegalStateException("Venue service not reachable for account $accountID"))
    }
}

class LLLocusMapsFragment : Fragment() {
    var venueId: String? = null
        private set

    fun showVenue(venueId: String, assetVersion: String, files: LLVenueFiles) {
        this.venueId = venueId
        LLDependencyInjector.singleton.onFailureListener
            ?.onFailure(IllegalStateException("Venue $venueId ($assetVersion) has no map data in this build"))
    }
}
