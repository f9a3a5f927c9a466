/*
 * Single-method interface that decides whether a given view counts as focused.
 */
package app.ui.util;

import android.view.View;

public interface FocusChecker {
  boolean isFocused(View view);
}
