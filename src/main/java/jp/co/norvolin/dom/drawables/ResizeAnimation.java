/*
 * Animates a view's height by writing a new layout height on every frame and asking for a
 * relayout.
 */
package jp.co.norvolin.dom.drawables;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    final int addHeight;
    int startHeight;
    View view;


    public ResizeAnimation(View view, int addHeight, int startHeight) {
        this.view = view;
        this.addHeight = addHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int newHeight;
        // Height moves linearly from startHeight by addHeight times the interpolated fraction, cut
        // to int: start 100 and add 50 at fraction 0.5 give 125, and a negative addHeight shrinks
        // the view.
        newHeight = (int) (startHeight + addHeight * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        // Without this call the changed layout params would not be measured, so the view would not
        // visibly resize.
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
