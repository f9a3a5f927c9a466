/*
 * Hands MediaRecommendationListener one category whose popular list holds an entry with a
 * media_uri and one with only a title. The callback must get one SuccessResult listing just
 * /media/1.
 */
package com.accenture.flutter_ifc;

import static org.junit.Assert.assertEquals;

import aero.panasonic.inflight.services.recommendation.v1.model.RecommendationByCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recommendations' media URIs reach Dart; a recommendation without a media URI is left out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaRecommendationListenerTest {

    @Test
    public void aRecommendationWithoutAMediaUriIsLeftOut() throws Exception {
        List<Object> results = new ArrayList<>();
        // results::add is the callback, so each result the listener delivers lands in the list.
        new MediaRecommendationListener(results::add).onMediaRecommendationReceived(List.of(new RecommendationByCategory("movies",
                new JSONObject("{\"popular\": [{\"media_uri\": \"/media/1\"}, {\"title\": \"Trailer\"}]}"))));

        assertEquals(List.of(new SuccessResult<>(List.of("/media/1"))), results);
    }
}
