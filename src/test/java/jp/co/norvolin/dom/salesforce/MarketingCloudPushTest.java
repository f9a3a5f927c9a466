/*
 * Builds a push message by hand, delivers it to the app's messaging service under Robolectric, and
 * reads the posted notifications from the shadow NotificationManager. The test checks that exactly
 * one notification is shown with the message's alert text, and that tapping it opens
 * DeepLinkHandlerActivity.
 */
package jp.co.norvolin.dom.salesforce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.accenture.renewal.jal.app.SfmcMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.List;

import jp.co.norvolin.dom.activities.DeepLinkHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Under App (the manifest's application), a push the manifest's messaging service receives reaches the
 * Marketing Cloud SDK that MarketingCloudManager configured: its notification is shown, tapped into
 * DeepLinkHandlerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingCloudPushTest {

    @Test
    public void aReceivedPushShowsItsNotification() {
        // Firebase's init provider runs first, as it would at app start, so the service is created
        // with Firebase initialised.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        RemoteMessage push = new RemoteMessage.Builder("sender").addData("_m", "message-1").addData("alert", "Boarding gate changed")
                .addData("KEY_TRANSITION_TYPE", "TO_EXTERNAL").addData("KEY_NOTIFICATION_TYPE", "033").build();

        // The service goes through Robolectric's create, and the message is handed straight to
        // onMessageReceived.
        Robolectric.buildService(SfmcMessagingService.class).create().get().onMessageReceived(push);

        List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Boarding gate changed", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The saved intent behind the notification's content intent names the activity a tap
        // launches.
        assertEquals(DeepLinkHandlerActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
