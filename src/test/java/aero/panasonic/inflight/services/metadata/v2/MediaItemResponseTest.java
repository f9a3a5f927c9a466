/*
 * Checks how a MediaItem parsed from server JSON is mapped by MediaMetadataMapper into the
 * response object sent to Dart. One item carries a title, a URI, category ids and three images
 * keyed 2_3, 2_4 and 1_4. Converting it for VIDEO, MOVIE and AUDIO shows which image key each
 * media type picks, if any.
 */
package aero.panasonic.inflight.services.metadata.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.accenture.flutter_ifc.MediaMetadataMapper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.InFlightMediaType;
import unnamed.InFlightMetadataMediaItemPlatformResponse;

/** An in-flight media item as the server sends it reaches Dart with its title, URI, category ids and the poster of its media type's size. */
@RunWith(RobolectricTestRunner.class)
public class MediaItemResponseTest {

    /**
     * Converts a one-item list and returns its only element. The false argument is passed
     * unchanged on every call.
     */
    private static InFlightMetadataMediaItemPlatformResponse toDart(MediaItem item, InFlightMediaType type) {
        return MediaMetadataMapper.Companion.convertMediaItems(new MediaMetadataMapper(), false, type, List.of(item)).get(0);
    }

    @Test
    public void theDartItemCarriesThePosterSizedForItsMediaType() throws Exception {
        // categoryIDs is a JSON array encoded as a string, so it has to be parsed again to give
        // the list 12, 15.
        MediaItem item = new MediaItem(new JSONObject("{\"media_uri\":\"/m/1\",\"title\":{\"en\":\"Film\"},"
                + "\"attributes\":{\"categoryIDs\":\"[\\\"12\\\",\\\"15\\\"]\"},\"images\":{"
                + "\"2_3\":{\"url\":\"https://air.example/p3.jpg\"},\"2_4\":{\"url\":\"https://air.example/p4.jpg\"},"
                + "\"1_4\":{\"url\":\"https://air.example/s4.jpg\"}}}"), "en");

        InFlightMetadataMediaItemPlatformResponse video = toDart(item, InFlightMediaType.VIDEO);
        assertEquals("Film", video.getTitle());
        assertEquals("/m/1", video.getMediaUri());
        assertEquals(List.of("12", "15"), video.getCategoryIds());
        // VIDEO takes the 2_3 image.
        assertEquals("https://air.example/p3.jpg", video.getImageUrl());
        assertNull(video.getSoundTrack());
        // MOVIE takes the 2_4 image, while AUDIO gets no image at all even though a 1_4 image
        // exists.
        assertEquals("https://air.example/p4.jpg", toDart(item, InFlightMediaType.MOVIE).getImageUrl());
        assertNull(toDart(item, InFlightMediaType.AUDIO).getImageUrl());
    }
}
