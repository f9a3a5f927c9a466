/*
 * Passes the outcome of a survey detail request to the client callback stored under callbackId in
 * the service's callbackMap. The caller must set all three public fields before a result arrives,
 * because both methods dereference service and pass on requestId. On success, the details are
 * merged into the service's survey manager and also sent as a Bundle under "data". If the client
 * throws RemoteException, its callbackMap entry is removed, so later results for that id find no
 * callback.
 */
package survey.callbacks;

import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetailsList;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.surveys.SurveysService;
import aero.panasonic.inflight.services.surveys.request.SurveyDetailRequest;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteException;

public final class SurveyDetailsListener
  implements SurveyDetailRequest.SurveyDetailsReceivedListener {

  /**
   * Key into service.callbackMap. Each result looks it up again, so a callback removed earlier is
   * skipped.
   */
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
  public void onSurveyDetailsReceived(final SurveyDetailsList surveyDetailList) {
    // This runs before the callback lookup, so the details are stored even when no client is
    // registered or delivery fails.
    service.mSurveyManager.addAll(surveyDetailList.getSurveyDetailsList());
    final ISurveysCallback callback = service.callbackMap.get(callbackId);
    final Bundle bundle = new Bundle();
    bundle.putParcelable("data", surveyDetailList.getParcelableMap());
    if (callback != null) {
      try {
        Log.v(SurveysService.TAG, "onSurveyDetailsReceived: " + callbackId);
        callback.onSurveyRequestSuccess(requestId, bundle);
      } catch (final RemoteException e) {
        // Unlike onError, this path does not log the exception. It only unregisters the callback.
        service.callbackMap.remove(callbackId);
      }
    }
  }
}
