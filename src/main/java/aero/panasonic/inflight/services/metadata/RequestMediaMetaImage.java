/*
 * Request for a media image. On success it reads a Bitmap parcelable stored under "data_response"
 * in the response bundle and posts a MediaMetaImageNotifier carrying it. When no bitmap is there,
 * it reports a server error instead.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.graphics.Bitmap;
import android.os.Bundle;

public final class RequestMediaMetaImage extends RequestBase<FilterMediaMetaImage, MetadataV1.MediaMetaImageResponseListener>
{
  public RequestMediaMetaImage(MetadataClient client, MetadataV1.MediaMetaImageResponseListener listener) {
    super(client, RequestType.REQUEST_MEDIA_META_IMAGE, new FilterMediaMetaImage(), listener);
  }

  @Override
  public FilterMediaMetaImage getFilter()
  {
    return super.getFilter();
  }

  @Override
  public void onMetadataSuccess(Bundle response)
  {
    super.onMetadataSuccess(response);

      Bitmap image = response.getParcelable("data_response");
  	
      // A missing bitmap becomes ERROR_SERVER_ERROR, so the listener is told of an error rather
      // than handed a null image.
      if (image != null) {
		MediaMetaImageNotifier dispatcher = new MediaMetaImageNotifier();
        dispatcher.request = this;
        dispatcher.image = image;
        post(dispatcher);	  	
      } else {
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
