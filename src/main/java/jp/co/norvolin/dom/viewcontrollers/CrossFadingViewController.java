/*
 * Binds a CrossFadingFrameLayout, which must be passed in as the base view, and forwards the
 * starting child index, the duration value and later index changes to it. The layout is
 * initialised once in the constructor, so setVisibleChildIndex always acts on an initialised
 * layout.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.views.CrossFadingFrameLayout;

public class CrossFadingViewController {
    private final CrossFadingFrameLayout mCrossFadingFrameLayout;

    private CrossFadingViewController(CrossFadingFrameLayout crossFadingFrameLayout, int initialIndex,
                                      long durationPerCrossFadingWidgetViewController) {
        this.mCrossFadingFrameLayout = crossFadingFrameLayout;
        this.mCrossFadingFrameLayout.init(initialIndex, durationPerCrossFadingWidgetViewController);
    }

    public static CrossFadingViewController setup(View baseView, int initialIndex,
                                                  long durationPerCrossFadingWidgetViewController) {
        // Any other view type is a wiring error and fails at once with ImplementationException,
        // before init is ever called.
        if (!(baseView instanceof CrossFadingFrameLayout))
            throw new ImplementationException();
        return new CrossFadingViewController((CrossFadingFrameLayout) baseView, initialIndex,
                durationPerCrossFadingWidgetViewController);
    }

    public void setVisibleChildIndex(int visibleChildIndex) {
        this.mCrossFadingFrameLayout.setVisibleChildIndex(visibleChildIndex);
    }
}
