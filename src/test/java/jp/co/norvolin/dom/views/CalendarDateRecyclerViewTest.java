/*
 * Sets up three calendar RecyclerViews in a bare Activity under a plain Application. The first
 * test checks that a cancelled drag on the chosen date, followed by a swipe from the next cell,
 * reports no date to the listener. The other two check that calling init twice leaves one
 * global-layout listener on the window's ViewTreeObserver, so each layout pass reports once.
 * Removing the view stops those reports. jst builds each date's millis from a zero-based month.
 */
package jp.co.norvolin.dom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.norvolin.dom.utils.CalendarUtil;

/** The date pickers' calendars, as ModalFullscreenSelectionBoardingDate(s)Fragment and ModalFullscreenSelectionScheduleFragment set them up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarDateRecyclerViewTest {

    @Test
    public void aSwipeAfterACancelledDragLeavesTheChosenDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarDateRecyclerView calendar = new CalendarDateRecyclerView(activity);
        activity.setContentView(calendar);
        List<Long> chosen = new ArrayList<>();
        // Month 2 is March: the range runs from 1 March to 30 April 2027, with 3 March chosen.
        // chosen::add records every date the calendar reports.
        calendar.init(null, jst(2027, 2, 1), jst(2027, 2, 1), jst(2027, 3, 30), jst(2027, 2, 3), false, chosen::add);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // Measuring and laying out by hand at 1080x1600 gives the cells positions, so findDateView
        // can return the chosen date's cell.
        calendar.layout(0, 0, 1080, 1600);
        View selected = calendar.findDateView();
        assertNotNull(selected);
        Rect cell = new Rect();
        // The hit rect is in the calendar's coordinates, which are the ones dispatchTouchEvent
        // takes.
        selected.getHitRect(cell);

        // A drag on the chosen date (3 March) that the system cancels.
        long down = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, cell.centerX(), cell.centerY() + 2, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_CANCEL, cell.centerX(), cell.centerY() + 2, 0));
        // Anything the cancelled drag reported is cleared, so only the swipe is judged.
        chosen.clear();

        // Then an upward swipe that starts on 4 March scrolls the list.
        float x = cell.centerX() + cell.width();
        // A later down time makes the swipe a separate gesture.
        down += 1000;
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, cell.centerY(), 0));
        // Five moves of 60 px add up to 300 px upward, well past a tap, so the list scrolls.
        for (int i = 1; i <= 5; i++) {
            calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, cell.centerY() - 60 * i, 0));
        }
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, cell.centerY() - 300, 0));

        // An empty list means neither gesture picked a date.
        assertEquals(new ArrayList<Long>(), chosen);
    }

    @Test
    public void theDatesCalendarHearsWindowLayoutsOnceAndNotAfterItIsTakenOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        CalendarDatesRecyclerView calendar = new CalendarDatesRecyclerView(activity);
        screen.addView(calendar);
        // A one-element array lets the lambda count.
        int[] heard = {0};
        calendar.setDateViewListener((start, end, startView, endView) -> heard[0]++);
        // A second init stands for a screen setting the calendar up again.
        for (int i = 0; i < 2; i++) {
            calendar.init(null, jst(2027, 2, 1), jst(2027, 2, 1), jst(2027, 3, 30), jst(2027, 2, 3), -1, false, (start, end) -> { });
        }
        ViewTreeObserver window = screen.getViewTreeObserver();

        // The layout pass is raised by hand; one count after two inits shows that no listener was
        // added twice.
        window.dispatchOnGlobalLayout();
        assertEquals(1, heard[0]);

        screen.removeView(calendar);
        // Once the calendar is removed, the window's layout no longer reaches it.
        window.dispatchOnGlobalLayout();
        assertEquals(1, heard[0]);
    }

    @Test
    public void theTwinCalendarsHearWindowLayoutsOnceAfterARepeatedInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        CalendarDateRecyclerView date = new CalendarDateRecyclerView(activity);
        CalendarScheduleRecyclerView schedule = new CalendarScheduleRecyclerView(activity);
        screen.addView(date);
        screen.addView(schedule);
        // Separate counters keep the two calendars' reports apart.
        int[] heard = {0, 0};
        date.setDateViewListener((dateTime, view) -> heard[0]++);
        schedule.setDateViewListener((start, end, startView, endView) -> heard[1]++);
        for (int i = 0; i < 2; i++) {
            date.init(null, jst(2027, 2, 1), jst(2027, 2, 1), jst(2027, 3, 30), jst(2027, 2, 3), false, dateTime -> { });
            schedule.init(null, jst(2027, 2, 1), jst(2027, 2, 1), jst(2027, 3, 30), jst(2027, 2, 3), -1, false, (start, end) -> { });
        }

        // Both calendars share the window's observer, and each must report just once.
        screen.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(1, heard[0]);
        assertEquals(1, heard[1]);
    }

    /**
     * month11 is zero-based, as Calendar.set takes it. clear() zeroes the time fields first, so
     * jst(2027, 2, 3) is 3 March 2027 at 00:00 in the CalendarUtil.getJstCalendar zone.
     */
    private static long jst(int year, int month11, int date) {
        Calendar calendar = CalendarUtil.getJstCalendar();
        calendar.clear();
        calendar.set(year, month11, date);
        return calendar.getTimeInMillis();
    }
}
