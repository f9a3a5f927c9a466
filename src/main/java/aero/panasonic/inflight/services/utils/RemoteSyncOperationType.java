package aero.panasonic.inflight.services.utils;

/**
 * Kind of data a remote sync broadcast carries, sent as its id.
 */
public enum RemoteSyncOperationType {
    SYNC_FAVORITES(1);

    private final int operationTypeId;

    RemoteSyncOperationType(int operationTypeId) {
        this.operationTypeId = operationTypeId;
    }

    public int getOperationTypeId() {
        return operationTypeId;
    }
}
