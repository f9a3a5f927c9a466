/*
 * Holds one process-wide set of SurveyDetailsHolder objects keyed by survey id, and funnels
 * navigation and save requests for them to a background MessageThread. getInstance builds the map,
 * gives the thread its pending list, and only then starts it. Each request method looks up the
 * holder, wraps it with a listener or parcelable in a SurveyRequest, and posts it as a Message
 * whose what code RequestHandler switches on, so the holder work runs on the message thread. A
 * request for an id not in the map, or made after finalize has cleared messageThread, is dropped
 * and no listener is called.
 */
package aero.panasonic.inflight.services.surveys.manager;

import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetails;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.SurveyRequestParcelable;
import aero.panasonic.inflight.services.surveys.request.SurveyGetNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyGetPreviousRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsPreviousRequest;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SurveyManager {

	public static final String TAG = SurveyManager.class.getSimpleName();

	/**
	 * These keys are lowercased once, so Bundle lookups must use these constants and not the
	 * uppercase literals.
	 */
	public static final String SURVEY_ID = "SURVEY_ID".toLowerCase();
	public static final String COLLECTION_ID = "COLLECTION_ID".toLowerCase();
	public static final String QUESTION_ID = "QUESTION_ID".toLowerCase();
	/**
	 * This shares the QUESTION_ID string, so both names read and write one Bundle key.
	 */
	public static final String SUB_QUESTION_ID = QUESTION_ID;
	public static final String SEQUENTIAL = "SEQUENTIAL".toLowerCase();
	
	public static SurveyManager instance = null;
	
	/**
	 * Keys are Integer survey ids and values are SurveyDetailsHolder, as getInstance creates it. A
	 * concurrent map lets callers add entries while other threads look them up.
	 */
	public ConcurrentHashMap detailsMap;
	public MessageThread messageThread; 
	
	public static synchronized SurveyManager getInstance() {
		if ( instance == null ) {
			instance = new SurveyManager();
			instance.detailsMap = new ConcurrentHashMap<Integer, SurveyDetailsHolder>();
			
			instance.messageThread = new MessageThread(TAG);
			// The list must exist before start(). The new thread's onLooperPrepared reads it, and
			// sendMessage adds to it while the handler is still null.
			instance.messageThread.pendingMessages = new ArrayList<Message>();
			instance.messageThread.start();
		}
		return instance;
	}

	/**
	 * Any entry whose holder comes back null from getSurvey is skipped. An existing holder under
	 * the same key is replaced.
	 */
	public void addAll(Map<Integer, SurveyDetails> map) {
		Iterator<Integer> iter = map.keySet().iterator();
		
		while( iter.hasNext() ) {
			int key = iter.next();
			SurveyDetailsHolder holder = SurveyDetailsHolder.getSurvey(map.get(key));
			if ( holder != null ) {
				this.detailsMap.put(key, holder);
			}
		}
	}
	
	public void addSurveyDetails( Integer id, SurveyDetails surveyDetails ) {
		SurveyDetailsHolder holder = SurveyDetailsHolder.getSurvey(surveyDetails);
		if ( holder != null ) {
			detailsMap.put(id, holder);
		}
	}

	@Override
	public void finalize() throws Throwable {
		if ( messageThread != null ) {
			messageThread.quit();
		}
		messageThread = null;
		
		super.finalize();
	}
	
	public SurveyDetailsHolder getSurveyDetails( int id ) {
		return (SurveyDetailsHolder) detailsMap.get(id);
	}

	/**
	 * The survey id is read from params under SURVEY_ID. Bundle.getInt gives 0 for a missing key,
	 * so id 0 is looked up then. Null params or an unknown id give null.
	 */
	public SurveyQuestionCollection getSurveyQuestionCollection(Bundle params, int mSurveyId) {
		SurveyQuestionCollection surveyQuestionCollection = null;
		
		if ( ( params != null ) && detailsMap.containsKey(params.getInt(SURVEY_ID)) ) {
			surveyQuestionCollection = ((SurveyDetailsHolder)detailsMap.get(params.getInt(SURVEY_ID))).getCurrentSurveyCollection();
		}
		
		return surveyQuestionCollection;
	}
	
	/**
	 * Posts code 3. The holder's isNextAvailable runs later on the message thread and reports
	 * through the listener.
	 */
	public void isNextAvailable(int surveyId, SurveyIsNextRequest.NextAvailabilityStatusReceivedListener listener ) {
		if ( ( detailsMap.containsKey(surveyId) ) && ( messageThread != null ) ) {
			SurveyRequest objRequest = new SurveyRequest((SurveyDetailsHolder)detailsMap.get(surveyId), listener, null);
		    String strRequest = "sendIsNextAvailable() " + objRequest.toString();
			Log.v(TAG, strRequest);

			// The Bundle stays empty. RequestHandler reads only obj, what and, for errors, arg1
			// and arg2.
			Bundle params = new Bundle();
			Message msg = new Message();
			msg.setData(params);
			msg.obj = objRequest;
			msg.what = 3;
			
			Log.v(TAG, "Send message");

			// If the looper is not ready yet, MessageThread parks the message and delivers it once
			// the handler exists.
			messageThread.sendMessage(msg);
		}
	}
	
	public void isPreviousAvailable(int surveyId, SurveyIsPreviousRequest.PreviousAvailabilityStatusReceivedListener listener ) {
		if ( ( detailsMap.containsKey(surveyId) ) && ( messageThread != null ) ) {
			SurveyRequest objRequest = new SurveyRequest((SurveyDetailsHolder)detailsMap.get(surveyId), listener, null);
		    String strRequest = "sendIsPreviousAvailable() " + objRequest.toString();
			Log.v(TAG, strRequest);

			Bundle params = new Bundle();
			Message msg = new Message();
			msg.setData(params);
			msg.obj = objRequest;
			msg.what = 4;
			
			Log.v(TAG, "Send message");

			messageThread.sendMessage(msg);
		}
	}
	
	/**
	 * Posts code 1, so the holder's moveNext runs on the message thread.
	 */
	public void next(int surveyId, SurveyGetNextRequest.NextQuestionReceivedListener listener) {
	    if ( ( detailsMap.containsKey(surveyId) ) && ( messageThread != null ) ) {
	    	SurveyRequest objRequest = new SurveyRequest((SurveyDetailsHolder)detailsMap.get(surveyId), listener, null);
	    	String strRequest = "sendNextSurveyRequest() " + objRequest.toString();
			Log.v(TAG, strRequest);

			Bundle params = new Bundle();
			Message msg = new Message();
			msg.setData(params);
			msg.obj = objRequest;
			msg.what = 1;
			
			Log.v(TAG, "Send message");

			messageThread.sendMessage(msg);
		}
	}
	
	/**
	 * Posts code 2, so the holder's movePrevious runs on the message thread.
	 */
	public void previous(int surveyId, SurveyGetPreviousRequest.PreviousQuestionReceivedListener listener ) {
	    if ( ( detailsMap.containsKey(surveyId) ) && ( messageThread != null ) )  {
			SurveyRequest objRequest = new SurveyRequest((SurveyDetailsHolder)detailsMap.get(surveyId), listener, null);
		    String strRequest = "sendPreviousSurveyRequest() " + objRequest.toString();
			Log.v(TAG, strRequest);
			
			Bundle params = new Bundle();
			Message msg = new Message();
			msg.setData(params);
			msg.obj = objRequest;
			msg.what = 2;

			messageThread.sendMessage(msg);
		}			
	}
	
	/**
	 * surveyRequestParcelable must not be null, because its survey id is read before any check.
	 * The listener is null here, so RequestHandler's code 5 runs only on the parcelable.
	 */
	public void saveAnswer( SurveyRequestParcelable surveyRequestParcelable ) {
		if ( ( detailsMap.containsKey(surveyRequestParcelable.getSurveyId()) )  && ( messageThread != null ) ) {
			SurveyRequest objRequest = new SurveyRequest((SurveyDetailsHolder)detailsMap.get(surveyRequestParcelable.getSurveyId()), null, surveyRequestParcelable );
		    String strRequest = "sendSaveAnswerRequest() " + objRequest.toString();
			Log.v(TAG, strRequest);

			Bundle params = new Bundle();
			Message msg = new Message();
			msg.setData(params);
			msg.obj = objRequest;
			msg.what = 5;

			messageThread.sendMessage(msg);
		}
	}
	
	/**
	 * An immutable carrier passed in Message.obj. Navigation requests fill the listener and leave
	 * the parcelable null, and saves do the opposite.
	 */
	public static class SurveyRequest {
		public final RequestListener requestListener;
		public final SurveyDetailsHolder surveyDetailsHolder;
		public final SurveyRequestParcelable requestParcelable;
		
		public SurveyRequest(SurveyDetailsHolder holder, RequestListener requestListener, SurveyRequestParcelable parcelable) {
			this.requestListener = requestListener;
			this.surveyDetailsHolder = holder;
			this.requestParcelable = parcelable;
		}
		
		public RequestListener getRequestListener() {
			return this.requestListener;
		}
		
		public SurveyRequestParcelable getRequestParcelable() {
			return this.requestParcelable;
		}
		
		public SurveyDetailsHolder getSurveyDetailsHolder() {
			return this.surveyDetailsHolder;
		}
	}
	
}
