/*
 * Drives a pull to refresh through HomeJpViewModel against StubWeb, which answers with
 * NativeApp.answersWith(). The view model is joined to the screen, its two LiveData are observed,
 * and the refresh starts only once the first load has set liveData; the test then polls
 * finishRefreshLiveData until it holds TRUE.
 */
package jp.co.norvolin.dom.viewmodels;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import jp.co.norvolin.dom.enums.ApiRefreshType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainScreen;
import testing.NativeApp;
import testing.StubWeb;

/**
 * The home's pull to refresh, through HomeJpViewModel as HomeJpFragment joins it: the refresh ends by
 * raising finishRefresh, which stops the screen's spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJpRefreshTest {

    /**
     * Runs after every test, pass or fail, so the screen from MainScreen.start does not carry into
     * the next one.
     */
    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    @Test
    public void aPullRefreshEndsWithFinishRefresh() throws Exception {
        try (StubWeb web = StubWeb.start(NativeApp.answersWith())) {
            Fragment screen = MainScreen.start();
            HomeJpViewModel home = MainScreen.join(new HomeJpViewModel(), screen);
            MainScreen.observe(home.liveData);
            MainScreen.observe(home.finishRefreshLiveData);
            assertTrue(MainScreen.until(() -> home.liveData.getValue() != null));

            home.onRefresh(ApiRefreshType.UI_PULL_REFRESH_JMBAUTH_PNRFIDS, false);
            // Boolean.TRUE.equals counts a null value, as before the refresh ends, as not yet
            // raised.
            assertTrue("finishRefresh never raised", MainScreen.until(() -> Boolean.TRUE.equals(home.finishRefreshLiveData.getValue())));
        }
    }
}
