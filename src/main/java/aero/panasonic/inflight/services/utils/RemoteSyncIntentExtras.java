package aero.panasonic.inflight.services.utils;

/**
 * Extra keys and operation codes of the remote (favorites) sync broadcasts. The operation
 * constants travel as Serializable extras and their ordinals as PendingIntent/result codes.
 */
public enum RemoteSyncIntentExtras {
    EVENT_NAME("eventName"),
    EVENT_DATA("eventData"),
    EVENT_RECEIVER("eventReceiver"),
    JSON_LIST("jsonList"),
    OPERATION_TYPE("operationType"),
    PROPERTY_OWNER("propertyOwner"),
    REQUEST_ADD("requestAdd"),
    REQUEST_ADD_ALL("requestAddAll"),
    REQUEST_GET_ALL("requestGetAll"),
    REQUEST_REMOVE("requestRemove"),
    REQUEST_REMOVE_ALL("requestRemoveAll"),
    EVENT_DATA_UPDATE_FAVORITES_LIST("eventDataUpdateFavoritesList");

    private final String keyName;

    RemoteSyncIntentExtras(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }
}
