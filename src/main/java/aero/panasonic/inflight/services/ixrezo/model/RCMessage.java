/*
 * Represents one remote-control message with type, version, method name and arguments, either
 * built from fields or parsed from incoming JSON. The parsing constructor reads the envelope keys
 * named in JsonKey, uncompresses the args string when the compression flag is true, and keeps the
 * fault object when the type marks a fault. The is-predicates classify a parsed message by method
 * name or type, and toJSON writes the envelope back out. The nested classes hold key, argument and
 * method-name constants, some protected and so visible only within this package and to subclasses.
 */
package aero.panasonic.inflight.services.ixrezo.model;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RCMessage {
    /**
     * The default version here, and the version RCMessageBuilder stamps on every outgoing message.
     */
    public static final String CURRENT_VERSION = "2.0";

    public JSONObject args;
    public JSONObject fault;
    public String type;
    /**
     * Both constructors overwrite this default; the JSON constructor sets an empty string when the
     * key is missing.
     */
    public String version = CURRENT_VERSION;
    public String methodName;


    /**
     * methodname must be non-null for the predicates and toJSON, which call methods on it.
     */
    public RCMessage(String type, String version, String methodname, JSONObject args) {
        this.type= type;
        this.version= version;
        this.methodName = methodname;
        this.args = args;
    }

    /**
     * takes in json and converts it to rcMessage object
     * @param inputObj
     * @throws JSONException
     */
    public RCMessage(JSONObject inputObj) throws JSONException {

        // optString gives an empty string for missing keys, so type and methodName are non-null
        // after parsing and the predicates can call equalsIgnoreCase on them.
        this.type = inputObj.optString(JsonKey.TYPE);
        this.methodName = inputObj.optString(JsonKey.METHOD_NAME);
        this.version = inputObj.optString(JsonKey.VERSION);
        try {
            // Compressed args arrive as a string that Utils.uncompress expands back into JSON
            // text; a missing args key makes getString throw JSONException, which propagates to
            // the caller.
            if( inputObj.optBoolean(JsonKey.COMPRESSION, false))    /* Check for compression */
            {
                String jsArgsStr = inputObj.getString(JsonKey.ARGS);
                String jsArgsStrUnCompressed = Utils.uncompress(jsArgsStr);
                this.args = new JSONObject(jsArgsStrUnCompressed);
            }
            else
                this.args = inputObj.optJSONObject(JsonKey.ARGS);

        } catch (IOException e) {
            // An IOException from uncompress is only logged, leaving args null.
            Log.exception(e);
        }
        // fault is filled only for the fault type; for any other type it stays null.
        if(type.equalsIgnoreCase("jsonwsp/fault"))
            fault = inputObj.optJSONObject("fault");
    }

    /**
     *
     * @return is APP_STATUS_EVENT
     */
    public boolean isAppEvent() {
        // Case-insensitive match against the MethodName constant; an unrecognised method name
        // simply gives false.
        return methodName.equalsIgnoreCase(MethodName.APP_STATUS_EVENT);
    }

    /**
     *
     * @return if it is fault response
     */
    public boolean isFaultResponse() {
        // Uses the same type string as the constructor's fault check, so this is true exactly when
        // the constructor looked up the fault object.
        return type.equalsIgnoreCase("jsonwsp/fault");
    }

    /**
     *
     * @return if it is fav_List_Event
     */
    public boolean isFavListEvent() {
        return methodName.equalsIgnoreCase(MethodName.FAV_LIST_EVENT);
    }

    /**
     *
     * @return if it is MEDIA_QUEUE_EVENT
     */
    public boolean isMediaQueueEvent() {
        return methodName.equalsIgnoreCase(MethodName.MEDIA_QUEUE_EVENT);
    }

    public boolean isSeatLoginEvent() { return methodName.equalsIgnoreCase(MethodName.SEAT_LOGIN_EVENT);}

    public boolean isSetProperty() { return methodName.equalsIgnoreCase(MethodName.SET_PROPERTY);}

    /**
     *
     * @return json representation of the obj
     */
    public JSONObject toJSON(){
        // Args are always written uncompressed and no compression flag is added; a null args
        // leaves out the "args" key, since org.json's put with a null value removes the key rather
        // than storing it.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(JsonKey.TYPE,type);
            jsonObject.put(JsonKey.VERSION, version);
            jsonObject.put(JsonKey.METHOD_NAME, methodName.toString());
            jsonObject.put(JsonKey.ARGS, args);
        } catch (JSONException e) {
            Log.exception(e);
        }
        return jsonObject;
    }

    public static class Args {
        public final static String PERSONALIZED_MSG = "personalized_message";
        public final static String REMOTE_MEDIA_QUEUE = "remote_media_queue";
        public final static String NOW_PLAYING = "now_playing";
    }

    public static class EventName {
        public final static String SEAT_LOGIN_STATE_CHANGED = "seat_login_state_changed";
    }

    /**
     * Envelope keys shared by parsing, toJSON and RCMessageBuilder.
     */
    public static class JsonKey {
        public static final String TYPE = "type";
        public static final String VERSION = "version";
        public static final String METHOD_NAME = "methodname";
        public static final String ARGS = "args";
        public static final String FAULT = "fault";
        public static final String COMPRESSION = "compression";
    }

    /**
     * Protected names are reached by RCMessageBuilder and the predicates within this package; the
     * public ones can also be used from outside it.
     */
    public static class MethodName{
        public static final String GET_SEAT_SERVICE_CAPABILITIES = "getSeatServiceCapabilities";
        public static final String GET_CREW_MESSAGE_LIMITS = "get_crew_message_limits";

        public static final String SEND_CREW_MESSAGE = "send_crew_message";
        public static final String GET_CREW_MESSAGE_HISTORY = "get_crew_message_history";
        public static final String APP_STATUS_EVENT = "notifyAppStatusEvent";
        protected static final String FAV_LIST_EVENT = "favoritesListEvent";
        protected static final String MEDIA_QUEUE_EVENT = "mediaQueueEvent";
        public static final String SEAT_LOGIN_EVENT = "seatLoginEvent";

        public static final String SET_VOLUME = "volumeSet";
        protected static final String SET_PROPERTY = "setProperty";
        protected static final String GET_PROPERTY = "getProperty";

        protected static final String LAUNCH_APP = "launchApp";
        protected static final String LAUNCH_MEDIA = "launchMedia";
        protected static final String FAV_LIST_CNTRL = "favoritesListControl";
        protected static final String MEDIA_QUEUE_CNTRL = "mediaQueueControl";
        protected static final String CONTROL_HID = "controlHID";
        protected static final String CNTRL_MEDIA = "controlMedia";
        protected static final String QUIT_APP = "quitApp";
    }


}
