/*
 * Sends a passenger data request across Binder that carries nothing but its request type, written
 * as the int id from getRequestTypeId and read back through RequestType.getRequestTypeById.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class PassengerDataRequestParcelable implements Parcelable {
  public static final Parcelable.Creator<PassengerDataRequestParcelable> CREATOR;
  private RequestType mRequestType;

  public PassengerDataRequestParcelable(final Parcel parcel) {
    this.readFromParcel(parcel);
  }

  public PassengerDataRequestParcelable(RequestType type) {
    this.mRequestType = type;
  }

  static {
    CREATOR = new ParcelableCreator(9);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public RequestType getRequestType() {
    return this.mRequestType;
  }

  /**
   * Reads exactly one int, the counterpart of the single writeInt in writeToParcel.
   */
  public void readFromParcel(final Parcel parcel) {
    this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
  }

  public void setRequestType(final RequestType requestType) {
    this.mRequestType = requestType;
  }

  @Override
  public String toString() {
    return "PassengerDataRequestParcelable";
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    // Only the id is written, so a null request type makes this throw NullPointerException.
    parcel.writeInt(this.mRequestType.getRequestTypeId());
  }
}
