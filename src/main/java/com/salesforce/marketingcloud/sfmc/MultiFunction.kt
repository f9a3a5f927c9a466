/*
 * Each call picks a branch from kind, then casts receiver and both arguments to the types that
 * branch needs, so a wrong type fails with ClassCastException. Kind 0 forwards two strings to the
 * plugin's close handler. Kinds 1 and 2 search text from a start index and return a position with
 * a match length. Any other kind is a fold step over coroutine context elements.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.salesforce.marketingcloud.sfmc

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

/** Two-argument function whose behaviour is selected by [kind]. */
class MultiFunction(
    val receiver: Any, val kind: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            p1 as String
            p2 as String
            receiver as FlutterSfmcPlugin

            receiver.onCloseInAppMessage(p1, p2)
        }

        1 -> {
            p1 as CharSequence
            p2 as Int
            receiver as CharArray
            // Pairs the first match at or after index p2 with length 1; searching "a,b" from 0 for
            // ',' gives (1, 1), and no match gives null.
            p1.indexOfAny(receiver, p2, false).let { if (it < 0) null else it to 1 }
        }

        2 -> {
            p1 as CharSequence
            p2 as Int
            receiver as List<String>
            // Pairs the match index with the matched string's length, so the caller can skip the
            // whole match.
            p1.findAnyOf(receiver, p2, false)?.let { it.first to it.second.length }
        }

        else -> {
            p1 as Int
            p2 as CoroutineContext.Element
            val safeCollector = receiver as SafeCollector<*>
            val key = p2.key
            val collectorContext = safeCollector.collectContext
            val value = collectorContext[key]
            // For the Job key, the walk climbs from p2's job through ScopeCoroutine parents and
            // must reach the collector's own job; any other end means the emission came from
            // another coroutine.
            if (key === Job) {
                val originalContext = value as Job?
                var result = p2 as Job?
                while (result != null) {
                    if (result === originalContext) break
                    if (result !is ScopeCoroutine<*>) break
                    result = result.parent
                }
                if (result !== originalContext) {
                    error(
                        "Flow invariant is violated:\n" +
                                "\t\tEmission from another coroutine is detected.\n" +
                                "\t\tChild of $result" + ", expected child of $originalContext.\n" +
                                "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                                "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                if (originalContext != null) p1 + 1 else p1
            } else {
                val key2 = p2
                // Integer.MIN_VALUE flags an element that differs from the collector's; a match
                // adds one to the count.
                if (key2 !== value) Integer.MIN_VALUE else p1 + 1
            }
        }
    }
}
