/*
 * Checks the form posts that the international multi-city and award searches send to the
 * dispatcher. The multi-city test needs no StubWeb: it builds the guest's post from the view
 * model's own URLs. The award test logs a member in against StubWeb, sets the route and dates, and
 * takes the return class from the class picker's view model, which is joined to the same screen.
 * It then waits for search to be enabled, clicks search and checks the post's body.
 */
package jp.co.norvolin.dom.viewmodels;

import static java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.ClassInt;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainScreen;
import testing.NativeApp;
import testing.StubWeb;

/**
 * What the international multi-city button (a guest's) and the international award
 * search (a member's, with a return class from its picker) post, through their screens' view models.
 */
@RunWith(RobolectricTestRunner.class)
public class IntMultiCityAndAwardSearchTest {

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    /**
     * With a null member argument the post is built for a guest, and the page still goes out as
     * both back URLs.
     */
    @Test
    public void multiCityPostsTheMultiCityPageToTheDispatcher() throws Exception {
        Fragment screen = MainScreen.start();
        VacancyJpIntMultiCityViewModel multi = MainScreen.join(new VacancyJpIntMultiCityViewModel(), screen);
        MainScreen.observe(multi.liveData);
        // The view model fills liveData after joining, so the test waits for it before reading the
        // URLs.
        assertTrue(MainScreen.until(() -> multi.liveData.getValue() != null));
        VacancyJpIntMultiCityViewModel.ViewModelData data = multi.liveData.getValue();
        // what VacancyJpIntMultiCityFragment's multi-city button posts (openUrl_Inter_Multi_City_Link), for a guest
        WebParam post = WebParams.createDispatchWebParam(data.interMultiCityUrl, data.dispatcherUrl, data.member, null);

        assertEquals("https://www.airline.example/jp/ja/dispatcher/", post.url);
        // The multi-city page as a form body carries it, with ':' and '/' percent-encoded.
        String page = "https%3A%2F%2Fwww.airline.example%2Fjp%2Fja%2Finterfreetravel%2F";
        assertEquals("memberBackUrl=" + page + "&guestPattern=6&guestBackUrl=" + page, new String(post.postData, StandardCharsets.UTF_8));
    }

    @Test
    public void awardSearchPostsTheRouteDatesAndClasses() throws Exception {
        LocalDate out = NativeApp.FLIGHT_DAY;
        // The return is five days after the outbound FLIGHT_DAY.
        LocalDate in = out.plusDays(5);
        try (StubWeb web = StubWeb.start()) {
            Fragment screen = MainScreen.start();
            // The member logs in first; the later wait also requires liveData's member to be set.
            MainRepository.getInstance().executeMemberLogin("123456789", "12345678");
            VacancyJpIntAwardTicketViewModel award = MainScreen.join(new VacancyJpIntAwardTicketViewModel(), screen);
            MainScreen.observe(award.liveData);
            // Only the arrival, HNL, is set here; TYO in the expected body is the departure the
            // view model already had.
            award.onAirportToSelect(SelectionAirportTabEnum.getDefault(), "HNL", null);
            // getMonthValue runs 1 to 12, and the minus one shows createJst takes a zero-based
            // month: March gives 2.
            award.onBoardingDatesSelect(true, LocalTime.createJst(out.getYear(), out.getMonthValue() - 1, out.getDayOfMonth()).utcTimeMillis,
                    LocalTime.createJst(in.getYear(), in.getMonthValue() - 1, in.getDayOfMonth()).utcTimeMillis);
            // the return class picker as ModalSelectionClassJpIntAwardTicketFragment opens it (outbound class Y): the master's award classes
            ModalSelectionClassJpIntAwardTicketViewModel picker = MainScreen.join(new ModalSelectionClassJpIntAwardTicketViewModel(), screen);
            // The outbound class is set before the picker's list is observed and awaited.
            picker.setDepClassCode("Y");
            MainScreen.observe(picker.selectionListItemsLiveData);
            assertTrue(MainScreen.until(() -> picker.selectionListItemsLiveData.getValue() != null));
            ClassInt[] classes = picker.selectionListItemsLiveData.getValue();
            // The list for outbound Y starts Y, C, and index 1 picks C as the return class.
            assertEquals("Y C", classes[0].classCode + " " + classes[1].classCode);
            award.onClassToSelect(classes[1].classCode);
            // The inbound class being C confirms that onClassToSelect went to the return leg;
            // search must also be enabled before it is clicked.
            assertTrue(MainScreen.until(() -> award.liveData.getValue() != null && award.liveData.getValue().member != null
                    && award.liveData.getValue().isSearchButtonEnable && "C".equals(award.liveData.getValue().classInbound.classCode)));
            award.onSearchButtonClick("ja");
            assertTrue(MainScreen.until(() -> award.searchButtonActionLiveData.getValue() != null));

            WebParam post = award.searchButtonActionLiveData.getValue().value;
            assertEquals("https://www.airline.example/jp/ja/dispatcher/", post.url);
            String body = new String(post.postData, StandardCharsets.UTF_8);
            // The leading and trailing '&' make each value match whole. Dates are yyyyMMdd plus
            // 0000, so 3 March 2027 gives 202703030000. The legs read TYO to HNL, then HNL to TYO,
            // with class Y out and C back.
            assertTrue(body, body.contains("&FLOW_MODE=REDEMPTION&PATTERN=2B&DEPARTURE_DATE_1=" + out.format(BASIC_ISO_DATE) + "0000&DEPARTURE_DATE_2="
                    + in.format(BASIC_ISO_DATE) + "0000&DEPARTURE_LOCATION_2=HNL&ARRIVAL_LOCATION_1=HNL&ARRIVAL_LOCATION_2=TYO&CFF_OUTBOUND=Y&CFF_INBOUND=C&DEPARTURE_LOCATION_1=TYO&"));
            // 5%2C13 is "5,13" percent-encoded, and it must close the body.
            assertTrue(body, body.endsWith("&memberPattern=5%2C13"));
        }
    }
}
