/*
 * Carries an auth token and a state string across Binder as two strings, written and read in that
 * order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SetDndStateParcelable implements Parcelable {
  public static final Parcelable.Creator<SetDndStateParcelable> CREATOR;
  private String authToken;
  private String state;

  static {
    CREATOR = new ParcelableCreator(15);
  }

  /**
   * Reads the token first and the state second, matching writeToParcel. Since both are strings, a
   * swap on either side would exchange the values without any error.
   */
  public SetDndStateParcelable(final Parcel parcel) {
    this.authToken = parcel.readString();
    this.state = parcel.readString();
  }

  /**
   * No checks are made; either value may be null and is then written as a null string.
   */
  public SetDndStateParcelable(final String authToken, final String state) {
    this.authToken = authToken;
    this.state = state;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getAuthToken() {
    return this.authToken;
  }

  public String getState() {
    return this.state;
  }

  public void setAuthToken(final String authToken) {
    this.authToken = authToken;
  }

  public void setState(final String state) {
    this.state = state;
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    parcel.writeString(this.authToken);
    parcel.writeString(this.state);
  }
}
