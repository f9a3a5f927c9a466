/*
 * Carries a Bundle of named crew session parameters through a Parcel; writeToParcel and the Parcel
 * constructor move that one Bundle and nothing else.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Crew session filter: the request's parameters by name, as the caller set them.
 */
public class CrewSessionFilterParcelable implements Parcelable {
    public static final Parcelable.Creator<CrewSessionFilterParcelable> CREATOR = new ParcelableCreator(37);
    /**
     * Stored as passed, so changes to the caller's Bundle before marshalling show up here.
     */
    private final Bundle mParameters;

    public CrewSessionFilterParcelable(Parcel parcel) {
        // The class's loader lets the Bundle unpack values of app classes.
        this.mParameters = parcel.readBundle(getClass().getClassLoader());
    }

    public CrewSessionFilterParcelable(Bundle parameters) {
        this.mParameters = parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle getParameters() {
        return this.mParameters;
    }

    @Override
    public String toString() {
        return "CrewSessionFilterParcelable [ " + this.mParameters + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(this.mParameters);
    }
}
