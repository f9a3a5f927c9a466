package jp.co.norvolin.dom.inflight;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import aero.panasonic.inflight.services.metadata.v2.Category;
import aero.panasonic.inflight.services.metadata.v2.GroundMetadata;
import aero.panasonic.inflight.services.metadata.v2.Metadata;
import aero.panasonic.inflight.services.metadata.v2.RequestCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ground metadata service's answers reach the caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class InFlightManagerTest {

    /** The service may answer the category request with no list (its callback allows null); the caller still gets that answer. */
    @Test
    public void aGroundCategoryAnswerWithoutAListReachesTheListener() {
        final List<Metadata.OnCategoryListReceivedListener> service = new ArrayList<>();
        GroundMetadata ground = new GroundMetadata(null, false) {
            @Override
            public RequestCategory getCategories(String format, OnCategoryListReceivedListener listener) {
                service.add(listener);
                return super.getCategories(format, listener);
            }
        };
        final List<String> answers = new ArrayList<>();
        new InFlightManager(null, null, ground, null, null, null, null, null).getGroundCategories(true, 202612,
                new InFlightManager.ResultListener<List<Category>, Metadata.Error>() {
                    @Override
                    public void onSuccess(List<Category> result) {
                        answers.add("success " + result);
                    }

                    @Override
                    public void onFailure(Metadata.Error error) {
                        answers.add("failure " + error);
                    }
                });

        service.get(0).onCategoryListReceived(null, null);
        assertEquals(Collections.singletonList("success null"), answers);
    }
}
