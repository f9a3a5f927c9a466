/*
 * Gets or creates the lifecycle observer for the manager's context and has it send a location
 * event.
 */
package unnamed

import android.app.Application
import com.obridex.accountprotection.collection.dynamic.TSAppLifecycleObserver

/**
 * Post-init actions, run inside the parent scope.
 */
internal class PostInitActionsLambda(private val manager: ConfigManager) {
    suspend operator fun invoke() {
        // The cast throws unless the context is an Application.
        val observer = TSAppLifecycleObserver.getOrCreate(manager.context as Application)
        observer.sendLocationEvent()
    }
}
