/*
 * Holds one collection of survey questions, with its id, its text and a default next collection
 * id, built either from a JSON object or from a Parcel. The JSON constructor fills the fields and
 * turns each entry of the questions array into a SurveyQuestion. toJson writes the same keys back,
 * while toPostJson emits only each question's post form. writeToParcel and readFromParcel must
 * keep the same field order. Equality and hashing depend on the collection id alone.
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
 * Question Collection
 */
public class SurveyQuestionCollection implements Parcelable {

    /**
     * These keys are shared by the JSON constructor and toJson, so renaming one changes both
     * reading and writing.
     */
    private static final String COLLECTION_ID = "cid";
    private static final String COLLECTION_TEXT = "collection_text";
    private static final String DEFAULT_NEXT_COLLECTION_ID = "default_next_collection_id";
    private static final String QUESTIONS = "questions";

    public static final Parcelable.Creator<SurveyQuestionCollection> CREATOR = new ParcelableCreator(24);

    private Integer collectionId;
    private String collectionText;
    private Integer defaultNextCollectionId;
    protected List<SurveyQuestion> questions;

    /**
     * A null object leaves every field unset. A missing id becomes -1 and missing text becomes an
     * empty string.
     */
    public SurveyQuestionCollection(final JSONObject questionCollectionObject) {
        if (questionCollectionObject != null) {
            try {
                setQuestionCollectionId(questionCollectionObject.optInt(COLLECTION_ID, -1));
                setCollectionText(questionCollectionObject.optString(COLLECTION_TEXT, ""));
                setDefaultNextCollectionId(questionCollectionObject.optInt(DEFAULT_NEXT_COLLECTION_ID, -1));
                // The list is created before the array is read, so a missing or non-array
                // questions entry yields an empty list rather than null.
                setQuestions(new ArrayList<SurveyQuestion>());
                JSONArray questionsArray = questionCollectionObject.optJSONArray(QUESTIONS);

                if (questionsArray != null) {
                    for (int i = 0; i < questionsArray.length(); ++i) {
                        // getJSONObject throws if an entry is not an object, and the catch below
                        // then ends the loop. For [q1, "x", q3], only q1 is kept.
                        SurveyQuestion question = new SurveyQuestion(questionsArray.getJSONObject(i));
                        addQuestion(question);
                    }
                }
            } catch (final JSONException e) {
                // Parse errors are logged and swallowed, and the fields set before the error keep
                // their values.
                Log.exception(e);
            }
        }
    }

    /**
     * Public Constructor with parcel
     * @param in parcel
     */
    public SurveyQuestionCollection(Parcel in) {
        readFromParcel(in);
    }

    private void addQuestion(final SurveyQuestion question) {
        questions.add(question);
    }

    private void setCollectionText(String collectionText) {
        this.collectionText = collectionText;
    }

    private void setDefaultNextCollectionId(int defaultNextCollectionId) {
        this.defaultNextCollectionId = defaultNextCollectionId;
    }

    private void setQuestionCollectionId(int questionCollectionId) {
        collectionId = questionCollectionId;
    }

    private void setQuestions(final ArrayList<SurveyQuestion> questions) {
        this.questions = questions;
    }

    /**
     * @return Describe the kinds of special objects contained
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @param o other SurveyQuestionCollection object
     * @return true if two question collections are equal
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof SurveyQuestionCollection) {
            SurveyQuestionCollection collection = (SurveyQuestionCollection) o;

            // Only the ids are compared, so two collections with id 4 are equal even if their text
            // or questions differ.
            return collection.collectionId.equals(this.collectionId);
        }
        else {
            return false;
        }
    }

    /**
     * @return get collection text sent with the survey
     */
    public String getCollectionText() {
        return collectionText;
    }

    /**
     * @return get default next collection id sent with the survey
     */
    public Integer getDefaultNextCollectionId() {
        return defaultNextCollectionId;
    }

    /**
     * @return collection id of the survey
     */
    public int getQuestionCollectionId() {
        return collectionId;
    }

    /**
     * @return get list of questions sent with a survey
     */
    public List<SurveyQuestion> getQuestions() {
        return questions;
    }

    /**
     * @return integer value for the collection
     */
    @Override
    public int hashCode() {
        // Like equals, this looks only at collectionId: for id 3 it gives 3.
        int result = collectionId.hashCode();
        return result;
    }

    /**
     * Initialize class from parcel
     * @param in parcel
     */
    public void readFromParcel(final Parcel in)
    {
        // Reads must follow the write order in writeToParcel: int id, string text, int next id,
        // then the list. Reordering either side misreads every later field.
        collectionId = in.readInt();
        collectionText = in.readString();
        defaultNextCollectionId = in.readInt();
        // readList adds into an existing list
        if (questions == null) {
            questions = new ArrayList<SurveyQuestion>();
        }
        // The class loader lets readList resolve the SurveyQuestion elements that writeList
        // stored.
        in.readList(questions, SurveyQuestion.class.getClassLoader());
    }

    public JSONObject toJson()  {
        final JSONObject json = new JSONObject();
        try {
            json.put(COLLECTION_ID, collectionId);
            json.put(COLLECTION_TEXT, collectionText);
            json.put(DEFAULT_NEXT_COLLECTION_ID, defaultNextCollectionId);

            JSONArray questionAnswers = new JSONArray();
            // If a question's toJson throws, the exception is logged and the returned object lacks
            // the questions key, though the three scalar keys are already in it.
            for (SurveyQuestion question : questions) {
                questionAnswers.put(question.toJson());
            }
            json.put(QUESTIONS, questionAnswers);
        } catch (final JSONException e) {
            Log.exception(e);
        }
        return json;
    }

    /**
     *
     * @return json array object with only the essential fields to be posted
     */
    public JSONArray toPostJson()   {
        // Unlike toJson, no collection id or text is included. The result is only the array of
        // each question's post form, in list order. On an exception, it holds the questions
        // converted before the failure.
        final JSONArray json = new JSONArray();
        try {
            for (SurveyQuestion surveyQuestion : questions) {
                json.put(surveyQuestion.toPostJson());
            }
        } catch (final JSONException e) {
            Log.exception(e);
        }
        return json;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, which calls toString on each SurveyQuestion.
        return "CollectionId: " + collectionId + ", Questions: " + questions;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(collectionId);
        dest.writeString(collectionText);
        dest.writeInt(defaultNextCollectionId);
        // writeList stores each element together with its type, so readList can recreate it. The
        // list must hold only values that a Parcel can write.
        dest.writeList(questions);
    }
}
