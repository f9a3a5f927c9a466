/*
 * Holds a lazily opened storage provider plus one logger shared across instances.
 */
package app.appcheck;

import com.google.firebase.components.Lazy;

public final class AppCheckStore {
    public Lazy provider;
    public static final logging.Logger LOGGER = new logging.Logger(AppCheckStore.class.getSimpleName());

}
