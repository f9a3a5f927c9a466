package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RemoteSyncIntentExtras;
import aero.panasonic.inflight.services.utils.RemoteSyncOperationType;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the looper given at construction. Only MsgSendRemoteMessageRequest does work; the other
 * ids fall through to default.
 */
public class FavoritesRemoteSyncController$RequestHandler extends Handler {

  public final Context context;

  public enum MessageId {
    MsgSendSetRequest,
    MsgSendRemoteMessageRequest,
    MsgCancelRequest,
  };

  public FavoritesRemoteSyncController$RequestHandler(Looper looper, Context context) {
    super(looper);
    this.context = context;
  }

  /** {@inheritDoc} */
  @SuppressWarnings("unchecked")
  @Override
  public void handleMessage(Message msg) {
    Log.v(
        "FavoritesRemoteSyncController$RequestHandler",
        "handleMessage() " + msg.toString());

    // msg.what must be a MessageId ordinal, or values() throws ArrayIndexOutOfBoundsException.
    // msg.obj must be a String or null.
    MessageId messageId = MessageId.values()[msg.what];
    String requestData = (String) msg.obj;

    switch (messageId) {
      case MsgSendRemoteMessageRequest:
        try {
          RemoteSyncIntentExtras favoriateActionList =
              RemoteSyncIntentExtras.EVENT_DATA_UPDATE_FAVORITES_LIST;
          Intent intent = new Intent();
          // Broadcast action handled by the IFE core service.
          intent.setAction("aero.panasonic.inflight.services.ifecoreservice");
          intent.putExtra(
              RemoteSyncIntentExtras.EVENT_NAME.getKeyName(),
              favoriateActionList);
          intent.putExtra(
              RemoteSyncIntentExtras.OPERATION_TYPE.getKeyName(),
              RemoteSyncOperationType.SYNC_FAVORITES.getOperationTypeId());

          Bundle eventData = new Bundle();
          eventData.putSerializable(
              RemoteSyncIntentExtras.EVENT_NAME.getKeyName(),
              favoriateActionList);
          eventData.putString(RemoteSyncIntentExtras.JSON_LIST.getKeyName(), requestData);
          // This name equals the action FavoritesSyncController registers its notification
          // receiver for.
          eventData.putString(
              RemoteSyncIntentExtras.EVENT_RECEIVER.getKeyName(),
              "aero.panasonic.inflight.services.user.utils.FavoritesSyncNotificationReceiver");
          intent.putExtra(RemoteSyncIntentExtras.EVENT_DATA.getKeyName(), eventData);

          // The request code is fixed, so every send reuses one PendingIntent, and
          // FLAG_UPDATE_CURRENT replaces its extras with this request's data.
          PendingIntent pendingIntent =
              PendingIntent.getBroadcast(
                  context, favoriateActionList.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
          pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
          // A canceled PendingIntent is only logged; the request is dropped.
          Log.e(
              "FavoritesRemoteSyncController$RequestHandler",
              "PendingIntent.CanceledException: " + e.getMessage());
        }
        break;

      default:
        break;
    }
  }
}
