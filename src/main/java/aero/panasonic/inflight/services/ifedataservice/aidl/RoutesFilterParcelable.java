/*
 * Holds a routes filter made of a language, a flight number, departure and arrival codes, and an
 * int isGround, and moves it across Binder as four strings and one int. writeToParcel and
 * readFromParcel use the same order. RoutesInfoRequestParcelable nests it through writeParcelable
 * and readParcelable.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class RoutesFilterParcelable implements Parcelable {
  public static final Parcelable.Creator<RoutesFilterParcelable> CREATOR;
  private String arrivalIata;
  private String departureIata;
  private String flightNumber;
  /**
   * A plain int written with writeInt; nothing here limits its range.
   */
  private int isGround;
  private String mLanguage;

  static {
    CREATOR = new ParcelableCreator(11);
  }

  /**
   * readFromParcel then replaces all five fields, so these defaults, empty strings and isGround 1,
   * never outlive construction.
   */
  public RoutesFilterParcelable(final Parcel parcel) {
    this.mLanguage = "";
    this.flightNumber = "";
    this.departureIata = "";
    this.arrivalIata = "";
    this.isGround = 1;
    this.readFromParcel(parcel);
  }

  /**
   * Stores the arguments as given, with no null or format checks.
   */
  public RoutesFilterParcelable(final String mLanguage, final String flightNumber,
      final String departureIata, final String arrivalIata, final int isGround) {
    this.mLanguage = mLanguage;
    this.flightNumber = flightNumber;
    this.departureIata = departureIata;
    this.arrivalIata = arrivalIata;
    this.isGround = isGround;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getArrivalIata() {
    return this.arrivalIata;
  }

  public String getDepartureIata() {
    return this.departureIata;
  }

  public String getFlightNumber() {
    return this.flightNumber;
  }

  public int getIsGround() {
    return this.isGround;
  }

  public String getLanguage() {
    return this.mLanguage;
  }

  /**
   * Public, so it can refill an existing instance. It reads the four strings, then the int.
   */
  public void readFromParcel(final Parcel parcel) {
    this.mLanguage = parcel.readString();
    this.flightNumber = parcel.readString();
    this.departureIata = parcel.readString();
    this.arrivalIata = parcel.readString();
    this.isGround = parcel.readInt();
  }

  public void setArrivalIata(final String arrivalIata) {
    this.arrivalIata = arrivalIata;
  }

  public void setDepartureIata(final String departureIata) {
    this.departureIata = departureIata;
  }

  public void setFlightNumber(final String flightNumber) {
    this.flightNumber = flightNumber;
  }

  public void setIsGround(final int isGround) {
    this.isGround = isGround;
  }

  public void setLanguage(final String mLanguage) {
    this.mLanguage = mLanguage;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("RoutesFilterParcelable [Language =");
    sb.append(this.mLanguage);
    sb.append(", FlightNumber = ");
    sb.append(this.flightNumber);
    sb.append(", Departure Iata = ");
    sb.append(this.departureIata);
    sb.append(", Arrival Iata = ");
    sb.append(this.arrivalIata);
    sb.append(", isGround = ");
    sb.append(this.isGround);
    sb.append("]");
    return sb.toString();
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    // The order must stay language, flight number, departure, arrival, isGround to match
    // readFromParcel.
    parcel.writeString(this.mLanguage);
    parcel.writeString(this.flightNumber);
    parcel.writeString(this.departureIata);
    parcel.writeString(this.arrivalIata);
    parcel.writeInt(this.isGround);
  }
}
