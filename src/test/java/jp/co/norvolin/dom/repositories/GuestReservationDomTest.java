package jp.co.norvolin.dom.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.GuestDeletionResult;
import jp.co.norvolin.dom.enums.GuestRegistrationResult;
import jp.co.norvolin.dom.inputs.InputDeepLink;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.NativeApp;
import testing.StubWeb;

/**
 * A guest's domestic booking (the stand-in's ABC123, JL101 HND-ITM on NativeApp.FLIGHT_DAY)
 * registered, listed, kept by the home's refresh and deleted, through MainRepository as the screens call it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestReservationDomTest {

    /** The day the date picker hands on: the flight's day, midnight in Japan. */
    private static final long BOARD_DAY = NativeApp.FLIGHT_DAY.atStartOfDay(ZoneId.of("Asia/Tokyo")).toInstant().toEpochMilli();

    private final MainRepository repository = MainRepository.getInstance();
    private StubWeb web;

    @Before
    public void startServer() throws Exception {
        NativeApp.start();
        web = StubWeb.start(NativeApp.answersWith());
    }

    @After
    public void stopServer() throws Exception {
        web.close();
    }

    /** As the registration screen's search does: PNR, date, airline, flight number, family and first name, no ticket number. */
    private GuestRegistrationResult register(String flightNumber, String familyName) {
        return repository.executeGuestRegistrationDom("ABC123", BOARD_DAY, "JL", flightNumber, familyName, "TARO", null, false);
    }

    /** The reservation tab's domestic list (null when empty). */
    private static FlightInfoVo[] listed(Sources sources) {
        return sources.guest.flightInfoList.findAvailableDomFlightInfos(System.currentTimeMillis());
    }

    @Test
    public void aRegisteredGuestBookingIsListed() throws Exception {
        assertEquals(GuestRegistrationResult.SUCCEEDED, register("101", "YAMADA"));

        String pnr = web.requests().get(0);
        assertTrue(pnr, pnr.startsWith("POST sp.airline.example/api/dom/pnr/guest"));
        for (String field : new String[] {"pnrReference=ABC123", "boardDate=" + NativeApp.FLIGHT_DAY.format(DateTimeFormatter.BASIC_ISO_DATE), "airlineCode=JL", "flightNo=0101"}) {
            assertTrue(pnr, pnr.contains(field));
        }
        FlightInfoVo[] flights = listed(NativeApp.sources());
        assertEquals(1, flights.length);
        assertEquals("HND", flights[0].depAirportCode);
        assertEquals("ITM", flights[0].arrAirportCode);
        assertEquals("23A", flights[0].seatNumber);
        assertEquals("12", flights[0].depGate);
    }

    @Test
    public void theHomeFlightCardKeepsTheBookingAfterARefresh() throws Exception {
        register("101", "YAMADA");
        int asked = web.requests().size();

        repository.requestApiRefresh(null, NativeApp.sources().masters, ApiRefreshType.UI_PULL_REFRESH_PNRFIDS);

        assertTrue(web.requests().size() > asked);
        FlightInfoVo card = NativeApp.sources().guest.flightInfoList.findNearlestFlightInfo(System.currentTimeMillis());
        assertEquals("101", card.flightNumber);
        assertEquals("12", card.depGate);
    }

    @Test
    public void aDeletedGuestBookingLeavesTheList() throws Exception {
        register("101", "YAMADA");
        String guestId = listed(NativeApp.sources())[0].generatedGuestId;

        assertEquals(GuestDeletionResult.SUCCEEDED, repository.executeGuestDeletionDom(guestId));
        assertNull(listed(NativeApp.sources()));
        assertEquals(GuestDeletionResult.FAILED, repository.executeGuestDeletionDom(guestId));
    }

    /** After a deep-link input saved without an immediate refresh (as the root screen clears a handled tap), a registration is listed. */
    @Test
    public void aBookingRegisteredAfterADeferredRefreshIsListed() throws Exception {
        repository.saveInputs(InputDeepLink.createForSave(Val.TRUE, null, null, null, null, null, null, null, null, null, null, null, null, null, null), false);

        assertEquals(GuestRegistrationResult.SUCCEEDED, register("101", "YAMADA"));
        assertNotNull(listed(NativeApp.sources()));
    }

    /** The same flight twice stays one booking; a flight the answer lacks, or a missing name, registers nothing. */
    @Test
    public void onlyTheAskedFlightRegistersAndOnlyOnce() throws Exception {
        register("101", "YAMADA");
        String guestId = listed(NativeApp.sources())[0].generatedGuestId;
        assertEquals(GuestRegistrationResult.SUCCEEDED, register("101", "YAMADA"));
        FlightInfoVo[] flights = listed(NativeApp.sources());
        assertEquals(1, flights.length);
        assertEquals(guestId, flights[0].generatedGuestId);

        assertEquals(GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND, register("102", "YAMADA"));
        int asked = web.requests().size();
        assertEquals(GuestRegistrationResult.FAILED_INPUT_ERROR, register("101", null));
        assertEquals(asked, web.requests().size());
        assertEquals(1, listed(NativeApp.sources()).length);
    }
}
