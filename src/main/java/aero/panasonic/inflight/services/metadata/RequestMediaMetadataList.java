/*
 * Request for metadata of several media URIs at once. On success it logs and then parses the
 * response string into a JSON object, which it hands to a MediaMetadataListNotifier. Before
 * sending, executeAsync checks that the filter holds at least one URI and reports a missing-field
 * error instead of sending when it holds none.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestMediaMetadataList extends RequestBase<FilterMediaMetadataList, MetadataV1.MediaMetadataListResponseListener>
{
  public RequestMediaMetadataList(MetadataClient client, MetadataV1.MediaMetadataListResponseListener listener) {
    super(client, RequestType.REQUEST_MEDIA_METADATA_LIST, new FilterMediaMetadataList(), listener);
  }

  @Override
  public FilterMediaMetadataList getFilter()
  {
    return super.getFilter();
  }

  @Override
  public void onMetadataSuccess(Bundle response)
  {
    super.onMetadataSuccess(response);

      try {
    	  // The response string is read twice, once for the log and once for parsing, and a parse
    	  // failure below becomes ERROR_SERVER_ERROR.
    	  Log.v("RequestMediaMetadataList", "onMetadataSuccess():"+getResponseString(response));

    	  JSONObject data = new JSONObject(getResponseString(response));
    	  
		MediaMetadataListNotifier dispatcher = new MediaMetadataListNotifier();
        dispatcher.request = this;
        dispatcher.metadataList = data;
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

		// A null or empty URI list never reaches super.executeAsync, so no request is sent; the
		// caller receives ERROR_REQUIRED_FIELD_MISSING instead.
		if ((getFilter().mediaUris == null) || (getFilter().mediaUris.isEmpty())) {
			Log.v("RequestBase", "postErrorResponse()");
		      // rebind the client handler to the calling thread before reporting the error
		      if (Thread.currentThread().getId() != mCurrentThreadId) {
		          // Uses the calling thread's looper, or the main looper when that thread has
		          // none, and records the thread id so the check above matches on the next call
		          // from the same thread.
		          mClientHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
		          mCurrentThreadId = Thread.currentThread().getId();
		        }
			onMetadataError(MetadataV1.Error.ERROR_REQUIRED_FIELD_MISSING);
		} else {
	  	super.executeAsync();
		}
  }
}
