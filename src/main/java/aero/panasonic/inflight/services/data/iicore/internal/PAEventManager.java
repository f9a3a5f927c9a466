/*
 * Debounces PA state changes: setPaState stores the newest state with its time and posts message 0
 * to the handler thread, delayed by 100 ms. The thread is started in the constructor and calls
 * back through listener. onDestroy drops queued messages and stops the thread.
 */
package aero.panasonic.inflight.services.data.iicore.internal;

import paevent.PaHandlerThread;
import paevent.PaState;

/**
 * Debounces PA state changes through a handler thread.
 */
public class PAEventManager {

    public interface OnPaStateChangListener {
        /**
         * Notified with the latest PA state once it has stayed unchanged for 100ms.
         */
        void onPaStateChanged(int state);
    }

    public final OnPaStateChangListener listener;
    public PaHandlerThread handlerThread;

    /**
     * Replaced on every setPaState call, under this object's lock.
     */
    public PaState pendingState;
    /**
     * Compared against in setPaState; it is not assigned in this class.
     */
    public PaState lastState;

    public PAEventManager(OnPaStateChangListener listener) {
        this.listener = listener;
        handlerThread = new PaHandlerThread(this);
        handlerThread.start();
    }

    public void onDestroy() {
        if (handlerThread != null) {
            if (handlerThread.handler != null) {
                // Pending what=0 messages are dropped so no delayed notification fires after
                // teardown.
                handlerThread.handler.removeMessages(0);
                handlerThread.handler = null;
            }
            handlerThread.quit();
            handlerThread = null;
        }
    }

    public synchronized void setPaState(int paState) {
        /*
         * Debounce of PA toggle.
         */
        PaState newState = new PaState();
        newState.timestamp = System.currentTimeMillis();
        newState.state = paState;
        pendingState = newState;

        // No message is posted when the handler is already cleared, or when the new state equals
        // lastState under PaState.equals.
        if (!pendingState.equals(lastState) && handlerThread.handler != null) {
            handlerThread.handler.sendEmptyMessageDelayed(0, 100);
        }
    }
}
