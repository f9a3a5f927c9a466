/*
 * Streams one element's bytes out of an ElementStore, starting 4 bytes past the element's offset
 * and ending after entry.length bytes, with each position passed through queue.wrap so reads
 * continue across the store's end.
 */
package app.dispatch2;

import java.io.IOException;
import java.io.InputStream;

public final class ElementInputStream extends InputStream {
    public final ElementStore queue;
    public int position;
    public int remaining;

    public ElementInputStream(ElementStore queue, RemoteFavoritesSyncController entry) {
        this.queue = queue;
        // the element's data starts 4 bytes after its offset
        this.position = queue.wrap(entry.offset + 4);
        this.remaining = entry.length;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException("buffer");
        }
        if ((off | len) < 0 || len > b.length - off) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (remaining <= 0) {
            return -1;
        }
        if (len > remaining) {
            len = remaining;
        }
        int pos = position;
        queue.readAt(pos, b, off, len);
        position = queue.wrap(position + len);
        remaining -= len;
        return len;
    }

    @Override
    public int read() throws IOException {
        if (remaining == 0) {
            return -1;
        } else {
            // Reads one byte straight from the store's file at the wrapped position.
            queue.file.seek(position);
            int b = queue.file.read();
            position = queue.wrap(position + 1);
            --remaining;
            return b;
        }
    }
}
