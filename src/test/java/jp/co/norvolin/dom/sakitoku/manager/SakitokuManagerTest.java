/*
 * Writes fare XML for the HND-CTS route into the app's storage, builds the calendar with
 * SakitokuManager.createCalendarData at a fixed time, and inspects single days of the fare month.
 * Together the tests cover how a day picks its fare class from the classes' end dates, how ended
 * days and fully ended months are handled, the fall-back to the tokubin file when the sakitoku
 * file has no months, and the URLs and file names used for a route.
 */
package jp.co.norvolin.dom.sakitoku.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.norvolin.dom.sakitoku.bean.SakitokuCalendarData;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuFareData;
import jp.co.norvolin.dom.utils.HolidayJudge;
import jp.co.norvolin.dom.utils.LocalTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The advance-fare calendar of a route, built from the route's downloaded fare XML. */
@RunWith(RobolectricTestRunner.class)
public class SakitokuManagerTest {

    /**
     * Fixed so that each end date in the test XML falls on a known side of now.
     */
    private static final long NOW = LocalTime.createJst(2026, 2, 1, 10, 0).utcTimeMillis; // 1 Mar 2026

    /**
     * Writes one fare month with the given fareList elements to the file the manager reads for
     * HND-CTS, creating its folder first, and builds the calendar from it; each call overwrites
     * the same file.
     */
    private static SakitokuCalendarData calendar(String fareLists) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = SakitokuManager.getSakitokuXmlFile(context, "HND", "CTS");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><fareDataList>"
                + "<stAirport>HND</stAirport><enAirport>CTS</enAirport>"
                + "<fareListBlock yNum=\"2026\" mNum=\"4\">" + fareLists + "</fareListBlock></fareDataList>")
                .getBytes(StandardCharsets.UTF_8));
        return SakitokuManager.createCalendarData(context, "HND", "CTS", NOW, new HolidayJudge(null));
    }

    /**
     * Finds the given day of the fare month, skipping entries marked as margin, and fails the test
     * if the day is missing.
     */
    private static SakitokuFareData day(SakitokuCalendarData data, int date) {
        for (SakitokuFareData fare : data.fareDataList) {
            if (fare.yyyymm == 202604 && fare.date == date && !fare.isMargin) {
                return fare;
            }
        }
        throw new AssertionError("no fare for 2026-04-" + date);
    }

    @Test
    public void aDayShowsTheCheapestFareClassStillOnSale() throws Exception {
        // Class U's end date falls before NOW and class A's after it, so the day shows A's 9000 to
        // 12000 even though U is cheaper.
        SakitokuCalendarData data = calendar(
                "<fareList fareDate=\"1\" accDate=\"20260101\" saleDate=\"20260331\""
                + " endDate_U=\"20260215\" minFare_U=\"7000\" maxFare_U=\"8000\""
                + " endDate_A=\"20260331\" minFare_A=\"9000\" maxFare_A=\"12000\"/>");

        SakitokuFareData fare = day(data, 1);
        assertEquals(9000, fare.minAmount);
        assertEquals(12000, fare.maxAmount);
        assertEquals(1, fare.fareType);
        assertTrue(fare.isAccept && fare.isReserve);
    }

    @Test
    public void aDayWhoseFaresAllEndedIsEndOfSalesAndAMonthOfSuchDaysIsDropped() throws Exception {
        // Both the saleDate and the class end date of this day fall before NOW.
        String ended = " accDate=\"20260101\" saleDate=\"20260131\" endDate_A=\"20260228\" minFare_A=\"9000\" maxFare_A=\"12000\"/>";
        SakitokuCalendarData data = calendar("<fareList fareDate=\"1\"" + ended
                + "<fareList fareDate=\"2\" accDate=\"20260101\" saleDate=\"20260331\" endDate_A=\"20260331\""
                + " minFare_A=\"9500\" maxFare_A=\"12000\"/>");
        // Day 1 is end of sales with fareType 99, while day 2 is still on sale and keeps the month
        // in the calendar.
        assertTrue(day(data, 1).isEndSales);
        assertEquals(99, day(data, 1).fareType);

        // With only the ended day, nothing in the month is on sale and the whole calendar is
        // empty.
        assertTrue(calendar("<fareList fareDate=\"1\"" + ended).isEmpty);
    }

    @Test
    public void aSakitokuFileWithoutMonthsLeavesTheCalendarToTheTokubinFares() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The tokubin file uses an endDate without a class suffix and class E fares.
        File tokubin = SakitokuManager.getTokubinXmlFile(context, "HND", "CTS");
        tokubin.getParentFile().mkdirs();
        Files.write(tokubin.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><fareDataList>"
                + "<fareListBlock yNum=\"2026\" mNum=\"4\"><fareList fareDate=\"1\" accDate=\"20260101\""
                + " saleDate=\"20260331\" endDate=\"20260331\" minFare_E=\"8000\" maxFare_E=\"11000\"/>"
                + "</fareListBlock></fareDataList>").getBytes(StandardCharsets.UTF_8));
        // A sakitoku file with no fareListBlock, so day 1 comes from the tokubin file, with 8000
        // and fareType 0.
        Files.write(SakitokuManager.getSakitokuXmlFile(context, "HND", "CTS").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fareDataList/>".getBytes(StandardCharsets.UTF_8));

        SakitokuFareData fare = day(SakitokuManager.createCalendarData(context, "HND", "CTS", NOW, new HolidayJudge(null)), 1);
        assertEquals(8000, fare.minAmount);
        assertEquals(0, fare.fareType);
    }

    @Test
    public void aRoutesFareFileIsFetchedUnderTheServersAirportCodeAndKeptUnderTheAppsOwn() {
        // Both URLs keep the argument order, put SPK where CTS is given and carry the last
        // argument as the t value; the saved file name keeps CTS.
        assertEquals("https://www.airline.example/dom/sakitoku/xml/fareList/SPK_HND.xml?t=7",
                SakitokuManager.getSakitokuXmlUrl("CTS", "HND", 7));
        assertEquals("https://www.airline.example/dom/waribiki/tokubin21/xml/fareList/HND_SPK.xml?t=7",
                SakitokuManager.getTokubinXmlUrl("HND", "CTS", 7));
        assertEquals("sakitoku_CTS_HND.xml",
                SakitokuManager.getSakitokuXmlFile(RuntimeEnvironment.getApplication(), "CTS", "HND").getName());
    }
}
