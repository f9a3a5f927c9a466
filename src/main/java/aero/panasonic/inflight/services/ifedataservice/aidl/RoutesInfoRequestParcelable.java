/*
 * Sends a routes info request across Binder: an int request type id followed by an optional nested
 * RoutesFilterParcelable. writeToParcel writes the filter with writeParcelable, which records its
 * class name. readFromParcel rebuilds it with readParcelable, using the loader of that class.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class RoutesInfoRequestParcelable implements Parcelable {
  public static final Parcelable.Creator<RoutesInfoRequestParcelable> CREATOR;
  private RequestType mRequestType;
  /**
   * Null when the object is built with the type-only constructor. writeParcelable then writes a
   * null marker, and readParcelable returns null.
   */
  private RoutesFilterParcelable mRoutesFilterParcelable;

  public RoutesInfoRequestParcelable(final Parcel parcel) {
    this.readFromParcel(parcel);
  }

  public RoutesInfoRequestParcelable(final RequestType mRequestType) {
    this.mRequestType = mRequestType;
  }

  public RoutesInfoRequestParcelable(final RequestType mRequestType,
      final RoutesFilterParcelable mRoutesFilterParcelable) {
    this.mRequestType = mRequestType;
    this.mRoutesFilterParcelable = mRoutesFilterParcelable;
  }

  static {
    CREATOR = new ParcelableCreator(12);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public RequestType getRequestType() {
    return this.mRequestType;
  }

  public RoutesFilterParcelable getRoutesFilterParcelable() {
    return this.mRoutesFilterParcelable;
  }

  public void readFromParcel(final Parcel parcel) {
    this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
    // The loader that loaded RoutesFilterParcelable is passed so that readParcelable can resolve
    // the recorded class name when unmarshalling.
    this.mRoutesFilterParcelable = (RoutesFilterParcelable) parcel
        .readParcelable(RoutesFilterParcelable.class.getClassLoader());
  }

  public void setRequestType(final RequestType requestType) {
    this.mRequestType = requestType;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("EPGRequestParcelable [ RequestType=");
    sb.append(this.mRequestType);
    sb.append("]");
    return sb.toString();
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    // The type must be set, since a null one throws at getRequestTypeId.
    parcel.writeInt(this.mRequestType.getRequestTypeId());
    parcel.writeParcelable(this.mRoutesFilterParcelable, 0);
  }
}
