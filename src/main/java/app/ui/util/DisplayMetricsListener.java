/*
 * Callback interface that receives horizontal and vertical dpi together with a density value.
 */
package app.ui.util;

public interface DisplayMetricsListener {
  void updateDisplayMetrics(float xdpi, float ydpi, float density);
}
