package common;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the looper of the thread that creates it. FavoritesSyncReceiverHandlerThread
 * creates it in onLooperPrepared, so the favorites sync broadcasts registered with it run on that
 * thread.
 */
public class SharedHandler extends Handler {

    public final int kind;

    public SharedHandler(int kind) {
        super(Looper.myLooper());
        this.kind = kind;
    }
}
