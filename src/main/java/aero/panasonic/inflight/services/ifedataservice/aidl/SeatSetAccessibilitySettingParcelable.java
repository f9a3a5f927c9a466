/*
 * Carries a seat accessibility settings request across Binder: closed caption, colour correction,
 * colour inversion, audio description, font size, high contrast, magnification and text-to-speech
 * values, all kept as strings, plus a request type and an access token. The two-argument
 * constructor sets only the type and token, and setters supply the settings. Settings that are
 * never set are written as null strings. The parcel constructor, reached through CREATOR, reads
 * back what writeToParcel wrote, with the request type sent as a serialized object in the middle
 * of the strings.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Accessibility settings request. The request type and eleven strings go through the parcel, and
 * every status field may be null.
 */
public class SeatSetAccessibilitySettingParcelable implements Parcelable {
  /**
   * Created once in the static block; only the integer handed to ParcelableCreator sets it apart
   * from the other creators shown.
   */
  public static final Parcelable.Creator<SeatSetAccessibilitySettingParcelable> CREATOR;
  private String closedCaptionStatus;
  private String colorCorrectionStatus;
  /**
   * Kept as a string like the rest; nothing here parses or range-checks it.
   */
  private String colorCorrectionValue;
  private String colorInversionStatus;
  private String descriptionAudioStatus;
  private String fontSize;
  private String highContrastStatus;
  /**
   * Written with writeSerializable between the high-contrast and magnification strings, so its
   * position is as fixed as theirs.
   */
  private RequestType requestType;
  private String screenMagnificationStatus;
  private String ttsLanguage;
  private String ttsStateStatus;
  private String mAccessToken;

  static {
    CREATOR = new ParcelableCreator(14);
  }

  /**
   * Reads the request type and the eleven strings in the fixed order used by writeToParcel, with the
   * access token last.
   */
  public SeatSetAccessibilitySettingParcelable(final Parcel parcel) {
    this.closedCaptionStatus = parcel.readString();
    this.colorCorrectionStatus = parcel.readString();
    this.colorCorrectionValue = parcel.readString();
    this.colorInversionStatus = parcel.readString();
    this.descriptionAudioStatus = parcel.readString();
    this.fontSize = parcel.readString();
    this.highContrastStatus = parcel.readString();
    // readSerializable returns Serializable, hence the cast. A non-RequestType object at this
    // position would throw ClassCastException.
    this.requestType = (RequestType) parcel.readSerializable();
    this.screenMagnificationStatus = parcel.readString();
    this.ttsLanguage = parcel.readString();
    this.ttsStateStatus = parcel.readString();
    this.mAccessToken = parcel.readString();
  }

  /**
   * Leaves all ten settings null; setters fill in the ones a request needs.
   */
  public SeatSetAccessibilitySettingParcelable(final RequestType requestType, final String mAccessToken) {
    this.requestType = requestType;
    this.mAccessToken = mAccessToken;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getAccessToken() {
    return this.mAccessToken;
  }

  public String getClosedCaptionStatus() {
    return this.closedCaptionStatus;
  }

  public String getColorCorrectionStatus() {
    return this.colorCorrectionStatus;
  }

  public String getColorCorrectionValue() {
    return this.colorCorrectionValue;
  }

  public String getColorInversionStatus() {
    return this.colorInversionStatus;
  }

  public String getDescriptionAudioStatus() {
    return this.descriptionAudioStatus;
  }

  public String getFontSize() {
    return this.fontSize;
  }

  public String getHighContrastStatus() {
    return this.highContrastStatus;
  }

  public RequestType getRequestType() {
    return this.requestType;
  }

  public String getScreenMagnificationStatus() {
    return this.screenMagnificationStatus;
  }

  public String getTtsLanguage() {
    return this.ttsLanguage;
  }

  public String getTtsStateStatus() {
    return this.ttsStateStatus;
  }

  public void setAccessToken(final String mAccessToken) {
    this.mAccessToken = mAccessToken;
  }

  public void setClosedCaptionStatus(final String closedCaptionStatus) {
    this.closedCaptionStatus = closedCaptionStatus;
  }

  public void setColorCorrectionStatus(final String colorCorrectionStatus) {
    this.colorCorrectionStatus = colorCorrectionStatus;
  }

  public void setColorCorrectionValue(final String colorCorrectionValue) {
    this.colorCorrectionValue = colorCorrectionValue;
  }

  public void setColorInversionStatus(final String colorInversionStatus) {
    this.colorInversionStatus = colorInversionStatus;
  }

  public void setDescriptionAudioStatus(final String descriptionAudioStatus) {
    this.descriptionAudioStatus = descriptionAudioStatus;
  }

  public void setFontSize(final String fontSize) {
    this.fontSize = fontSize;
  }

  public void setHighContrastStatus(final String highContrastStatus) {
    this.highContrastStatus = highContrastStatus;
  }

  public void setRequestType(final RequestType requestType) {
    this.requestType = requestType;
  }

  public void setScreenMagnificationStatus(final String screenMagnificationStatus) {
    this.screenMagnificationStatus = screenMagnificationStatus;
  }

  public void setTtsLanguage(final String ttsLanguage) {
    this.ttsLanguage = ttsLanguage;
  }

  public void setTtsStateStatus(final String ttsStateStatus) {
    this.ttsStateStatus = ttsStateStatus;
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    // The order here must match the parcel constructor field for field, since nearly every value is
    // a string and a shifted one gives no error.
    parcel.writeString(this.closedCaptionStatus);
    parcel.writeString(this.colorCorrectionStatus);
    parcel.writeString(this.colorCorrectionValue);
    parcel.writeString(this.colorInversionStatus);
    parcel.writeString(this.descriptionAudioStatus);
    parcel.writeString(this.fontSize);
    parcel.writeString(this.highContrastStatus);
    // The parcel-control, passenger, pay-per-view and routes classes send an int id here, but this
    // class sends a serialized object that the reader must cast back.
    parcel.writeSerializable(this.requestType);
    parcel.writeString(this.screenMagnificationStatus);
    parcel.writeString(this.ttsLanguage);
    parcel.writeString(this.ttsStateStatus);
    parcel.writeString(this.mAccessToken);
  }
}
