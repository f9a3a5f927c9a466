/*
 * Runs WebFragment and BaseFragment under Robolectric over the main screen that MainScreen starts.
 * The helper open adds a WebFragment for a WebParam to the activity's content view and waits for
 * its WebView. The PostedWebView shadow, installed through the class's Config, records postUrl
 * calls so that a POST can be told apart from a load by URL. The tests read and change network
 * state and started activities through Robolectric shadows of the application.
 */
package jp.co.norvolin.dom.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.nio.charset.StandardCharsets;

import jp.co.norvolin.dom.utils.WebParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import testing.MainScreen;

/**
 * The WEB screen loads a GET page by URL and posts a POST page's body; a link for
 * outside opens the browser, or without a network shows the message and opens nothing; a phone
 * link that no app takes leaves the screen as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebScreenTest.PostedWebView.class)
public class WebScreenTest {

    @After
    public void end() throws Exception {
        // Runs after every test, including failed ones, because each test starts the main screen.
        MainScreen.end();
    }

    /** Robolectric's WebView, keeping what postUrl is given. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Stays null until postUrl is called; after that it holds the URL and the body joined by
         * one space, so one string checks both.
         */
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // The body bytes are decoded as UTF-8 for the comparison.
            posted = url + " " + new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void getPageIsLoadedAndPostPageIsPosted() throws Exception {
        WebView get = open(WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/flight-status/dom/sp/").put("FsBtn", "route").buildGet());
        // The page loads only once the fragment's view is built, so the test polls instead of
        // reading the URL at once.
        assertTrue(MainScreen.until(() -> shadowOf(get).getLastLoadedUrl() != null));
        // The GET parameter ends up in the URL as a query string: FsBtn=route after "?".
        assertEquals("https://www.norvolin.co.jp/flight-status/dom/sp/?FsBtn=route", shadowOf(get).getLastLoadedUrl());

        WebView post = open(WebParam.Builder.createBuilder4Sjis("https://sp5971.norvolin.co.jp/sp/SmartphoneLogin.do").put("rc", "avail").buildPost());
        // Shadow.extract returns the shadow that Config installed, cast so that the test can read
        // posted.
        PostedWebView shadow = org.robolectric.shadow.api.Shadow.extract(post);
        assertTrue(MainScreen.until(() -> shadow.posted != null));
        assertEquals("https://sp5971.norvolin.co.jp/sp/SmartphoneLogin.do rc=avail", shadow.posted);
        // A POST page goes only through postUrl, so nothing is loaded by URL.
        assertNull(shadow.getLastLoadedUrl());
    }

    @Test
    public void externalBrowserOpensTheLinkOrWithoutNetworkShowsTheMessage() throws Exception {
        Fragment screen = MainScreen.start();
        BaseFragment base = (BaseFragment) screen;
        // With the default network the call returns true and queues a VIEW intent on the
        // application's shadow.
        assertTrue(base.openExternalBrowserOrShowErrorMessageDialog("https://lin.ee/abc"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://lin.ee/abc", browser.getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(base.openExternalBrowserOrShowErrorMessageDialog("https://lin.ee/abc"));
        // Without a network no activity is started, and the call returned false above.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The message dialog is added by a fragment transaction; running pending transactions lets
        // it be found by its tag.
        screen.getChildFragmentManager().executePendingTransactions();
        assertNotNull(screen.getChildFragmentManager().findFragmentByTag(jp.co.norvolin.dom.utils.MessageParams.messageNetworkNotConnected().tag));
    }

    @Test
    public void aPhoneLinkWithNoAppToTakeItLeavesTheScreen() throws Exception {
        WebView web = open(WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/").buildGet());
        // With checkActivities(true), starting an activity that no app resolves throws, as it
        // would on a device with nothing to handle tel:.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // True means the client took the URL itself, so the WebView does not navigate away.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0570025071"));
    }

    private static WebView open(WebParam param) throws Exception {
        Fragment screen = MainScreen.start();
        WebFragment web = WebFragment.newInstance(param);
        // commitNow adds the fragment synchronously, so it exists before the wait below.
        screen.requireActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();
        assertTrue(MainScreen.until(() -> web.findWebView() != null));
        return web.findWebView();
    }
}
