package com.accenture.renewal.jal.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.salesforce.marketingcloud.sfmc.SdkState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A push the messaging service receives and a dismissed notification are logged to Firebase
 * Analytics, on the Firebase app the manifest's FirebaseInitProvider starts from the resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class, shadows = NotificationLoggingTest.LoggedEvents.class)
public class NotificationLoggingTest {

    /** Firebase Analytics' logEvent, recording each event with its push id and name. */
    @Implements(FirebaseAnalytics.class)
    public static class LoggedEvents {
        static final List<String> LOGGED = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            LOGGED.add(name + " " + params.getString("push_uid") + " " + params.getString("push_name"));
        }
    }

    @Test
    public void aReceivedAndADismissedPushAreLogged() {
        testing.InFlightServices.unbindable();
        // A Flutter host's process starts with no SDK initialized; App, started by earlier tests in this JVM, marks it.
        SdkState.INSTANCE.setInitialized(false);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Bundle push = new Bundle();
        push.putString("_m", "msg-1");
        push.putString("jal_msgTitle", "Gate change");

        Robolectric.buildService(SfmcMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        new NotificationDismissedReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("message_id", "msg-2").putExtra("message_name", "Gate closed"));

        assertEquals(List.of("jal_notification_receive msg-1 Gate change", "jal_notification_dismiss msg-2 Gate closed"), LoggedEvents.LOGGED);
    }
}
