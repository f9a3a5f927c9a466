package aero.panasonic.inflight.services.sync;

import android.os.Bundle;

/**
 * A channel that carries sync requests for one group to the paired seat; registered with
 * RemoteSyncAdapterManager.
 */
public interface IRemoteSyncAdapter {
    int getRefId();

    boolean isActive();

    void setPriority(int priority);

    int getPriority();

    boolean isAvailable();

    RemoteSyncAdapterManager.GroupName getGroupName();

    String sendRequest(Bundle request);
}
