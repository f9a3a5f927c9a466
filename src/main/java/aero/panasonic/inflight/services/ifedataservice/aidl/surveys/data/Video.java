package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video portion of the question.
 */
public class Video implements Parcelable {

    private static final String TAG = Video.class.getSimpleName();

    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String URL = "url";

    public static final Parcelable.Creator<Video> CREATOR = new ParcelableCreator(28);

    private Integer width;
    private Integer height;
    private String url;

    /**
     * Constructor.
     *
     * @param parcel parcel
     */
    public Video(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Constructor.
     *
     * @param json json of the video
     * @throws JSONException json parsing problems
     */
    public Video(final JSONObject json) throws JSONException {
        // A null object is rejected. A missing width or height becomes -1 and a missing url
        // becomes an empty string.
        if (json != null) {
            setWidth(json.optInt(WIDTH, -1));
            setHeight(json.optInt(HEIGHT, -1));
            setUrl(json.optString(URL, ""));
        }
        else {
            throw new JSONException("null json object");
        }
    }

    /**
     * get json array.
     *
     * @param videos list of videos
     * @return json array of videos
     */
    public static JSONArray toJsonArray(final List<Video> videos)  {
        // A null list gives an empty array. A video whose toJson throws is logged and skipped, and
        // the rest are still added.
        final JSONArray jsonArr = new JSONArray();
        if (videos != null) {
            for (final Video image : videos) {
                try {
                    jsonArr.put(image.toJson());
                } catch (final JSONException e) {
                    Log.exception(e);
                }
            }
        }
        return jsonArr;
    }

    /**
     * describe the kinds of special objects contained in this Parcelable's marshaled representation
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get height.
     *
     * @return height
     */
    public Integer getHeight() {
        return height;
    }

    /**
     * get url.
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * get width.
     *
     * @return width
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * Initialize class from parcel.
     *
     * @param in parcel
     */
    public void readFromParcel(final Parcel in)
    {
        url = in.readString();
        width = (Integer) in.readValue(Integer.class.getClassLoader());
        height = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * set height.
     *
     * @param height height
     */
    public void setHeight(final Integer height) {
        // Setters accept null values; toJson then leaves that key out.
        this.height = height;
    }

    /**
     * set url.
     *
     * @param url url
     */
    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * set width.
     *
     * @param width width
     */
    public void setWidth(final Integer width) {
        this.width = width;
    }

    /**
     * get json object.
     *
     * @return json object
     * @throws JSONException json parsing exception
     */
    public JSONObject toJson() throws JSONException {
        // org.json removes a key whose value is null, so an unset width, height or url is absent
        // from the result.
        final JSONObject json = new JSONObject();
        json.put(WIDTH, width);
        json.put(HEIGHT, height);
        json.put(URL, url);
        return json;
    }

    /**
     * Write parcel object.
     *
     * @param parcel Parcel
     * @param flags flags
     */
    @Override
    public void writeToParcel(final Parcel parcel, int flags) {
        parcel.writeString(url);
        parcel.writeValue(width);
        parcel.writeValue(height);
    }
}
