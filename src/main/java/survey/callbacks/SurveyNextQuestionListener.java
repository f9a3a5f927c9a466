/*
 * Delivers next-question results for a survey to the client callback stored under callbackId in
 * the service's callbackMap. The request side calls onNextQuestionReceived with the new position
 * and question set, onSurveyComplete when no questions remain, or onError with a code. All three
 * report under the same requestId, so the client tells them apart by Bundle contents. A question
 * result carries "data" and "current_index", while completion carries only "completed" = true. If
 * the client throws RemoteException, its callbackMap entry is removed. The public fields must be
 * set before any method runs.
 */
package survey.callbacks;

import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.surveys.SurveysService;
import aero.panasonic.inflight.services.surveys.request.SurveyGetNextRequest;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteException;

public final class SurveyNextQuestionListener
  implements SurveyGetNextRequest.NextQuestionReceivedListener {

  public int callbackId;
  public String requestId;
  public SurveysService service;

  @Override
  public void onError(final int error) {
    LogHelper.logConcatInt(error, "Error received: ", SurveysService.TAG);
    final ISurveysCallback callback = service.callbackMap.get(callbackId);
    if (callback != null) {
      try {
        callback.onSurveyRequestError(requestId, error);
      } catch (final RemoteException e) {
        Log.exception(e);
        service.callbackMap.remove(callbackId);
      }
    }
  }

  @Override
  public void onNextQuestionReceived(final int newIndex, final SurveyQuestionCollection collection) {
    LogHelper.appendIntAndLog(callbackId, SurveysService.TAG, new StringBuilder("onNextQuestionReceived(): "));
    final ISurveysCallback callback = service.callbackMap.get(callbackId);

    final Bundle bundle = new Bundle();
    bundle.putParcelable("data", collection);
    // The client receives its new position in the survey here. For example, moving from question 2
    // to 3 sends current_index 3 along with that question's collection.
    bundle.putInt("current_index", newIndex);
    if (callback != null) {
      try {
        // toJson is called only when a callback exists. A missing client therefore costs no
        // serialization.
        Log.v(SurveysService.TAG, "onNextQuestionReceived: " + collection.toJson());
        callback.onSurveyRequestSuccess(requestId, bundle);
      } catch (final RemoteException e) {
        service.callbackMap.remove(callbackId);
      }
    }
  }

  @Override
  public void onSurveyComplete() {
    LogHelper.appendIntAndLog(callbackId, SurveysService.TAG, new StringBuilder("onSurveyComplete(): "));
    final ISurveysCallback callback = service.callbackMap.get(callbackId);
    final Bundle bundle = new Bundle();
    // This key is the only thing that tells completion apart from a question result, because both
    // arrive through onSurveyRequestSuccess.
    bundle.putBoolean("completed", true);
    if (callback != null) {
      try {
        Log.v(SurveysService.TAG, "onSurveyComplete: ");
        callback.onSurveyRequestSuccess(requestId, bundle);
      } catch (final RemoteException e) {
        service.callbackMap.remove(callbackId);
      }
    }
  }
}
