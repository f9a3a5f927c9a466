/*
 * Wraps a parental control request for Binder transfer: a request type, a rating string and a
 * passcode. The request type crosses as the int from getRequestTypeId and comes back through
 * RequestType.getRequestTypeById. The two strings follow it in a fixed order that readFromParcel
 * and writeToParcel must keep in step.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class ParentalControlRequestParcelable implements Parcelable {
  public static final Parcelable.Creator<ParentalControlRequestParcelable> CREATOR;
  private String mParentalControlRating;
  private String mPasscode;
  private RequestType mRequestType;

  public ParentalControlRequestParcelable(final RequestType requestType,
      final String parentalControlRating, final String passcode) {
    this.mRequestType = requestType;
    this.mParentalControlRating = parentalControlRating;
    this.mPasscode = passcode;
  }

  /**
   * Delegates to readFromParcel, so the reading order is defined in one place only.
   */
  public ParentalControlRequestParcelable(final Parcel parcel) {
    this.readFromParcel(parcel);
  }

  /**
   * Type-only form; rating and passcode start as empty strings, not null.
   */
  public ParentalControlRequestParcelable(RequestType type) {
    this.mRequestType = type;
    this.mParentalControlRating = "";
    this.mPasscode = "";
  }

  static {
    CREATOR = new ParcelableCreator(8);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getParentalControlRating() {
    return this.mParentalControlRating;
  }

  public String getPasscode() {
    return this.mPasscode;
  }

  public RequestType getRequestType() {
    return this.mRequestType;
  }

  /**
   * Public, so it can also refill an existing instance. It overwrites all three fields starting
   * from the parcel's current position: type id, passcode, then rating.
   */
  public void readFromParcel(final Parcel parcel) {
    this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
    this.mPasscode = parcel.readString();
    this.mParentalControlRating = parcel.readString();
  }

  public void setParentalControlRating(final String parentalControlRating) {
    this.mParentalControlRating = parentalControlRating;
  }

  public void setPasscode(final String passcode) {
    this.mPasscode = passcode;
  }

  public void setRequestType(final RequestType requestType) {
    this.mRequestType = requestType;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("ParentalControlRequestParcelable [mPasscode=");
    sb.append(this.mPasscode);
    sb.append("mParentalControlRating =");
    return sb.append(this.mParentalControlRating).append("]").toString();
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    // The request type must be set before writing, because calling getRequestTypeId on a null type
    // throws NullPointerException.
    parcel.writeInt(this.mRequestType.getRequestTypeId());
    parcel.writeString(this.mPasscode);
    parcel.writeString(this.mParentalControlRating);
  }
}
