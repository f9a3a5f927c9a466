package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.utils.Log;

/**
 * Listener used for {@link SystemServiceV1} initialization, making sure its done internally before returning init
 * result to the caller
 */
public final class InitCompletionListener implements SystemServiceV1.AvailableServicesListReadyListener
{
    /** The callback for giving result to the caller */
    public IInFlightCallback callback;
    /** Saves if the both available- and seat-services list has been ready once */
    public boolean availableReady;
    /**
     * Both flags stay true once set; nothing here resets them.
     */
    public boolean seatReady;
    /** The name of the service in the middle of being initialized */
    public String serviceName;

//-------------------------------------------------------------------------------------------------
// Overrides from interface AvailableServicesListReadyListener
//-------------------------------------------------------------------------------------------------
    @Override
    public final void onSeatServicesListReady()
    {
        // The flag is read outside the lock and only for logging, so the value shown may be stale.
        Log.v("SystemServiceV1", "onSeatServicesListReady() received, isAvailableServicesListReady: " + availableReady);
        // Both ready callbacks lock on this object. Whichever arrives second sees the other flag
        // and reports completion.
        synchronized (this)
        {
            seatReady = true;
            if (availableReady)
            {
                if (callback != null)
                {
                    if (SystemServiceV1.instance != null)
                    {
                        callback.onInitServiceComplete(SystemServiceV1.instance, serviceName);
                    }
                }
                // Clearing the shared instance means later ready events skip the completion
                // callback.
                SystemServiceV1.instance = null;
            }
        }
    }


    @Override
    public final void onAvailableServicesListReady()
    {
        Log.v("SystemServiceV1", "onAvailableServicesListReady() received, isSeatServicesListReady: " + seatReady);
        synchronized (this)
        {
            this.availableReady = true;
            if (this.seatReady)
            {
                if (callback != null)
                {
                    if (SystemServiceV1.instance != null)
                    {
                        callback.onInitServiceComplete(SystemServiceV1.instance, serviceName);
                    }
                }
                SystemServiceV1.instance = null;
            }
        }
    }


    @Override
    public final void onAvailableServicesListError()
    {
        synchronized (this)
        {
            if (callback != null)
            {
                // The failure is reported whatever the ready flags are. Clearing the instance
                // stops a later ready event from reporting completion.
                callback.onInitServiceFailed(serviceName, InFlight.Error.ERROR_SERVICE_UNAVAILABLE);
            }
            SystemServiceV1.instance = null;
        }
    }
}
