/*
 * Wraps a Context in a ContextThemeWrapper built from a theme-overlay resource read from view
 * attributes, then layers optional per-view styles and a theme attribute on top. wrap passes no
 * extra style attributes; wrapWithStyles accepts them. If no overlay is set, or the context
 * already uses that overlay, the original context is returned unchanged.
 */
package theme;

import androidx.appcompat.view.ContextThemeWrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public abstract class ThemeOverlayUtils {
  /**
   * Index 0 and index 1 are read in order below; index 1 is the fallback when index 0 has no
   * resource.
   */
  public static final int[] themeAttrs = {android.R.attr.theme, 2130969914};
  public static final int[] styleAttrs = {2130969457};

  public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      return wrapWithStyles(context, attrs, defStyleAttr, defStyleRes, new int[] {});
  }

    public static Context wrapWithStyles(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            int[] viewStyleAttrs) {

        // A one-element array holds the overlay id read from index 0 of styleAttrs; 0 means the
        // attribute is unset.
        int[] ref = new int[1];
        TypedArray ta = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
         ref[0] = ta.getResourceId(0, 0);
        // The TypedArray must be recycled after use, so the id is read before this call.
        ta.recycle();
        int overlay = ref[0];

        // Skips rewrapping when the context is already a ContextThemeWrapper with the same
        // overlay, so repeated calls do not apply that theme twice.
        boolean useAlternateThemeOverlay = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlay;
        if (overlay != 0 && !useAlternateThemeOverlay) {
            ContextThemeWrapper wrappedContext = new ContextThemeWrapper(context, overlay);

            // Apply any per-View specific styles.
            {
                // Zero-filled by default, so entries whose attribute is missing stay 0 and are
                // skipped below; with an empty array no attributes are read.
                int[] viewAttrs = new int[viewStyleAttrs.length];
                if (viewStyleAttrs.length > 0) {
                    ta = context.obtainStyledAttributes(attrs, viewStyleAttrs, defStyleAttr, defStyleRes);
                    for (int i = 0; i < viewStyleAttrs.length; ++i) {
                        viewAttrs[i] = ta.getResourceId(i, 0);
                    }
                    ta.recycle();
                }

                for (int viewAttr : viewAttrs) {
                    if (viewAttr != 0) {
                        // applyStyle with force true lets these styles override values already set
                        // by the overlay.
                        wrappedContext.getTheme().applyStyle(viewAttr, true);
                    }
                }
            }

            // Apply the theme attribute, falling back to the second attribute when it is unset.
            {
                ta = context.obtainStyledAttributes(attrs, themeAttrs);
                int theme = ta.getResourceId(0, 0);
                int isLightTheme = ta.getResourceId(1, 0);
                ta.recycle();

                // Example: if the theme id is 0 and the second attribute is R, R is applied; if
                // both are 0, nothing is applied.
                int themeResource = theme != 0 ? theme : isLightTheme;
                if (themeResource != 0) {
                    wrappedContext.getTheme().applyStyle(themeResource, true);
                }
            }

            return wrappedContext;
        } else {
            return context;
        }
    }
}
