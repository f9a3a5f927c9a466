/*
 * Packs a pay-per-view request for Binder transfer: a main request type, an optional sub-request
 * type, and form id, bundle id, payment token and ppv token strings. Strings a constructor does
 * not take as arguments start as empty strings rather than null. writeToParcel and readFromParcel
 * exchange two int type ids and four strings in one fixed order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPerViewRequestParcelable implements Parcelable {
  public static final Parcelable.Creator<PayPerViewRequestParcelable> CREATOR;
  private String mBundleId;
  private String mFormId;
  private String mPaymentToken;
  private String mPpvToken;
  private RequestType mRequestType;
  /**
   * Null unless set by the form-id constructor, the setter or a parcel. writeToParcel replaces a
   * null here with the main request type before sending.
   */
  private RequestType mSubRequestType;

  static {
    CREATOR = new ParcelableCreator(10);
  }

  /**
   * readFromParcel, called right after, assigns every field, so these empty-string defaults never
   * outlive construction.
   */
  public PayPerViewRequestParcelable(final Parcel parcel) {
    this.mFormId = "";
    this.mBundleId = "";
    this.mPaymentToken = "";
    this.mPpvToken = "";
    this.readFromParcel(parcel);
  }

  public PayPerViewRequestParcelable(final RequestType requestType) {
    this.mFormId = "";
    this.mBundleId = "";
    this.mPaymentToken = "";
    this.mPpvToken = "";
    this.mRequestType = requestType;
  }

  /**
   * Token form: sets bundle id, payment token and ppv token. The form id is empty and the
   * sub-request type stays null until writeToParcel fills it.
   */
  public PayPerViewRequestParcelable(final RequestType mRequestType, final String mBundleId,
      final String mPaymentToken, final String mPpvToken) {
    this.mFormId = "";
    this.mRequestType = mRequestType;
    this.mBundleId = mBundleId;
    this.mPaymentToken = mPaymentToken;
    this.mPpvToken = mPpvToken;
  }

  /**
   * Form-id form: sets form id, bundle id and a sub-request type, with both tokens empty.
   */
  public PayPerViewRequestParcelable(final RequestType mRequestType, final String mFormId,
      final String mBundleId, final RequestType mSubRequestType) {
    this.mPaymentToken = "";
    this.mPpvToken = "";
    this.mRequestType = mRequestType;
    this.mBundleId = mBundleId;
    this.mFormId = mFormId;
    this.mSubRequestType = mSubRequestType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getFormId() {
    return this.mFormId;
  }

  /**
   * Returns the bundle id field, which setMediaId also writes.
   */
  public String getMediaId() {
    return this.mBundleId;
  }

  public String getPaymentToken() {
    return this.mPaymentToken;
  }

  public String getPpvToken() {
    return this.mPpvToken;
  }

  public RequestType getRequestType() {
    return this.mRequestType;
  }

  public RequestType getSubRequestType() {
    return this.mSubRequestType;
  }

  /**
   * The two int ids bracket the id strings: main type, bundle id, form id, sub type, then payment
   * token and ppv token.
   */
  public void readFromParcel(final Parcel parcel) {
    this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
    this.mBundleId = parcel.readString();
    this.mFormId = parcel.readString();
    this.mSubRequestType = RequestType.getRequestTypeById(parcel.readInt());
    this.mPaymentToken = parcel.readString();
    this.mPpvToken = parcel.readString();
  }

  public void setFormId(final String mFormId) {
    this.mFormId = mFormId;
  }

  public void setMediaId(final String mBundleId) {
    this.mBundleId = mBundleId;
  }

  public void setPaymentToken(final String mPaymentToken) {
    this.mPaymentToken = mPaymentToken;
  }

  public void setPpvToken(final String mPpvToken) {
    this.mPpvToken = mPpvToken;
  }

  public void setRequestType(final RequestType mRequestType) {
    this.mRequestType = mRequestType;
  }

  public void setSubRequestType(final RequestType mSubRequestType) {
    this.mSubRequestType = mSubRequestType;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("ExtvMetadataRequestParcelable [RequestType=");
    sb.append(this.mRequestType);
    sb.append("BundleId =");
    sb.append(this.mBundleId);
    sb.append("Form Id = ");
    sb.append(this.mFormId);
    sb.append("SubRequestType = ");
    sb.append(this.mSubRequestType);
    sb.append("]");
    return sb.toString();
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    // The main type must be non-null, since its id is taken without a check.
    parcel.writeInt(this.mRequestType.getRequestTypeId());
    parcel.writeString(this.mBundleId);
    parcel.writeString(this.mFormId);
    final RequestType subRequestType = this.mSubRequestType;
    final RequestType requestType = this.mRequestType;
    // When no sub-request type was set, the main one is stored into this object before writing, so
    // the field stays changed after the call. For example, an object built with the token
    // constructor leaves with mSubRequestType equal to mRequestType, and both written ints are the
    // same id.
    if (subRequestType == null) {
      this.mSubRequestType = requestType;
    }
    parcel.writeInt(this.mSubRequestType.getRequestTypeId());
    parcel.writeString(this.mPaymentToken);
    parcel.writeString(this.mPpvToken);
  }
}
