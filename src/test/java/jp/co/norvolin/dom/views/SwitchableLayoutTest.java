/*
 * Lays out a SwitchableLayout and an ExpandableLayout at an exact 1080 px width, measures each
 * again at 720 px, and checks that a match-parent child's measured width becomes 720. The height
 * spec is UNSPECIFIED and the same in both passes, so only the width changes between them. A child
 * still measured at 1080 after the second pass fails the test.
 */
package jp.co.norvolin.dom.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A laid-out SwitchableLayout, or the ExpandableLayout around it, measured again at a narrower width re-measures its children to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchableLayoutTest {

    @Test
    public void childrenTakeTheNewWidthWhenTheParentNarrows() {
        // setup() gives the views a full activity context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchableLayout layout = new SwitchableLayout(activity);
        View front = new View(activity);
        View back = new View(activity);
        layout.addView(front, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(back, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED lets the layout take its height from its children; the size argument 0 is
        // ignored in this mode.
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), height);
        // Laying out between passes makes the second measure a repeat on a laid-out view rather
        // than its first.
        layout.layout(0, 0, 1080, layout.getMeasuredHeight());

        // Only the width spec differs from the first pass.
        layout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), height);
        layout.layout(0, 0, 720, layout.getMeasuredHeight());

        // Only the first child is checked; both children have the same match-parent params.
        assertEquals(720, front.getMeasuredWidth());
    }

    @Test
    public void anExpandableLayoutsChildTakesTheNewWidthWhenTheParentNarrows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same two passes, this time through the ExpandableLayout that wraps such content.
        ExpandableLayout layout = new ExpandableLayout(activity);
        View child = new View(activity);
        layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), height);
        layout.layout(0, 0, 1080, layout.getMeasuredHeight());

        // No layout follows, so the measure pass alone must carry the new width down to the child.
        layout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), height);

        // With 720 EXACTLY and MATCH_PARENT, the child's measured width should be exactly 720.
        assertEquals(720, child.getMeasuredWidth());
    }
}
