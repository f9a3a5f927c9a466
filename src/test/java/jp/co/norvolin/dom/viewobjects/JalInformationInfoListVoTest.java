/*
 * Builds four notices with different open and close bounds and checks, at time 1000, which are
 * shown and when the unread badge applies. The expected results show the window's edges. A notice
 * closing at 1000 is out, one opening at 1000 is in, one with no bounds is always in, and one
 * opening at 2000 is not yet in. Shown notices keep their input order.
 */
package jp.co.norvolin.dom.viewobjects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jp.co.norvolin.dom.utils.JalInformationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's notices are those inside their open/close window, and the badge shows while one of them is unread. */
@RunWith(RobolectricTestRunner.class)
public class JalInformationInfoListVoTest {

    /**
     * Title and URL derive from the id; a null bound leaves that side open.
     */
    private static JalInformationInfo notice(String id, Long open, Long close) {
        return JalInformationInfo.createOrNull(id, "title " + id, "https://www.airline.example/" + id, open, close, null);
    }

    @Test
    public void noticesShowInsideTheirWindowAndTheBadgeWhileOneIsUnread() {
        JalInformationInfoListVo notices = JalInformationInfoListVo.create(new JalInformationInfo[]{
                notice("past", null, 1000L), notice("now", 1000L, 2000L), notice("always", null, null), notice("later", 2000L, null)});

        JalInformationInfo[] shown = notices.getAvailables(1000L);
        assertEquals(2, shown.length);
        assertArrayEquals(new String[]{"now", "always"}, new String[]{shown[0].identifier, shown[1].identifier});
        // "always" is shown but not in the read ids, so the badge shows.
        assertTrue(notices.containsUnread(1000L, new String[]{"now"}));
        // "past" and "later" are unread but outside the window, so they do not count.
        assertFalse(notices.containsUnread(1000L, new String[]{"now", "always"}));
        // With nothing shown the result is null, not an empty array.
        assertNull(JalInformationInfoListVo.create(new JalInformationInfo[]{notice("past", null, 1000L)}).getAvailables(1000L));
    }
}
