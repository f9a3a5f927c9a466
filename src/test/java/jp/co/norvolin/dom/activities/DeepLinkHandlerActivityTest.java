package jp.co.norvolin.dom.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.utils.Val;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E2: a notification tap's target is kept through the relaunch it starts; an ordinary launch drops it. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerActivityTest {

    @Test
    public void aTappedNotificationsFlightSurvivesTheRelaunchButNotAnOrdinaryLaunch() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), DeepLinkHandlerActivity.class)
                .putExtra("KEY_TRANSITION_TYPE", "TO_TIMELINE")
                .putExtra("KEY_FLIGHT_INFO_IDENTIFIER", "20261217_HND_OKA_JL_909");
        Robolectric.buildActivity(DeepLinkHandlerActivity.class, tap).setup();
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), relaunch.getComponent().getClassName());

        Robolectric.buildActivity(StartActivity.class, relaunch).setup();
        assertEquals("20261217_HND_OKA_JL_909", Val.getOrNull(Persistence.getInstance().getInputDeepLink().flightInfoIdentifier));
        assertEquals("TO_TIMELINE", Val.getOrNull(Persistence.getInstance().getInputDeepLink().transitionTypeName));

        Robolectric.buildActivity(StartActivity.class).setup();
        assertNull(Val.getOrNull(Persistence.getInstance().getInputDeepLink().flightInfoIdentifier));
    }
}
