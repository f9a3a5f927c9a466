/*
 * Glide DataFetcher that turns a data URI string into image bytes with no I/O. loadData decodes
 * the Base64 part after the first comma and delivers it, wrapped in a ByteBuffer, on the calling
 * thread.
 */
package jp.co.norvolin.dom.inflight;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.nio.ByteBuffer;

public class InFlightImageDataFetcher implements DataFetcher<ByteBuffer> {

  private final String model;

  InFlightImageDataFetcher(String model) {
    this.model = model;
  }

  @Override
  public void loadData(@NonNull Priority priority,
                       @NonNull DataCallback<? super ByteBuffer> callback) {
    // If the text is not valid Base64, Base64.decode throws, and the exception leaves loadData
    // because nothing here catches it.
    callback.onDataReady(ByteBuffer.wrap(Base64.decode(getBase64SectionOfModel(), Base64.DEFAULT)));
  }

  @Override
  public void cleanup() {
    // Nothing
  }
  @Override
  public void cancel() {
    // Cancellation is not supported.
  }

  /**
   * Data URI構造からBase64文字列を抽出し返します。
   *
   * @return Base64文字列
   */
  private String getBase64SectionOfModel() {
    // "data:image/png;base64,AAAA" gives "AAAA". With no comma, indexOf returns -1 and
    // substring(0) returns the whole string.
    int index = model.indexOf(',');
    return model.substring(index + 1);
  }

  @Override
  public Class<ByteBuffer> getDataClass() {
    return ByteBuffer.class;
  }

  @Override
  public DataSource getDataSource() {
    return DataSource.REMOTE;
  }
}
