/*
 * Forwards a survey summary result to the client callback stored under callbackId in the service's
 * callbackMap. The three public fields must be set before a result arrives, because both methods
 * read service and pass on requestId. On success, the list replaces the service's cached summary
 * and is also sent as a Bundle under "data". Errors are forwarded unchanged with the same
 * requestId. If the client throws RemoteException, its entry is removed from callbackMap.
 */
package survey.callbacks;

import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySummaryList;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.surveys.SurveysService;
import aero.panasonic.inflight.services.surveys.request.SurveySummaryRequest;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteException;

public final class SurveySummaryListener
  implements SurveySummaryRequest.SurveySummaryReceivedListener {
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
  public void onSurveySummaryReceived(final SurveySummaryList surveys) {
    // The previous summary is overwritten, not merged, and the cache is updated even when no
    // client is registered.
    service.mSurveySummaryList = surveys;
    final ISurveysCallback callback = service.callbackMap.get(callbackId);
    final Bundle bundle = new Bundle();
    bundle.putParcelable("data", surveys);
    if (callback != null) {
      try {
        Log.v(SurveysService.TAG, "onSurveySummaryReceived: " + callbackId);
        callback.onSurveyRequestSuccess(requestId, bundle);
      } catch (final RemoteException e) {
        // Only the callback entry is dropped here. The cached summary set above stays in place.
        service.callbackMap.remove(callbackId);
      }
    }
  }
}
