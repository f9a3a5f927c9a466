/*
 * Writes a RecommendationRequestParcelable into a Parcel and reads it back through CREATOR, as a
 * call across processes would, checking that request type, content type and language code all
 * survive.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable;

import static org.junit.Assert.assertEquals;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A genre request sent across processes reaches the data service with its language code. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationRequestParcelableTest {

    @Test
    public void theLanguageCodeCrossesTheParcel() {
        RecommendationRequestParcelable sent = new RecommendationRequestParcelable(RequestType.REQUEST_GENRE, "movie", "fra");
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of what was
        // written.
        parcel.setDataPosition(0);

        RecommendationRequestParcelable received = RecommendationRequestParcelable.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(RequestType.REQUEST_GENRE, received.getRequestType());
        assertEquals("movie", received.getContentType());
        assertEquals("fra", received.getLangIso());
    }
}
