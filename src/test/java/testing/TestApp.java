package testing;

import java.lang.reflect.Method;

import jp.co.norvolin.dom.App;

import org.robolectric.TestLifecycleApplication;

/**
 * Test helper: the native app's Application in each test that keeps the manifest's (robolectric.properties).
 * After a test it waits for the tasks that the app's start queued on its own threads: Robolectric then clears
 * the shared preferences' queued writes, and a write still running would leave its wait behind, which blocks
 * the next test's first write for good.
 */
public class TestApp extends App implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            NativeApp.idle();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
