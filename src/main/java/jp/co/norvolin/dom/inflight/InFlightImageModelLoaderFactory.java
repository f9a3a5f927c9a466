/*
 * Factory that Glide calls to get the String-to-ByteBuffer loader. Each build returns a new
 * InFlightImageModelLoader, which holds no state, so teardown has nothing to release.
 */
package jp.co.norvolin.dom.inflight;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

public class InFlightImageModelLoaderFactory implements ModelLoaderFactory<String, ByteBuffer> {

  @Override
  public ModelLoader<String, ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
    return new InFlightImageModelLoader();
  }

  @Override
  public void teardown() {
    // 参照を保持していないので特に対応不要
  }
}
