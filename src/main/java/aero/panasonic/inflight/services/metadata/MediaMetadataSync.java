/*
 * Pairs a MediaSync with a MediaMetadataSyncListener that points back at it, so the media metadata
 * reply or error lands in this object's one-slot response queue.
 */
package aero.panasonic.inflight.services.metadata;

import android.os.Handler;

/**
 *  This class prepares the MediaMetadataSyncListener to synchronize the MediaMetadataSync class.
 */
public final class MediaMetadataSync extends MediaSync
{
    public final MediaMetadataSyncListener listener;

    
    public MediaMetadataSync(MetadataClient controller, Handler helperThreadHandler)
    {
        super(controller, helperThreadHandler);

        MediaMetadataSyncListener syncListener = new MediaMetadataSyncListener();
        syncListener.sync = this;
        listener = syncListener;
    }
}
