/*
 * Static helpers that assemble outgoing remote-control messages as JSON envelopes. Every builder
 * ends in buildMessage, which sets the type, the fixed CURRENT_VERSION and the method name, and
 * adds args only when non-null; requests use the "jsonwsp/request" type, while property get and
 * set use "jsonwsp/propertySync". Favorites and queue control wrap their input in an operation
 * object first, and the media, volume and property builders assemble small args objects from plain
 * values. JSON errors are logged and the partly built object is returned rather than thrown.
 */
package aero.panasonic.inflight.services.ixrezo.model;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RCMessageBuilder {

    public static JSONObject buildRequest(String methodName, JSONObject args) {
        return buildMessage("jsonwsp/request", methodName, args);
    }

    public static JSONObject buildLaunchApp(JSONObject args) {
        return buildRequest(RCMessage.MethodName.LAUNCH_APP, args);
    }

    public static JSONObject buildPropertySync(String methodName, JSONObject args) {
        return buildMessage("jsonwsp/propertySync", methodName, args);
    }

    /**
     * For example, ("jsonwsp/request", "launchApp", null) gives
     * {"type":"jsonwsp/request","version":"2.0","methodname":"launchApp"} with no args key.
     */
    public static JSONObject buildMessage(String type, String methodname, JSONObject args) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RCMessage.JsonKey.TYPE, type);
            jsonObject.put(RCMessage.JsonKey.VERSION, RCMessage.CURRENT_VERSION);
            jsonObject.put(RCMessage.JsonKey.METHOD_NAME, methodname);
            if (args != null) {
                jsonObject.put(RCMessage.JsonKey.ARGS, args);
            }
        } catch (JSONException e) {
            Log.exception(e);
        }
        return jsonObject;
    }

    public static JSONObject buildLaunchMedia(JSONObject args) {
        return buildRequest(RCMessage.MethodName.LAUNCH_MEDIA, args);
    }

    /**
     * Nests the operation, so the request args become {"operation": operation, "operation_args":
     * operationArgs}.
     */
    public static JSONObject buildFavoritesControl(String operation, JSONObject operationArgs) {
        return buildRequest(RCMessage.MethodName.FAV_LIST_CNTRL,createOperation(operation, operationArgs));
    }


    /**
     * Same wrapping as favorites control, under the media-queue control method name.
     */
    public static JSONObject buildQueueControl(String operation, JSONObject operationArgs) {
        return buildRequest(RCMessage.MethodName.MEDIA_QUEUE_CNTRL,createOperation(operation, operationArgs));
    }

    public static JSONObject buildControlHID(JSONObject args) {
        return buildRequest(RCMessage.MethodName.CONTROL_HID, args);
    }

    /**
     * Sends value and target; a null value or target is dropped by put rather than stored.
     */
    public static JSONObject buildControlMedia(String value, String target) {
        JSONObject args = new JSONObject();
        try {
            args.put("value", value);
            args.put("target", target);
        } catch (JSONException e) {
            Log.exception(e);
        }
        return buildRequest(RCMessage.MethodName.CNTRL_MEDIA, args);
    }

    /**
     * Adds value_args alongside value and target; a null valueArgs is likewise omitted.
     */
    public static JSONObject buildControlMedia(String value, JSONObject valueArgs, String target) {
        JSONObject args = new JSONObject();
        try {
            args.put("value", value);
            args.put("target", target);
            args.put("value_args", valueArgs);
        } catch (JSONException e) {
            Log.exception(e);
        }
        return buildRequest(RCMessage.MethodName.CNTRL_MEDIA, args);
    }

    public static JSONObject buildControlMedia(JSONObject args){
        return buildRequest(RCMessage.MethodName.CNTRL_MEDIA, args);
    }

    public static Object buildQuitApp(JSONObject args) {
        return buildRequest(RCMessage.MethodName.QUIT_APP, args);
    }

    /**
     * Volume goes out as a string value with a target, in the same shape as buildControlMedia but
     * under the volume method name.
     */
    public static JSONObject buildSetVolume(String value, String target) {
        JSONObject args = new JSONObject();
        try {
            args.put("value", value);
            args.put("target", target);
        } catch (JSONException e) {
            Log.exception(e);
        }
        return buildRequest(RCMessage.MethodName.SET_VOLUME, args);
    }

    /**
     * Property writes use the propertySync type, not a request.
     */
    public static JSONObject buildSetProperty(JSONObject args) {
        return buildPropertySync(RCMessage.MethodName.SET_PROPERTY, args);
    }

    /**
     * Same as the two-argument form with no extras.
     */
    public static JSONObject buildGetProperty(String property) {
        return buildGetProperty(property, null);
    }

    /**
     * Builds {"name": property} and adds "extras" only when given.
     */
    public static JSONObject buildGetProperty(String property, JSONObject extras) {
        JSONObject args = new JSONObject();
        try {
            args.put("name", property);
            if(extras!=null){
                args.put("extras", extras);
            }
        } catch (JSONException e) {
            Log.exception(e);
        }
        return buildPropertySync(RCMessage.MethodName.GET_PROPERTY, args);
    }



    /**
     * Public so callers can build the nested operation object on its own; operation_args is
     * omitted when args is null, and errors are logged rather than thrown.
     */
    public static JSONObject createOperation( String operation, JSONObject args){
        JSONObject operationControlObj = new JSONObject();
        try {
            operationControlObj.put("operation", operation);
            if( args != null)
                operationControlObj.put("operation_args",args);
        } catch (JSONException e) {
            Log.e("SeatParing", "error while building json object"
                    + " in RemoteControlMEssage.createOperation(): " + e.toString());
        }
        return operationControlObj;
    }
}
