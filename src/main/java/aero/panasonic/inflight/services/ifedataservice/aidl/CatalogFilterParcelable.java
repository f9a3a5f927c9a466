/*
 * Wraps a Bundle of named catalog request parameters so it can cross a process boundary in a
 * Parcel; writeToParcel writes the Bundle and the Parcel constructor reads it back, so the two
 * must stay symmetric.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Catalog (shopping) filter: the request's parameters by name, as the caller set them.
 */
public class CatalogFilterParcelable implements Parcelable {
    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel; here it is a
     * shared ParcelableCreator.
     */
    public static final Parcelable.Creator<CatalogFilterParcelable> CREATOR = new ParcelableCreator(29);
    private final Bundle mParameters;

    public CatalogFilterParcelable(Parcel parcel) {
        // The class's own loader lets the Bundle unpack any values of app classes it holds.
        this.mParameters = parcel.readBundle(getClass().getClassLoader());
    }

    public CatalogFilterParcelable(Bundle parameters) {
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
        return "CatalogFilterParcelable [ " + this.mParameters + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(this.mParameters);
    }
}
