package aero.panasonic.inflight.services.systemevents;

import android.os.Parcelable;

/**
 * Told of each system event the IFE service reports, with its name and detail.
 */
public interface ISystemEventListener {
    void onSystemEventUpdate(String eventName, Parcelable data);
}
