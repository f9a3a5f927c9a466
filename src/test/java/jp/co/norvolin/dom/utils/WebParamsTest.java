/*
 * Calls the WebParams factory methods directly and checks the URL they build, or the form body for
 * posted searches. Flight-status URLs are compared whole, the best-prices URL by its prefix, and
 * the vacancy bodies by fragments because they carry many more fields.
 */
package jp.co.norvolin.dom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web pages the flight-status and fare searches open. */
@RunWith(RobolectricTestRunner.class)
public class WebParamsTest {

    /**
     * Formats a day relative to the current clock in the default time zone as yyyyMMdd, the form
     * the international flight-status URLs carry, so the expectations follow the day the test
     * runs.
     */
    private static String dayFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.JAPANESE).format(calendar.getTime());
    }

    @Test
    public void domesticFlightStatusByRouteForToday() {
        // A date code of "0" is sent as DATEFLG=1, and false keeps the Japanese path.
        assertEquals("https://www.norvolin.co.jp/flight-status/dom/sp/?FsBtn=route&DATEFLG=1&DPORT=HND&APORT=CTS",
                WebParams.createJpDomFlightStatusWebParam4Route("HND", "CTS", "0", false).url);
    }

    @Test
    public void domesticFlightStatusByFlightNumberInEnglish() {
        assertEquals("https://www.norvolin.co.jp/en/flight-status/dom/sp/?FsBtn=flightNum&dateAttribute=&airlineCode=JL&flightSerNo=501",
                WebParams.createJpDomFlightStatusWebParam4Flight("JL", "501", "1", true).url);
    }

    @Test
    public void internationalFlightStatusByRouteSendsThePlainAirportCodeAndTodaysDate() {
        // The trailing plus sign of SHA+ is dropped, 2 gives dateCode=dep with today's date, and
        // true selects the English path even though the language is "ko".
        assertEquals("https://www.norvolin.co.jp/en/flight-status/inter/sp/?FsBtn=route&dateCode=dep&date=" + dayFromToday(0)
                        + "&depAirportCode=SHA&arrAirportCode=NRT",
                WebParams.createJpIntFlightStatusWebParam4Route("SHA+", "NRT", 2, "ko", true).url);
    }

    @Test
    public void internationalFlightStatusByFlightNumberForTomorrowsArrival() {
        // 3 gives dateCode=arr with tomorrow's date; the flight number keeps its leading zeros,
        // and the carrier code is added beside it.
        assertEquals("https://www.norvolin.co.jp/flight-status/inter/sp/?FsBtn=flightNum&dateCode=arr&date=" + dayFromToday(1)
                        + "&carrierCode=JL&airlineCode=005",
                WebParams.createJpIntFlightStatusWebParam4Flight("005", 3, "ja", false).url);
    }

    @Test
    public void domesticBestPricesPageForARouteAndMonth() {
        // Only the prefix is compared, because tracking parameters follow utm_.
        assertTrue(WebParams.createJpDomBestPricesWebParam("HND", "CTS", "2026", "04").url
                .startsWith("https://www.norvolin.co.jp/jp/ja/dom/fare/best-prices/?sta=HND&ena=CTS&y=2026&m=04&utm_"));
    }

    @Test
    public void domesticRoundTripVacancySearchForAGuestIsPostedToTheBookingSite() {
        // createJst counts months from zero: month 3 is expected below as departureMonth1=4.
        WebParam param = WebParams.createJpDomVacancyWebParamGuest("HND", "CTS",
                LocalTime.createJst(2026, 3, 1), LocalTime.createJst(2026, 3, 5), true, 2, 1, 0, "J");

        assertEquals("https://sp5971.norvolin.co.jp/sp/SmartphoneLogin.do", param.url);
        String body = new String(param.postData);
        assertTrue(body, body.startsWith("authKey=&jmb=&rc=avail&linkId=602&searchType=2"
                + "&departureAirportCode1=HND&arrivalAirportCode1=CTS&departureMonth1=4&departureDay1=1&"));
        assertTrue(body, body.contains("&adult=2&child=1&infant=0&") && body.contains("&class1=J&"));
        // The return segment swaps the two airports and takes the second date, and the round trip
        // asked for by true ends the body with segmentType=2.
        assertTrue(body, body.endsWith("&departureAirportCode2=CTS&arrivalAirportCode2=HND&departureMonth2=4&departureDay2=5&segmentType=2"));
    }

    @Test
    public void internationalOneWaySearchForAGuestIsPostedWithItsLanguagesReturnPage() {
        WebParam param = WebParams.createJpIntVacancyWebParam("ENC1", LocalTime.createJst(2026, 3, 1), LocalTime.createJst(2026, 3, 1),
                "TYO", "0930", "1200", "LAX", "Y", false, 1, 0, 0, 0, "JP", "US", true, false, false, "JP", false, "en", false,
                "https://sp5971.norvolin.co.jp/sp/SmartphoneLogin.do");

        assertEquals("https://sp5971.norvolin.co.jp/sp/SmartphoneLogin.do", param.url);
        String body = new String(param.postData);
        // Language "en" is sent as LANGUAGE=GB, and the departure date carries a 0000 time after
        // yyyyMMdd.
        assertTrue(body, body.contains("LANGUAGE=GB&") && body.contains("&PATTERN=1B&") && body.contains("&DEPARTURE_DATE_1=202604010000&"));
        // A one-way search sends no second departure date at all, rather than an empty one.
        assertTrue(body, body.contains("&IS_FLEXIBLE=FALSE") && !body.contains("DEPARTURE_DATE_2"));
        // The return page is URL-encoded into a single parameter value, and its campaign value
        // ends in the language.
        assertTrue(body, body.contains("guestBackUrl=https%3A%2F%2Fbook-i.norvolin.co.jp%2FJLInt%2Fdyn%2Fair%2Fbooking%2Favailability%3Futm_source%3Djalapp_jal%26utm_medium%3Dmodule%26utm_campaign%3Dinter_en"));
    }
}
