/*
 * Reports the outcome of one remote media-queue command to a result callback: an error is mapped
 * through IxreZoManager.mapErrorToPairingError with the held manager and delivered as a Failure,
 * and success is delivered as a SuccessResult of Unit.
 */
package com.accenture.flutter_ifc;

import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;
import kotlin.jvm.functions.Function1;

public final class MediaQueueCommandListener implements SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener {
    public final Function1<Object, Object> callback;
    public final IxreZoManager holder;

    public MediaQueueCommandListener(Function1<Object, Object> resultHandler, IxreZoManager ixreZoManager) {
        this.callback = resultHandler;
        this.holder = ixreZoManager;
    }

    @Override // aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener
    public final void onSeatRemoteMediaQueueCommandSendError(aero.panasonic.inflight.services.ixrezo.Error error) {
        // A null error is dropped without invoking the callback, so a caller waiting on this
        // result receives nothing for that report.
        if (error != null) {
            // The result is unused and has no effect on what is sent.
            error.toString();
            Failure failure = new Failure(IxreZoManager.mapErrorToPairingError(holder, error));
            callback.invoke(failure);
        }
    }

    @Override // aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener
    public final void onSeatRemoteMediaQueueCommandSendSuccess() {
        // Success passes no queue data, only a SuccessResult built around Unit.
        SuccessResult<kotlin.Unit> mediaListResult = new SuccessResult<>(kotlin.Unit.INSTANCE);
        callback.invoke(mediaListResult);
    }
}
