/*
 * Runs the main screen against the answers NativeApp prepares and creates a booking through
 * MainRepository, by member login or guest registration. It then compares the barcode bitmap that
 * the ticket modal shows with one JalHelper renders from the expected payload. boardingPass is the
 * shared path: it waits for the timeline view model, checks the nearest flight and its
 * departure-page QR button, and opens the modal itself. The last test recreates the activity and
 * then restores it from saved state to follow the modal across rebuilds.
 */
package jp.co.norvolin.dom.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.activities.MainActivity;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.fragments.ModalMobileTicketFragment;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.viewobjects.TimelineIconButtonsViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.MainScreen;
import testing.NativeApp;
import testing.StubWeb;

/**
 * The timeline's boarding pass, as TimelineFragment opens ModalMobileTicketFragment with the card's name and
 * barcode: the member's domestic booking (ABC123) a QR code built from the PNR's barcodeInfo, the guest's
 * international one (XYZ789, JL72 HND-HNL) the Aztec code of JLInt/api/boarding/aztec.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardingPassTest {

    /**
     * The expected barcode dates are taken in Japanese time, so they do not depend on the test
     * host's own zone.
     */
    private static final ZoneId TOKYO = ZoneId.of("Asia/Tokyo");

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    @Test
    public void theMembersDomesticBookingShowsAQrCode() throws Exception {
        try (StubWeb web = StubWeb.start(NativeApp.answersWith())) {
            Fragment screen = MainScreen.start();
            MainRepository repository = MainRepository.getInstance();
            repository.executeMemberLogin("123456789", "12345678");
            // The refresh loads the member's booking that the timeline and the barcode below
            // depend on.
            repository.requestApiRefresh(null, NativeApp.sources().masters, ApiRefreshType.UI_PULL_REFRESH_PNRFIDS);
            String today = LocalDate.now(TOKYO).format(DateTimeFormatter.BASIC_ISO_DATE);
            // %-100s pads the payload with spaces on the right to exactly 100 characters, and
            // today's date is embedded as yyyyMMdd; any difference in length or spacing changes
            // the QR image.
            String qr = String.format("%-100s", "011312345678901" + today + "1200ABC123YAMADA/TARO");
            // sameAs compares dimensions and pixels, so the modal must show exactly the bitmap
            // JalHelper draws for this payload.
            assertTrue(JalHelper.createBoardingBarcodeQrBitmap(qr).sameAs(boardingPass(screen, "101")));
        }
    }

    @Test
    public void theGuestsInternationalBookingShowsItsAztecCode() throws Exception {
        LocalDate out = NativeApp.FLIGHT_DAY.plusDays(3);
        String guest = "book-i.norvolin.co.jp/JLInt/api/reservation/guest";
        // The guest answer file is read, and its fixed flight date is replaced with one three days
        // after FLIGHT_DAY before the server starts, so the registration finds a flight ahead.
        String moved = java.nio.file.Files.readString(StubWeb.FILES.toPath().resolve(guest))
                .replace("20261222", out.format(DateTimeFormatter.BASIC_ISO_DATE));
        try (StubWeb web = StubWeb.start(NativeApp.answersWith(guest, moved))) {
            Fragment screen = MainScreen.start();
            MainRepository repository = MainRepository.getInstance();
            repository.executeGuestRegistrationInt("XYZ789", out.atTime(12, 0).atZone(TOKYO).toInstant().toEpochMilli(),
                    "JL", "72", "YAMADA", "HANAKO", NativeApp.sources().masters);
            // Compared as a literal string, so its spacing and field widths must match what the
            // app builds from the boarding answer.
            String aztec = "M1YAMADA/HANAKO        EXYZ789 HNDHNLJL 0072 356Y031K0012 100";
            assertTrue(JalHelper.createBoardingBarcodeAztecBitmap(aztec).sameAs(boardingPass(screen, "072")));
        }
    }

    /** A rotated boarding pass stays; one rebuilt after the app's process ended has no flight left, and closes. */
    @Test
    public void theRebuiltBoardingPassClosesWhenItsFlightIsGone() throws Exception {
        try (StubWeb web = StubWeb.start(NativeApp.answersWith())) {
            NativeApp.start();
            // The activity is built and kept here rather than through MainScreen.start, because
            // the test needs its controller to recreate and save it.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            MainScreen.keep(main);
            MainRepository repository = MainRepository.getInstance();
            repository.executeMemberLogin("123456789", "12345678");
            repository.requestApiRefresh(null, NativeApp.sources().masters, ApiRefreshType.UI_PULL_REFRESH_PNRFIDS);
            boardingPass(screen(main), "101");
            // recreate rebuilds the activity as a configuration change does; the modal must come
            // back and reach the resumed state.
            main.recreate();
            assertTrue(MainScreen.until(() -> screen(main).getChildFragmentManager().findFragmentByTag(ModalMobileTicketFragment.class.getName()) != null
                    && screen(main).getChildFragmentManager().findFragmentByTag(ModalMobileTicketFragment.class.getName()).isResumed()));

            // A new activity set up from the saved bundle restores the modal the way a process
            // restart would; with no flight to show it must remove itself, leaving no fragment
            // under its tag.
            Bundle saved = new Bundle();
            main.saveInstanceState(saved);
            ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).setup(saved);
            MainScreen.keep(restarted);
            assertTrue(MainScreen.until(() -> screen(restarted).getChildFragmentManager().findFragmentByTag(ModalMobileTicketFragment.class.getName()) == null));
        }
    }

    private static Fragment screen(ActivityController<MainActivity> main) {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The timeline of the next flight (which must be the given one) offers the boarding pass on its departure page;
     * its tap opens the modal with the card's name and barcode as TimelineFragment does: the code image the modal shows.
     */
    private static Bitmap boardingPass(Fragment screen, String flightNumber) throws Exception {
        // Attaches a fresh TimelineViewModel to the screen and observes its pager data so the
        // value gets computed; the wait then polls until the first value arrives.
        TimelineViewModel timeline = MainScreen.join(new TimelineViewModel(), screen);
        MainScreen.observe(timeline.pagerViewObjectLiveData);
        assertTrue(MainScreen.until(() -> timeline.pagerViewObjectLiveData.getValue() != null));
        // One clock reading serves both for finding the flight and for building the departure
        // buttons, so the two agree.
        long now = System.currentTimeMillis();
        FlightInfoVo flight = timeline.pagerViewObjectLiveData.getValue().flightInfoListVo.findNearlestFlightInfo(now);
        // Fails here if another flight is nearer, which would make the barcode comparison
        // meaningless.
        assertEquals(flightNumber, flight.flightNumber);
        TimelineVoset voset = TimelineVoset.create(timeline.pagerViewObjectLiveData.getValue().member, flight);
        // The departure page must offer the QR button and the flight must carry a guest name,
        // because the modal is then opened directly instead of by tapping.
        assertTrue(TimelineIconButtonsViewObject.createDep(voset, now, false, false).qrCode && flight.guestName != null);

        ModalMobileTicketFragment.show(screen.getChildFragmentManager(), flight.guestName, flight.barcodeData, flight);
        Fragment modal = screen.getChildFragmentManager().findFragmentByTag(ModalMobileTicketFragment.class.getName());
        // The image view's drawable must be a BitmapDrawable, or this cast throws.
        return ((BitmapDrawable) ((ImageView) modal.requireView().findViewById(R.id.image_qrImage)).getDrawable()).getBitmap();
    }
}
