/*
 * Serves survey operations to client apps through an AIDL binder stub, created once per process by
 * getInstance. Detail, summary and submit calls become Volley string requests tagged with a
 * generated request ID and put on the survey RequestQueue. Navigation and availability calls go to
 * the SurveyManager singleton instead. Each of these methods returns the request ID at once; for
 * detail, summary and navigation calls, results reach a listener given this service, the caller's
 * callbackId and that same ID. Answers are saved and questions fetched synchronously through the
 * manager. Clients register callbacks by installation ID in callbackMap.
 */
package aero.panasonic.inflight.services.surveys;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysService;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySummaryList;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.SurveyRequestParcelable;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.surveys.manager.SurveyManager;
import aero.panasonic.inflight.services.surveys.request.SurveyDetailRequest;
import aero.panasonic.inflight.services.surveys.request.SurveySubmitRequest;
import aero.panasonic.inflight.services.surveys.request.SurveySummaryRequest;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import survey.callbacks.SurveyDetailsListener;
import survey.callbacks.SurveyNextAvailabilityListener;
import survey.callbacks.SurveyNextQuestionListener;
import survey.callbacks.SurveyPreviousAvailabilityListener;
import survey.callbacks.SurveyPreviousQuestionListener;
import survey.callbacks.SurveySummaryListener;

/**
 * A service which provides Surveys functionality to applications.
 */
@ExcludeFromJacocoGeneratedReport
public class SurveysService extends ISurveysService.Stub {

    public static final String TAG = "SurveysService";
    /**
     * Request ID prefixes: getRequestId appends the shared counter, so if a summary request is
     * issued first it becomes SURVEY_SUMMARY0 and a detail request after it becomes
     * SURVEY_DETAIL1.
     */
    private static final String SERVICE_TYPE_SURVEY_DETAIL = "SURVEY_DETAIL";
    private static final String SERVICE_TYPE_SURVEY_SUMMARY = "SURVEY_SUMMARY";
    private static final String SERVICE_TYPE_SURVEY_SUBMIT = "SURVEY_SUBMIT";
    private static final String SERVICE_TYPE_SURVEY_GET_NEXT = "SERVICE_TYPE_SURVEY_GET_NEXT";
    private static final String SERVICE_TYPE_SURVEY_GET_PREVIOUS = "SERVICE_TYPE_SURVEY_GET_PREVIOUS";
    private static final String SERVICE_TYPE_SURVEY_IS_NEXT = "SERVICE_TYPE_SURVEY_IS_NEXT";
    private static final String SERVICE_TYPE_SURVEY_IS_PREVIOUS = "SERVICE_TYPE_SURVEY_IS_PREVIOUS";
    /**
     * Set only by getInstance; the private constructor allows no other way to create the service.
     */
    private static SurveysService INSTANCE;
    /**
     * Keyed by installation ID; a second registration with the same ID replaces the first, and a
     * null callback is stored as a null value.
     */
    public Map<Integer, ISurveysCallback> callbackMap = Collections.synchronizedMap(new HashMap<Integer, ISurveysCallback>());
    public aero.panasonic.inflight.services.surveys.manager.SurveyManager mSurveyManager;
    public SurveySummaryList mSurveySummaryList;
    /**
     * One counter shared by all request types, so numbers never repeat across prefixes within this
     * instance.
     */
    private volatile int reqeustId = 0;
    private RequestQueue requestQueue;

    /**
     * Initializes the newly created Surveys Service with given parameters.
     *
     * @param context
     */
    @ExcludeFromJacocoGeneratedReport
    private SurveysService(Context context) {
        // The context is used only here to obtain the queue registered for the surveys service.
        requestQueue = RequestQueue.getInstance(context, InFlightServices.SURVEYS_SERVICE);
        mSurveyManager = SurveyManager.getInstance();
    }

    /**
     * Gets the SurveysService instance.
     *
     * @param context
     * @return - {@link SurveysService}
     */
    @ExcludeFromJacocoGeneratedReport
    public static SurveysService getInstance(Context context) {
        // Only the first caller's context is used; later calls get the existing instance and their
        // context is ignored.
        if (INSTANCE == null) {
            INSTANCE = new SurveysService(context);
        }
        return INSTANCE;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public boolean isCompatible(int callbackId) throws RemoteException {
        // Reports compatibility for every callbackId without checking it.
        return true;
    }

    @ExcludeFromJacocoGeneratedReport
    private synchronized String getRequestId(String reqType) {
        StringBuilder reqId = new StringBuilder();
        reqId.append(reqType).append(reqeustId++);
        return reqId.toString();
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public void registerSurveysCallback(int installationId, ISurveysCallback callback) throws RemoteException {
        // The callback is stored before the readiness call, so it is already in the map when the
        // client reacts to onSurveysServiceReady.
        callbackMap.put(installationId, callback);
        if (callback != null) {
            // Sending service ready call but not using installation id.
            callback.onSurveysServiceReady();
        }
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String sendSurveyRequest(Bundle bundle, final int callbackId)
            throws RemoteException {
        Log.v(TAG, "sendSurveyRequest() of service  " + callbackId);

        final String reqType = SERVICE_TYPE_SURVEY_DETAIL;
        String requestId = reqType;

        // Bundle keys the client must supply; an absent key yields null here and is passed on to
        // the request unchanged.
        String SURVEY_LANG = bundle.getString("SURVEY_LANG");
        String SURVEY_CLASS = bundle.getString("SURVEY_CLASS");
        ArrayList<Integer> SURVEY_IDs = bundle.getIntegerArrayList("SURVEY_IDS");

        // The prefix assigned above is replaced by prefix plus counter, e.g. SURVEY_DETAIL4.
        requestId = getRequestId(requestId);

        // The listener gets the service, caller ID and request ID before the request is built and
        // queued, so they are already set when any response comes back.
        SurveyDetailsListener listener = new SurveyDetailsListener();
        listener.service = this;
        listener.callbackId = callbackId;
        listener.requestId = requestId;
        SurveyDetailRequest request = new SurveyDetailRequest(SURVEY_LANG, SURVEY_IDs, SURVEY_CLASS).setSurveyDetailsReceivedListener(listener);
        StringRequest stringRequest = request.getRequest();
        // Tagged with the same ID returned to the caller, linking the queued request to that ID.
        stringRequest.setTag(requestId);
        JsonRequest.printRequest(stringRequest);
        LogHelper.logConcatInt(callbackId, "Put it to Queue ", TAG);
        // Queued without waiting; the result arrives later through the listener, and the caller
        // matches it by the returned ID.
        requestQueue.submitRequest(stringRequest);
        return requestId;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String sendSurveySummaryRequest(Bundle bundle, final int callbackId) throws RemoteException {
        Log.v(TAG, "sendSurveySummaryRequest() of service  " + callbackId);
        final String reqType = SERVICE_TYPE_SURVEY_SUMMARY;
        String requestId = reqType;
        String SURVEY_LANG = bundle.getString("SURVEY_LANG");
        String SURVEY_CLASS = bundle.getString("SURVEY_CLASS");
        // Same flow as sendSurveyRequest but with no survey ID list; only language and class go
        // into the summary request.
        requestId = getRequestId(requestId);
        SurveySummaryListener listener = new SurveySummaryListener();
        listener.service = this;
        listener.callbackId = callbackId;
        listener.requestId = requestId;
        SurveySummaryRequest request = new SurveySummaryRequest(SURVEY_LANG, SURVEY_CLASS)
                .setSurveySummaryReceivedListener(listener);
        StringRequest stringRequest = request.getRequest();
        stringRequest.setTag(requestId);
        JsonRequest.printRequest(stringRequest);
        LogHelper.logConcatInt(callbackId, "Put it to Queue ", TAG);
        requestQueue.submitRequest(stringRequest);
        return requestId;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String submitSurvey(Bundle bundle, int callbackId) throws RemoteException {
        final String reqType = SERVICE_TYPE_SURVEY_SUBMIT;
        String requestId = reqType;
        // No listener is attached to the submit request, so the caller only ever gets this ID
        // back.
        requestId = getRequestId(requestId);
        // Bundle.getInt yields 0 when the key is absent, so a missing survey ID is looked up as
        // survey 0.
        int surveyId = bundle.getInt(SurveyManager.SURVEY_ID);
        // The submit payload is built from the current collection of the holder the manager keeps
        // for this survey.
        StringRequest stringRequest = new SurveySubmitRequest(surveyId, mSurveyManager.getSurveyDetails(surveyId).getCurrentSurveyCollection()).getRequest();
        stringRequest.setTag(requestId);
        JsonRequest.printRequest(stringRequest);
        LogHelper.logConcatInt(callbackId, "Put it to Queue ", TAG);
        requestQueue.submitRequest(stringRequest);
        return requestId;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String getNext(Bundle bundle, int callbackId) throws RemoteException {
        LogHelper.logConcatInt(callbackId, "getNext(): ", TAG);
        int surveyId = bundle.getInt(SurveyManager.SURVEY_ID);
        // Final for the same reason as elsewhere: the ID is set once, handed to the listener and
        // returned unchanged.
        final String requestId = getRequestId(SERVICE_TYPE_SURVEY_GET_NEXT);
        SurveyNextQuestionListener listener = new SurveyNextQuestionListener();
        listener.service = this;
        listener.callbackId = callbackId;
        listener.requestId = requestId;
        // The manager is passed the survey ID and the listener; any move to the next collection is
        // reported through the listener, not through the return value.
        mSurveyManager.next(surveyId, listener);
        return requestId;
    }

    /**
     * This method saves the Answers
     *
     * @param requestParcelable input parameter
     * @throws RemoteException runtime exception
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void saveAnswers(SurveyRequestParcelable requestParcelable, int callbackId) throws RemoteException {
        // Runs synchronously with no request ID or callback; callbackId is not used.
        mSurveyManager.saveAnswer(requestParcelable);
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public SurveyQuestionCollection getQuestions(Bundle bundle, int callbackId) throws RemoteException {
        // Unlike navigation calls, the collection is returned directly over the binder; the bundle
        // and callbackId go to the manager unchanged.
        return mSurveyManager.getSurveyQuestionCollection(bundle, callbackId);
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String isPreviousAvailable(Bundle bundle, int callbackId) throws RemoteException {
        LogHelper.logConcatInt(callbackId, "isPreviousAvailable(): ", TAG);
        int surveyId = bundle.getInt(SurveyManager.SURVEY_ID);
        // Availability checks follow the same listener pattern as navigation calls but only ask
        // the manager; the requested direction is reported back through the listener.
        String requestId = getRequestId(SERVICE_TYPE_SURVEY_IS_PREVIOUS);
        SurveyPreviousAvailabilityListener listener = new SurveyPreviousAvailabilityListener();
        listener.service = this;
        listener.callbackId = callbackId;
        listener.requestId = requestId;
        mSurveyManager.isPreviousAvailable(surveyId, listener);
        return requestId;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String getPrevious(Bundle bundle, int callbackId) throws RemoteException {
        LogHelper.logConcatInt(callbackId, "getPrevious(): ", TAG);
        int surveyId = bundle.getInt(SurveyManager.SURVEY_ID);
        String requestId = getRequestId(SERVICE_TYPE_SURVEY_GET_PREVIOUS);
        SurveyPreviousQuestionListener listener = new SurveyPreviousQuestionListener();
        listener.service = this;
        listener.callbackId = callbackId;
        listener.requestId = requestId;
        // The move back is requested from the manager for this survey and reported through the
        // listener, like getNext.
        mSurveyManager.previous(surveyId, listener);
        return requestId;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String isNextAvailable(Bundle bundle, int callbackId) throws RemoteException {
        LogHelper.logConcatInt(callbackId, "isNextAvailable(): ", TAG);
        int surveyId = bundle.getInt(SurveyManager.SURVEY_ID);
        String requestId = getRequestId(SERVICE_TYPE_SURVEY_IS_NEXT);
        SurveyNextAvailabilityListener listener = new SurveyNextAvailabilityListener();
        listener.service = this;
        listener.callbackId = callbackId;
        listener.requestId = requestId;
        // Same as isPreviousAvailable but for the forward direction, reported through a
        // next-availability listener.
        mSurveyManager.isNextAvailable(surveyId, listener);
        return requestId;
    }
}
