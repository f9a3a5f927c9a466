package paevent;

import aero.panasonic.inflight.services.data.iicore.internal.PAEventManager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * PAEventManager's debounce thread. handler stays null until the looper is prepared. Message 0 checks
 * the pending PA state: once it has stayed unchanged for 100 ms and differs from the last one notified,
 * it becomes the last state and the listener gets it; a state younger than that is checked again when
 * its 100 ms are over.
 */
public final class PaHandlerThread extends HandlerThread {
    private static final long DEBOUNCE_MILLIS = 100;

    public final PAEventManager manager;
    public Handler handler;

    public PaHandlerThread(PAEventManager manager) {
        super("PAEventManager");
        this.manager = manager;
    }

    @Override
    protected void onLooperPrepared() {
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PaState pending;
                synchronized (manager) {
                    pending = manager.pendingState;
                    if (pending == null || pending.equals(manager.lastState)) {
                        return;
                    }
                    long quiet = System.currentTimeMillis() - pending.timestamp;
                    if (quiet < DEBOUNCE_MILLIS) {
                        sendEmptyMessageDelayed(0, DEBOUNCE_MILLIS - quiet);
                        return;
                    }
                    manager.lastState = pending;
                }
                manager.listener.onPaStateChanged(pending.state);
            }
        };
    }
}
