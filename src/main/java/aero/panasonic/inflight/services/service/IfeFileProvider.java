/*
 * Stores HTTP responses as a Volley disk cache and serves them through a content provider. put
 * parks the entry in pendingEntry, then insert writes a header plus body to a file named from the
 * key's hash, records the header in entries and prunes least-recently-used files when the total
 * would reach 5 MB. get returns an Entry whose data is the content URI for the key rather than the
 * body, and getResponseString or query turns that URI back into the body by reading the file. Keys
 * travel in URIs as URL-safe Base64, and get only finds keys that initialize or insert have put
 * into entries.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import com.android.volley.VolleyLog;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class IfeFileProvider extends ContentProvider
        implements com.android.volley.Cache {
    /**
     * Every constructor call overwrites this, so getInstance returns the most recently created
     * provider, including one the system creates.
     */
    public static IfeFileProvider instance;
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Base URI that parseKey appends the encoded key to; the matcher accepts exactly one further
     * path segment.
     */
    public static final Uri RESPONSE_URI = Uri.parse("content://aero.panasonic.inflight.service.provider/data/response");
    public static final int CODE_RESPONSE= 1;
    /**
     * Columns of the one-row cursor built by query; the body is a blob in "value".
     */
    public static final String[] PROJECTION_COLUMNS = new String[] {"_id", "key", "value"};

    /** Map of the cache headers for entries in the disk cache. */
    public final LinkedHashMap<String, CacheHeader> entries =
            new LinkedHashMap<>(16, .75f, true);
    /** Total amount of space currently used by the cache in bytes. */
    public long totalSize = 0;
    /** The directory where the cache is stored. */
    public File cacheDir;
    /**
     * Hand-off from put to insert, because insert receives no body through ContentValues; insert
     * returns null while this is unset.
     */
    public Entry pendingEntry;

    static {
        URI_MATCHER.addURI("aero.panasonic.inflight.service.provider", "/data/response/*", CODE_RESPONSE);
    }

    public IfeFileProvider() {
        instance = this;
    }

    public static synchronized IfeFileProvider getInstance() {
        if (instance == null) {
            instance = new IfeFileProvider();
        }
        return instance;
    }

    /**
     * Strings that match the response pattern are resolved to the cached body decoded with the
     * default charset; anything else, or a null resolver, comes back unchanged, so plain bodies
     * pass straight through.
     */
    public static String getResponseString(ContentResolver contentResolver, String responseStr) {
        if (contentResolver == null) return responseStr;
        Log.v("IfeFileProvider", "responseString=" + responseStr);
        if (getUriMatcher().match(Uri.parse(responseStr)) == aero.panasonic.inflight.services.service.IfeFileProvider.CODE_RESPONSE) {
            Cursor cursor = contentResolver.query(Uri.parse(responseStr),
                    null, null, null, null);

            if (cursor != null) {
                // query yields either one row or null, so the first row is the only one.
                cursor.moveToFirst();
                byte[] response = cursor.getBlob(cursor.getColumnIndex("value"));
                String responseStr_cursor = new String(response);
                cursor.close();
                return responseStr_cursor;
            }
            Log.w("IfeFileProvider", "cursor is null, not hit the cache");
        }

        return responseStr;
    }

    public static UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    public synchronized void initialize() {
        Log.v("IfeFileProvider", "initialize()");

        if (getContext() != null) {
            DeviceInfo.setAppPrivatePath(this.getContext());
            cacheDir = new File(DeviceInfo.getAppPrivatePath(), "PacMetadataCache");
        } else {
            // Context is null, save files in external storage
            cacheDir = new File(Environment.getExternalStorageDirectory(),
                    Environment.DIRECTORY_DOWNLOADS + "/"
                            + "PacMetadataCache");
        }

        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                VolleyLog.e("Unable to create cache dir %s", cacheDir.getAbsolutePath());
            }
            // A freshly created directory holds no files, so there is nothing to load.
            return;
        }

        Log.v("IfeFileProvider", "mRootDirector=" + cacheDir);
       File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                CacheHeader entry = CacheHeader.readFrom(fis);
                // The size counts header plus body, so totalSize tracks bytes on disk.
                entry.size = file.length();
                putEntry(entry.key, entry);
            } catch (IOException e) {
                if (file != null) {
                    file.delete();
                }
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        if(ServiceUtil.isTestingIfeFileProvider()){
            // dump the entry keys for investigation
            Log.v("IfeFileProvider", "mEntries items count" + entries.size());
            if( entries.size() > 0 ) {
                Iterator entryIterator = entries.keySet().iterator();
                while(entryIterator.hasNext()) {
                    String entryKey = (String)entryIterator.next();
                    Log.v("IfeFileProvider", "entry key=" + entryKey);
                }
            }
        }
    }

    @Override
    public boolean onCreate() {
        // Returns false; setup is left to initialize.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        Log.v("IfeFileProvider", "query() " + uri.toString());
        Cursor cursor = null;

        if (URI_MATCHER.match(uri) == CODE_RESPONSE) {
            Log.v("IfeFileProvider","match response");
            String key = keyFromUri(uri);
            File file = getFileForKey(key);
            CountingInputStream cis = null;

            byte[] data = null;
            try {
                cis = new CountingInputStream(new FileInputStream(file));
                // Reading the header first advances the stream, so bytesRead is the header length;
                // a 1,000-byte file with a 120-byte header leaves 880 body bytes.
                CacheHeader entry = CacheHeader.readFrom(cis);
                data = readFully(cis, (int) (file.length() - cis.bytesRead));

                Log.v("IfeFileProvider","get() " + key + ": " + new String(data).hashCode());
                MatrixCursor mc = new MatrixCursor(PROJECTION_COLUMNS);
                mc.addRow(new Object[]{1, keyFromUri(uri), data});
                cursor = mc;

                return cursor;
            } catch (IOException e) {
                VolleyLog.d("%s: %s", file.getAbsolutePath(), e.toString());
                remove(key);
                return null;
            } finally {
                if (cis != null) {
                    try {
                        cis.close();
                    } catch (IOException ioe) {
                        return null;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reads four bytes least significant first; bytes 0x10, 0x00, 0x00, 0x00 give 16, and a stream
     * that ends early throws EOFException.
     */
    public static int readInt(InputStream is)
            throws IOException {
        int n = 0;
        int b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n = n | (b << 0);
        b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n = n | (b << 8);
        b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n = n | (b << 16);
        b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n = n | (b << 24);
        return n;
    }

    /**
     * Writes eight bytes least significant first, the layout readLong expects.
     */
    public static void writeLong(FileOutputStream os, long n) throws IOException {
        os.write((byte) (n >>> 0));
        os.write((byte) (n >>> 8));
        os.write((byte) (n >>> 16));
        os.write((byte) (n >>> 24));
        os.write((byte) (n >>> 32));
        os.write((byte) (n >>> 40));
        os.write((byte) (n >>> 48));
        os.write((byte) (n >>> 56));
    }

    /**
     * Layout: an int count, then for each pair the key and the value, each as a long length
     * followed by UTF-8 bytes; a null map is written as count 0, the same as an empty one.
     */
    public static void writeMap(Map<String, String> map, FileOutputStream os)
            throws IOException {
        if (map != null) {
            writeInt(os, map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                byte[] b = entry.getKey().getBytes("UTF-8");
                writeLong(os, b.length);
                os.write(b, 0, b.length);
                b = entry.getValue().getBytes("UTF-8");
                writeLong(os, b.length);
                os.write(b, 0, b.length);
            }
        } else {
            writeInt(os, 0);
        }
    }

    /**
     * Little-endian counterpart of readInt.
     */
    public static void writeInt(FileOutputStream os, int n) throws IOException {
        os.write((n >> 0) & 0xff);
        os.write((n >> 8) & 0xff);
        os.write((n >> 16) & 0xff);
        os.write((n >> 24) & 0xff);
    }

    public static long readLong(InputStream is) throws IOException {
        long n = 0;
        int b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        // Masking with 0xFFL makes the byte a long before shifting, so shifts of 32 and above keep
        // their bits.
        n |= (b & 0xFFL) << 0;
        b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n |= (b & 0xFFL) << 8;
        b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n |= (b & 0xFFL) << 16;
        b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n |= (b & 0xFFL) << 24;
        b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n |= (b & 0xFFL) << 32;
        b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n |= (b & 0xFFL) << 40;
        b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n |= (b & 0xFFL) << 48;
        b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        n |= (b & 0xFFL) << 56;
        return n;
    }
    /**
     * The filename joins the hash codes of the two halves: "abcd" gives "ab" = 3105 and "cd" =
     * 3169, so "31053169"; a negative hash adds a minus sign.
     */
    public static String hashKeyForDisk(String key) {
        int hash1 = key.substring(0, key.length() / 2).hashCode();
        int hash2 = key.substring(key.length() / 2).hashCode();

        return String.valueOf(hash1) + String.valueOf(hash2);
    }

    /**
     * Loops because read may return fewer bytes than asked; a size of 0 returns an empty array,
     * and an early end of stream throws.
     */
    public static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        int count;
        int pos = 0;
        while (pos < size && ((count = in.read(bytes, pos, size - pos)) != -1)) {
            pos += count;
        }
        if (pos != size) {
            throw new IOException("Expected " + size + " bytes, read " + pos + " bytes");
        }

        return bytes;

    }

    public static String keyFromUri(Uri uri) {
        Log.d("IfeFileProvider", "uri=" + uri);

        // The flags must match parseKey.
        Log.d("IfeFileProvider", "Key=" + new String(Base64.decode(uri.getLastPathSegment(), Base64.URL_SAFE | Base64.NO_WRAP)));
        return new String(Base64.decode(uri.getLastPathSegment(), Base64.URL_SAFE | Base64.NO_WRAP));
    }

    /**
     * URL_SAFE and NO_WRAP keep the encoded key free of '/' and line breaks, so it stays one path
     * segment that the matcher's "*" accepts.
     */
    public static Uri parseKey(String key) {
        String encodedKey = Base64.encodeToString(key.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        return Uri.withAppendedPath(RESPONSE_URI, encodedKey);
    }

    @Override
    public String getType(Uri uri) {
        if (URI_MATCHER.match(uri) == IfeFileProvider.CODE_RESPONSE) {
            // Returns the MIME type defined in ContentType.
            return ContentType.RESPONSE_ITEM;
        } else {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.v("IfeFileProvider","insert() " + uri.toString());

        Entry pEntry = pendingEntry;
       if(pEntry == null) return  null;

        final String key = keyFromUri(uri);
        Log.v("IfeFileProvider","insert with key: " + key);

        // Saved only so the debug log can report the change in size.
        long lastTotalSize = totalSize;
        // Prune old entries if adding this entry would reach the 5 MB cache limit.
        int fileNewLength = pEntry.data.length;
        // Example: 5,000,000 bytes cached plus a 300,000-byte body reaches the limit, so entries
        // are dropped oldest-access first until the cached total falls below 4,418,592.
        if ((totalSize + fileNewLength) >= 5242880L) {
            if (VolleyLog.DEBUG) {
                VolleyLog.v("Pruning old cache entries.");
            }

            long before = lastTotalSize;
            int pruned = 0;
            long startTime = SystemClock.elapsedRealtime();

            // entries is access-ordered, so this walk starts at the least recently used key.
            Iterator<Map.Entry<String, CacheHeader>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, CacheHeader> entry = iterator.next();
                CacheHeader e = entry.getValue();
                // If the file cannot be deleted its entry is still dropped below, but its size
                // stays in totalSize.
                boolean deleted = getFileForKey(e.key).delete();
                if (deleted) {
                    totalSize -= e.size;
                } else {
                    VolleyLog.d("Could not delete cache entry for key=%s, filename=%s",
                            e.key, hashKeyForDisk(e.key));
                }
                // Removing through the iterator keeps the walk valid while the map shrinks.
                iterator.remove();

                pruned++;

                // stop once the size is below 90% of the limit
                if ((totalSize + fileNewLength) < 4718592f) {
                    break;
                }
            }

            if (VolleyLog.DEBUG) {
                VolleyLog.v("pruned %d files, %d bytes, %d ms",
                        pruned, totalSize - before, SystemClock.elapsedRealtime() - startTime);
            }
        }

        File file = getFileForKey(key);
        FileOutputStream fos = null;
        try {
            // The header goes first and the body right after it, the layout query reads back; an
            // existing file for the key is overwritten.
            fos = new FileOutputStream(file);
            CacheHeader e = new CacheHeader(key, pEntry);
            boolean success = e.writeTo(fos);
            if (!success) {
                fos.close();
                VolleyLog.d("Failed to write header for %s", file.getAbsolutePath());
                // Throwing sends control to the catch, which deletes the partial file.
                throw new IOException();
            }

            fos.write(pEntry.data);
            fos.close();
            // The header is recorded only after the whole file is written, so this path never
            // indexes a partial file.
            putEntry(key, e);
            return uri;

        } catch (IOException e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            boolean deleted = file.delete();
            if (!deleted) {
                VolleyLog.d("Could not clean up file %s", file.getAbsolutePath());
            }
            // A failed write returns the same uri as success; it shows only as the missing entry.
            return uri;
        }
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        // Touches only the in-memory index and size; remove deletes the file before calling this.
        // The count returned is always 0.
        final String key = keyFromUri(uri);
        CacheHeader e = entries.get(key);
        if (e != null) {
            totalSize -= e.size;
            entries.remove(key);
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String s,
                      String[] strings) {
        // Always 0; entries change only through insert and delete.
        return 0;
    }

    @Override
    public synchronized void clear() {
        // Deletes every file in the directory, not only indexed ones, then resets the index and
        // size.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        entries.clear();
        totalSize = 0;
        VolleyLog.d("Cache cleared.");
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        Log.v("IfeFileProvider","put() " + key + " : " + new String(entry.data).hashCode());
        pendingEntry = entry;
        Uri newUri = insert(parseKey(key), null);
        Log.v("IfeFileProvider", "insert success with uri=" + newUri);
    }

    @Override
    public synchronized Entry get(String key) {

        Log.v("IfeFileProvider","get() key=" + key);
        // A hit on this access-ordered map also marks the key as most recently used for pruning.
        CacheHeader entry = entries.get(key);
        // if the entry does not exist, return.
        if (entry == null) {
            return null;
        }

        File file = getFileForKey(key);
        CountingInputStream cis = null;

        try {
            cis = new CountingInputStream(new FileInputStream(file));
            // The header is read only to prove the file exists and can be read; metadata comes
            // from the in-memory header.
            CacheHeader.readFrom(cis);
            // data carries the bytes of the key's content URI, not the response body; callers
            // resolve it with getResponseString.
            byte[] data = parseKey(key).toString().getBytes();

            Log.v("IfeFileProvider","get() " + parseKey(key).toString());
            Entry entryresult = new Entry();
            entryresult.data = data;
            entryresult.etag = entry.etag;
            entryresult.serverDate = entry.serverDate;
            entryresult.ttl = entry.ttl;
            entryresult.softTtl = entry.softTtl;
            entryresult.responseHeaders = entry.responseHeaders;
            return entryresult;
        } catch (IOException e) {
            VolleyLog.d("%s: %s", file.getAbsolutePath(), e.toString());
            remove(key);
            return null;
        } finally {
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException ioe) {
                    // A return in finally replaces any result, so a close failure yields null.
                    return null;
                }
            }
        }
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        Entry entry = get(key);
        if (entry != null) {
            Cursor cursor = query(parseKey(key), null, null, null, null);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();
            entry.data = cursor.getBlob(cursor.getColumnIndex("value"));
            cursor.close();
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }

    }

    @Override
    public synchronized void remove(String key) {
        // Deletes the file, then lets delete drop the index entry and its size.
        boolean deleted = getFileForKey(key).delete();
        delete(parseKey(key), null, null);

        if (!deleted) {
            VolleyLog.d("Could not delete cache entry for key=%s, filename=%s",
                    key, hashKeyForDisk(key));
        }
    }

    /**
     * Keeps totalSize equal to the sum of indexed sizes; replacing an 800-byte entry with a
     * 1,000-byte one adds 200.
     */
    public final void putEntry(String key, CacheHeader entry) {
        if (!entries.containsKey(key)) {
            totalSize += entry.size;
        } else {
            CacheHeader oldEntry = entries.get(key);
            totalSize += (entry.size - oldEntry.size);
        }
        entries.put(key, entry);
    }

    public File getFileForKey(String key) {
        // The same key always maps to the same file, which is how query, get and remove find what
        // insert wrote.
        return new File(cacheDir, hashKeyForDisk(key));
    }

    /**
     * MIME type of response items
     */
    private static final class ContentType {
        /**
         * Item MIME type that getType returns for response URIs.
         */
        private static final String RESPONSE_ITEM = "vnd.android.cursor" +
                ".item/vnd.aero.panasonic.inflight.service.data.response.item";
    }

}
