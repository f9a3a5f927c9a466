/*
 * Connects list-ready events to the controller's one-shot init listener and to the app's
 * list-changed listener. Two controller flags record which of the two lists has been reported
 * ready. The init listener is released only once both are set, or at once on an error, so it
 * reports at most one completion. Each ready event also pushes a copy of every entry in the shared
 * map to the list-changed listener.
 */
package aero.panasonic.inflight.services.servicecontrol;

import java.util.ArrayList;

public final class ServicesListReadyRelay implements SystemServiceV1.AvailableServicesListReadyListener
{

    /**
     * Must be assigned before any callback arrives; every method reads its fields without a null
     * check.
     */
    public SystemServiceInfoController controller;

    @Override
    public final void onAvailableServicesListError()
    {
        SystemServiceInfoController controller = this.controller;

        if (controller.initCompletionListener != null)
        {
            controller.initCompletionListener.onAvailableServicesListError();
            // Dropping the listener after an error keeps later ready events from reaching it.
            controller.initCompletionListener = null;

        }
    }

    @Override
    public final void onAvailableServicesListReady()
    {
        // Holding the relay's lock makes the flag updates of the two ready methods serial, so
        // whichever list arrives second sees the other's flag.
        synchronized (this)
        {
            SystemServiceInfoController controller = this.controller;

            if (controller.initCompletionListener != null)
            {
                controller.initCompletionListener.onAvailableServicesListReady();
                // Example: the available list arrives first, this flag is set, and the seat flag
                // is still false, so the listener is kept. When the seat list arrives, it sets its
                // flag, sees this one set, and drops the listener.
                controller.availableServicesPending = true;
                if (controller.seatServicesPending)
                {
                    controller.initCompletionListener = null;

                }
            }

            if (controller.availableServicesListener != null)
            {
                // The copy holds every entry in the map, seat and ped alike, not just the list
                // that became ready.
                controller.availableServicesListener.onAvailableServicesListChanged(new ArrayList<>(controller.pendingRequests.values()));
            }
        }
    }

    @Override
    public final void onSeatServicesListReady()
    {
        synchronized (this)
        {
            SystemServiceInfoController controller = this.controller;

            if (controller.initCompletionListener != null)
            {
                controller.initCompletionListener.onSeatServicesListReady();
                controller.seatServicesPending = true;

                if (controller.availableServicesPending)
                {
                    controller.initCompletionListener = null;
                }
            }

            if (controller.availableServicesListener != null)
            {
                controller.availableServicesListener.onAvailableServicesListChanged(new ArrayList<>(controller.pendingRequests.values()));
            }
        }
    }
}
