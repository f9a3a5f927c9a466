/*
 * Base for one recommendation request. It holds the request type, the content type, the listener
 * and a weak reference to the controller, and it builds its parcel through the subclass's
 * toParcelable. executeAsync hands the request to the controller. When the service answers,
 * onSuccess or onGenreSuccess parse the JSON under "data_response", check it for an embedded error
 * object and post a notifier. Service error codes become a Recommendation.Error through
 * getRecommendationError or onError, and each notification shown is posted through
 * postToClientThread.
 */
package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.recommendation.v1.model.RecommendationByCategory;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class RequestBase<ListenerType extends Recommendation.Listener> {
    /**
     * A reference to controller which executes the current request
     */
    public final WeakReference controllerRef;

    /**
     * The type of request
     */
    public final RequestType type;

    /**
     * Represents name of the service
     */
    public String contentType;

    /**
     * Listener to  notify receivers about results
     */
    public final Recommendation.Listener listener;

    /**
     * A handler which runs on the thread that created the request.
     * If that thread has no Looper, the main thread is chosen
     */
    public final Handler handler;

    /**
     * Must be called on the thread that should get the callbacks, because the handler binds to
     * that thread's Looper, or to the main Looper if the thread has none.
     */
    public RequestBase(RecommendationControllerImpl parent, RequestType type, Recommendation.Listener listener) {
        // A weak reference does not keep the controller alive while requests exist; once the
        // controller is collected, executeAsync does nothing.
        this.controllerRef = new WeakReference<IRecommendationController>(parent);
        this.type = type;
        this.listener = listener;
        this.handler = new Handler((Looper.myLooper() == null) ? Looper.getMainLooper() : Looper.myLooper());
    }

    /**
     * Subclasses build the parcel that the connection wrapper sends to the service.
     */
    public abstract RecommendationRequestParcelable toParcelable();

    /**
     * Turns a DataError code into a public error. Service-not-found stays as it is, a missing
     * required field becomes ERROR_INTERNAL, no connection, timeout and network errors become
     * ERROR_CONNECTION_ERROR, and any other code becomes ERROR_UNKNOWN.
     */
    public static Recommendation.Error getRecommendationError(int errorCode) {
        LogHelper.logConcatInt(errorCode, "Error Key Code: ", RequestBase.class.getSimpleName());
        switch (DataError.getDataErrorById(errorCode)) {
            case DATA_ERROR_SERVICE_NOT_FOUND:
                return Recommendation.Error.ERROR_SERVICE_NOT_FOUND;
            case DATA_ERROR_REQUIRED_FIELD_MISSING:
                return Recommendation.Error.ERROR_INTERNAL;
            case DATA_ERROR_NO_CONNECTION_ERROR:
            case DATA_ERROR_TIMEOUT:
            case DATA_ERROR_NETWORK_ERROR:
                return Recommendation.Error.ERROR_CONNECTION_ERROR;
            default:
                return Recommendation.Error.ERROR_UNKNOWN;
        }
    }

    /**
     * Subclasses read this value back through getContentType when they build their parcel.
     */
    public void setContentType(String type) {
        this.contentType = type;
    }

    /**
     * Returns true only after it has posted an error, so the callers stop handling the response on
     * true.
     */
    public boolean checkError(JSONObject response) {
        // Any error object with a code stops normal processing and posts an error to the listener;
        // codes other than 404, 400 and 500 become ERROR_INTERNAL. If "error" is not an object, optJSONObject gives null and the
        // callers turn the NullPointerException into ERROR_BAD_RESPONSE.
        if (response.has("error")) {
            JSONObject object = response.optJSONObject("error");
            if (object.has("code")) {
                int errorCode = object.optInt("code");
                switch (errorCode) {
                    case 404:
                        postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_SERVICE_NOT_FOUND));
                        break;
                    case 400:
                        postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_BAD_REQUEST));
                        break;
                    case 500:
                        postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_UNKNOWN));
                        break;
                    default:
                        postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_INTERNAL));
                        break;
                }
                return true;
            }
        }
        // A response with no "error" key, or an error object with no "code", counts as a success.
        return false;
    }

    /**
     * Copies each key of the "data" object into an id-to-name map, so {"data":{"7":"Drama"}} gives
     * {7=Drama}. A null response or a missing "data" gives an empty map.
     */
    public Map<String, String> processGenreResponse(JSONObject response) {
        Map<String, String> returnList = new HashMap<>();
        if (response == null) {
            return returnList;
        }

        if (response.has("data")) {
            try {
                JSONObject array = response.getJSONObject("data");
                Iterator<String> iterator = array.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    returnList.put(key, array.getString(key));
                }
            } catch (JSONException e) {
                Log.exception(e);
            }
        }
        return returnList;
    }

    /**
     * Builds one RecommendationByCategory for each key of "data". "data" is read as a string and
     * parsed again, so it may be a JSON object or a string that holds one.
     */
    public List<RecommendationByCategory> processResponse(JSONObject response) {
        List<RecommendationByCategory> returnList = new ArrayList<>();
        if (response == null) {
            return returnList;
        }
        if (response.has("data")) {
            try {
                JSONObject result = new JSONObject(response.getString("data"));

                // check if the response equals to "all" then categoryName will be "all"
                if (result.has("all")) {
                    JSONObject recommendationList = new JSONObject(result.getString("all"));
                    Log.v(RequestBase.class.getSimpleName(), "processResponse: " + recommendationList);
                    RecommendationByCategory o = new RecommendationByCategory("all", recommendationList);
                    returnList.add(o);
                    return returnList;
                }

                Iterator<String> iterator = result.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject recommendationList = new JSONObject(result.getString(key));
                    RecommendationByCategory o = new RecommendationByCategory(key, recommendationList);
                    returnList.add(o);
                }
            } catch (JSONException e) {
                Log.exception(e);
            }
        }
        return returnList;
    }

    public void executeAsync() {
        //get controller
        IRecommendationController controller = (IRecommendationController)controllerRef.get();
        if (controller != null) {
            controller.executeRequest(this);
        }
    }

    /**
     * Handles a reply to a media request; the cast assumes the listener is an
     * OnMediaRecommendationReceivedListener. A JSON failure or a NullPointerException is posted as
     * ERROR_BAD_RESPONSE and is not thrown to the caller.
     */
    public void onSuccess(Bundle data) {
        Log.v("RequestBase", "onSuccess() : " + data);
        try {
            Recommendation.OnMediaRecommendationReceivedListener listener = (Recommendation.OnMediaRecommendationReceivedListener) this.listener;
            JSONObject response = new JSONObject(data.getString("data_response"));

            // checkError has already posted the error, so no result is sent.
            if (checkError(response)) {
                return;
            }

            List<RecommendationByCategory> mediaRecommendationList = processResponse(response);
            MediaRecommendationNotifier msg = new MediaRecommendationNotifier();
            msg.listener = listener;
            msg.mediaList = mediaRecommendationList;

            postToClientThread(msg);

        } catch (JSONException e) {
            Log.exception(e);
            postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_BAD_RESPONSE));
        } catch (NullPointerException ne) {
            Log.exception(ne);
            postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_BAD_RESPONSE));
        }
    }

    /**
     * Follows the same flow as onSuccess, but for genre requests, whose listener must be an
     * OnGenreReceivedListener.
     */
    public void onGenreSuccess(Bundle data) {
        Log.v("RequestBase", "onSuccess() : " + data);
        try {
            Recommendation.OnGenreReceivedListener listener = (Recommendation.OnGenreReceivedListener) this.listener;
            JSONObject response = new JSONObject(data.getString("data_response"));

            if (checkError(response)) {
                return;
            }

            Map<String, String> genres = processGenreResponse(response);
            GenreReceivedNotifier msg = new GenreReceivedNotifier();
            msg.listener = listener;
            msg.genres = genres;

            postToClientThread(msg);

        } catch (JSONException e) {
            Log.exception(e);
            postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_BAD_RESPONSE));
        } catch (NullPointerException ne) {
            Log.exception(ne);
            postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_BAD_RESPONSE));
        }
    }

    /**
     * Posts to the creating thread while that Looper's thread is alive; otherwise it posts through
     * a new main-thread Handler, so the notifier still runs.
     */
    public final void postToClientThread(Runnable action) {
        if (this.handler != null && handler.getLooper() != null && handler.getLooper().getThread().isAlive()) {
            Log.v("RequestBase", "Post to client thread");
            this.handler.post(action);
        } else {
            Handler iHandler = new Handler(Looper.getMainLooper());
            Log.v("RequestBase", "Post to main thread");
            iHandler.post(action);
        }
    }

    /**
     * Maps a status code from the service to a posted error with the same table as checkError: 404
     * becomes service not found, 400 bad request, 500 unknown, and any other code internal. It
     * returns true in every case.
     */
    public boolean onError(int errorId) {
        switch (errorId) {
            case 404:
                postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_SERVICE_NOT_FOUND));
                break;
            case 400:
                postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_BAD_REQUEST));
                break;
            case 500:
                postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_UNKNOWN));
                break;
            default:
                postToClientThread(new ErrorNotifier(this, Recommendation.Error.ERROR_INTERNAL));
                break;
        }

        return true;
    }

    public String getContentType() {
        return contentType;
    }

}
