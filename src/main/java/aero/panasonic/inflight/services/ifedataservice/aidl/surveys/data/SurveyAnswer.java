/*
 * Holds one answer option of a survey question: its id, its text, the id of the collection that
 * follows it, and its image and video lists. It is built either from a JSON object, where missing
 * fields fall back to -1 or an empty string, or from a Parcel. It can be written back to both
 * forms. The JSON constructor and toJson use the same key names, and writeToParcel and
 * readFromParcel use the same field order, so each pair round-trips the five fields.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulate required data for an answer for the service client.
 */
public class SurveyAnswer implements Parcelable {

	private static final String TAG = "SurveyAnswer";
	
	/**
	 * Android rebuilds a Parcelable through its static CREATOR; here construction is delegated to
	 * the shared ParcelableCreator.
	 */
	public static final Creator<SurveyAnswer> CREATOR = new ParcelableCreator(21);

	/**
	 * These JSON key names are shared by the JSON constructor and toJson, so both read and write
	 * the same object shape.
	 */
	private static final String ANSWER_ID = "answer_id";
	private static final String ANSWER_TEXT = "text";
	private static final String NEXT_COLLECTION_ID = "next_collection_id";
	private static final String IMAGES = "images";
	private static final String VIDEOS = "videos";
	
	private int answerId;
	private String answerText;
	private int nextCollectionId;
	private List<Image> images;
	private List<Video> videos ;
		
	public SurveyAnswer(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Given null, this throws instead of building an empty answer. Scalar fields use opt lookups,
	 * so a missing or wrongly typed answer_id becomes -1 and missing text becomes an empty string.
	 * Array elements are read with getJSONObject, which throws if an entry is not an object.
	 */
	public SurveyAnswer(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			throw new JSONException("null json object");
		}
		
		final JSONArray imagesJsonArray;
		final JSONArray videosJsonArray;
		
		setId(jsonObject.optInt(ANSWER_ID, -1));
		setText(jsonObject.optString(ANSWER_TEXT, ""));
		setNextCollectionId(jsonObject.optInt(NEXT_COLLECTION_ID, -1));

		// Set answer's images
		setImages(new ArrayList<Image>());
	    // The list is created before the lookup, so an answer without an images array still gets
	    // an empty, non-null list that addImage and toJson can use.
	    if ((imagesJsonArray = jsonObject.optJSONArray(IMAGES)) != null) {
	    	final int imagesJsonArrayLength = imagesJsonArray.length();
	    	for (int imageIndex = 0; imageIndex < imagesJsonArrayLength; imageIndex++) {
	    		addImage(new Image(imagesJsonArray.getJSONObject(imageIndex)));
	    	}
	    }

		// Set answer's videos
		setVideos(new ArrayList<Video>());
	    // This follows the same pattern as images: the empty list set just above stays in place
	    // when videos is absent or not an array.
	    if ((videosJsonArray = jsonObject.optJSONArray(VIDEOS)) != null) {
	    	final int videosJsonArrayLength = videosJsonArray.length();
	    	for (int videoIndex = 0; videoIndex < videosJsonArrayLength; videoIndex++) {
	    		addVideos(new Video(videosJsonArray.getJSONObject(videoIndex)));
	    	}
	    }
		
	}

    /**
   	 * Add image to Image list
   	 * 
   	 * @param newImage that will be added to images list.
   	 */
	private void addImage(Image newImage) {
		this.images.add(newImage);
    }

    /**
   	 * Add video to Videos list
   	 * 
   	 * @param newVideo that will be added to videos list.
   	 */
	private void addVideos(Video newVideo) {
		this.videos.add(newVideo);
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The primitive id is autoboxed, so this never returns null; it is -1 when the JSON had no
	 * usable answer_id.
	 */
	public Integer getId() {
		return this.answerId;
	}

	public List<Image> getImages() {
		return this.images;
	}

	public String getText() {
		return this.answerText;
	}

	public List<Video> getVideos() {
		return this.videos;
	}
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them: id, text, next
	 * collection id, images, videos. Fresh lists are made first because Parcel.readList appends
	 * into the list it is given. The class loaders let the Parcel resolve the Image and Video
	 * classes.
	 */
	public void readFromParcel(Parcel in) {
		this.answerId = in.readInt();
		this.answerText = in.readString();
		this.nextCollectionId = in.readInt();
		this.images = new ArrayList<Image>();
		this.videos = new ArrayList<Video>();
		in.readList(this.images, Image.class.getClassLoader());
		in.readList(this.videos, Video.class.getClassLoader());
	}
	
	public void setId(Integer answerId) {
		this.answerId = answerId;
	}
	
	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
	
	public void setNextCollectionId(int nextCollectionId) {
		this.nextCollectionId = nextCollectionId;
	}
	
	public void setText(String answerText) {
		this.answerText = answerText;
	}
	
	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}

	/**
	 * Converts current object to JSON
	 * 
	 * @return JSONObject that represents the current object.
	 */
    public JSONObject toJson() throws JSONException {
        // This writes the same keys the JSON constructor reads, so an answer parsed from JSON and
        // written back keeps its scalar fields. Images and videos are converted element by element
        // through their own toJson, and both lists must be non-null, which both constructors
        // ensure.
        JSONObject obj = new JSONObject();
        obj.put(ANSWER_ID, answerId);
        obj.put(ANSWER_TEXT, answerText);
        obj.put(NEXT_COLLECTION_ID, nextCollectionId);

        JSONArray imageArray = new JSONArray();
        for (Image image: images) {
        	imageArray.put(image.toJson());
        }
        obj.put(IMAGES, imageArray);
        
        JSONArray videoArray = new JSONArray();
        for (Video video: videos) {
        	videoArray.put(video.toJson());
        }
        obj.put(VIDEOS, videoArray);
        
        return obj;
    }
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire format that readFromParcel depends on; changing one
		// side without the other shifts every later value.
		dest.writeInt(this.answerId);
		dest.writeString(this.answerText);
		dest.writeInt(this.nextCollectionId);
		dest.writeList(this.images);
		dest.writeList(this.videos);
	}
}
