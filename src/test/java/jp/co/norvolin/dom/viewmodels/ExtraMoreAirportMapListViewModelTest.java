package jp.co.norvolin.dom.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.activities.MainActivity;
import jp.co.norvolin.dom.fragments.ExtraMoreAirportMapListFragment;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.AirportMapInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.MainSources;
import testing.NativeApp;
import testing.StubWeb;

/**
 * L8.10: the airport map list screen's view model lists the airports whose masters name a map venue
 * (dorvoMexVenueId in jal_int_airport_v2.xml), domestic ones first, each sorted by code.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraMoreAirportMapListViewModelTest {

    @Before
    public void startAfresh() throws Exception {
        NativeApp.start();
    }

    @Test
    public void listsTheAirportsWithAMapVenue() throws Exception {
        try (StubWeb web = StubWeb.start()) {
            MainRepository.getInstance().executeInitialize(MainRepository.InitializeType.ON_START_ACTIVITY_CREATE);
            MainSources.await(s -> s.masters != null && s.masters.jpIntCityMap.containsKey("HND"));

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ExtraMoreAirportMapListFragment screen = ExtraMoreAirportMapListFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().add(screen, "map").commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            ExtraMoreAirportMapListViewModel viewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(screen, ExtraMoreAirportMapListViewModel.class);
            List<String> listed = new ArrayList<>();
            for (AirportMapInfo info : viewModel.mastersLiveData.getValue().jpIntAirport_airportMapInfos) {
                listed.add(info.airportCode + " " + info.venueId);
            }
            assertEquals(List.of("HND venue-hnd", "KIX venue-kix", "NRT venue-nrt", "HNL venue-hnl"), listed);
        }
    }
}
