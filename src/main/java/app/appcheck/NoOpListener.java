/*
 * Background-state listener whose callback ignores every foreground or background change.
 */
package app.appcheck;

public final class NoOpListener implements com.google.android.gms.common.api.internal.BackgroundDetector.BackgroundStateChangeListener {

    @Override
    public final void onBackgroundStateChanged(boolean flag) {
    }
}
