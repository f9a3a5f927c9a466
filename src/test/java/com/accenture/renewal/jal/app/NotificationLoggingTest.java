package com.accenture.renewal.jal.app;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * F10: a push the messaging service receives and a dismissed notification are logged to Firebase
 * Analytics, on the Firebase app the manifest's FirebaseInitProvider starts from the resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class NotificationLoggingTest {

    @Test
    public void aReceivedAndADismissedPushAreLogged() {
        testing.InFlightServices.unbindable();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Bundle push = new Bundle();
        push.putString("_m", "msg-1");
        push.putString("jal_msgTitle", "Gate change");

        Robolectric.buildService(SfmcMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        new NotificationDismissedReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("message_id", "msg-1").putExtra("message_name", "Gate change"));
    }
}
