/*
 * Runs one of five actions on a target object, picked by an integer kind, and returns the result
 * as a no-argument function. Each kind casts target to a different type, so target and kind must
 * be paired when the runner is built, or invoke throws ClassCastException.
 */
package app.bridge

import androidx.activity.ComponentActivity
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.accenture.flutter_ifc.FetchAllFavoritesOuterCoroutine
import com.accenture.flutter_ifc.IxreZoPlugin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import share.ContextHolder
import java.util.UUID

class ActionRunner(@JvmField val target: Any, @JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val holder = target as ContextHolder
                // Uses the activity when there is one, else the plain context.
                return a_2.A((holder.activity ?: holder.context).packageName, ".flutter.share_provider")
            }
            1 -> {
                (target as ComponentActivity).reportFullyDrawn()
                return null
            }
            2 -> {
                val g = target as IxreZoPlugin
                // The coroutine class is a compiled suspend block that runs on the plugin's scope.
                g.scope.launch(block = FetchAllFavoritesOuterCoroutine(g, null) as suspend CoroutineScope.() -> Unit)
                // Returns right after launching, so the fetch runs later on the scope and is not
                // waited for.
                return Unit
            }
            3 -> {
                return UUID.randomUUID().toString()
            }
            else -> {
                // Any kind outside 0 to 3, negative ones included, ends up here.
                val task = (target as com.google.firebase.sessions.api.a_2).a
                task.await()
                return Unit
            }
        }
    }
}
