/*
 * Holds the parameters of a crew cart request and moves them through a Parcel. They are written as
 * six strings, the submit flag as an int, and the items array as JSON text. The Parcel constructor
 * reads the same sequence back and rebuilds the JSONArray from its string form. ParcelableCreator
 * type 18 calls that constructor.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.crewcart;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Filter of a crew cart request: which cart, seat, catalog, language, seat class and country, the
 * items to put in the cart and whether the cart is submitted. Unset values are null.
 */
public class CrewCartFilterParcelable implements Parcelable {
    public static final Parcelable.Creator<CrewCartFilterParcelable> CREATOR = new ParcelableCreator(18);
    private String cartId;
    private String seatNumber;
    private String catalogId;
    private String language;
    private String seatClass;
    private String countryCode;
    private boolean submit;
    /**
     * The items are kept as a JSONArray in memory but cross the Parcel as their toString() text,
     * because JSONArray is not itself Parcelable.
     */
    private JSONArray items;

    public CrewCartFilterParcelable(String cartId, String seatNumber, String catalogId, String language,
            String seatClass, String countryCode, boolean submit, JSONArray items) {
        this.cartId = cartId;
        this.seatNumber = seatNumber;
        this.catalogId = catalogId;
        this.language = language;
        this.seatClass = seatClass;
        this.countryCode = countryCode;
        this.submit = submit;
        this.items = items;
    }

    /**
     * Items that do not parse back as a JSON array are read as null.
     */
    public CrewCartFilterParcelable(Parcel parcel) {
        this.cartId = parcel.readString();
        this.seatNumber = parcel.readString();
        this.catalogId = parcel.readString();
        this.language = parcel.readString();
        this.seatClass = parcel.readString();
        this.countryCode = parcel.readString();
        // Any nonzero int reads as true; writeToParcel only ever writes 1 or 0.
        this.submit = parcel.readInt() != 0;
        String itemsJson = parcel.readString();
        try {
            // A null string stays null instead of being passed to the JSONArray constructor. For
            // example, "[1,2]" gives a two-element array.
            this.items = itemsJson == null ? null : new JSONArray(itemsJson);
        } catch (JSONException e) {
            this.items = null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cartId);
        parcel.writeString(seatNumber);
        parcel.writeString(catalogId);
        parcel.writeString(language);
        parcel.writeString(seatClass);
        parcel.writeString(countryCode);
        parcel.writeInt(submit ? 1 : 0);
        // Null is written as a null string, so the reader can tell no items apart from an empty
        // array, which is written as "[]".
        parcel.writeString(items == null ? null : items.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCartId() {
        return cartId;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getLanguage() {
        return language;
    }

    public String getSeatClass() {
        return seatClass;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isSubmit() {
        return submit;
    }

    public JSONArray getItems() {
        return items;
    }
}
