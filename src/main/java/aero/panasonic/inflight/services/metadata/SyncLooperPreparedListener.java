/*
 * Once the looper is ready, gives the controller a new empty sync queue, then releases threads
 * waiting on readyLatch.
 */
package aero.panasonic.inflight.services.metadata;

import java.util.Vector;

public final class SyncLooperPreparedListener implements MetadataLooperPreparedListener
{
    public MetadataClient controller;

    @Override
    public void onLooperPrepared()
    {
        controller.queue                = new Vector<MetadataSync>();
        controller.readyLatch.countDown();
        controller.dispatcher           = null;
    }
}
