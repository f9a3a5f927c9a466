/*
 * Text view adding getTextColor, which returns the color currently applied for the view's drawable
 * state through getCurrentTextColor; the constructors only delegate to the superclass.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AdvTextView extends AppCompatTextView {
    public int getTextColor() {
        return getCurrentTextColor();
    }

    public AdvTextView(Context context) {
        super(context);
    }

    public AdvTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdvTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
