package app.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Passes the current results on when a broadcast reports that they were updated.
 */
class ResultsUpdateReceiver(@JvmField val owner: LocationPermissions) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            if (extras.getBoolean("resultsUpdated", false)) {
                // Nothing is sent while resultsSink is null. Broadcasts with no extras or with the
                // flag false are ignored.
                owner.resultsSink?.send(owner.currentResults())
            }
        }
    }
}
