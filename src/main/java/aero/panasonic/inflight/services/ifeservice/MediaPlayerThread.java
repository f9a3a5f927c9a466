package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Looper;

/**
 * The media player thread of IfeService (moved out of the R8-merged app.dispatch.DispatchTask, kind 13).
 * run() turns the running thread into a looper thread: the handler is created on it and kept in
 * handler so that others can post to it; Looper.loop() blocks until the looper quits.
 */
public final class MediaPlayerThread implements Runnable {

    public static MediaPlayerThread sharedInstance;

    public MediaPlayerMessageHandler handler;

    public MediaPlayerList players;

    @Override
    public void run() {
        Log.v("A.d", "MultiPlayerListManager Thread started");
        Looper.prepare();
        MediaPlayerMessageHandler messageHandler = new MediaPlayerMessageHandler();
        messageHandler.ifeContext = this;
        handler = messageHandler;
        Looper.loop();
    }
}
