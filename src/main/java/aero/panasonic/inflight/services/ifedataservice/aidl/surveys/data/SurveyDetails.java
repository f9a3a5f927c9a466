/*
 * Holds one survey: its id, priority, flow, title, short and long descriptions, conclusion text,
 * and its images, videos and question collections. It is filled either from a JSON object or from
 * a Parcel. From JSON, -1 or an empty string stands in for missing scalar fields and empty lists
 * for missing arrays. From a Parcel, fields come in the fixed order shared with writeToParcel.
 * Eight of the ten setters are private, so after construction only the video and collection lists
 * can be replaced from outside. Equality and hashing look only at the survey id.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulate required data for an SurveyDetails for the service client.
 */
public class SurveyDetails implements Parcelable {

	private static final String TAG = "SurveyDetails";
	
	/**
	 * Android rebuilds a Parcelable through its static CREATOR; this one is delegated to the
	 * shared ParcelableCreator.
	 */
	public static final Creator<SurveyDetails> CREATOR = new ParcelableCreator(22);
	
	/**
	 * This is the only public key constant, so other code can refer to the survey id field by the
	 * same name used here.
	 */
	public static final String SURVEY_ID = "survey_id";
	private static final String PRIORITY = "priority";
	private static final String FLOW = "flow";
	private static final String SHORT_DESCRIPTION = "short_description";
	private static final String LONG_DESCRIPTION = "long_description";
	private static final String TITLE = "title";
	private static final String CONCLUSION_TEXT = "conclusion_text";
	private static final String IMAGES = "images";
	private static final String VIDEOS = "videos";
	private static final String COLLECTIONS = "collections";
	private static final String DATA = "data";
	
	/**
	 * These are stored boxed. Both constructors always assign them, so equals and hashCode see a
	 * value, which is -1 when the JSON has no usable number.
	 */
	private Integer mPriority ;
	private Integer mSurveyId ;
	private String mFlow ;
	private String mShortDesc ;
	private String mLongDesc ;
	private String mTitle ;
	private String mConclusionText;
	private List<Image> mImages;
	private List<Video> mVideos;
	private List<SurveyQuestionCollection> mQuestionCollections;
	
	/**
	 * Constructor for Parcelable object
	 */
	public SurveyDetails(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Constructor for json
	 */
	public SurveyDetails(JSONObject jsonObject) throws JSONException {
		// jsonObject is dereferenced here for logging, so a null argument fails with a
		// NullPointerException rather than the JSONException that SurveyAnswer and SurveyQuestion
		// throw.
		Log.v(TAG, "SurveyDetails: " + jsonObject.toString());
		
		final JSONArray imagesJsonArray;
		final JSONArray videosJsonArray;
		final JSONArray collectionsJsonArray;
			
		// The opt lookups never throw: a missing or non-numeric id or priority becomes -1, and
		// missing strings become empty.
		setSurveyId(jsonObject.optInt(SURVEY_ID, -1));
		setPriority(jsonObject.optInt(PRIORITY, -1));
		setFlow(jsonObject.optString(FLOW, ""));
		setTitle(jsonObject.optString(TITLE, ""));
		setLongDescription(jsonObject.optString(LONG_DESCRIPTION, ""));
		setShortDescription(jsonObject.optString(SHORT_DESCRIPTION, ""));
		setConclusionText(jsonObject.optString(CONCLUSION_TEXT, ""));

		// Set survey's images
		setImages(new ArrayList<Image>());
	    // Each list is set to an empty ArrayList before its lookup, so an absent or non-array
	    // field leaves an empty list rather than null. An element that is not a JSON object makes
	    // getJSONObject throw, which aborts the whole constructor.
	    if ((imagesJsonArray = jsonObject.optJSONArray(IMAGES)) != null) {
	    	final int imagesJsonArrayLength = imagesJsonArray.length();
	    	for (int imageIndex = 0; imageIndex < imagesJsonArrayLength; imageIndex++) {
	    		addImage(new Image(imagesJsonArray.getJSONObject(imageIndex)));
	    	}
	    }
	    
		// Set survey's videos
		setVideos(new ArrayList<Video>());
	    if ((videosJsonArray = jsonObject.optJSONArray(VIDEOS)) != null) {
	    	final int videosJsonArrayLength = videosJsonArray.length();
	    	for (int videoIndex = 0; videoIndex < videosJsonArrayLength; videoIndex++) {
	    		addVideos(new Video(videosJsonArray.getJSONObject(videoIndex)));
	    	}
	    }
	    
	    // Set survey's question collections
	    setCollections(new ArrayList<SurveyQuestionCollection>());
	    // Collections are parsed recursively through the SurveyQuestionCollection JSON
	    // constructor, in array order.
	    if ((collectionsJsonArray = jsonObject.optJSONArray(COLLECTIONS)) != null) {
	    	final int collectionsJsonArrayLength = collectionsJsonArray.length();
	    	for (int collectionIndex = 0; collectionIndex < collectionsJsonArrayLength; collectionIndex++) {
	    		addCollections(new SurveyQuestionCollection(collectionsJsonArray.getJSONObject(collectionIndex)));
	    	}
	    }
	}

	/**
	 * Add question collection to QuestionCollection list
	 * 
	 * @param newQuestionCollection that will be added to QuestionCollection list.
	 */
	private void addCollections(SurveyQuestionCollection newQuestionCollection) {
		this.mQuestionCollections.add(newQuestionCollection);
    }

    /**
     * Add image to Image list
     * 
     * @param newImage that will be added to images list.
     */
	private void addImage(Image newImage) {
		this.mImages.add(newImage);
    }

    /**
     * Add video to Videos list
     * 
     * @param newVideo that will be added to videos list.
     */
	private void addVideos(Video newVideo) {
		this.mVideos.add(newVideo);
    }

	private void setConclusionText(String conclusionText) {
		this.mConclusionText = conclusionText;
	}

	private void setFlow(String flow) {
		this.mFlow = flow;
	}

	private void setImages(ArrayList<Image> images) {
		this.mImages = images;
	}

	private void setLongDescription(String longDescription) {
		this.mLongDesc = longDescription;
	}

	private void setPriority(int priority) {
		this.mPriority = priority;
	}

	private void setShortDescription(String shortDescription) {
		this.mShortDesc = shortDescription;
	}

	private void setSurveyId(int surveyId) {
		this.mSurveyId = surveyId;
	}

	private void setTitle(String title) {
		this.mTitle = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public boolean equals(Object object) {
        // Two surveys are equal when their ids match, whatever their other fields hold; hashCode
        // follows the same rule. Example: two objects with id 12 but different titles are equal
        // and hash alike.
        return object instanceof SurveyDetails && ((SurveyDetails) object).mSurveyId.equals(this.mSurveyId);
    }
    
	/**
	 * @return the mQuestionCollections
	 */
	public List<SurveyQuestionCollection> getCollections() {
		return mQuestionCollections;
	}

    /**
	 * @return the mConclusionText
	 */
	public String getConclusionText() {
		return mConclusionText;
	}

	/**
	 * @return the mFlow
	 */
	public String getFlow() {
		return mFlow;
	}

	/**
	 * @return the mImages
	 */
	public List<Image> getImages() {
		return mImages;
	}

	/**
	 * @return the mLongDesc
	 */
	public String getLongDescription() {
		return mLongDesc;
	}

	/**
	 * @return the mPriority
	 */
	public Integer getPriority() {
		return mPriority;
	}

	/**
	 * @return the mShortDesc
	 */
	public String getShortDescription() {
		return mShortDesc;
	}

	/**
	 * @return the mSurveyId
	 */
	public Integer getSurveyId() {
		return mSurveyId;
	}

	/**
	 * @return the mTitle
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * @return the mVideos
	 */
	public List<Video> getVideos() {
		return mVideos;
	}

    /**
     * Starts from the id hash, then folds in the id again, multiplying by 31. Like equals, it looks
     * only at the id. Example: id 5 gives 5, then 5*31+5 = 160.
     */
    @Override
    public int hashCode() {
        int hash = mSurveyId.hashCode();

        hash = hash * 31 + (mSurveyId == null ? 0 : mSurveyId.hashCode());

        return hash;
    }

    /**
	 * reads from parcel
	 * 
	 * @param source
	 *            source parcel from which data is read.
	 */
	public void readFromParcel(Parcel source) {
		// Fields are read in the same order writeToParcel writes them: id, priority, the five
		// strings, then images, videos and collections. New lists are created first because
		// Parcel.readList appends to the list it is given.
		this.mSurveyId = source.readInt();
		this.mPriority = source.readInt();
		this.mFlow = source.readString();
		this.mTitle = source.readString();
		this.mLongDesc = source.readString();
		this.mShortDesc = source.readString();
		this.mConclusionText = source.readString();
		this.mImages = new ArrayList<Image>();
		this.mVideos = new ArrayList<Video>();
		this.mQuestionCollections = new ArrayList<SurveyQuestionCollection>();
		source.readList(this.mImages, Image.class.getClassLoader());
		source.readList(this.mVideos, Video.class.getClassLoader());
		source.readList(this.mQuestionCollections, SurveyQuestionCollection.class.getClassLoader());
	}

	/**
	 * This setter is public, unlike most here. It replaces the list that toJson and writeToParcel
	 * iterate, so it must not be passed null before either is called.
	 */
	public void setCollections(ArrayList<SurveyQuestionCollection> questionCollections) {
		this.mQuestionCollections = questionCollections;
	}

	public void setVideos(ArrayList<Video> videos) {
		this.mVideos = videos;
	}
	
    /**
     * Converts current object to JSON
     * 
     * @return JSONObject that represents the current object.
     */
	public JSONObject toJson() {
		// A fresh object is built on each call. A JSONException from any put or nested toJson is
		// logged and swallowed, so the caller gets whatever keys were added before the failure
		// instead of an exception.
		JSONObject obj = new JSONObject();
		try {
			obj.put(LONG_DESCRIPTION, mLongDesc);
			obj.put(SHORT_DESCRIPTION, mShortDesc);
			obj.put(TITLE, mTitle);
			// The id is written under the same survey_id key the constructor reads, so a parsed
			// survey can be written out and parsed again with the same id.
			obj.put(SURVEY_ID, mSurveyId);
			obj.put(PRIORITY, mPriority);
			obj.put(FLOW, mFlow);
			obj.put(CONCLUSION_TEXT, mConclusionText);

	        JSONArray imageArray = new JSONArray();
	        // All three lists must be non-null here. Both constructors set them, but setVideos and
	        // setCollections accept any value.
	        for (Image image: mImages) {
	        	imageArray.put(image.toJson());
	        }
	        obj.put(IMAGES, imageArray);
	        
	        JSONArray videoArray = new JSONArray();
	        for (Video video: mVideos) {
	        	videoArray.put(video.toJson());
	        }
	        obj.put(VIDEOS, videoArray);
	        
	        JSONArray collectionArray = new JSONArray();
	        for (SurveyQuestionCollection collection: mQuestionCollections) {
	        	collectionArray.put(collection.toJson());
	        }
	        obj.put(COLLECTIONS, collectionArray);
	        
		} catch (JSONException e) {
			Log.exception(e);
		}
		return obj;
	}
	
	/**
	 * Writes data to parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// writeInt unboxes mSurveyId and mPriority, so both must be non-null, which the
		// constructors guarantee. The order below is the wire format that readFromParcel mirrors.
		dest.writeInt(this.mSurveyId);
		dest.writeInt(this.mPriority);
		dest.writeString(this.mFlow);
		dest.writeString(this.mTitle);
		dest.writeString(this.mLongDesc);
		dest.writeString(this.mShortDesc);
		dest.writeString(this.mConclusionText);
		dest.writeList(this.mImages);
		dest.writeList(this.mVideos);
		dest.writeList(this.mQuestionCollections);
	}

}
