/*
 * HandlerThread that creates its handler on its own looper, so getHandler returns null until
 * onLooperPrepared has run and again after onDestroy.
 */
package aero.panasonic.inflight.services.user.utils.syncfavoritescallbackmanager;

import common.SharedHandler;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

public class FavoritesSyncReceiverHandlerThread extends HandlerThread {

    
    
    public SharedHandler handler;

    public FavoritesSyncReceiverHandlerThread( String name ) {
        super( name );
    }

    public FavoritesSyncReceiverHandlerThread( String name, int priority ) {
        super( name, priority );
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Stops the thread running.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void onDestroy() {

        if( null != handler ) {
            // Only pending messages whose what is 0 are removed before the looper quits.
            handler.removeMessages( 0 );
            handler = null;
        }

        quit();
    }

    @Override public void onLooperPrepared() {

        super.onLooperPrepared();
        handler = new SharedHandler( 8 );
    }
}
