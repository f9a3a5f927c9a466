/*
 * Glide ModelLoader for strings that start with "data:". It pairs each one with an
 * InFlightImageDataFetcher and a cache key built from the full string.
 */
package jp.co.norvolin.dom.inflight;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.ByteBuffer;

public class InFlightImageModelLoader implements ModelLoader<String, ByteBuffer> {

  @Override
  public LoadData<ByteBuffer> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
    // Keying on the whole URI makes identical data URIs share one cache entry. width, height and
    // options are not used.
    final ObjectKey objectKey = new ObjectKey(model);
    return new LoadData<>(objectKey, new InFlightImageDataFetcher(model));
  }

  @Override
  public boolean handles(@NonNull String model) {
    return model.startsWith("data:");
  }

}
