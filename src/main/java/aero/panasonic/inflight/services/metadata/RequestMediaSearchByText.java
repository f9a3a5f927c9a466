/*
 * Request for a free-text media search. On success it parses the response string as a JSON object
 * and posts a MediaSearchResponseNotifier carrying it. Text that cannot be parsed is reported as a
 * server error.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestMediaSearchByText extends RequestBase<FilterMediaSearchByText, MetadataV1.MediaSearchResponseListener>
{
  public RequestMediaSearchByText(MetadataClient client, MetadataV1.MediaSearchResponseListener listener) {
    super(client, RequestType.REQUEST_MEDIA_SEARCH, new FilterMediaSearchByText(), listener);
  }

  @Override
  public FilterMediaSearchByText getFilter()
  {
    return super.getFilter();
  }

  @Override
  public void onMetadataSuccess(Bundle response)
  {
    super.onMetadataSuccess(response);

    try {
      // A JSONException here skips the notifier and reports ERROR_SERVER_ERROR instead, so the
      // listener gets one outcome or the other.
      JSONObject data = new JSONObject(getResponseString(response));
      MediaSearchResponseNotifier dispatcher = new MediaSearchResponseNotifier();
      dispatcher.request = this;
      dispatcher.response = data;
      post(dispatcher);

    } catch (JSONException e) {
        onMetadataError(MetadataV1.Error.ERROR_SERVER_ERROR);
    }
  }
  @Override
  public void cancel(){
  	super.cancel();
  }
  @Override
  public void executeAsync(){
  	super.executeAsync();
  }
}
