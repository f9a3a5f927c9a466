package jp.co.norvolin.dom.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Predicate;

import jp.co.norvolin.dom.enums.GuestRegistrationResult;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.StubWeb;

/**
 * L3.4-L3.6: an international booking looked up as a guest (MainRepository.executeGuestRegistrationInt, as the
 * registration screen calls it) is listed with its Aztec boarding pass; a trip that arrived yesterday goes to the
 * past-trips list the arrived-list screen shows. The answers are stubs/web/files, with the member's past trip
 * (LAX-HND, arrived per its flight status) moved to the last two days and served as a guest booking.
 */
@RunWith(RobolectricTestRunner.class)
public class InternationalReservationTest {

    @Test
    public void guestBookingIsListedAndAnArrivedTripIsAPastTrip() throws Exception {
        long day = 86_400_000L;
        long now = System.currentTimeMillis();
        String departed = day(now - 2 * day, "America/Los_Angeles");
        File files = answersWithPastTrip(departed, day(jstMillis(departed) + day, "Asia/Tokyo"));
        try (StubWeb web = StubWeb.start(files)) {
            MainRepository repository = MainRepository.getInstance();
            repository.executeInitialize(MainRepository.InitializeType.ON_START_ACTIVITY_CREATE);
            Sources sources = await(s -> s.masters != null && s.masters.jpIntCityMap.containsKey("HND"));

            assertEquals(GuestRegistrationResult.SUCCEEDED, repository.executeGuestRegistrationInt(
                    "xyz789", jstMillis("20261222"), "jl", "72", "yamada", "hanako", sources.masters));
            String asked = String.join("\n", web.requests());
            assertTrue(asked, asked.contains("POST book-i.norvolin.co.jp") && asked.contains("/JLInt/api/reservation/guest")
                    && asked.contains("/JLInt/api/boarding/aztec"));
            // A flight the booking does not hold is not registered.
            assertEquals(GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND, repository.executeGuestRegistrationInt(
                    "xyz789", jstMillis("20261223"), "jl", "72", "yamada", "hanako", sources.masters));
            assertEquals(GuestRegistrationResult.SUCCEEDED, repository.executeGuestRegistrationInt(
                    "pqr321", jstMillis(departed), "jl", "62", "yamada", "taro", sources.masters));

            sources = await(s -> s.guest != null && s.guest.flightInfoList.getPastFlights() != null);
            FlightInfoVo[] listed = sources.guest.flightInfoList.findAvailableIntFlightInfos(now);
            assertEquals(1, listed.length);
            assertEquals("HND", listed[0].depAirportCode);
            assertEquals("HNL", listed[0].arrAirportCode);
            assertTrue(listed[0].isShownAztecCode());
            FlightInfoVo[] past = sources.guest.flightInfoList.getPastFlights();
            assertEquals(1, past.length);
            assertEquals("LAX", past[0].depAirportCode);
        }
    }

    private static Sources await(Predicate<Sources> ready) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Sources sources = MainRepository.getInstance().getSourcesLiveData().getValue();
            if (sources != null && ready.test(sources)) {
                return sources;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("sources not ready");
    }

    private static String day(long millis, String zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date(millis));
    }

    private static long jstMillis(String yyyyMMdd) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return format.parse(yyyyMMdd + "12").getTime();
    }

    /** stubs/web/files with the guest answer also holding the member's past trip, departed and arrived on the given days. */
    private static File answersWithPastTrip(String dep, String arr) throws Exception {
        File files = Files.createTempDirectory("answers").toFile();
        copy(StubWeb.FILES, files);
        File api = new File(files, "book-i.norvolin.co.jp/JLInt/api");
        String member = read(new File(api, "reservation/member")).replace("20261215", dep).replace("20261216", arr);
        JsonObject guest = JsonParser.parseString(read(new File(api, "reservation/guest"))).getAsJsonObject();
        JsonArray trips = guest.getAsJsonArray("interRsvInfo");
        trips.addAll(JsonParser.parseString(member).getAsJsonObject().getAsJsonArray("interRsvInfo"));
        write(new File(api, "reservation/guest"), guest.toString());
        String status = read(new File(api, "flight/status")).replace("20261215", dep)
                .replace("2026-12-15", dash(dep)).replace("2026-12-16", dash(arr));
        write(new File(api, "flight/status"), status);
        return files;
    }

    private static String dash(String yyyyMMdd) {
        return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6);
    }

    private static void copy(File from, File to) throws Exception {
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdirs();
                copy(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath());
            }
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
