package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.activities.MainActivity;
import jp.co.norvolin.dom.viewmodels.BaseViewModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the main screen under Robolectric, whose activity owns MainViewModel, and a screen's
 * view model joined to it as the screen's fragment joins it (ensureParentViewModels).
 */
public final class MainScreen {

    private MainScreen() {
    }

    /** What end undoes: the screens started and the observers added, which would outlive the test. */
    private static final List<Runnable> ENDS = new ArrayList<>();

    /** Starts MainActivity and returns the fragment in its container. */
    public static Fragment start() throws Exception {
        // The app afresh (its singletons outlive Robolectric's Application), its own start ended.
        NativeApp.start();
        return keep(Robolectric.buildActivity(MainActivity.class).setup()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** An activity a test started, ended by end (a MainActivity left observing gets later tests' posts). */
    public static <A extends Activity> A keep(ActivityController<A> started) {
        ENDS.add(() -> started.pause().stop().destroy());
        return started.get();
    }

    /** Keeps data active, as the screen observing it does. */
    public static <T> void observe(LiveData<T> data) {
        Observer<T> observer = value -> { };
        data.observeForever(observer);
        ENDS.add(() -> data.removeObserver(observer));
    }

    /** Removes the observers and ends the screens (after each test), so later tests' sources reach none of them. */
    public static void end() throws Exception {
        for (int i = ENDS.size() - 1; i >= 0; i--) {
            ENDS.get(i).run();
        }
        ENDS.clear();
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
