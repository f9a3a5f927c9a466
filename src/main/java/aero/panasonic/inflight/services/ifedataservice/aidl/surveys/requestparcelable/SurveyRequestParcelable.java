/*
 * Packs one survey response into a Parcel for IPC: survey, collection and question ids plus a list
 * of AbstractAnswerParcelable answers. The three ids travel as ints and the answers as one list,
 * and they are read back in the order they were written. CREATOR builds instances through the
 * Parcel constructor, which defers to readFromParcel.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SurveyRequestParcelable implements Parcelable {
    private int mSurveyId;
    private int mCollectionId;
    private int mQuestionId;
    /**
     * Held by reference: the constructor, getter and setter share the caller's list and do not
     * copy it.
     */
    private List<AbstractAnswerParcelable> mAnswerParcelableList;

    public SurveyRequestParcelable(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<SurveyRequestParcelable> CREATOR = new Parcelable.Creator<SurveyRequestParcelable>() {
        @Override
        public SurveyRequestParcelable createFromParcel(Parcel in) {
            return new SurveyRequestParcelable(in);
        }

        @Override
        public SurveyRequestParcelable[] newArray(int size) {
            return new SurveyRequestParcelable[size];
        }
    };

    public SurveyRequestParcelable(int mSurveyId, int mCollectionId, int mQuestionId,
            List<AbstractAnswerParcelable> mAnswerParcelableList) {
        this.mSurveyId = mSurveyId;
        this.mCollectionId = mCollectionId;
        this.mQuestionId = mQuestionId;
        this.mAnswerParcelableList = mAnswerParcelableList;
    }

    public List<AbstractAnswerParcelable> getAnswerParcelable() {
        return mAnswerParcelableList;
    }

    public int getCollectionId() {
        return mCollectionId;
    }

    public int getQuestionId() {
        return mQuestionId;
    }

    public int getSurveyId() {
        return mSurveyId;
    }

    /**
     * Reads the three ids in write order, then the list. Because readList appends to the list,
     * calling this again on an instance that already holds answers puts the parcel's answers after
     * the existing ones.
     */
    public void readFromParcel(Parcel in) {
        mSurveyId = in.readInt();
        mCollectionId = in.readInt();
        mQuestionId = in.readInt();
        // readList fills the given list, so it must exist first
        if (mAnswerParcelableList == null) {
            mAnswerParcelableList = new ArrayList<>();
        }
        // The AbstractAnswerParcelable class loader lets the Parcel resolve that class, and so its
        // CREATOR, for each element that writeList stored.
        in.readList(mAnswerParcelableList, AbstractAnswerParcelable.class.getClassLoader());

    }

    public void setAnswerParcelable(List<AbstractAnswerParcelable> answerParcelable) {
        this.mAnswerParcelableList = answerParcelable;
    }

    public void setCollectionId(int mCollectionId) {
        this.mCollectionId = mCollectionId;
    }

    public void setQuestionId(int mQuestionId) {
        this.mQuestionId = mQuestionId;
    }

    public void setSurveyId(int mSurveyId) {
        this.mSurveyId = mSurveyId;
    }

    @Override
    public String toString() {
        return "SurveyrequestParcelable [ " +
                "SurveyId = " + mSurveyId + " , " +
                "CollectionId = " + mCollectionId + " , " +
                "QuestionId = " + mQuestionId + " , " +
                "answer = " + mAnswerParcelableList + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ids first, then the list; writeList records each element's class along with its
     * data so that readList can rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSurveyId);
        dest.writeInt(mCollectionId);
        dest.writeInt(mQuestionId);
        dest.writeList(mAnswerParcelableList);
    }
}
