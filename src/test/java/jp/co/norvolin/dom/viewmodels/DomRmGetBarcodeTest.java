/*
 * Runs the domestic guest flow against the files-rm answer set. Each test forces a master refresh
 * so the rm dates load, registers a guest booking through MainRepository, and reads the card back
 * through guestCard. The first two tests drive ModalFullscreenJpDomRmGetBarcodeViewModel directly,
 * checking the ticket-number length rule, the POST to the boarding qr API and a retry after a
 * failure. The third opens the real modal fragment and then recreates and restores the activity.
 * The last rewrites the booking answer so that the registered flight comes second, and checks
 * which flight the disruption request names.
 */
package jp.co.norvolin.dom.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.activities.MainActivity;
import jp.co.norvolin.dom.enums.FlightInfoFlightStatusEnum;
import jp.co.norvolin.dom.fragments.ModalFullscreenJpDomRmGetBarcodeFragment;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.FlightInfoVo;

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
 * In the new domestic system a guest's card without a barcode gets it through the barcode
 * modal's view model with the 13-character ticket number; a shorter one keeps the search off.
 */
@RunWith(RobolectricTestRunner.class)
public class DomRmGetBarcodeTest {

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    /**
     * A sibling of the default file directory, given to every StubWeb.start in this class together
     * with the answer directory.
     */
    private static final File RM = new File(StubWeb.FILES.getParentFile(), "files-rm");
    private static final LocalDate DAY = NativeApp.FLIGHT_DAY;

    @Test
    public void aThirteenCharacterTicketNumberGetsTheBarcodeAShorterOneIsRefused() throws Exception {
        try (StubWeb web = StubWeb.start(RM, NativeApp.answersWith())) {
            Fragment screen = MainScreen.start();
            MainRepository repository = MainRepository.getInstance();
            repository.forceUpdateMasterFiles();
            // Waits for the rm date list from the forced master refresh before any guest
            // registration is made.
            assertTrue(MainScreen.until(() -> !repository.getSourcesLiveData().getValue().masters.rmDateList.isEmpty()));
            // The guest registration of the new system, without a ticket number: no barcode yet.
            repository.executeGuestRegistrationDom("ABC123", LocalTime.createJst(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth()).utcTimeMillis, "JAL", "101", "YAMADA", "TARO", null, false);
            // guestCard stays null until the registration has produced a domestic card available
            // at the current time.
            assertTrue(MainScreen.until(() -> guestCard() != null));
            // The card carries the gate and status of the flight/disruption answer.
            assertEquals("12", guestCard().depGate);
            assertEquals(FlightInfoFlightStatusEnum.NORMAL, guestCard().flightStatus);
            // No barcode has been requested yet; only the modal's search requests one.
            assertTrue(web.requests().stream().noneMatch(r -> r.contains("boarding/qr")));

            ModalFullscreenJpDomRmGetBarcodeViewModel modal = MainScreen.join(new ModalFullscreenJpDomRmGetBarcodeViewModel(), screen);
            // The view model works on this card, so it is set before any input is given.
            modal.setFlightInfoVo(guestCard());
            // Both are observed so their values stay current while the test polls them.
            MainScreen.observe(modal.searchButtonEnabledLiveData);
            MainScreen.observe(modal.dismissActionLiveData);
            // Twelve characters: the input is stored, as the wait shows, but the search button
            // stays off.
            modal.onFlightTicketNumberInputChange("131234567890");
            assertTrue(MainScreen.until(() -> modal.liveData.getValue() != null && "131234567890".equals(modal.liveData.getValue().flightTicketNumberInput)));
            assertFalse(modal.searchButtonEnabledLiveData.getValue());

            // The thirteenth character turns the search on.
            modal.onFlightTicketNumberInputChange("1312345678901");
            assertTrue(MainScreen.until(() -> Boolean.TRUE.equals(modal.searchButtonEnabledLiveData.getValue())));
            modal.onSearchButtonClick();
            // A successful search closes the modal, which is signalled through
            // dismissActionLiveData.
            assertTrue(MainScreen.until(() -> Boolean.TRUE.equals(modal.dismissActionLiveData.getValue())));
            // orElse("") makes the next assertion fail with the request list printed, instead of
            // throwing when no qr POST was sent.
            String qr = web.requests().stream().filter(r -> r.startsWith("POST booking.norvolin.co.jp/jl/dom-pbkg/api/boarding/qr")).findFirst().orElse("");
            assertTrue(web.requests().toString(), qr.contains("1312345678901"));
            // The card still belongs to the same booking after its barcode is fetched.
            assertEquals("ABC123", guestCard().pnrReference);
        }
    }

    /** After a failed search, the ticket number corrected in the field is the one the retry sends. */
    @Test
    public void aRetryAfterAFailedSearchSendsTheCorrectedTicketNumber() throws Exception {
        // The qr answer's bytes are kept and its file is deleted, so the first qr POST gets no
        // answer and fails; the bytes are written back before the retry.
        File answers = NativeApp.answersWith();
        Path qrAnswer = answers.toPath().resolve("booking.norvolin.co.jp/jl/dom-pbkg/api/boarding/qr");
        byte[] qr = Files.readAllBytes(qrAnswer);
        Files.delete(qrAnswer);
        try (StubWeb web = StubWeb.start(RM, answers)) {
            Fragment screen = MainScreen.start();
            MainRepository repository = MainRepository.getInstance();
            repository.forceUpdateMasterFiles();
            assertTrue(MainScreen.until(() -> !repository.getSourcesLiveData().getValue().masters.rmDateList.isEmpty()));
            repository.executeGuestRegistrationDom("ABC123", LocalTime.createJst(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth()).utcTimeMillis, "JAL", "101", "YAMADA", "TARO", null, false);
            assertTrue(MainScreen.until(() -> guestCard() != null));

            ModalFullscreenJpDomRmGetBarcodeViewModel modal = MainScreen.join(new ModalFullscreenJpDomRmGetBarcodeViewModel(), screen);
            modal.setFlightInfoVo(guestCard());
            MainScreen.observe(modal.searchButtonEnabledLiveData);
            MainScreen.observe(modal.dismissActionLiveData);
            MainScreen.observe(modal.showMessageActionLiveData);
            modal.onFlightTicketNumberInputChange("1312345678901");
            assertTrue(MainScreen.until(() -> Boolean.TRUE.equals(modal.searchButtonEnabledLiveData.getValue())));
            // The barcode service fails the first search.
            modal.onSearchButtonClick();
            // Waits until the failure message has been posted and loading has ended before the
            // retry.
            assertTrue(MainScreen.until(() -> modal.showMessageActionLiveData.getValue() != null && Boolean.FALSE.equals(modal.getUiLoadingStatusLiveData().getValue())));
            // Reports the message as handled, as the screen does after showing it.
            modal.onShowMessageActionDone();

            // Restores the qr answer so the retry can succeed.
            Files.write(qrAnswer, qr);
            modal.onFlightTicketNumberInputChange("1312345678902");
            // Waits until the corrected number has reached the repository's guest-registration
            // input before retrying.
            assertTrue(MainScreen.until(() -> "1312345678902".equals(Val.getOrNull(repository.getSourcesLiveData().getValue().inputs.inputReservationJpDomGuestRegistration.flightTicketNumberInput))));
            modal.onSearchButtonClick();
            // Either outcome ends the wait; what is checked is the request the retry sent.
            assertTrue(MainScreen.until(() -> Boolean.TRUE.equals(modal.dismissActionLiveData.getValue()) || modal.showMessageActionLiveData.getValue() != null));
            List<String> asked = web.requests().stream().filter(r -> r.startsWith("POST booking.norvolin.co.jp/jl/dom-pbkg/api/boarding/qr")).collect(Collectors.toList());
            // Exactly two qr POSTs are expected, the failed one and the retry, and the second must
            // carry the corrected number.
            assertEquals(2, asked.size());
            assertTrue(asked.toString(), asked.get(1).contains("1312345678902"));
        }
    }

    /**
     * The modal rebuilt on a configuration change still shows its guest; rebuilt after the app's
     * process ended it has no flight left, and closes.
     */
    @Test
    public void theRebuiltModalKeepsItsGuestOrClosesWhenTheFlightIsGone() throws Exception {
        try (StubWeb web = StubWeb.start(RM, NativeApp.answersWith())) {
            NativeApp.start();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            MainScreen.keep(main);
            MainRepository repository = MainRepository.getInstance();
            repository.forceUpdateMasterFiles();
            assertTrue(MainScreen.until(() -> !repository.getSourcesLiveData().getValue().masters.rmDateList.isEmpty()));
            repository.executeGuestRegistrationDom("ABC123", LocalTime.createJst(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth()).utcTimeMillis, "JAL", "101", "YAMADA", "TARO", null, false);
            assertTrue(MainScreen.until(() -> guestCard() != null));

            // Shown under the tag "barcode", which familyName and the final check both look up.
            ModalFullscreenJpDomRmGetBarcodeFragment.newInstance(guestCard()).show(screen(main).getChildFragmentManager(), "barcode");
            // The family-name field fills from the card once the modal's view exists.
            assertTrue(MainScreen.until(() -> "YAMADA".equals(familyName(main))));
            // After a configuration change the rebuilt modal must show the same guest again.
            main.recreate();
            assertTrue(MainScreen.until(() -> "YAMADA".equals(familyName(main))));

            // A new activity set up from the saved bundle restores the modal the way a process
            // restart would; with no flight to show it must remove itself, so no fragment is left
            // under the tag.
            Bundle saved = new Bundle();
            main.saveInstanceState(saved);
            ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).setup(saved);
            MainScreen.keep(restarted);
            assertTrue(MainScreen.until(() -> screen(restarted).getChildFragmentManager().findFragmentByTag("barcode") == null));
        }
    }

    @Test
    public void theRegisteredSecondFlightOfABookingGetsItsOwnFlightStatus() throws Exception {
        File answers = NativeApp.answersWith();
        Path guest = answers.toPath().resolve("booking.norvolin.co.jp/jl/dom-pbkg/api/booking/guest");
        // The answer is rewritten by plain string replacement, so each matched fragment must
        // appear in the file exactly as written here.
        String text = new String(Files.readAllBytes(guest), StandardCharsets.UTF_8);
        // An earlier flight, JL100 ITM-HND, ahead of the registered JL101 HND-ITM.
        Files.write(guest, text.replace("\"flights\":[{", "\"flights\":[{\"id\":\"SEG-0\",\"cabin\":\"eco\",\"statusCode\":\"HK\"},{")
                .replace("\"flight\":{", "\"flight\":{\"SEG-0\":{\"marketingAirlineCode\":\"JL\",\"operatingAirlineCode\":\"JL\",\"marketingFlightNumber\":\"100\","
                        + "\"departure\":{\"locationCode\":\"ITM\",\"dateTime\":\"" + DAY + "T06:00:00+09:00\"},\"arrival\":{\"locationCode\":\"HND\",\"dateTime\":\"" + DAY + "T07:05:00+09:00\"}},")
                .getBytes(StandardCharsets.UTF_8));
        try (StubWeb web = StubWeb.start(RM, answers)) {
            MainScreen.start();
            MainRepository repository = MainRepository.getInstance();
            repository.forceUpdateMasterFiles();
            assertTrue(MainScreen.until(() -> !repository.getSourcesLiveData().getValue().masters.rmDateList.isEmpty()));
            repository.executeGuestRegistrationDom("ABC123", LocalTime.createJst(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth()).utcTimeMillis, "JAL", "101", "YAMADA", "TARO", null, false);
            assertTrue(MainScreen.until(() -> guestCard() != null));
            // The disruption POST must ask for the registered flight 101 and not for the first
            // flight of the booking; the request is printed if it does not.
            String fids = web.requests().stream().filter(r -> r.startsWith("POST booking.norvolin.co.jp/jl/dom-pbkg/api/flight/disruption")).findFirst().orElse("");
            assertTrue(fids, fids.contains("\"flightId\":\"101\""));
        }
    }

    /**
     * Returns null until the sources, their guest data and an available domestic card all exist;
     * otherwise the first card available at the current time.
     */
    private static FlightInfoVo guestCard() {
        Sources sources = MainRepository.getInstance().getSourcesLiveData().getValue();
        FlightInfoVo[] cards = sources == null || sources.guest == null ? null
                : sources.guest.flightInfoList.findAvailableDomFlightInfos(System.currentTimeMillis());
        return cards == null || cards.length == 0 ? null : cards[0];
    }

    private static Fragment screen(ActivityController<MainActivity> main) {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String familyName(ActivityController<MainActivity> main) {
        Fragment modal = screen(main).getChildFragmentManager().findFragmentByTag("barcode");
        View view = modal == null ? null : modal.getView();
        // Returns null while the modal or its view is missing, so the waits keep polling instead
        // of throwing.
        return view == null ? null : ((EditText) view.findViewById(R.id.textform_registration_get_barcode_family_name)).getText().toString();
    }
}
