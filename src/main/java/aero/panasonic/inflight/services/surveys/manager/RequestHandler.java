/*
 * Runs the survey work that SurveyManager posts, on the looper thread the handler is bound to.
 * Each message carries a SurveyManager.SurveyRequest in obj, and msg.what chooses which
 * SurveyDetailsHolder operation runs with that request's listener or parcelable. Codes 1 to 5
 * match what SurveyManager's next, previous, isNextAvailable, isPreviousAvailable and saveAnswer
 * set, and code 6 passes an error code to the listener.
 */
package aero.panasonic.inflight.services.surveys.manager;

import aero.panasonic.inflight.services.surveys.request.SurveyGetNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyGetPreviousRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsPreviousRequest;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Message;

public final class RequestHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		Log.v(SurveyManager.TAG, "handleMessage() " + msg.toString() );
		// A message whose obj is not a SurveyRequest throws ClassCastException here. A null obj
		// skips the whole switch.
		SurveyManager.SurveyRequest surveyRequest = (SurveyManager.SurveyRequest) msg.obj;
		
		if (surveyRequest != null) {
			switch( msg.what ) {
			case 1:
				// Request for Next Question
				if ((surveyRequest.getSurveyDetailsHolder() != null) && (surveyRequest.getRequestListener() != null)) {
					// The listener is cast to the type this code expects, so a request posted
					// under the wrong code throws ClassCastException. SurveyManager.next passes a
					// NextQuestionReceivedListener, so code 1 holds.
					surveyRequest.getSurveyDetailsHolder().moveNext((SurveyGetNextRequest.NextQuestionReceivedListener) surveyRequest.getRequestListener());
				}
				break;
				
			case 2:
				// Request for Previous Question
				if ((surveyRequest.getSurveyDetailsHolder() != null) && (surveyRequest.getRequestListener() != null)) {
					surveyRequest.getSurveyDetailsHolder().movePrevious((SurveyGetPreviousRequest.PreviousQuestionReceivedListener) surveyRequest.getRequestListener());
				}
				break;
			
			case 3:
				// Next Availability
				if ((surveyRequest.getSurveyDetailsHolder() != null) && (surveyRequest.getRequestListener() != null)) {
					Log.v(SurveyManager.TAG,"Is Next available:");
					surveyRequest.getSurveyDetailsHolder().isNextAvailable((SurveyIsNextRequest.NextAvailabilityStatusReceivedListener) surveyRequest.getRequestListener());				
				}
				break;
	
			case 4:
				// Previous Availability
				if ((surveyRequest.getSurveyDetailsHolder() != null) && (surveyRequest.getRequestListener() != null)) {
					surveyRequest.getSurveyDetailsHolder().isPreviousAvailable((SurveyIsPreviousRequest.PreviousAvailabilityStatusReceivedListener) surveyRequest.getRequestListener());				
				}
				break;
	
			case 5:
				// Save Answers
				if ((surveyRequest.getSurveyDetailsHolder() != null) && (surveyRequest.getRequestParcelable() != null)) {
					surveyRequest.getSurveyDetailsHolder().saveAnswer(surveyRequest.getRequestParcelable());
				}
				break;
			case 6:
				// Notify the client of error
				Log.v(SurveyManager.TAG, "Notify the client of error");
				// The error reaches the client only when arg1 is -1, and arg2 is the error code
				// handed to onError. Any other arg1, or an unknown what, does nothing.
				if ((msg.arg1 == -1) && (surveyRequest.getRequestListener() != null)) {
					surveyRequest.getRequestListener().onError(msg.arg2);
				}
				break;
			}
		}
	}
}
