package jp.co.norvolin.dom.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import java.nio.file.Files;
import java.time.ZoneId;

import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.viewobjects.TimelineIconButtonsViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainScreen;
import testing.NativeApp;
import testing.StubWeb;

/**
 * The timeline of a guest's domestic flight (ABC123, JL101 HND-ITM tomorrow), through TimelineViewModel as
 * TimelineFragment joins it and refreshes it on resume: its pages get the flight, before departure, with the
 * departure airport's weather of that day; a guest's card offers no boarding pass.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineViewModelTest {

    private static final String WEATHER = "sp.airline.example/api/weather/dom";

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    @Test
    public void theGuestsFlightIsBeforeDepartureWithItsWeatherAndNoBoardingPass() throws Exception {
        ZoneId tokyo = ZoneId.of("Asia/Tokyo");
        // The seven days' weather from today (Japan), so the flight's day is its second.
        String weather = Files.readString(StubWeb.FILES.toPath().resolve(WEATHER))
                .replace("1797433200", String.valueOf(NativeApp.FLIGHT_DAY.minusDays(1).atStartOfDay(tokyo).toEpochSecond()));
        try (StubWeb web = StubWeb.start(NativeApp.answersWith(WEATHER, weather))) {
            Fragment screen = MainScreen.start();
            MainRepository.getInstance().executeGuestRegistrationDom("ABC123",
                    NativeApp.FLIGHT_DAY.atStartOfDay(tokyo).toInstant().toEpochMilli(), "JL", "101", "YAMADA", "TARO", null, false);
            String card = NativeApp.sources().guest.flightInfoList.findNearlestFlightInfo(System.currentTimeMillis()).identifier;

            TimelineViewModel timeline = MainScreen.join(new TimelineViewModel(), screen);
            MainScreen.observe(timeline.pagerViewObjectLiveData);
            timeline.onRefresh(ApiRefreshType.UI_ON_FRAGMENT_RESUME_PNRFIDS);
            assertTrue(MainScreen.until(() -> flight(timeline, card) != null && flight(timeline, card).depWeatherInfo != null));

            assertTrue(String.valueOf(web.requests()), web.requests().contains("GET " + WEATHER + "?loc=4410&area=130000&ap=HND"));
            FlightInfoVo flight = flight(timeline, card);
            assertEquals("JL101 HND ITM 23A", flight.airlineCode + flight.flightNumber + " " + flight.depAirportCode + " "
                    + flight.arrAirportCode + " " + flight.seatNumber);
            assertTrue(flight.isBefore2Hours(System.currentTimeMillis()));
            assertEquals(11, flight.depWeatherInfo.max);
            assertEquals(3, flight.depWeatherInfo.min);
            TimelineVoset voset = TimelineVoset.create(timeline.pagerViewObjectLiveData.getValue().member, flight);
            assertFalse(TimelineIconButtonsViewObject.createDep(voset, System.currentTimeMillis(), false, false).qrCode);
        }
    }

    /** The flight the timeline's pages show for the card's identifier, as its pager finds it. */
    private static FlightInfoVo flight(TimelineViewModel timeline, String identifier) {
        return timeline.pagerViewObjectLiveData.getValue() == null ? null
                : timeline.pagerViewObjectLiveData.getValue().flightInfoListVo.findAvailableFlightInfo(System.currentTimeMillis(), identifier);
    }
}
