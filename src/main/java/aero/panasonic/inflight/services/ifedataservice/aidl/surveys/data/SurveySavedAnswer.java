package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.AbstractAnswerParcelable;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Survey saved answer.
 */
public class SurveySavedAnswer implements Parcelable {

    private static final String TAG = SurveySavedAnswer.class.getSimpleName();

    /**
     * JSON keys; toJson writes all three, toPostJson only some of them depending on the question
     * type.
     */
    private static final String ANSWER_ID = "answer_id";
    private static final String ANSWER_TEXT = "answer_text";
    private static final String ANSWER_OTHER = "answer_other";

    public static final Parcelable.Creator<SurveySavedAnswer> CREATOR = new ParcelableCreator(25);

    private int answerId;
    private String answerText;
    private String answerOther;

    /**
     * Constructor.
     *
     * @param parcel parcel
     */
    public SurveySavedAnswer(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Constructor.
     *
     * @param json json of the survey saved answer
     * @throws JSONException json parsing problems
     */
    public SurveySavedAnswer(JSONObject json) throws JSONException {
        // A null object is rejected with a JSONException instead of leaving fields unset. A
        // missing id falls back to -1 and missing texts fall back to empty strings.
        if (json != null) {
            setAnswerId(json.optInt(ANSWER_ID, -1));
            setText(json.optString(ANSWER_TEXT, ""));
            setAnswerOther(json.optString(ANSWER_OTHER, ""));
        }
        else {
            throw new JSONException("null json object");
        }
    }

    /**
     * Constructor.
     *
     * @param id id
     * @param text text
     * @param answerOther other
     */
    public SurveySavedAnswer(int id, String text, String answerOther) {
        // Values are stored as given, including null strings.
        answerId = id;
        answerText = text;
        this.answerOther = answerOther;
    }

    /**
     * Constructor.
     *
     * @param obj requestParcelable
     */
    public SurveySavedAnswer(AbstractAnswerParcelable obj) {
        // obj must not be null; its three answer values are read once here.
        this.answerId = obj.getAnswerId();
        this.answerText = obj.getAnswerText();
        this.answerOther = obj.getOtherAnswerText();
    }

    private void setAnswerId(int id) {
        answerId = id;
    }

    private void setAnswerOther(String answerOther) {
        this.answerOther = answerOther;
    }

    private void setText(String answerText) {
        this.answerText = answerText;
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
     * get answer id.
     *
     * @return answer id
     */
    public Integer getAnswerId() {
        // Boxed from a primitive field, so never null.
        return answerId;
    }

    /**
     * get answer other.
     *
     * @return answer other
     */
    public String getAnswerOther() {
        return answerOther;
    }

    /**
     * get text.
     *
     * @return text
     */
    public String getText() {
        return answerText;
    }

    /**
     * Initialize class from parcel.
     *
     * @param in parcel
     */
    public void readFromParcel(final Parcel in)
    {
        // Read order must match writeToParcel: id, text, other text.
        answerId = in.readInt();
        answerText = in.readString();
        answerOther = in.readString();
    }

    /**
     * get json object.
     *
     * @return json object
     * @throws JSONException json parsing execptions
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        // org.json removes a key whose value is null, so null strings are left out of the result.
        json.put(ANSWER_ID, answerId);
        json.put(ANSWER_TEXT, answerText);
        json.put(ANSWER_OTHER, answerOther);
        return json;
    }

    /**
     * creates post json for the survey saved answer.
     *
     * @param questionType question type (mcqOtherMany, mcqOther, ordinalResponse, freeTextResponse, others)
     * @return post json object only with the essential data
     * @throws JSONException json parsing exception
     */
    public JSONObject toPostJson(String questionType) throws JSONException {
        // answer_id is always sent. For mcqOtherMany, mcqOther and ordinalResponse, answerOther
        // goes out under answer_text; for freeTextResponse it goes under answer_other; any other
        // type sends only the id. answerText itself is never posted.
        final JSONObject json = new JSONObject();
        json.put(ANSWER_ID, answerId);

        // Switching on a null String throws NullPointerException, so questionType must not be
        // null.
        switch(questionType)   {
            case "mcqOtherMany":
                //intentionally fall to next statement
            case "mcqOther":
                json.put(ANSWER_TEXT, answerOther);
                break;
            case "ordinalResponse":
                json.put(ANSWER_TEXT, answerOther);
                break;
            case "freeTextResponse":
                json.put(ANSWER_OTHER, answerOther);
                break;
            default:
                break;
        }

        return json;
    }

    /**
     * get string of survey saved answer object with all data fields.
     *
     * @return string object of survey saved answer
     */
    @Override
    public String toString() {
        return "AnswerId: " + answerId + ", Answer text: " + answerText + ", Answer Other: " + answerOther;
    }

    /**
     * Write parcel object.
     *
     * @param parcel Parcel
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(answerId);
        parcel.writeString(answerText);
        parcel.writeString(answerOther);
    }
}
