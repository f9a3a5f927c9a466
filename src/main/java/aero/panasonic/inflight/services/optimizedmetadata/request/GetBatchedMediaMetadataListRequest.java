/*
 * Builds the GET URL for a metadata request that covers an explicit list of media URIs. The parent
 * constructor stores the request and ground mode, and this class also keeps the request and the
 * URI list it was given. getRequestPath rebuilds a fixed base path from an int table while holding
 * a shared lock, then appends query parameters taken from the request's filter. The filter decides
 * whether mid_list appears, but its value comes from the constructor's list.
 */
package aero.panasonic.inflight.services.optimizedmetadata.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.List;

import cipher.BlockCipherState;
import com.android.volley.Request;

/**
 * Request implementation for fetching Metadata for a list of Media files
 */
public class GetBatchedMediaMetadataListRequest extends GetMediaMetadataListRequest {
    /**
     * Round keys for the block decoding in getRequestPath, which reads entries 0 through 17. Each
     * call works on a clone, so reversing the keys never changes this shared array.
     */
    public static final int[] KEY_SCHEDULE = {};
    public final MetadataRequestParcelable requestParcelable;
    /**
     * Joined into mid_list. The filter's own URI is used only to decide whether mid_list is added
     * at all.
     */
    public final List<String> mediaUris;

    /**
     * Creates a new instance of {@link GetBatchedMediaMetadataListRequest}
     * @param groundMode Draw true to indicate Ground, false for airmode
     */
    public GetBatchedMediaMetadataListRequest(MetadataRequestParcelable requestParcelable, boolean groundMode, List<String> mediaUris) {
        super(requestParcelable, groundMode);
        this.requestParcelable = requestParcelable;
        this.mediaUris = mediaUris;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {
        StringBuilder builder = new StringBuilder();

        // Decodes the base request path
        int[] encoded = {};
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The length is the sign of the CPU time (-1, 0 or 1) plus 49. For example, a positive
        // time gives 50 chars taken from the 52 decoded.
        int length = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 49;
        String basePath;
        // BlockCipherState's index, left and right are static, so the whole decode holds its lock
        // to keep concurrent calls from mixing that state.
        synchronized (BlockCipherState.lock) {
            char[] block = new char[4];
            char[] decoded = new char[52];
            int[] keys = (int[]) KEY_SCHEDULE.clone();
            BlockCipherState.index = 0;
            while (true) {
                int index = BlockCipherState.index;
                // index grows by 2 per pass, so there are 13 passes of two ints each, filling all
                // 52 chars.
                if (index >= 26) {
                    break;
                }
                int first = encoded[index];
                char high1 = block[0] = (char) (first >> 16);
                char low1 = block[1] = (char) first;
                index++;
                int second = encoded[index];
                char high2 = block[2] = (char) (second >> 16);
                char low2 = block[3] = (char) second;
                BlockCipherState.left = (high1 << 16) + low1;
                BlockCipherState.right = (high2 << 16) + low2;
                // Reversing makes the 16 rounds use the keys in the opposite order. The second
                // reverseKeys restores the order for the next block.
                BlockCipherState.reverseKeys(keys);
                // Each round XORs left with a round key, passes it through feistel, XORs the
                // result into right, then swaps the halves.
                for (int round = 0; round < 16; round++) {
                    int mixed = BlockCipherState.feistel(BlockCipherState.left ^= keys[round]) ^ BlockCipherState.right;
                    int previousLeft = BlockCipherState.left;
                    BlockCipherState.left = mixed;
                    BlockCipherState.right = previousLeft;
                }
                // Undoes the last round's swap, then XORs the halves with keys 16 and 17.
                int left = BlockCipherState.left;
                int right = BlockCipherState.left = BlockCipherState.right;
                BlockCipherState.right = left;
                int finalRight = left ^ keys[16];
                BlockCipherState.right = finalRight;
                int finalLeft = keys[17] ^ right;
                BlockCipherState.left = finalLeft;
                block[0] = (char) (finalLeft >>> 16);
                block[1] = (char) finalLeft;
                block[2] = (char) (finalRight >>> 16);
                block[3] = (char) finalRight;
                BlockCipherState.reverseKeys(keys);
                int current = BlockCipherState.index;
                // The output offset is twice the int index. For example, index 4 writes chars 8 to
                // 11.
                int offset = current << 1;
                decoded[offset] = block[0];
                decoded[offset + 1] = block[1];
                decoded[offset + 2] = block[2];
                decoded[offset + 3] = block[3];
                BlockCipherState.index = current + 2;
            }
            // Only the first length chars form the path, and the rest of the buffer is dropped.
            basePath = new String(decoded, 0, length);
        }
        builder.append(basePath.intern());

        StringBuilder subPathBuilder = new StringBuilder();

        // With no request or no filter, the base path is returned without a query string.
        if(requestParcelable != null && requestParcelable.getMetadataFilterParcelable() != null) {
            MetadataFilterParcelable filterParcelable = requestParcelable.getMetadataFilterParcelable();

            if (filterParcelable.getMediaUri() != null && !filterParcelable.getMediaUri().isEmpty()) {
                // The builder starts empty, so the first parameter added gets '?' and each later
                // one gets '&'.
                subPathBuilder.append((subPathBuilder.length() == 0) ? "?" : "&");
                subPathBuilder.append("mid_list=");
                // A null or empty mediaUris list leaves an empty value after mid_list=.
                subPathBuilder.append(getMediaUrisAsString(mediaUris));
            }

            if (filterParcelable.getParentMediaUri() != null && !filterParcelable.getParentMediaUri().isEmpty()) {
                subPathBuilder.append((subPathBuilder.length() == 0) ? "?" : "&");
                subPathBuilder.append("parent_mid_list=");
                // The base constructor sets parentMediaUriList to an empty list, so unless it is
                // replaced, this adds an empty value.
                subPathBuilder.append(getMediaUrisAsString(parentMediaUriList));
            }

            if (filterParcelable.getLang() != null && !filterParcelable.getLang().isEmpty()) {
                subPathBuilder.append((subPathBuilder.length() == 0) ? "?" : "&");
                subPathBuilder.append("lang=");
                subPathBuilder.append(filterParcelable.getLang());
            }
            
            if (filterParcelable.getRequestedFields() != null && !filterParcelable.getRequestedFields().isEmpty()) {
                subPathBuilder.append((subPathBuilder.length() == 0) ? "?" : "&");
                subPathBuilder.append("requested_fields=");
                subPathBuilder.append(filterParcelable.getRequestedFields());
            }

            if (filterParcelable.getSeatClass() != null && !filterParcelable.getSeatClass().isEmpty()) {
                subPathBuilder.append((subPathBuilder.length() == 0) ? "?" : "&");
                subPathBuilder.append("seat_class=");
                subPathBuilder.append(filterParcelable.getSeatClass());
            }

            if (filterParcelable.getFrequentFlierTier() != null && !filterParcelable.getFrequentFlierTier().isEmpty()) {
                subPathBuilder.append((subPathBuilder.length() == 0) ? "?" : "&");
                subPathBuilder.append("frequent_flyer_tier=");
                subPathBuilder.append(filterParcelable.getFrequentFlierTier());
            }
        }

        // Unlike the parent class, this path never adds the grd_ parameters, whatever the ground
        // mode.
        builder.append(subPathBuilder.toString());

        Log.v("GetBatchedMediaMetadataListRequest", "The Request URL is: " + builder);

        return builder.toString();
    }
}
