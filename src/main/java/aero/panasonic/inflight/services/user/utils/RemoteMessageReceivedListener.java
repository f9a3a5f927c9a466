/*
 * Callback through which subscribers receive the data Bundle of a remote sync event.
 */
package aero.panasonic.inflight.services.user.utils;

import android.os.Bundle;

public interface RemoteMessageReceivedListener {
    void onRemoteMessageReceived(Bundle eventData);
}
