/*
 * Completion callback for favorites broadcasts: it takes the JSON item list from the nested event
 * bundle of the sent Intent and logs it with the operation.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RemoteSyncIntentExtras;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

public final class MessageSentCallback implements PendingIntent.OnFinished {

    public RemoteFavoritesSyncController holder;

    @Override
    public final void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode, String resultData, Bundle resultExtras) {
        // Stays empty when the Intent or its event bundle is missing.
        String jsonListString = "";

        if(intent != null) {
            Bundle payload = intent.getBundleExtra(RemoteSyncIntentExtras.EVENT_DATA.getKeyName());
            if(payload != null) {
                jsonListString = payload.getString(RemoteSyncIntentExtras.JSON_LIST.getKeyName());
            }
        }
        // resultCode is the operation ordinal that RemoteSyncHandler passes to PendingIntent.send,
        // so values()[resultCode] maps back to the operation.
        Log.d("i","Message sent: operation = " +RemoteSyncIntentExtras.values()[resultCode] + ", Items: "+jsonListString);
    }
}
