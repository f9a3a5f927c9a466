package prefs;

/** Holds a shared lock object. */
public abstract class LockHolder {
    /**
     * One instance per class loader. Every block synchronized on it shares a single monitor.
     */
    public static final Object LOCK = new Object();
}
