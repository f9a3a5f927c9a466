/*
 * Builds an outbound departure-time picker, then a return one, and checks that clicking an item on
 * the outbound picker still hands its listener Type.DEP, so building a second picker must not
 * change the leg of the first.
 */
package jp.co.norvolin.dom.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.norvolin.dom.fragments.ModalSelectionDepartureTimeJpIntFragment.Type;

/** A departure-time picker reports the leg it was made for, also once the other leg's picker is made. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModalSelectionDepartureTimeJpIntFragmentTest {

    @Test
    public void theOutboundPickerReportsDepAfterTheReturnPickerIsMade() {
        ModalSelectionDepartureTimeJpIntFragment outbound = ModalSelectionDepartureTimeJpIntFragment.newInstance("", Type.DEP);
        // The return picker is built and dropped, because only its construction matters here.
        ModalSelectionDepartureTimeJpIntFragment.newInstance("", Type.ARR);
        Type[] reported = new Type[1];
        // The lambda stores the Type that the click passes on; "0600" is the clicked time code and
        // null is the item.
        outbound.getLayoutSetting().onItemClick((type, timeCode) -> reported[0] = type, "0600", null);
        assertEquals(Type.DEP, reported[0]);
    }
}
