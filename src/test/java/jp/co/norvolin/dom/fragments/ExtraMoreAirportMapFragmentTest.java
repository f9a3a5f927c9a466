/*
 * The test opens the home screen with MainScreen.start and asks it to switch to the airport map
 * for venue-hnd. It polls with MainScreen.until until an LLLocusMapsFragment anywhere in the
 * fragment tree reports that venue. It then checks that the loading indicator in that fragment's
 * parent view is gone. The @After hook ends the screens MainScreen keeps.
 */
package jp.co.norvolin.dom.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dorvomex.sdk.llpublic.LLLocusMapsFragment;

import jp.co.norvolin.dom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainScreen;

/**
 * The indoor map screen opened for a venue: AirportMapViewController finds the venue in the
 * map SDK's venue list, has the map fragment show it, and ends the loading indicator when the SDK
 * reports its initialization complete.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraMoreAirportMapFragmentTest {

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    @Test
    public void showsTheVenueAndEndsTheLoadingIndicator() throws Exception {
        Fragment screen = MainScreen.start();
        // This call must return true, meaning the home fragment accepted the switch to this venue.
        assertTrue(((BaseFragment) screen).tryChangeScreenSelect_MORE_AIRPORT_MAP("venue-hnd"));
        // The one-element array lets the polling lambda hand out the fragment it found.
        LLLocusMapsFragment[] map = new LLLocusMapsFragment[1];
        // The venue check matters because the map fragment can exist before it has been given its
        // venue.
        assertTrue(MainScreen.until(() -> (map[0] = find(screen.requireActivity().getSupportFragmentManager().getFragments())) != null
                && "venue-hnd".equals(map[0].getVenueId())));
        // The indicator belongs to the fragment that holds the map, not to the map fragment
        // itself.
        View indicator = map[0].requireParentFragment().requireView().findViewById(R.id.initializationAnimationView);
        assertEquals(View.GONE, indicator.getVisibility());
    }

    /**
     * The search is depth-first through the child fragment managers and only descends into
     * fragments that are added; it returns null when no map fragment exists yet.
     */
    private static LLLocusMapsFragment find(java.util.List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof LLLocusMapsFragment) {
                return (LLLocusMapsFragment) fragment;
            }
            LLLocusMapsFragment found = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
