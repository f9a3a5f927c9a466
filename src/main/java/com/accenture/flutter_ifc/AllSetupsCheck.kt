package com.accenture.flutter_ifc

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * An empty setups array yields true, because all() on an empty list holds.
 */
class AllSetupsCheck(private val setups: Array<(callback: (Boolean) -> Unit) -> Unit>,
                     private val holder: ProviderHolder) {
    private class SingleSetupTask(
        private val holder: ProviderHolder,
        private val task: (callback: (Boolean) -> Unit) -> Unit
    ) {
        // Suspends until the setup reports its outcome through the callback.
        suspend fun run() = suspendCancellableCoroutine<Boolean> { continuation ->
            task { continuation.resume(it) }
        }
    }

    // Runs all setups concurrently; true only if every one of them succeeded.
    suspend fun check() = coroutineScope {
        setups.map {
            // Each setup must call its callback exactly once; one that never calls it keeps
            // check() suspended until the scope is cancelled.
            async {
                SingleSetupTask(holder, task = it).run()
            }
        }.awaitAll().all { it }
    }
}
