/*
 * A HandlerThread whose name and thread priority are set by the caller; it adds no behaviour of
 * its own.
 */
package aero.panasonic.inflight.services.service;

import android.os.HandlerThread;

public final class ServiceHandlerThread extends HandlerThread {

    public ServiceHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
