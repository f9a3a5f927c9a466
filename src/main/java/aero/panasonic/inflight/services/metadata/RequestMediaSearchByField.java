/*
 * Request for a field-based media search. It parses the response as a JSON object and chooses a
 * notifier by the response's shape and by the kind of listener registered. A parse failure is
 * reported as a server error.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestMediaSearchByField extends RequestBase<FilterMediaSearchByField, MetadataV1.MediaSearchByFieldResponseListener>
{
  public RequestMediaSearchByField(MetadataClient client, MetadataV1.MediaSearchByFieldResponseListener listener) {
    super(client, RequestType.REQUEST_MEDIA_SEARCH_BY_FIELD, new FilterMediaSearchByField(), listener);
  }

  @Override
  public void onMetadataSuccess(Bundle response)
  {
    super.onMetadataSuccess(response);

      try {
		JSONObject data = new JSONObject(getResponseString(response));

		// Without a "result_info" key the plain notifier is used whatever the listener type; with
		// the key, the dispatcher depends on the listener type.
		if(!data.has("result_info")) {
			MediaSearchByFieldResponseNotifier dispatcher = new MediaSearchByFieldResponseNotifier();
			dispatcher.request = this;
			dispatcher.response = data;
			post(dispatcher);
		} else {
			MetadataV1.Listener mClientListener = this.mClientListener;
			// Example: a response with "result_info" and a MediaSearchByFieldResponseListener goes
			// to MediaSearchByFieldResponseDispatcher, while an
			// AdvanceMediaSearchByFieldResponseListener gets AdvanceMediaSearchByFieldNotifier; a
			// listener of neither type gets no callback.
			if (mClientListener instanceof MetadataV1.MediaSearchByFieldResponseListener) {
				MediaSearchByFieldResponseDispatcher dispatcher = new MediaSearchByFieldResponseDispatcher();
				dispatcher.request = this;
				dispatcher.response = data;
				post(dispatcher);
			} else if(mClientListener instanceof MetadataV1.AdvanceMediaSearchByFieldResponseListener) {
				AdvanceMediaSearchByFieldNotifier dispatcher = new AdvanceMediaSearchByFieldNotifier();
				dispatcher.request = this;
				dispatcher.response = data;
				post(dispatcher);
			}
		}
      } catch (JSONException e) {
          onMetadataError(MetadataV1.Error.ERROR_SERVER_ERROR);
      }
  }
  @Override
  public FilterMediaSearchByField getFilter()
  {
    return super.getFilter();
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
