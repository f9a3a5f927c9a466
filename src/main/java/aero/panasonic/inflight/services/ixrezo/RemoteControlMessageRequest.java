/*
 * Sends one remote control message to the seat and turns the reply into listener callbacks. The
 * constructor compresses the message's args when the seat capabilities call for it, and
 * decompressResponse undoes that on replies. onDataSuccess sorts a reply by status and contents
 * into a result, an error code or an async acknowledgement. All of these are posted through
 * postResponse except the acknowledgement, which is called directly; onDataError forwards
 * transport errors.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.Utils;

import android.os.Bundle;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteControlMessageRequest extends SeatRequest {
	public final String payload;
	
	public RemoteControlMessageRequest(SeatController controller, String payload, RequestType requestType, SeatController.RemoteControlMessageListener listener) {
		super(controller, requestType, listener);
		try {
			// A JSON or compression failure is only logged, and the payload then goes out as the
			// caller gave it, since it is reassigned only after both puts succeed.
			JSONObject dataJSON = new JSONObject(payload);
			if(dataJSON.has("args")) {
				JSONObject args = dataJSON.getJSONObject("args");
				SeatCapabilitiesManager.createInstance(controller);
                boolean compressionEnabled = SeatCapabilitiesManager.capabilities.affine;
				// The capabilities' affine flag decides compression; crew-sync messages are never
				// compressed.
				if(compressionEnabled 
                            && requestType != RequestType.REQUEST_CREW_MESSAGE_SYNC) {
					// The args object is replaced by its compressed string and a compression flag
					// is added, the same flag decompressResponse checks on replies.
					String encoded = Utils.compress(args.toString());
					dataJSON.put("compression", compressionEnabled);
					dataJSON.put("args", encoded);
                    payload = dataJSON.toString();
				}
			}
		} catch (JSONException e) {
			Log.exception(e);
		} catch (IOException e) {
			Log.exception(e);
		}
		this.payload = payload;
	}

    /**
     * Returns the object as a string in which every value except compression and error becomes the
     * string form of the JSON its compressed text unpacks to; the compression key stays. Without
     * the flag the input comes back unchanged. On a JSON or I/O failure it logs and returns the
     * object as far as it was changed.
     */
    public static String decompressResponse(JSONObject response) {
        try {
            if (response.optBoolean("compression", false)) {
                Iterator<String> keys = response.keys();
                if (keys != null && keys.hasNext()) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!key.equalsIgnoreCase("compression") 
                            && !key.equalsIgnoreCase("error")) {
                            String encoded = response.getString(key);
                            response.put(key, new JSONObject(Utils.uncompress(encoded))
                                    .toString());
                        }
                    }
                }
                return response.toString();
            } else {
                return response.toString();
            }
        } catch (JSONException e) {
            Log.exception(e);
        } catch (IOException e) {
            Log.exception(e);
        }
        return response.toString();
    }
	
	@Override
	public final void onDataSuccess(Bundle data) {
		super.onDataSuccess(data);
		// With no listener the reply is ignored entirely.
		if(listener != null) {
			try {
				JSONObject ixreZoData = new JSONObject(data.getString("data_response"));
				
				int status = ixreZoData.optInt("code");
				Log.d("RequestRemoteControlMessage", "ixreZoData=" + ixreZoData.toString());
				// Only status 2002 counts as success; any other status, including a missing code
				// read as 0, takes the error branch.
				if(status == 2002) {
					if(ixreZoData.has("data")) {
                        JSONObject parsedData = new JSONObject(ixreZoData.getString("data"));
                        // Only the inner data object is checked for compression. Afterwards the
                        // data key holds the decompressed text and is parsed again.
                        if (parsedData.has("compression")) {
                            String decompressed = decompressResponse(parsedData);
                            ixreZoData.put("data", decompressed);
                        }
                        JSONObject decompressedData = new JSONObject(ixreZoData.getString("data"));
                        Log.v("RequestRemoteControlMessage", 
                                "data after decompression: =" + decompressedData);
                        // Data under any of these four keys is posted as a mode-1 result, and an
                        // error object becomes an error notifier. Anything else is still posted as
                        // a mode-0 result.
                        if(decompressedData.has("data") || decompressedData.has("seat_bookmarks_list") 
                                || decompressedData.has("seat_favorites_list") 
                                || decompressedData.has("remote_media_queue")) {
                            RemoteControlMessageNotifier notifier = new RemoteControlMessageNotifier(1);
                            notifier.request = this;
                            notifier.data = decompressedData;
                            postResponse(notifier);
                        } else if(decompressedData.has("error")) {
                            JSONObject errorObject = decompressedData.getJSONObject("error");
                            // A missing inner error code is reported as 0.
                            int code = errorObject.optInt("code", 0);
                            RemoteControlErrorNotifier notifier = new RemoteControlErrorNotifier(0);
                            notifier.errorCode = code;
                            notifier.request = this;
                            postResponse(notifier);
                        } else {
                            RemoteControlMessageNotifier notifier = new RemoteControlMessageNotifier(0);
                            notifier.data = decompressedData;
                            notifier.request = this;
                            postResponse(notifier);
                        }
					} else {
						// A success without data is acknowledged only for async requests with an
						// async listener, and it is called on the current thread rather than
						// posted.
						if(requestType == RequestType.REQUEST_REMOTE_MESSAGE_ASYNC) {
							Log.d("RequestRemoteControlMessage", "onSeatRemoteControlCommandSendSuccess");
							if(listener instanceof SeatController.AsyncRemoteControlMessageListener) {
								((SeatController.AsyncRemoteControlMessageListener) listener)
								.onSeatRemoteControlCommandSendSuccess();
							}
						}
					}
				} else {
					Log.d("RequestRemoteControlMessage", "onSeatRemoteControlCommandDataError");
					int code = ixreZoData.optInt("code");
					// A zero code falls back to the data string as a number: code 0 with data
					// "4001" reports 4001, while unparsable data leaves 0.
					if(code == 0) {
						String errorVal = ixreZoData.optString("data");
						try {
							code = Integer.parseInt(errorVal);
						} catch (NumberFormatException e) {
							
						}
					}
					Log.d("RequestRemoteControlMessage", "error=" + code);
					RemoteControlErrorNotifier notifier = new RemoteControlErrorNotifier(1);
					notifier.errorCode = code;
					notifier.request = this;
					postResponse(notifier);
				}
			} catch (JSONException e) {
				// A malformed response is logged and reported as an error with code 0.
				Log.e("RequestRemoteControlMessage", "JSONException: " +e.getMessage());
				RemoteControlErrorNotifier notifier = new RemoteControlErrorNotifier(1);
				notifier.errorCode = 0;
				notifier.request = this;
				postResponse(notifier);
			}
		}
	}
	
	@Override
	public final void onDataError(DataError error) {
		// Mode 2 makes the notifier pass the DataError to the listener's send-error callback.
		RemoteControlMessageNotifier notifier = new RemoteControlMessageNotifier(2);
		notifier.request = this;
		notifier.data = error;
		postResponse(notifier);
	}
}
