/*
 * Reports whether a previous survey step is available to the client callback stored under
 * callbackId in the service's callbackMap. The three public fields must be set before a result
 * arrives, because both methods dereference service and pass on requestId. A successful result is
 * sent as a boolean under "data". An error code is forwarded unchanged with the same requestId. If
 * the client throws RemoteException, its callbackMap entry is removed, so further results for that
 * id are dropped.
 */
package survey.callbacks;

import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysCallback;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.surveys.SurveysService;
import aero.panasonic.inflight.services.surveys.request.SurveyIsPreviousRequest;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteException;

public final class SurveyPreviousAvailabilityListener
  implements SurveyIsPreviousRequest.PreviousAvailabilityStatusReceivedListener {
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
  public void onPreviousAvailabilityStatusReceived(final boolean available) {
    LogHelper.appendIntAndLog(
      callbackId, SurveysService.TAG, new StringBuilder("onPreviousAvailabilityStatusReceived(): "));
    final ISurveysCallback callback = service.callbackMap.get(callbackId);
    final Bundle bundle = new Bundle();
    // This uses the same "data" key as the next-availability result. The client distinguishes the
    // two by requestId.
    bundle.putBoolean("data", available);
    if (callback != null) {
      try {
        Log.v(
          SurveysService.TAG, "onPreviousAvailabilityStatusReceived: " + available);
        callback.onSurveyRequestSuccess(requestId, bundle);
      } catch (final RemoteException e) {
        // The exception is not logged here. The failed callback is only unregistered.
        service.callbackMap.remove(callbackId);
      }
    }
  }
}
