/*
 * Reports an unknown do-not-disturb error to the set-DND request's listener when run, without
 * reading any reply data.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class DndStateErrorTask
    implements Runnable
{
    public RequestSetDndState request;

    @Override
    public final void run()
    {
        request.dndListener.onDndStateError(aero.panasonic.inflight.services.ixrezo.DndStateV1.Error.DND_STATE_ERROR_UNKNOWN);
    }
}
