/*
 * Carries one survey answer across an Android Binder boundary: an answer id, the answer text and
 * an optional "other" text. The Parcel constructor and CREATOR both rebuild the object through
 * readFromParcel, which must read the fields in exactly the order writeToParcel writes them.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class AbstractAnswerParcelable implements Parcelable {
    private int mAnswerId;
    private String mText;
    private String mOtherText;

    public AbstractAnswerParcelable(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<AbstractAnswerParcelable> CREATOR = new Parcelable.Creator<AbstractAnswerParcelable>() {
        @Override
        public AbstractAnswerParcelable createFromParcel(Parcel in) {
            return new AbstractAnswerParcelable(in);
        }

        @Override
        public AbstractAnswerParcelable[] newArray(int size) {
            return new AbstractAnswerParcelable[size];
        }
    };

    /**
     * Leaves mOtherText null until setOtherAnswerText is called; a null string survives
     * writeString and readString as null.
     */
    public AbstractAnswerParcelable(int answerId, String answerText) {
        mAnswerId = answerId;
        mText = answerText;
    }

    public int getAnswerId() {
        return mAnswerId;
    }

    public String getAnswerText() {
        return mText;
    }

    public String getOtherAnswerText() {
        return mOtherText;
    }

    /**
     * The order is int, string, string, the same as writeToParcel; changing one side alone shifts
     * every later field.
     */
    public void readFromParcel(Parcel in) {
        mAnswerId = in.readInt();
        mText = in.readString();
        mOtherText = in.readString();
    }

    public void setAnswerId(int mAnswerId) {
        this.mAnswerId = mAnswerId;
    }

    public void setAnswerText(String mText) {
        this.mText = mText;
    }

    public void setOtherAnswerText(String mOtherText) {
        this.mOtherText = mOtherText;
    }

    @Override
    public String toString() {
        return "AbstractAnswerParcelable [ " +
                "AnswerId = " + mAnswerId + " " +
                "Text = " + mText + " " +
                "OtherText = " + mOtherText + "]";
    }

    /**
     * Zero means the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAnswerId);
        dest.writeString(mText);
        dest.writeString(mOtherText);
    }
}
