/*
 * Plain view with no added behavior; its constructors only pass their arguments to View, giving a
 * separate type that layouts and code can refer to by class.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CalendarCellBlank extends View {
    public CalendarCellBlank(Context context) {
        super(context);
    }

    public CalendarCellBlank(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CalendarCellBlank(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
