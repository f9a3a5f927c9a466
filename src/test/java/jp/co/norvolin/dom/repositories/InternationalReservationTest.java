package jp.co.norvolin.dom.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import jp.co.norvolin.dom.enums.GuestRegistrationResult;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.viewmodels.ReservationJpIntArrivedListViewModel;
import jp.co.norvolin.dom.viewmodels.ReservationJpIntViewModel;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainScreen;
import testing.NativeApp;
import testing.StubWeb;

/**
 * An international booking looked up as a guest (MainRepository.executeGuestRegistrationInt, as the
 * registration screen calls it) is listed with its Aztec boarding pass on the reservation screen and deleted there;
 * a trip that arrived yesterday is in the past-trips list the arrived-list screen shows. The answers are
 * stubs/web/files, with the member's past trip (LAX-HND, arrived per its flight status) moved to the last two days
 * and served in the guest answer, and the guest's own trip moved to the days ahead. A trip of two legs is judged by
 * its last leg's arrival: listed until an hour after it.
 */
@RunWith(RobolectricTestRunner.class)
public class InternationalReservationTest {

    private static final ZoneId TOKYO = ZoneId.of("Asia/Tokyo");

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    @Test
    public void guestBookingIsListedAndDeletedAndAnArrivedTripIsAPastTrip() throws Exception {
        LocalDate departed = LocalDate.now(ZoneId.of("America/Los_Angeles")).minusDays(2);
        LocalDate outbound = LocalDate.now(TOKYO).plusDays(5);
        try (StubWeb web = StubWeb.start(answersWithPastTrip(departed, outbound))) {
            Fragment screen = MainScreen.start();
            MainRepository repository = MainRepository.getInstance();
            // As StartActivity does; the screens act once its start has ended (until then a change is not published).
            repository.executeInitialize(MainRepository.InitializeType.ON_START_ACTIVITY_CREATE);
            Masters masters = NativeApp.sources().masters;
            ReservationJpIntViewModel list = MainScreen.join(new ReservationJpIntViewModel(), screen);
            MainScreen.observe(list.liveData);
            ReservationJpIntArrivedListViewModel arrived = MainScreen.join(new ReservationJpIntArrivedListViewModel(), screen);
            MainScreen.observe(arrived.liveData);

            assertEquals(GuestRegistrationResult.SUCCEEDED, repository.executeGuestRegistrationInt(
                    "xyz789", jstNoon(outbound), "jl", "72", "yamada", "hanako", masters));
            String asked = String.join("\n", web.requests());
            assertTrue(asked, asked.contains("POST book-i.norvolin.co.jp/JLInt/api/reservation/guest")
                    && asked.contains("/JLInt/api/boarding/aztec"));
            // A flight the booking does not hold on that day is not registered.
            assertEquals(GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND, repository.executeGuestRegistrationInt(
                    "xyz789", jstNoon(outbound.plusDays(1)), "jl", "72", "yamada", "hanako", masters));
            assertEquals(GuestRegistrationResult.SUCCEEDED, repository.executeGuestRegistrationInt(
                    "pqr321", jstNoon(departed), "jl", "62", "yamada", "taro", masters));
            NativeApp.sources();

            FlightInfoVo[] listed = list.liveData.getValue().guest.flightInfoList.findAvailableIntFlightInfos(System.currentTimeMillis());
            assertEquals(1, listed.length);
            assertEquals("HND", listed[0].depAirportCode);
            assertEquals("HNL", listed[0].arrAirportCode);
            assertTrue(listed[0].isShownAztecCode());
            FlightInfoVo[] past = arrived.liveData.getValue().flightInfoListVo.getPastFlights();
            assertEquals(1, past.length);
            assertEquals("LAX", past[0].depAirportCode);

            // The reservation screen's delete: the booking leaves the list, the past trip stays.
            list.doDeleteReservation(listed[0].identifier);
            NativeApp.sources();
            assertNull(list.liveData.getValue().guest.flightInfoList.findAvailableIntFlightInfos(System.currentTimeMillis()));
            assertEquals(1, arrived.liveData.getValue().flightInfoListVo.getPastFlights().length);
        }
    }

    @Test
    public void aTripOfTwoLegsStaysListedForAnHourAfterItsLastLegArrived() throws Exception {
        // JL62 LAX-HND flown LAX-KIX-HND: KIX reached 3.5 h ago, HND 30 min ago.
        ZonedDateTime arrived = ZonedDateTime.now(TOKYO).minusMinutes(30).truncatedTo(ChronoUnit.MINUTES);
        ZonedDateTime kix = arrived.minusHours(3);
        ZonedDateTime departed = arrived.minusHours(14).withZoneSameInstant(ZoneId.of("America/Los_Angeles"));
        String api = "book-i.norvolin.co.jp/JLInt/api/";
        String rsv = read(api + "reservation/member").replace("20261216", basic(arrived.toLocalDate()))
                .replace("20261215", basic(departed.toLocalDate())).replace("\"110000\"", "\"" + departed.format(HHMMSS) + "\"")
                .replace("\"163000\"", "\"" + arrived.format(HHMMSS) + "\"");
        String status = "{\"resultCode\": \"00\", \"errCode\": \"\", \"seglegData\": [{\"seqNo\": \"1\", \"segSkdDateYmd\": \"" + basic(departed.toLocalDate())
                + "\", \"paxAirlineCd2\": \"JL\", \"paxFltSerNo\": \"0062\", \"airlineCd\": \"JL\", \"fltSerNo\": \"0062\", \"paxAirlineCd3\": \"JAL\", \"paxStdLocalYmd\": \""
                + basic(departed.toLocalDate()) + "\", \"domIntKbn\": \"I\", \"flightData\": ["
                + leg("LAX", "KIX", "1", departed, kix) + ", " + leg("KIX", "HND", "2", kix.plusHours(2), arrived) + "]}], \"airPortData\": []}";
        try (StubWeb web = StubWeb.start(NativeApp.answersWith(api + "reservation/guest", rsv, api + "flight/status", status))) {
            MainScreen.start();
            MainRepository repository = MainRepository.getInstance();
            repository.executeInitialize(MainRepository.InitializeType.ON_START_ACTIVITY_CREATE);
            assertEquals(GuestRegistrationResult.SUCCEEDED, repository.executeGuestRegistrationInt(
                    "pqr321", jstNoon(departed.toLocalDate()), "jl", "62", "yamada", "taro", NativeApp.sources().masters));

            FlightInfoVo[] listed = NativeApp.sources().guest.flightInfoList.findAvailableIntFlightInfos(System.currentTimeMillis());
            assertNotNull("the trip arrived 30 min ago is no longer listed", listed);
            assertEquals("LAX", listed[0].depAirportCode);
        }
    }

    private static long jstNoon(LocalDate day) {
        return day.atTime(12, 0).atZone(TOKYO).toInstant().toEpochMilli();
    }

    /** stubs/web/files with the member's past trip departed on dep (arrived the next day) added to the guest answer, whose own trip leaves on out. */
    private static File answersWithPastTrip(LocalDate dep, LocalDate out) throws Exception {
        String api = "book-i.norvolin.co.jp/JLInt/api/";
        LocalDate arr = dep.plusDays(1);
        // The later day first, so that a day moved onto a later given day is not moved again.
        String member = read(api + "reservation/member").replace("20261216", basic(arr)).replace("20261215", basic(dep));
        JsonObject guest = JsonParser.parseString(read(api + "reservation/guest").replace("20261228", basic(out.plusDays(6)))
                .replace("20261227", basic(out.plusDays(5))).replace("20261222", basic(out))).getAsJsonObject();
        guest.getAsJsonArray("interRsvInfo").addAll(JsonParser.parseString(member).getAsJsonObject().getAsJsonArray("interRsvInfo"));
        String status = read(api + "flight/status").replace("20261215", basic(dep))
                .replace("2026-12-16", arr.toString()).replace("2026-12-15", dep.toString());
        return NativeApp.answersWith(api + "reservation/guest", guest.toString(), api + "flight/status", status);
    }

    private static final DateTimeFormatter HHMMSS = DateTimeFormatter.ofPattern("HHmmss");
    private static final DateTimeFormatter LOCAL_TS = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH.mm.ss.000000");

    /** One arrived leg of a flight/status answer, with local departure and arrival times (scheduled as flown). */
    private static String leg(String dep, String arr, String seq, ZonedDateTime off, ZonedDateTime on) {
        String std = off.format(LOCAL_TS);
        String sta = on.format(LOCAL_TS);
        return "{\"depAptCd\": \"" + dep + "\", \"arrAptCd\": \"" + arr + "\", \"aptSeq\": \"" + seq + "\", \"paxStdLocalTs\": \"" + std
                + "\", \"paxAtdLocalTs\": \"" + std + "\", \"paxStaLocalTs\": \"" + sta + "\", \"paxAtaLocalTs\": \"" + sta
                + "\", \"paxArrStsJp\": \"到着済み\", \"paxArrStsEn\": \"Arrived\"}";
    }

    private static String basic(LocalDate day) {
        return day.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(StubWeb.FILES, path).toPath()), StandardCharsets.UTF_8);
    }
}
