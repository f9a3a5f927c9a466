package callbacks;

import aero.panasonic.inflight.services.ixrezo.RequestSetSeatAccessibility;

import android.os.Bundle;

/**
 * Tells a seat accessibility request's listener, on its client's thread, that the setting was
 * applied (kind 21).
 */
public final class SuccessRunnable implements Runnable {
    private final RequestSetSeatAccessibility request;

    public SuccessRunnable(int kind, RequestSetSeatAccessibility request, Bundle data) {
        this.request = request;
    }

    @Override
    public void run() {
        request.listener.onSeatAccessibilitySet();
    }
}
