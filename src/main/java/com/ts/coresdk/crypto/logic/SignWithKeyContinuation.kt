/*
 * Holds signWithKey's saved arguments, last result and step label, then resumes by calling
 * signWithKey with itself.
 */
package com.ts.coresdk.crypto.logic

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state for SignatureCipher.signWithKey.
class SignWithKeyContinuation(
    val owner: SignatureCipher, completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var firstArg: Any? = null
    var secondArg: Any? = null
    var result: Any? = null
    var label = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the top bit of label and keeps its lower bits, so label 1 becomes 0x80000001.
        label = label or Integer.MIN_VALUE
        // Passes null for all five arguments, so values needed after resuming must come from this
        // object's fields.
        return owner.signWithKey(null, null, null, null, null, this)
    }
}
