/*
 * Image view turned through setClockwise, which records the requested angle and applies it to the
 * view's rotation either as given or mirrored as 360 minus the angle, depending on a direction
 * flag.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AdvImageView extends AppCompatImageView {
    boolean flgClockwise = false;
    float mClockwise_r;

    /**
     * Only 0 and 180 change the direction flag, and other angles reuse the last one. With the flag
     * still false from construction, 90 gives rotation 270; after a call with 0, a call with 90
     * gives 90.
     */
    public void setClockwise(float degrees) {
        if (degrees == 0.0f) {
            this.flgClockwise = true;
        } else if (degrees == 180.0f) {
            this.flgClockwise = false;
        }
        this.mClockwise_r = degrees;
        if (!this.flgClockwise) {
            degrees = 360.0f - degrees;
        }
        setRotation(degrees);
    }

    /**
     * Returns the angle as passed in, not the possibly mirrored rotation that was applied.
     */
    public float getClockwise() {
        return this.mClockwise_r;
    }

    public AdvImageView(Context context) {
        super(context);
    }

    public AdvImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdvImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
