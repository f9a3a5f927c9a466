/*
 * Base continuation interceptor whose get and minusKey answer both to ContinuationInterceptor.Key
 * and to any w_2 key rooted at it, such as the companion's e. Subclasses supply f, while g, l and
 * y delegate or give defaults.
 */
package kotlinx.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class x : AbstractCoroutineContextElement(ContinuationInterceptor.Key),
    ContinuationInterceptor {

    open fun g(context: CoroutineContext, block: Runnable): Unit = C6.b_2.i(this, context, block)
    /**
     * Returns false only for F0_2 instances.
     */
    open fun l(context: CoroutineContext): Boolean = this !is F0_2
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is w_2<*, *>) {
            val elementKey = this.key
            // Example: for key e, e.e is ContinuationInterceptor.Key, which equals this.key, so
            // lookup goes on to d, which returns this because it is an x.
            if (elementKey !== key && key.e !== elementKey) return null
            @Suppress("UNCHECKED_CAST")
            val element = key.d(this) as E?
            if (element != null) return element
        } else if (ContinuationInterceptor.Key === key) {
            @Suppress("UNCHECKED_CAST")
            return this as E
        }
        return null
    }

    open fun y(parallelism: Int): x {
        C6.b_2.a(parallelism)
        return C6.g_2(this, parallelism)
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        if (key is w_2<*, *>) {
            // Removes this element only when the key matches and d accepts it; otherwise the
            // context is returned unchanged.
            if ((key === this.key || key.e === this.key) && key.d(this) != null)
                EmptyCoroutineContext else this
        } else if (ContinuationInterceptor.Key === key) EmptyCoroutineContext
        else this

    abstract fun f(context: CoroutineContext, block: Runnable)

    override fun toString(): String = "${javaClass.simpleName}@${D_2.i(this)}"

    companion object {
        @JvmField
        val e = w_2<ContinuationInterceptor, x>(ContinuationInterceptor.Key,
            { element -> element as? x })
    }
}
