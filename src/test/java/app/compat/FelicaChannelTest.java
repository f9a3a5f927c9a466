/*
 * Starts MainActivity under JalFlutterApplication with both the in-flight services and the FeliCa
 * service unbindable. It then calls fetchFelicaRegistered over the cached Flutter engine's Pigeon
 * channel, sending from the Dart side. The reply is captured in an array and checked after the
 * main looper drains.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.accenture.renewal.jal.app.JalFlutterApplication;
import com.accenture.renewal.jal.app.MainActivity;
import com.felicanetworks.mfc.Felica;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.FelicaPigeonCodec;
import unnamed.FlutterFelicaResponse;

/** On a phone whose FeliCa service cannot be bound, Dart's fetchFelicaRegistered answers "not registered". */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class FelicaChannelTest {

    @Test
    public void withoutTheFelicaServiceTheCardReadsAsNotRegistered() {
        testing.InFlightServices.unbindable();
        Application app = RuntimeEnvironment.getApplication();
        // Declaring the Felica component unbindable makes a bind to it fail, which is the phone
        // case under test.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, Felica.class));
        // setup takes the activity through its lifecycle before any message is sent on the engine.
        Robolectric.buildActivity(MainActivity.class).setup();
        Object[] reply = new Object[1];

        new BasicMessageChannel<>(FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine")
                .getDartExecutor().getDartSideMessenger(), "dev.flutter.pigeon.flutter_felica.FlutterFelicaApi.fetchFelicaRegistered",
                FelicaPigeonCodec.INSTANCE).send(null, r -> reply[0] = r);
        shadowOf(Looper.getMainLooper()).idle();

        // A Pigeon success reply is a one-element list; the response holding false means not
        // registered.
        assertEquals(Collections.singletonList(new FlutterFelicaResponse(false)), reply[0]);
    }
}
