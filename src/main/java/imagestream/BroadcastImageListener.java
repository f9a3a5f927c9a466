package imagestream;

import aero.panasonic.inflight.services.data.map.BroadcastMapEventObserver;
import aero.panasonic.inflight.services.map.ImageStream;
import aero.panasonic.inflight.services.utils.Log;

/**
 * The ImageStream listener of a BroadcastMapEventObserver: an image path received from the
 * broadcast map stream is logged under the observer while its stream is joined.
 */
public class BroadcastImageListener implements ImageStream.ImageStreamListener {

    public BroadcastMapEventObserver observer;

    @Override
    public void onImageReceived(String path) {
        if (observer != null && observer.imageStreamJoined) {
            Log.v("BroadcastMapEventObserver", "onImageReceived() " + path);
        }
    }
}
