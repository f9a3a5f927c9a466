package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;

/**
 * Test helper for MainRepository's sources. MainRepository outlives a test in the shared sandbox,
 * while Robolectric empties the main looper after each test: a postValue of an earlier test still
 * queued then is lost, and its LiveData posts nothing again. Once the app's own start is done,
 * runPostsAnEarlierTestLeft runs those lost posts.
 */
public final class MainSources {

    private MainSources() {
    }

    public static void runPostsAnEarlierTestLeft() throws Exception {
        ThreadPools.forApplicationTask().submit(() -> { }).get();
        // A post made since the looper was emptied is still queued: it runs here, not twice.
        shadowOf(Looper.getMainLooper()).idle();
        Field pending = LiveData.class.getDeclaredField("mPendingData");
        Field notSet = LiveData.class.getDeclaredField("NOT_SET");
        Field post = LiveData.class.getDeclaredField("mPostValueRunnable");
        pending.setAccessible(true);
        notSet.setAccessible(true);
        post.setAccessible(true);
        MainRepository repository = MainRepository.getInstance();
        for (LiveData<?> data : List.of(repository.getSourcesLiveData(), repository.getIsInitializingLiveData(), repository.getAutoMasterfileUpdateRunningLiveData())) {
            if (pending.get(data) != notSet.get(null)) {
                ((Runnable) post.get(data)).run();
            }
        }
    }

    /** The sources MainRepository publishes once they are ready, the main looper idled meanwhile. */
    public static Sources await(Predicate<Sources> ready) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Sources sources = MainRepository.getInstance().getSourcesLiveData().getValue();
            if (sources != null && ready.test(sources)) {
                return sources;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("sources not ready");
    }
}
