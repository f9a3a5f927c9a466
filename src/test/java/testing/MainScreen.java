package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.activities.MainActivity;
import jp.co.norvolin.dom.viewmodels.BaseViewModel;

import org.robolectric.Robolectric;

/**
 * Test helper: the main screen under Robolectric, whose activity owns MainViewModel, and a screen's
 * view model joined to it as the screen's fragment joins it (ensureParentViewModels).
 */
public final class MainScreen {

    private MainScreen() {
    }

    /** Starts MainActivity and returns the fragment in its container. */
    public static Fragment start() throws Exception {
        // The app afresh (its singletons outlive Robolectric's Application), its own start ended.
        NativeApp.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The view model joined to the main screen's parents. */
    public static <T extends BaseViewModel> T join(T viewModel, Fragment screen) {
        viewModel.ensureParentViewModels(screen);
        return viewModel;
    }

    /** Runs the main looper until done holds, for at most 60 s. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
