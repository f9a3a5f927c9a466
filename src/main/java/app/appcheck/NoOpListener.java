package app.appcheck;

/**
 * Ignores the flag, so registering this listener triggers no action.
 */
public final class NoOpListener implements com.google.android.gms.common.api.internal.b_2 {

    @Override
    public final void a(boolean flag) {
    }
}
