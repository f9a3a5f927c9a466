package com.accenture.flutter_ifc;

import kotlin.Result;

/**
 * kind, fixed at construction, chooses how invoke answers continuation.
 */
public final class ContinuationCallback implements p6.b_2 {
    public final int kind;
    public final kotlinx.coroutines.m continuation;

    public ContinuationCallback(kotlinx.coroutines.m cancellableContinuation, int kind) {
        this.kind = kind;
        this.continuation = cancellableContinuation;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((Boolean) obj).booleanValue();
                // Completes only when v() holds. Otherwise the value is dropped without error.
                if (this.continuation.v()) {
                    this.continuation.B(ErrorRethrower.INSTANCE, obj);
                }
                return e6.j_2.a;
            default:
                // Any kind other than 0 ignores obj and resumes successfully with e6.j_2.a.
                Object result = Result.constructor_impl(e6.j_2.a);
                this.continuation.resumeWith(result);
                return e6.j_2.a;
        }
    }
}
