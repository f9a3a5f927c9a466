/*
 * Holds a continuation's result along with its optional cancel handler, cancellation callback,
 * idempotent-resume value and cancel cause.
 */
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

data class CompletedContinuation(
    val result: Any?,
    val cancelHandler: k_2? = null,
    val onCancellation: ((cause: Throwable, value: Any?, context: CoroutineContext) -> Unit)? = null,
    val idempotentResume: Any? = null,
    val cancelCause: Throwable? = null
)
