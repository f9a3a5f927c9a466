package unnamed

import kotlinx.coroutines.Deferred

/**
 * Runs inside await().
 */
internal class AwaitLambda<T>(private val deferred: Deferred<T>) {
    /**
     * Rethrows the deferred's exception if it failed or was cancelled.
     */
    suspend operator fun invoke(): T {
        // Suspends until the deferred value is available
        return deferred.await()
    }
}
