/*
 * Keeps one process-wide registry of listeners keyed by an integer reference id and passes each
 * incoming favorites-sync event on to all of them. getInstance builds the instance and its map on
 * first use, so every other method must be reached through it. Listeners are held by weak
 * reference, so one the caller no longer references can be collected and is then skipped.
 */
package aero.panasonic.inflight.services.user.utils.syncfavoritescallbackmanager;

import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.user.utils.RemoteMessageReceivedListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class FavoritesSyncNotificationManager {
    
    
    private static final String LOG_TAG = "FavoritesSyncNotificationManager";
    /**
     * Maps an Integer ref id to a WeakReference of a listener; it stays null until getInstance
     * creates it.
     */
    public ConcurrentHashMap subscribers = null;
    public static FavoritesSyncNotificationManager  instance = null;
    
    
    
    public static synchronized FavoritesSyncNotificationManager getInstance() {

        if( null == instance ) {
            instance = new FavoritesSyncNotificationManager();
            instance.subscribers = new ConcurrentHashMap();
        }
        return instance;
    }

    public void subscribe( int refId, RemoteMessageReceivedListener listener )
    {
        Log.v( LOG_TAG, "subscribe() refId = " + refId + ", count: " + subscribers.size() );
        // Subscribing again with the same refId replaces the earlier listener.
        subscribers.put( refId , new WeakReference( listener) );
    }

    public void unsubscribe( int refId )
    {
        LogHelper.logConcatInt( refId, "unsubscribe() refId = ",  LOG_TAG );
        ((WeakReference)subscribers.remove( refId )).get();
    }

    public void triggerRemoteFavoritesChangedEvents(final Bundle eventData)
    {
        Log.v( LOG_TAG, "triggerRemoteFavoritesChangedEvents() " + eventData );
        // ConcurrentHashMap iterators allow removal during the loop, so clear() called while an
        // event is delivered does not throw ConcurrentModificationException.
        Iterator<Integer> iterator = subscribers.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            Log.v( LOG_TAG, "notifyRemoteFavoritesChangedEvent() " + eventData );
            notifyRemoteFavoritesChangedEvent(key, eventData);
        }
    }

    /**
     * Delivers the event to one subscriber; a subscriber that fails is removed.
     */
    private void notifyRemoteFavoritesChangedEvent(int refId, Bundle eventData) 
    {
        // A missing entry or a collected listener leaves listener null, and that subscriber is
        // skipped without being removed from the map.
        WeakReference reference = null != subscribers ? (WeakReference) subscribers.get( refId ) : null;
        RemoteMessageReceivedListener listener = null != reference ? (RemoteMessageReceivedListener) reference.get() : null;
        if( null != listener ) {
            try {
                listener.onRemoteMessageReceived( eventData );
            } catch( Exception exception ) {
                Log.e( LOG_TAG, "notifyRemoteFavoritesChangedEvent() " + exception.getMessage() );
                clear( refId );
            }
        }
    }

    private void clear( int refId )
    {
        Log.i( LOG_TAG, "clear() " + refId );
        ((WeakReference)subscribers.remove( refId) ).get();
    }
}
