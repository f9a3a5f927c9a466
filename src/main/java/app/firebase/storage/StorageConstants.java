/*
 * Exposes the ApiCompanion singleton as a constant to any implementing type.
 */
package app.firebase.storage;

public interface StorageConstants {
    public final static ApiCompanion CONSTANTS = ApiCompanion.INSTANCE;
}
