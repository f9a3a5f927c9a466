// Stand-in for the indoor-map SDK's public API com.dorvomex.sdk.llpublic (proprietary, not served):
// configuration and listener registry; a venue database that answers the venue list from venues.json
// beside this file (each venue id with its asset version and files), as the SDK's venue service
// would; and a map fragment that draws no map: it shows a plain text naming the venue, then reports
// initialization and level loading complete (progress 1.0) to the injector's listeners.
package com.dorvomex.sdk.llpublic

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.json.JSONObject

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
    // Answers on the main thread after the caller returns, as an answer from the venue service would.
    fun getVenueList(callback: LLOnGetVenueListCallback) {
        Handler(Looper.getMainLooper()).post {
            val venues = try {
                val stream = LLVenueDatabase::class.java.getResourceAsStream("venues.json")
                    ?: throw IllegalStateException("No venue list for account ${LLConfiguration.singleton.accountID}")
                JSONObject(stream.use { it.readBytes().toString(Charsets.UTF_8) })
            } catch (e: Exception) {
                callback.failureCallback(e)
                return@post
            }
            val entries = HashMap<String, LLVenueListEntry>()
            for (venueId in venues.keys()) {
                val venue = venues.getJSONObject(venueId)
                val files = venue.getJSONObject("files")
                entries[venueId] = LLVenueListEntry(venue.getString("assetVersion"),
                    LLVenueFiles(files.keys().asSequence().associateWith { files.getString(it) }))
            }
            callback.successCallback(LLVenueList(entries))
        }
    }
}

class LLLocusMapsFragment : Fragment() {
    var venueId: String? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context)

    fun showVenue(venueId: String, assetVersion: String, files: LLVenueFiles) {
        this.venueId = venueId
        (view as TextView).text = "Indoor map of $venueId (asset version $assetVersion)"
        LLDependencyInjector.singleton.onInitializationProgressListener?.onProgressUpdate(1.0, "Initialized $venueId")
        LLDependencyInjector.singleton.onLevelLoadingProgressListener?.onProgressUpdate(1.0, "Loaded $venueId")
    }
}
