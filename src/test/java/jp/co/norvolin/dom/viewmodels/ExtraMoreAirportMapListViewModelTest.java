package jp.co.norvolin.dom.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.AirportMapInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainScreen;
import testing.NativeApp;
import testing.StubWeb;

/**
 * The airport map list screen's view model lists the airports whose masters name a map venue
 * (dorvoMexVenueId in jal_int_airport_v2.xml), domestic ones first, each sorted by code.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraMoreAirportMapListViewModelTest {

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    @Test
    public void listsTheAirportsWithAMapVenue() throws Exception {
        try (StubWeb web = StubWeb.start()) {
            Fragment screen = MainScreen.start();
            // The masters' download, as StartActivity starts it; the app's task thread ends it.
            MainRepository.getInstance().executeInitialize(MainRepository.InitializeType.ON_START_ACTIVITY_CREATE);
            NativeApp.sources();
            ExtraMoreAirportMapListViewModel viewModel = MainScreen.join(new ExtraMoreAirportMapListViewModel(), screen);
            MainScreen.observe(viewModel.mastersLiveData);
            assertTrue(MainScreen.until(() -> viewModel.mastersLiveData.getValue() != null));

            List<String> listed = new ArrayList<>();
            for (AirportMapInfo info : viewModel.mastersLiveData.getValue().jpIntAirport_airportMapInfos) {
                listed.add(info.airportCode + " " + info.venueId);
            }
            assertEquals(List.of("HND venue-hnd", "KIX venue-kix", "NRT venue-nrt", "HNL venue-hnl"), listed);
        }
    }
}
