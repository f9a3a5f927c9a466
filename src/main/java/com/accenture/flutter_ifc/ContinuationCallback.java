package com.accenture.flutter_ifc;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CancellableContinuation;

/**
 * kind, fixed at construction, chooses how invoke answers continuation.
 */
public final class ContinuationCallback implements Function1<Object, Object> {
    public final int kind;
    public final CancellableContinuation<Object> continuation;

    public ContinuationCallback(CancellableContinuation<Object> cancellableContinuation, int kind) {
        this.kind = kind;
        this.continuation = cancellableContinuation;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0:
                ((Boolean) argument).booleanValue();
                // Completes only while the continuation is active. Otherwise the value is dropped
                // without error.
                if (this.continuation.isActive()) {
                    this.continuation.resume(argument, ErrorRethrower.INSTANCE);
                }
                return Unit.INSTANCE;
            default:
                // Any kind other than 0 ignores argument and resumes successfully with Unit (a
                // successful Result is the value itself).
                this.continuation.resumeWith(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
