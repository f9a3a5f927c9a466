package mapimage;

import android.os.Handler;

/**
 * The handler IfeService hands to MultiMapListManagerThread.initInstance when it starts the flight
 * map image thread. It is built on the creating thread's looper and keeps the kind it was made with;
 * the receiver does not post to it, so it handles no message of its own.
 */
public final class MultiMapThreadCallback extends Handler {

    public final int kind;

    public MultiMapThreadCallback(int kind) {
        this.kind = kind;
    }
}
