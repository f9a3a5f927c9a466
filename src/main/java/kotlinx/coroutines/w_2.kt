/*
 * Context key tied to a base key, where d picks a matching element out of a context element.
 */
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

class w_2<B1 : CoroutineContext.Element, out E1 : B1>(
    baseKey: CoroutineContext.Key<B1>,
    val d: (element: CoroutineContext.Element) -> E1?
) : CoroutineContext.Key<E1> {
    /**
     * Nested w_2 keys collapse to the outermost base key.
     */
    val e: CoroutineContext.Key<*> = if (baseKey is w_2<*, *>) baseKey.e else baseKey
}
