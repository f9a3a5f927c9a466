/*
 * Converts the send outcome of a remote media-queue command into one callback call: a non-null
 * error becomes a Failure holding the manager's mapped error, and success becomes
 * SuccessResult(Unit), matching MediaQueueCommandListener case for case.
 */
package com.accenture.flutter_ifc;

import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;
import kotlin.jvm.functions.Function1;

public final class MediaQueueCommandSendListener implements SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener {
    public final Function1<Object, Object> callback;
    public final IxreZoManager holder;

    public MediaQueueCommandSendListener(Function1<Object, Object> resultHandler, IxreZoManager ixreZoManager) {
        this.callback = resultHandler;
        this.holder = ixreZoManager;
    }

    @Override // aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener
    public final void onSeatRemoteMediaQueueCommandSendError(aero.panasonic.inflight.services.ixrezo.Error error) {
        // For a null error neither branch runs, so the callback is never invoked and any waiter on
        // it is left without a result.
        if (error != null) {
            // The string is discarded.
            error.toString();
            Failure failure = new Failure(IxreZoManager.mapErrorToPairingError(holder, error));
            callback.invoke(failure);
        }
    }

    @Override // aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener
    public final void onSeatRemoteMediaQueueCommandSendSuccess() {
        // Success reports a SuccessResult around Unit rather than any queue contents.
        SuccessResult<kotlin.Unit> mediaListResult = new SuccessResult<>(kotlin.Unit.INSTANCE);
        callback.invoke(mediaListResult);
    }
}
