/*
 * Turns a listener callback into a channel producer: invoke hands the owner the activity and a
 * listener wrapping the channel, and passes the same listener back on close.
 */
package androidx.window.layout

import android.app.Activity
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class m(
    private val owner: n,
    private val activity: Activity
) {

    suspend operator fun invoke(channel: ProducerScope<WindowLayoutInfo>) {
        val listener = l_2(channel)
        owner.b.a(activity, J.a_2(1), listener)
        // Keeps invoke suspended until the channel closes or is cancelled.
        channel.awaitClose {
            owner.b.b(listener)
        }
    }
}
