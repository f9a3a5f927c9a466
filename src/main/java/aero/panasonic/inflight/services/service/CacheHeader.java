/*
 * Holds cache metadata copied from a Volley Cache.Entry, keeping the body size but not the body
 * bytes, and stores it in or restores it from a byte stream. writeTo and readFrom use the same
 * layout through the IfeFileProvider helpers. The layout is a magic int, then key and etag as
 * long-length-prefixed UTF-8, then serverDate, ttl and softTtl as longs, then the header map. Any
 * change to one method's field order must be mirrored in the other.
 */
package aero.panasonic.inflight.services.service;

import com.android.volley.Cache;
import com.android.volley.VolleyLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CacheHeader {
    public String etag;
    public long size;
    public long serverDate;
    public long ttl;
    public long softTtl;
    public Map responseHeaders;
    public String key;

    public CacheHeader(final String key, final Cache.Entry entry) {
        this.key = key;
        // size is the body length in bytes, so entry.data must be non-null.
        this.size = entry.data.length;
        this.etag = entry.etag;
        this.serverDate = entry.serverDate;
        this.ttl = entry.ttl;
        this.softTtl = entry.softTtl;
        this.responseHeaders = entry.responseHeaders;
    }
    
    public CacheHeader() {
    }

    /**
     * A stream whose first int is not the magic value is rejected with IOException before any
     * field is read. Each string length is stored as a long and cast to int before reading.
     */
    public static CacheHeader readFrom(final InputStream inputStream) throws IOException {
        final CacheHeader entry = new CacheHeader();
        // magic number that starts every stored header
        if (IfeFileProvider.readInt(inputStream) != 538183203) {
            throw new IOException();
        }
        entry.key = new String(IfeFileProvider.readFully(inputStream, (int)IfeFileProvider.readLong(inputStream)), "UTF-8");
        entry.etag = new String(IfeFileProvider.readFully(inputStream, (int)IfeFileProvider.readLong(inputStream)), "UTF-8");
        // writeTo stores a null etag as an empty string, and this turns it back into null.
        if (entry.etag.equals("")) {
            entry.etag = null;
        }
        entry.serverDate = IfeFileProvider.readLong(inputStream);
        entry.ttl = IfeFileProvider.readLong(inputStream);
        entry.softTtl = IfeFileProvider.readLong(inputStream);
        final int headerCount = IfeFileProvider.readInt(inputStream);
        final Map responseHeaders;
        if (headerCount == 0) {
            // A count of zero shares the immutable empty map instead of allocating one.
            responseHeaders = Collections.EMPTY_MAP;
        } else {
            responseHeaders = new HashMap<>(headerCount);
        }
        for (int i = 0; i < headerCount; i++) {
            // Names and values are interned, so repeated header strings across entries share one
            // instance.
            final String name = new String(IfeFileProvider.readFully(inputStream, (int)IfeFileProvider.readLong(inputStream)), "UTF-8").intern();
            final String value = new String(IfeFileProvider.readFully(inputStream, (int)IfeFileProvider.readLong(inputStream)), "UTF-8").intern();
            responseHeaders.put(name, value);
        }
        entry.responseHeaders = responseHeaders;
        return entry;
    }

    /**
     * Returns false instead of throwing when a write fails. A failure partway leaves a partial
     * record in the stream.
     */
    public final boolean writeTo(final FileOutputStream fileOutputStream) {
        final byte[] bytes;
        try {
            IfeFileProvider.writeInt(fileOutputStream, 538183203);
            bytes = this.key.getBytes("UTF-8");
            IfeFileProvider.writeLong(fileOutputStream, bytes.length);
            fileOutputStream.write(bytes, 0, bytes.length);
            final String etag = this.etag;
            final byte[] bytes2 = (etag == null ? "" : etag).getBytes("UTF-8");
            IfeFileProvider.writeLong(fileOutputStream, bytes2.length);
            fileOutputStream.write(bytes2, 0, bytes2.length);
            IfeFileProvider.writeLong(fileOutputStream, this.serverDate);
            IfeFileProvider.writeLong(fileOutputStream, this.ttl);
            IfeFileProvider.writeLong(fileOutputStream, this.softTtl);
            // readFrom expects this map to appear as an int count followed by length-prefixed name
            // and value pairs.
            IfeFileProvider.writeMap(this.responseHeaders, fileOutputStream);
            fileOutputStream.flush();
            return true;
        }
        catch (IOException ex) {
            VolleyLog.d("%s", ex.toString());
            return false;
        }
    }
}
