/*
 * Carries an auth token and a rating code across Binder as two strings, with the token written and
 * read first.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SetSeatRatingParcelable implements Parcelable {
  public static final Parcelable.Creator<SetSeatRatingParcelable> CREATOR;
  private String authToken;
  private String ratingCode;

  static {
    CREATOR = new ParcelableCreator(16);
  }

  /**
   * Both reads are strings, so the order shared with writeToParcel is the only thing that keeps
   * token and code apart.
   */
  public SetSeatRatingParcelable(final Parcel parcel) {
    this.authToken = parcel.readString();
    this.ratingCode = parcel.readString();
  }

  /**
   * Takes both values as given; a null is written as a null string and read back as null.
   */
  public SetSeatRatingParcelable(final String authToken, final String ratingCode) {
    this.authToken = authToken;
    this.ratingCode = ratingCode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getAuthToken() {
    return this.authToken;
  }

  public String getRatingCode() {
    return this.ratingCode;
  }

  public void setAuthToken(final String authToken) {
    this.authToken = authToken;
  }

  public void setRatingCode(final String ratingCode) {
    this.ratingCode = ratingCode;
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    parcel.writeString(this.authToken);
    parcel.writeString(this.ratingCode);
  }
}
