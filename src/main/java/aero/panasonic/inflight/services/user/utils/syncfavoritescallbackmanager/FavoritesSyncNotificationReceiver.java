/*
 * Handles broadcast Intents from the remote sync side and forwards favorites events to the shared
 * notification manager. Only intents that carry both the event-name and operation-type extras are
 * examined, and only those whose operation type equals SYNC_FAVORITES reach the manager; all
 * others are dropped.
 */
package aero.panasonic.inflight.services.user.utils.syncfavoritescallbackmanager;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RemoteSyncIntentExtras;
import aero.panasonic.inflight.services.utils.RemoteSyncOperationType;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives favorites update notifications from remote user synchronization process
 */
public class FavoritesSyncNotificationReceiver extends BroadcastReceiver {
    private static final String LOG_TAG= "FavoritesSyncNotificationReceiver" ;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.v( LOG_TAG, "FavoritesSyncNotificationReceiver.onReceive() "  );

        if( intent.hasExtra(RemoteSyncIntentExtras.EVENT_NAME.getKeyName())
            && intent.hasExtra(RemoteSyncIntentExtras.OPERATION_TYPE.getKeyName()) ) {

            // The event name is only written to the log below; routing depends on the operation
            // type alone.
            RemoteSyncIntentExtras eventName =
                    (RemoteSyncIntentExtras) intent.getSerializableExtra(
                            RemoteSyncIntentExtras.EVENT_NAME.getKeyName());
            int operationTypeId = intent.getIntExtra(RemoteSyncIntentExtras.OPERATION_TYPE.getKeyName(), -1 );
            // getBundleExtra gives null when the EVENT_DATA extra is absent, and that null is
            // passed unchecked to every subscriber.
            Bundle eventData = intent.getBundleExtra(RemoteSyncIntentExtras.EVENT_DATA.getKeyName() );

            Log.v( LOG_TAG, "FavoritesSyncNotificationReceiver.onReceive() " + eventName + " : " + eventData );
            if( operationTypeId == RemoteSyncOperationType.SYNC_FAVORITES.getOperationTypeId() ) {
                FavoritesSyncNotificationManager.getInstance().triggerRemoteFavoritesChangedEvents( eventData );
            }
        }
    }
}
