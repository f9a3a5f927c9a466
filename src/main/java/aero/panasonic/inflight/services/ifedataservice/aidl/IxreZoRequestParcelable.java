/*
 * Carries one pairing-related request across a Binder boundary: a request type plus seat, device,
 * display message, passcode, auth token, pair mode, pairing method and a list of pairing
 * capabilities. Each of the three constructors fills a different subset of these fields and leaves
 * the rest null, and setters can fill in the others. writeToParcel then flattens every field, and
 * the Parcel constructor, reached through CREATOR, rebuilds the object on the receiving side.
 * Values are read and written purely by position, so any field added must go into both methods at
 * the same place.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IxreZoRequestParcelable implements Parcelable {
  /**
   * Assigned once in the static block when the class loads. The integer passed to
   * ParcelableCreator is the only thing that differs between the creators of the classes shown
   * here.
   */
  public static final Parcelable.Creator<IxreZoRequestParcelable> CREATOR;
  private String mAuthToken;
  private String mDeviceName;
  private String mMessageToDisplay;
  private String mPairMode;
  /**
   * May be null, since only the list-taking constructor or the setter fills it. writeStringList
   * and createStringArrayList carry a null list through as null.
   */
  private List<String> mPairingCapability;
  private String mPairingMethod;
  private String mPasscode;
  /**
   * Sent with writeSerializable rather than as an int id, so the value crosses as a serialized
   * object and is cast back on reading.
   */
  private RequestType mRequestType;
  private String mSeatNumber;

  static {
    CREATOR = new ParcelableCreator(13);
  }

  /**
   * Reads seven strings, a string list and then the request type, in the order writeToParcel
   * writes them.
   */
  public IxreZoRequestParcelable(final Parcel parcel) {
    this.mSeatNumber = parcel.readString();
    this.mDeviceName = parcel.readString();
    this.mMessageToDisplay = parcel.readString();
    this.mPasscode = parcel.readString();
    this.mAuthToken = parcel.readString();
    this.mPairMode = parcel.readString();
    this.mPairingMethod = parcel.readString();
    this.mPairingCapability = parcel.createStringArrayList();
    this.mRequestType = (RequestType) parcel.readSerializable();
  }

  /**
   * Pairing-method form; pair mode and the capability list stay null. The other seven-argument
   * constructor differs only in its sixth parameter type, so passing a bare null there does not
   * compile without a cast.
   */
  public IxreZoRequestParcelable(final RequestType mRequestType, final String mSeatNumber,
      final String mPasscode, final String mDeviceName, final String mMessageToDisplay,
      final String mPairingMethod, final String mAuthToken) {
    this.mRequestType = mRequestType;
    this.mSeatNumber = mSeatNumber;
    this.mPasscode = mPasscode;
    this.mDeviceName = mDeviceName;
    this.mMessageToDisplay = mMessageToDisplay;
    this.mPairingMethod = mPairingMethod;
    this.mAuthToken = mAuthToken;
  }

  /**
   * Capability-list form; pair mode and pairing method stay null. The list is stored by reference,
   * so later changes to the caller's list also change what writeToParcel sends.
   */
  public IxreZoRequestParcelable(final RequestType mRequestType, final String mSeatNumber,
      final String mPasscode, final String mDeviceName, final String mMessageToDisplay,
      final List<String> mPairingCapability, final String mAuthToken) {
    this.mRequestType = mRequestType;
    this.mSeatNumber = mSeatNumber;
    this.mPasscode = mPasscode;
    this.mDeviceName = mDeviceName;
    this.mMessageToDisplay = mMessageToDisplay;
    this.mAuthToken = mAuthToken;
    this.mPairingCapability = mPairingCapability;
  }

  /**
   * Minimal form for requests that need only a pair mode. Every other string and the list stay
   * null, and writeToParcel writes them as null values.
   */
  public IxreZoRequestParcelable(final RequestType mRequestType, final String mPairMode) {
    this.mRequestType = mRequestType;
    this.mPairMode = mPairMode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getAuthToken() {
    return this.mAuthToken;
  }

  public String getDeviceName() {
    return this.mDeviceName;
  }

  public String getMessageToDisplay() {
    return this.mMessageToDisplay;
  }

  public String getPairMode() {
    return this.mPairMode;
  }

  public List<String> getPairingCapability() {
    return this.mPairingCapability;
  }

  public String getPairingMethod() {
    return this.mPairingMethod;
  }

  public String getPasscode() {
    return this.mPasscode;
  }

  public RequestType getRequestType() {
    return this.mRequestType;
  }

  public String getSeatNumber() {
    return this.mSeatNumber;
  }

  public void setAuthToken(final String mAuthToken) {
    this.mAuthToken = mAuthToken;
  }

  public void setDeviceName(final String mDeviceName) {
    this.mDeviceName = mDeviceName;
  }

  public void setMessageToDisplay(final String mMessageToDisplay) {
    this.mMessageToDisplay = mMessageToDisplay;
  }

  public void setPairMode(final String mPairMode) {
    this.mPairMode = mPairMode;
  }

  public void setPairingCapability(final List<String> mPairingCapability) {
    this.mPairingCapability = mPairingCapability;
  }

  public void setPairingMethod(final String mPairingMethod) {
    this.mPairingMethod = mPairingMethod;
  }

  public void setPasscode(final String mPasscode) {
    this.mPasscode = mPasscode;
  }

  public void setRequestType(final RequestType mRequestType) {
    this.mRequestType = mRequestType;
  }

  public void setSeatNumber(final String mSeatNumber) {
    this.mSeatNumber = mSeatNumber;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("IxreZoRequestParcelable [mSeatNumber=");
    sb.append(this.mSeatNumber);
    sb.append(", mDeviceName=");
    sb.append(this.mDeviceName);
    sb.append(", mMessageToDisplay=");
    sb.append(this.mMessageToDisplay);
    sb.append(" mPairingMethod = ");
    return sb.append(this.mPairingMethod).append("]").toString();
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    // Order must match the parcel constructor: seat, device, message, passcode, auth token, pair
    // mode, method, capability list, request type.
    parcel.writeString(this.mSeatNumber);
    parcel.writeString(this.mDeviceName);
    parcel.writeString(this.mMessageToDisplay);
    parcel.writeString(this.mPasscode);
    parcel.writeString(this.mAuthToken);
    parcel.writeString(this.mPairMode);
    parcel.writeString(this.mPairingMethod);
    parcel.writeStringList(this.mPairingCapability);
    parcel.writeSerializable(this.mRequestType);
  }
}
