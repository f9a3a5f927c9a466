package jp.co.norvolin.dom.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jp.co.norvolin.dom.enums.ApiPnrGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.FlightInfoPnrStatusEnum;
import jp.co.norvolin.dom.tasks.ParsingFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * L3.2: the stand-in server's guest PNR answer (stubs/web/files) registers the booking the README's
 * walk types in: normal result, a purchased flight that the app's own match finds for the form's values.
 */
@RunWith(RobolectricTestRunner.class)
public class StubGuestPnrTest {

    private static final File FILE = new File(System.getProperty("basedir", "."),
            "../stubs/web/files/sp.airline.example/api/dom/pnr/guest");

    @Test
    public void guestPnrAnswerHoldsTheWalkedBooking() throws Exception {
        ApiPnrEntity pnr;
        try (InputStream in = new FileInputStream(FILE)) {
            pnr = ParsingFunctions.API_PNR.parse(in);
        }
        assertEquals(ApiPnrGuestResultCodeEnum.I00C0000, pnr.getGuestResultCode());
        FlightInfoImpl flight = pnr.findFlightInfo("ABC123", "20261218", "JL", "0101");
        assertNotNull(flight);
        assertEquals(FlightInfoPnrStatusEnum.PURCHASED, flight.getPnrStatus());
        assertEquals("ITM", flight.getArrApo());
    }
}
