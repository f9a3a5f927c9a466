/*
 * Each test starts the main screen, attaches a view model through MainScreen.join, feeds it the
 * selections the screen would, and reads back the WebParam its action LiveData emits. The award
 * test logs in first and checks that an ENC was requested from the international API before the
 * post. The move test runs the real award fragment against two versions of the domestic rm config,
 * replacing the server and forcing a master refresh in between. The tour tests start no web
 * server.
 */
package jp.co.norvolin.dom.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.fragments.VacancyJpDomAwardTicketFragment;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.WebParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainScreen;
import testing.NativeApp;
import testing.StubWeb;

/**
 * What the domestic award search (a member's, with the international ENC fetched
 * first) and the domestic tour search post, each through its screen's view model; the award
 * screen's labels in the move to the new system.
 */
@RunWith(RobolectricTestRunner.class)
public class DomAwardAndTourSearchTest {

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    /**
     * The inbound day two days after the outbound one gives the two nights the tour body is
     * expected to carry.
     */
    private static final LocalDate OUT = NativeApp.FLIGHT_DAY;
    private static final LocalDate IN = OUT.plusDays(2);
    /**
     * createJst takes a zero-based month, hence getMonthValue() - 1; the result is a UTC
     * millisecond value.
     */
    private static final long OUTBOUND = LocalTime.createJst(OUT.getYear(), OUT.getMonthValue() - 1, OUT.getDayOfMonth()).utcTimeMillis;
    private static final long INBOUND = LocalTime.createJst(IN.getYear(), IN.getMonthValue() - 1, IN.getDayOfMonth()).utcTimeMillis;

    @Test
    public void awardSearchPostsTheMemberAndTheFetchedEnc() throws Exception {
        try (StubWeb web = StubWeb.start()) {
            Fragment screen = MainScreen.start();
            MainRepository.getInstance().executeMemberLogin("123456789", "12345678");
            VacancyJpDomAwardTicketViewModel award = MainScreen.join(new VacancyJpDomAwardTicketViewModel(), screen);
            // Observing keeps the LiveData active; without an observer its value may never be
            // computed and the wait below would not end.
            MainScreen.observe(award.liveData);
            SelectionAirportTabEnum tab = SelectionAirportTabEnum.getDefault();
            award.onAirportFromSelect(tab, "HND");
            award.onAirportToSelect(tab, "ITM");
            award.onBoardingDatesSelect(true, OUTBOUND, INBOUND);
            // Waits until the login result and both dates have reached the view model's state,
            // because the search uses them.
            assertTrue(MainScreen.until(() -> award.liveData.getValue() != null && award.liveData.getValue().member != null
                    && award.liveData.getValue().boardingDateInboundDateMillis != null));
            // The language argument shows up in the Dispatcher_ja.do endpoint checked below.
            award.onSearchButtonClick("ja");
            assertTrue(MainScreen.until(() -> award.searchButtonActionLiveData.getValue() != null));

            WebParam post = award.searchButtonActionLiveData.getValue().value;
            assertEquals("https://sp5971.norvolin.co.jp/JmbSp/JR/Dispatcher_ja.do", post.url);
            String body = new String(post.postData, StandardCharsets.UTF_8);
            // The member number from the login and the ENC from the served answer must both appear
            // in the form body.
            assertTrue(body, body.contains("strMemNo=123456789&") && body.contains("&ENC=ENC0123456789ABCDEF&"));
            // At least one GET to the international enc API must have been sent; the request list
            // is printed when this fails.
            assertTrue(web.requests().toString(), web.requests().stream().anyMatch(r -> r.startsWith("GET book-i.norvolin.co.jp/JLInt/api/enc?")));
        }
    }

    /** In the move to the new system both buttons of the award screen name their day (the day before the move, the day of it), also once the day changes. */
    @Test
    public void awardScreenInTheMoveLabelsBothButtonsWithTheirDay() throws Exception {
        String rm = "sp.airline.example/appli/121/json/jal_dom_rm_config.json";
        // Only the specific date differs between the two servers; the transitional and complete
        // dates stay the same.
        String dates = "{\"identifier\":\"jal_dom_rm_config\",\"rmDateList\":{\"rmTransitionalDate\":\"202401010000\",\"rmCompleteDate\":\"209901010000\",\"rmSpecificDate\":\"%s\"}}";
        // No try-with-resources, because the server is replaced midway; the finally closes
        // whichever server is current.
        StubWeb web = StubWeb.start(NativeApp.answersWith(rm, String.format(dates, "20990101")));
        try {
            Fragment screen = MainScreen.start();
            MainRepository repository = MainRepository.getInstance();
            repository.forceUpdateMasterFiles();
            assertTrue(MainScreen.until(() -> !repository.getSourcesLiveData().getValue().masters.rmDateList.isEmpty()));
            VacancyJpDomAwardTicketFragment award = VacancyJpDomAwardTicketFragment.newInstance();
            // Added straight to the activity's content view and committed synchronously, so the
            // fragment's view exists on the next line.
            screen.requireActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, award).commitNow();
            TextView webButton = award.requireView().findViewById(R.id.button_web).findViewById(R.id.text);
            TextView pullDown = award.requireView().findViewById(R.id.button_module).findViewById(R.id.text);
            // The web button names the day before the move, which for a move in 2099 falls in
            // 2098.
            assertTrue(MainScreen.until(() -> webButton.getText().toString().contains("2098")));

            String list = "sp.airline.example/appli/121/json/master_last_modified.json";
            // The master list is served with a newer lastModified for the rm config, so the second
            // refresh has a changed timestamp to go with the new specific date.
            String listText = new String(Files.readAllBytes(StubWeb.FILES.toPath().resolve(list)), StandardCharsets.UTF_8)
                    .replace("\"jal_dom_rm_config\",\"lastModified\":\"20261020090000\"", "\"jal_dom_rm_config\",\"lastModified\":\"20261211090000\"");
            // Closed before the replacement starts, so only the new answers are served from here
            // on.
            web.close();
            web = StubWeb.start(NativeApp.answersWith(rm, String.format(dates, "20980101"), list, listText));
            repository.forceUpdateMasterFiles();
            // With the move a year earlier, the day before it falls in 2097 and the pull-down
            // shows the day of the move in 2098; both texts are printed if this fails.
            assertTrue(webButton.getText() + " / " + pullDown.getText(), MainScreen.until(() -> webButton.getText().toString().contains("2097")
                    && pullDown.getText().toString().contains("2098")));
        } finally {
            web.close();
        }
    }

    @Test
    public void tourSearchPostsTheRouteDatesAndStay() throws Exception {
        Fragment screen = MainScreen.start();
        VacancyJpDomTourViewModel tour = MainScreen.join(new VacancyJpDomTourViewModel(), screen);
        // Only the enabled state is observed; openWebViewActionLiveData is read straight after the
        // click without any wait, so the click must set it synchronously.
        MainScreen.observe(tour.searchButtonEnabledLiveData);
        SelectionAirportTabEnum tab = SelectionAirportTabEnum.getDefault();
        tour.onAirportOutboundFromSelect(tab, "HND");
        tour.onAirportOutboundToSelect(tab, "OKA");
        tour.onAirportInboundFromSelect(tab, "OKA");
        tour.onBoardingDatesSelect(OUTBOUND, INBOUND);
        assertTrue(MainScreen.until(() -> Boolean.TRUE.equals(tour.searchButtonEnabledLiveData.getValue())));
        tour.onSearchButtonClick(true);

        WebParam post = tour.openWebViewActionLiveData.getValue().value;
        String body = new String(post.postData, StandardCharsets.UTF_8);
        // Month and day numbers come from the LocalDate values without zero padding, so the body
        // must send them unpadded too.
        assertTrue(body, body.contains("guestPattern=5&dep_boardAirport1=HND&dep_arrivalAirport1=OKA&"));
        assertTrue(body, body.contains("&dep_boardMonth1=" + OUT.getMonthValue() + "&dep_boardDay1=" + OUT.getDayOfMonth()
                + "&arr_boardMonth1=" + IN.getMonthValue() + "&arr_boardDay1=" + IN.getDayOfMonth() + "&"));
        // The stay starts on the outbound day and lasts the two nights between outbound and
        // inbound.
        assertTrue(body, body.contains("&stay_prefecture_cd=47&stay_area_cd=4701&stay_month=" + OUT.getMonthValue()
                + "&stay_day=" + OUT.getDayOfMonth() + "&nights=2&"));
    }

    @Test
    public void tourSearchReturnsFromTheDestinationOnceAnotherReturnAirportIsSwitchedOff() throws Exception {
        Fragment screen = MainScreen.start();
        VacancyJpDomTourViewModel tour = MainScreen.join(new VacancyJpDomTourViewModel(), screen);
        MainScreen.observe(tour.searchButtonEnabledLiveData);
        SelectionAirportTabEnum tab = SelectionAirportTabEnum.getDefault();
        tour.onAirportOutboundFromSelect(tab, "HND");
        tour.onAirportOutboundToSelect(tab, "OKA");
        // The other return airport is switched on, ITM is chosen, and then it is switched off
        // again; the post must ignore the leftover ITM.
        tour.onUseAirportInboundSelect(true);
        tour.onAirportInboundFromSelect(tab, "ITM");
        tour.onUseAirportInboundSelect(false);
        tour.onBoardingDatesSelect(OUTBOUND, INBOUND);
        assertTrue(MainScreen.until(() -> Boolean.TRUE.equals(tour.searchButtonEnabledLiveData.getValue())));
        tour.onSearchButtonClick(true);

        WebParam post = tour.openWebViewActionLiveData.getValue().value;
        String body = new String(post.postData, StandardCharsets.UTF_8);
        // With the other airport off, the return runs from the outbound destination back to its
        // origin.
        assertTrue(body, body.contains("&arr_boardAirport1=OKA&arr_arrivalAirport1=HND&"));
    }
}
