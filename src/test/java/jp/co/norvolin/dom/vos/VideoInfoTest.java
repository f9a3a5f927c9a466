package jp.co.norvolin.dom.vos;

import static org.junit.Assert.assertEquals;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An in-flight media item's copyright text is kept as its copyright, for a video and a movie. */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoTest {

    @Test
    public void theCopyrightOfAnInFlightItemIsItsCopyrightText() throws Exception {
        MediaItem item = new MediaItem(new JSONObject(
                "{\"media_uri\":\"m1\",\"short_title\":{\"eng\":\"Short\"},\"copyright\":{\"eng\":\"(c) Studio\"}}"), "eng");
        assertEquals("(c) Studio", VideoInfo.createFromMediaItem(item).copyRight.get("eng"));
        assertEquals("(c) Studio", MovieInfo.createFromMediaItem(item).copyRight.get("eng"));
    }
}
