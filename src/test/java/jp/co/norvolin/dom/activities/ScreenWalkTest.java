package jp.co.norvolin.dom.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testing.StubWeb;

/**
 * The walk from the start on a 360x740 dp phone, by touch: the region setting, the agreement, the
 * onboarding, home, each tab of the bottom navigation and home's sign-in. On each screen every shown control and
 * text has a size, lies on the screen (or in a list or scroll view that scrolls to it), and a
 * touch at a control's middle reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A sandbox of its own (another instrumented package makes one): the app's singletons of an earlier
// test in the native-graphics sandbox would carry its state into this walk.
@Config(qualifiers = "w360dp-h740dp-xhdpi", instrumentedPackages = "testing")
public class ScreenWalkTest {

    private MainActivity main;

    @Test
    public void eachScreenFromTheStartIsUsableByTouch() throws Exception {
        try (StubWeb web = StubWeb.start()) {
            Robolectric.buildActivity(StartActivity.class).setup();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

            touch(shown(() -> text("Setting city language en txt")));
            touch(shown(() -> id("button_done")));
            touch(shown(() -> id("button_agree")));
            touch(shown(() -> id("button_skip")));
            View home = shown(() -> id("navigation_item0"));
            assertTrue(home.isSelected());
            for (int tab = 1; tab <= 4; tab++) {
                View item = id("navigation_item" + tab);
                touch(item);
                assertTrue("navigation_item" + tab + " not selected by its touch", settle(item::isSelected, 50));
                settle();
                usable("navigation_item" + tab);
            }
            touch(id("navigation_item0"));
            touch(shown(() -> id("login_button")));
            shown(() -> id("button_login"));
        }
    }

    /** Waits until the view is shown, then checks the screen it is on. */
    private View shown(Supplier<View> find) throws Exception {
        View[] view = new View[1];
        if (!settle(() -> (view[0] = find.get()) != null && view[0].isShown(), 300)) {
            throw new AssertionError("not shown; the screen shows " + texts(root(), new ArrayList<>()));
        }
        settle();
        usable(name(view[0]));
        return view[0];
    }

    /** A touch at the view's middle, down and up, as a finger gives it to the window. */
    private void touch(View view) throws Exception {
        int[] at = middle(view);
        View root = root();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle();
    }

    /** Every shown control or text on the screen has a size and lies on it; a control is what a touch at its middle reaches. */
    private void usable(String screen) {
        View root = root();
        List<String> faults = new ArrayList<>();
        check(root, root, faults);
        assertEquals("on the screen of " + screen, new ArrayList<String>(), faults);
    }

    private void check(View root, View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE || beside(root, view)) {
            return;
        }
        boolean control = view.isClickable() && view.isEnabled() && view.getId() != View.NO_ID;
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control || text) {
            int[] at = middle(view);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name(view) + " is " + view.getWidth() + "x" + view.getHeight() + " px");
            } else if (!reachable(root, view, at)) {
                faults.add(name(view) + " is off the screen at " + at[0] + "," + at[1]);
            } else if (control) {
                View hit = hit(root, at[0], at[1]);
                if (!reaches(hit, view)) {
                    faults.add(name(view) + " is covered by " + name(hit));
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }

    /** A pager's other page: wholly beside the screen, in a view that scrolls sideways. */
    private static boolean beside(View root, View view) {
        Rect area = area(view);
        if (area.right > 0 && area.left < root.getWidth()) {
            return false;
        }
        for (View parent = view; parent.getParent() instanceof View; ) {
            parent = (View) parent.getParent();
            if (parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }

    /** The middle lies within each enclosing view up to the screen, or a list or scroll view on the way scrolls to it. */
    private static boolean reachable(View root, View view, int[] at) {
        for (View parent = view; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
            Rect area = area(parent);
            if (parent != view && !area.contains(at[0], at[1])) {
                boolean across = at[0] < area.left || at[0] >= area.right;
                int towards = across ? (at[0] < area.left ? -1 : 1) : (at[1] < area.top ? -1 : 1);
                return across ? parent.canScrollHorizontally(towards) : parent.canScrollVertically(towards);
            }
            if (parent == root) {
                return true;
            }
        }
        return true;
    }

    /** The control a touch at x,y goes to first: the topmost shown clickable view there, children before their parent. */
    private static View hit(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || !area(view).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = hit(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /** The touch reaches the control: the view hit is the control, within it, or a parent that hands the touch down to it. */
    private static boolean reaches(View hit, View control) {
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) {
                return true;
            }
        }
        for (View v = control; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == hit) {
                return true;
            }
        }
        return false;
    }

    private static Rect area(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static int[] middle(View view) {
        Rect area = area(view);
        return new int[] {area.centerX(), area.centerY()};
    }

    /** The screen: the last dialog still showing that takes touches, else the main activity's window. */
    private View root() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog dialog = shown.get(i);
            if (dialog.isShowing() && (dialog.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
                return dialog.getWindow().getDecorView();
            }
        }
        return main.getWindow().getDecorView();
    }

    private View id(String name) {
        return find(root(), view -> name.equals(idName(view)));
    }

    private View text(String text) {
        return find(root(), view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView || view.getId() != View.NO_ID && view.isClickable()) {
                out.add(name(view) + (view.isEnabled() ? "" : " (off)") + (view.isSelected() || view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked() ? " (on)" : ""));
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static View find(View view, java.util.function.Predicate<View> wanted) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        return view.getClass().getSimpleName() + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }

    /** Runs the main looper and the app's background work, 100 ms a turn, until done holds or the turns are spent. */
    private static boolean settle(java.util.function.BooleanSupplier done, int turns) throws InterruptedException {
        for (int i = 0; i < turns; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Lets what a step started run: 2 s. */
    private static void settle() throws InterruptedException {
        settle(() -> false, 20);
    }
}
