/*
 * Rebuilds SurveyDetailsList.ParcelableMap objects from a Parcel through their Parcel constructor,
 * and allocates arrays of them, as Android's Parcelable.Creator contract requires.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableMapCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel in) {
        return new SurveyDetailsList.ParcelableMap(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new SurveyDetailsList.ParcelableMap[size];
    }
}
