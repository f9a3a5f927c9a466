/*
 * Pairs a media player callback with the client and subscription ids it serves, plus attempt and
 * error counters that start at zero and stay mutable.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;

public final class CallbackRecord {
    public final IMediaPlayerCallback callback;
    public final int clientId;
    public final int subscriptionId;
    public int attempts = 0;
    public int errors = 0;

    public CallbackRecord(IMediaPlayerCallback callback, int clientId, int subscriptionId) {
        this.clientId = clientId;
        this.callback = callback;
        this.subscriptionId = subscriptionId;
    }
}
