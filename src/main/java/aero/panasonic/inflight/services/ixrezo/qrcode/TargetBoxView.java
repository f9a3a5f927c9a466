/*
 * Draws a green, 2-pixel outline of a square centred in the view, with a side half the length of
 * the shorter of width and height.
 */
package aero.panasonic.inflight.services.ixrezo.qrcode;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TargetBoxView extends View {
    public TargetBoxView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TargetBoxView(Context context) {
        super(context);
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 400 by 300 view, the side is 150, left is 125 and top is 75, which gives the
        // square from (125,75) to (275,225).
        int min = Math.min(width, height) / 2;
        int left = (width - min) / 2;
        int top = (height - min) / 2;
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        canvas.drawRect(new Rect(left, top, min + left, min + top), paint);
        super.onDraw(canvas);
    }
}
