/*
 * Discards all bytes and only adds their count to byteCount. Encoders can read that count to learn
 * a message's length before writing it.
 */
package proto.encoding;

import java.io.OutputStream;

/** An {@link OutputStream} that counts how many bytes were written. */
public final class CountingOutputStream extends OutputStream {
  public long byteCount;

  @Override
  public void write(int b) {
    byteCount++;
  }

  @Override
  public void write(byte[] b) {
    byteCount += b.length;
  }

  @Override
  public void write(byte[] b, int off, int len) {
    // Bad ranges throw instead of adding a wrong count. The last test catches off + len
    // overflowing to a negative value.
    if ((off < 0) || (off > b.length) || (len < 0)
        || ((off + len) > b.length) || ((off + len) < 0)) {
      throw new IndexOutOfBoundsException();
    }
    byteCount += len;
  }
}
