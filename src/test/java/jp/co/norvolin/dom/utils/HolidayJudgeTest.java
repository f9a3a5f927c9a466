/*
 * Parses the holiday master once for the whole class and asks a fresh HolidayJudge about chosen
 * days. Each answer becomes the day number plus H or -, so one string comparison covers a run of
 * days.
 */
package jp.co.norvolin.dom.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jp.co.norvolin.dom.tasks.ParsingFunctions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Japanese holidays of the fare calendar, worked out from the holiday master. */
@RunWith(RobolectricTestRunner.class)
public class HolidayJudgeTest {

    /**
     * Set by readMaster before any test runs and only read afterwards.
     */
    private static HolidayData master;

    @BeforeClass
    public static void readMaster() throws Exception {
        File file = new File(System.getProperty("basedir", "."), "../stubs/web/files/www.airline.example/common_rn/xml/holiday.xml");
        try (InputStream in = new FileInputStream(file)) {
            master = ParsingFunctions.MASTERFILE_HOLIDAY.parse(in).getHolidayData();
        }
    }

    private static String holidays(int year, int month, int... days) {
        HolidayJudge judge = new HolidayJudge(master);
        StringBuilder sb = new StringBuilder();
        for (int day : days) {
            sb.append(day).append(judge.isHolidayWithDay(year, month, day) ? "H " : "- ");
        }
        // For days 1, 12 and 13 with only the first two holidays this yields "1H 12H 13-"; trim
        // drops the trailing space.
        return sb.toString().trim();
    }

    @Test
    public void fixedDaysMondayRulesAndEquinoxesFollowTheMastersYears() {
        assertEquals("1H 12H 13-", holidays(2026, 1, 1, 12, 13));
        assertEquals("19- 20H 21-", holidays(2026, 3, 19, 20, 21));
        assertEquals("23H", holidays(2026, 2, 23));
        assertEquals("23-", holidays(2026, 12, 23));
    }

    @Test
    public void aSundayHolidayMovesToTheNextFreeDayAndADayBetweenHolidaysIsOne() {
        // Days 3 to 6 must all count, which covers a Sunday holiday moved on to the next free day;
        // 7 is an ordinary day.
        assertEquals("3H 4H 5H 6H 7-", holidays(2026, 5, 3, 4, 5, 6, 7));
        assertEquals("21H 22H 23H 24-", holidays(2026, 9, 21, 22, 23, 24));
    }
}
