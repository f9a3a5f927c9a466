package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @class AnalyticsFilterParcelable
 *
 * This class helps to send the analytics data through aidl callback.
 */

public class AnalyticsFilterParcelable implements Parcelable {
    // Attributes:
    private String mType;
    private int mTime;
    private String mPara1;
    private String mPara2;
    /**
     * -1 means no state. Only the state constructor sets a real value, and the field is parcelled
     * either way.
     */
    private int mState = -1;
    /**
     * This field is parcelled after the state, so a copy built from a Parcel keeps the value.
     */
    private int requestScreenDuration;

    private String requestedScreen;
    private String destinationScreen;
    private String screenContent;
    private String screenCategory;
    private String screenLanguageCode;

    /**
     * This constructor to set the the data for the setLoginScreenLoadDurationEvent,
     * setRequestScreenEvent and the setScreenDurationEvent
     *
     * @param type    Type of analytics info
     * @param time    Time of analytics info
     * @param para1   Param1 of analytics info
     * @param para2   Param2 of analytics info
     */
    public AnalyticsFilterParcelable(String type, int time, String para1, String para2) {
        // Screen fields stay null and the state stays -1 with this constructor.
        this.mType = type;
        this.mTime = time;
        this.mPara1 = para1;
        this.mPara2 = para2;

        this.requestScreenDuration = -1;
    }

    /**
     * Constructor to recreate a AnalyticsFilterParcelable out of the parcel.
     *
     * @param in
     */
    public AnalyticsFilterParcelable(Parcel in) {
        // The field initializer for mState runs first, then readFromParcel overwrites it with the
        // parcelled value.
        readFromParcel(in);
    }

    /**
     * This constructor to set the the data for the setScreenLoadEvent
     *
     * @param type                Type of analytics info
     * @param time                Time of analytics info
     * @param requestedScreen     Requested screen of analytics info
     * @param destinationScreen   Destination screen of analytics info
     * @param screenContent       Screen content of analytics info
     * @param screenCategory      ScreenCategory of analytics info
     * @param screenLanguageCode  Screen LanguageCode of analytics info
     */
    public AnalyticsFilterParcelable(String type, int time, String requestedScreen, String destinationScreen,
                                     String screenContent, String screenCategory, String screenLanguageCode) {
        // para1, para2 stay null and the state stays -1 with this constructor.
        this.mType = type;
        this.mTime = time;
        this.requestedScreen = requestedScreen;
        this.destinationScreen = destinationScreen;
        this.screenContent = screenContent;
        this.screenCategory = screenCategory;
        this.screenLanguageCode = screenLanguageCode;

        this.requestScreenDuration = -1;
    }

    /**
     * This constructor to set the the data for the setSystemStateTransitionEvent
     *
     * @param type    Type of analytics info
     * @param time    Time of analytics info
     * @param para1   Param1 of analytics info
     * @param state   State of analytics info
     */
    public AnalyticsFilterParcelable(String type, int time, String para1, int state) {
        // para2 and all screen fields stay null with this constructor.
        this.mType = type;
        this.mTime = time;
        this.mPara1 = para1;
        this.mState = state;

        this.requestScreenDuration = -1;
    }

    /**
     * This method is to return the request screen duration value
     *
     * @return requestScreenDuration
     */
    public int getRequestScreenDuration() {
        return requestScreenDuration;
    }

    /**
     * This method is to set the request screen duration value
     *
     * @param time Time of analytics info
     */
    public void setRequestScreenDuration(int time) {
        this.requestScreenDuration = time;
    }

    /**
     * This method is to return the requested screen information
     *
     * @return requestedScreen
     */
    public String getRequestedScreen() {
        return requestedScreen;
    }

    /**
     * This method is to set the requested screen information
     *
     * @param requestedScreen Requested screen of analytics info
     */
    public void setRequestedScreen(String requestedScreen) {
        this.requestedScreen = requestedScreen;
    }

    /**
     * This method will return the destination screen information
     *
     * @return destinationScreen
     */
    public String getDestinationScreen() {
        return destinationScreen;
    }

    /**
     * This method is to set the destination screen information
     *
     * @param destinationScreen Destination screen of analytics info
     */
    public void setDestinationScreen(String destinationScreen) {
        this.destinationScreen = destinationScreen;
    }

    /**
     * This method will return the screen content information
     *
     * @return screenContent
     */
    public String getScreenContent() {
        return screenContent;
    }

    /**
     * This method is to set the screen content information
     *
     * @param screenContent Screen content of analytics info
     */
    public void setScreenContent(String screenContent) {
        this.screenContent = screenContent;
    }

    /**
     * This method will return the screen category information
     *
     * @return screenCategory
     */
    public String getScreenCategory() {
        return screenCategory;
    }

    /**
     * This method is to set the Screen category information
     *
     * @param screenCategory ScreenCategory of analytics info
     */
    public void setScreenCategory(String screenCategory) {
        this.screenCategory = screenCategory;
    }

    /**
     * This method will return the screen language information
     *
     * @return screenLanguageCode
     */
    public String getScreenLanguageCode() {
        return screenLanguageCode;
    }

    /**
     * This method is to set the screen language information
     *
     * @param screenLanguageCode ScreenLanguageCode of analytics info
     */
    public void setScreenLanguageCode(String screenLanguageCode) {
        this.screenLanguageCode = screenLanguageCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Attributes:
        dest.writeString(mType);
        // The order must match readFromParcel exactly: type, time, para1, para2, the five screen
        // strings, then state, then screen duration. Null strings are written and read back as null.
        dest.writeInt(mTime);
        dest.writeString(mPara1);
        dest.writeString(mPara2);
        dest.writeString(requestedScreen);
        dest.writeString(destinationScreen);
        dest.writeString(screenContent);
        dest.writeString(screenCategory);
        dest.writeString(screenLanguageCode);
        dest.writeInt(mState);
        dest.writeInt(requestScreenDuration);
    }

    /**
     * Returns parameter 1.
     *
     * @return String
     */
    public String getPara1() {
        return mPara1;
    }

    /**
     * Returns parameter 2.
     *
     * @return String
     */
    public String getPara2() {
        return mPara2;
    }

    /**
     * Returns state.
     *
     * @return int
     */
    public int getState() {
        return mState;
    }

    /**
     * Sets the state
     *
     * @param state
     */
    public void setState(int state) {
        this.mState = state;
    }

    /**
     * Returns the request type
     *
     * @return String
     */
    public String getType() {
        return mType;
    }

    /**
     * Returns the time
     *
     * @return int
     */
    public int getTime() {
        return mTime;
    }

    /**
     * Sets the type of request
     *
     * @param type
     */
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Sets the time of request
     *
     * @param time
     */
    public void setTime(int time) {
        this.mTime = time;
    }

    /**
     * Sets the first parameter
     *
     * @param para1
     */
    public void setPara1(String para1) {
        this.mPara1 = para1;
    }

    /**
     * Sets the second parameter
     *
     * @param para2
     */
    public void setPara2(String para2) {
        this.mPara2 = para2;
    }

    /**
     * Returns the attributes of the parcelable as string.
     */
    @Override
    public String toString() {
        // Screen fields and state are left out, so two different events can print the same.
        return "AnalyticsFilterParcelable: " + "mType = " + mType
                + ", mTime = " + mTime + ", mPara1 = " + mPara1 + ", mPara2 = " + mPara2
                + ", requestScreenDuration = " + this.requestScreenDuration;
    }

    public static final Creator<AnalyticsFilterParcelable> CREATOR = new Creator<AnalyticsFilterParcelable>() {

        @Override
        public AnalyticsFilterParcelable createFromParcel(Parcel in) {
            return new AnalyticsFilterParcelable(in);
        }

        @Override
        public AnalyticsFilterParcelable[] newArray(int size) {
            return new AnalyticsFilterParcelable[size];
        }

    };

    /**
     * This method is to read the data from the parcel
     * @param in Parcel to read from
     */
    public void readFromParcel(Parcel in) {
        // Keep this in the same order as writeToParcel. A shift by one field would put screen
        // values into the wrong members.
        mType = in.readString();
        mTime = in.readInt();
        mPara1 = in.readString();
        mPara2 = in.readString();
        requestedScreen = in.readString();
        destinationScreen = in.readString();
        screenContent = in.readString();
        screenCategory = in.readString();
        screenLanguageCode = in.readString();
        mState = in.readInt();
        requestScreenDuration = in.readInt();
    }
}
