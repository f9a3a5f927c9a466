package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.util.function.Consumer;

/** Test helper: binds as the given call binds, with Robolectric creating the real service and handing it the intent as Android does. */
public final class RealServices {

    private RealServices() {
    }

    /** The binder the connection that binding is handed gets (null if none). */
    public static IBinder bind(Consumer<ServiceConnection> binding) {
        IBinder[] bound = new IBinder[1];
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            binding.accept(new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    bound[0] = binder;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        return bound[0];
    }
}
