/*
 * Registers itself with the Application and passes each activity lifecycle event to every listener
 * in callbacks while holding that list's lock. It tracks started activity class names to signal
 * when the first starts and the last stops. Any context that is not an Application makes the
 * constructor throw.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.android.gms.measurement.internal.z_2
import java.util.Collections

class ActivityTracker(context: Context) : Application.ActivityLifecycleCallbacks {

    val callbacks: MutableList<LifecycleListener> =
        Collections.synchronizedList(ArrayList())
    /**
     * Keyed by class name, so two started instances of one activity class count once, and stopping
     * either removes the name.
     */
    val startedActivities = LinkedHashSet<String>()
    val context = context

    init {
        (context as Application).registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Iterating a synchronized list needs its lock held, or a concurrent add could throw
        // ConcurrentModificationException.
        synchronized(callbacks) {
            for (cb in callbacks) {
                cb.onActivityCreated(activity, bundle)
            }
        }
    }
    override fun onActivityStarted(activity: Activity) {
        synchronized(callbacks) {
            // Checked before adding, so onFirstActivityStarted fires ahead of onActivityStarted
            // for the first activity.
            if (startedActivities.size == 0) {
                for (cb in callbacks) {
                    cb.onFirstActivityStarted()
                }
            }
            startedActivities.add(activity.componentName.className)
            for (cb in callbacks) {
                cb.onActivityStarted(activity)
            }
        }
    }
    override fun onActivityResumed(activity: Activity) {
        synchronized(callbacks) {
            for (cb in callbacks) {
                cb.onActivityResumed(activity)
            }
        }
    }
    override fun onActivityPaused(activity: Activity) {
        synchronized(callbacks) {
            for (cb in callbacks) {
                cb.onActivityPaused(activity)
            }
        }
    }
    override fun onActivityStopped(activity: Activity) {
        synchronized(callbacks) {
            for (cb in callbacks) {
                cb.onActivityStopped(activity)
            }
            activity.callingActivity?.className
            // Example: with A and B started, stopping A leaves one name and nothing more fires;
            // stopping B empties the set and fires onLastActivityStopped.
            startedActivities.remove(activity.componentName.className)
            if (startedActivities.size == 0) {
                for (cb in callbacks) {
                    cb.onLastActivityStopped()
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        synchronized(callbacks) {
            for (cb in callbacks) {
                cb.onActivitySaveInstanceState(activity, bundle)
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(callbacks) {
            for (cb in callbacks) {
                cb.onActivityDestroyed(activity)
            }
        }
    }

    companion object {
        /**
         * Volatile so a value set on one thread is seen by others.
         */
        @Volatile var instance: ActivityTracker? = null
        val lock = z_2(14)

    }
}
