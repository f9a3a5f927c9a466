/*
 * Builds one favourites row by hand, binds it as a RecyclerView would, then drags it left with
 * touch events sent through its parent and checks that the foreground layer moved with the finger.
 * The row holds a 300 px background pinned to the end and a full-width foreground on top of it.
 * Setting layer ids and binding come before the first layout. The list is drawn after layout and
 * after every move, as a frame follows each touch on a device.
 */
package jp.co.norvolin.dom.views;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A bound in-flight favourite row, as the favourites lists bind it, is dragged left to show its delete button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeftDraggableLayeredFrameLayoutTest {

    @Test
    public void aBoundRowsForegroundFollowsALeftwardDrag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout list = new FrameLayout(activity);
        LeftDraggableLayeredFrameLayout row = new LeftDraggableLayeredFrameLayout(activity);
        View background = new FrameLayout(activity);
        background.setId(View.generateViewId());
        // Gravity.END puts the 300 px background at x 780 to 1080, under the right end of the row.
        row.addView(background, new FrameLayout.LayoutParams(300, 200, Gravity.END));
        View foreground = new FrameLayout(activity);
        foreground.setId(View.generateViewId());
        // Added second, so it is drawn over the background and covers it while the row rests.
        row.addView(foreground, new FrameLayout.LayoutParams(1080, 200));
        list.addView(row, new FrameLayout.LayoutParams(1080, 200));
        activity.setContentView(list);
        // The foreground id comes first, then the background id; generated ids let the row find
        // both children.
        row.setLayerViews(foreground.getId(), background.getId());
        // ViewHolder is abstract, so an empty anonymous subclass wraps the row for binding.
        row.onBindViewHolder(new RecyclerView.ViewHolder(row) { });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888));
        list.draw(frame);

        long down = SystemClock.uptimeMillis();
        // The finger goes down at x 1000, inside the background's area.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1000, 100, 0));
        // Five moves, at 950, 900, 850, 800 and 750, take the finger 250 px left in all.
        for (int x = 950; x >= 750; x -= 50) {
            // Event time grows by the distance moved, for example x 850 gives down + 150 ms, so
            // the moves look like a steady 1 px/ms drag.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + (1000 - x), MotionEvent.ACTION_MOVE, x, 100, 0));
            list.draw(frame);
        }

        // The finger travelled 250 px, so a left edge below −100 means the foreground followed for
        // more than 100 px; the message prints the real value.
        assertTrue("foreground left " + foreground.getLeft(), foreground.getLeft() < -100);
    }
}
