/*
 * Holds an image's width, height and URL and converts them both ways. To and from a JSONObject it
 * uses the keys width, height and url. To and from a Parcel it uses two ints and a string.
 * ParcelableCreator type 20 rebuilds it from a Parcel.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image portion of a survey question or answer: its size and URL.
 */
public class Image implements Parcelable {

    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String URL = "url";

    public static final Parcelable.Creator<Image> CREATOR = new ParcelableCreator(20);

    private int width;
    private int height;
    private String url;

    public Image(Parcel parcel) {
        width = parcel.readInt();
        height = parcel.readInt();
        url = parcel.readString();
    }

    /**
     * A missing width or height becomes -1 and a missing url an empty string.
     *
     * @throws JSONException if json is null
     */
    public Image(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("null json object");
        }
        // optInt also converts numeric strings, so "640" gives 640, while a missing or non-numeric
        // value gives -1.
        width = json.optInt(WIDTH, -1);
        height = json.optInt(HEIGHT, -1);
        url = json.optString(URL, "");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // This writes the same keys the JSON constructor reads, so toJson followed by new
        // Image(json) gives back the same width, height and url.
        json.put(WIDTH, width);
        json.put(HEIGHT, height);
        json.put(URL, url);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the Parcel constructor: width, height, url.
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeString(url);
    }
}
