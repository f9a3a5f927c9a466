/*
 * Request for one item's metadata. On success it parses the response string as a JSON object and
 * posts a MediaMetadataNotifier carrying it. If the string cannot be parsed, it reports a server
 * error.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestMediaMetadata extends RequestBase<FilterMediaMetadata, MetadataV1.MediaMetadataResponseListener>
{
  public RequestMediaMetadata(MetadataClient client, MetadataV1.MediaMetadataResponseListener listener) {
    super(client, RequestType.REQUEST_MEDIA_METADATA, new FilterMediaMetadata(), listener);
  }

  @Override
  public FilterMediaMetadata getFilter()
  {
    return super.getFilter();
  }

  @Override
  public void onMetadataSuccess(Bundle response)
  {
    super.onMetadataSuccess(response);

      try {
		// Any JSONException, for example from text that is not a JSON object, is turned into
		// ERROR_SERVER_ERROR and no notifier is posted.
		JSONObject data = new JSONObject(getResponseString(response));

		MediaMetadataNotifier dispatcher = new MediaMetadataNotifier();
        dispatcher.request = this;
        dispatcher.metadata = data;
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
