package unnamed;

public final class SessionInfo {
    /**
     * Static, so it is shared by all instances and built from LazyInitializer(16).
     */
    public static final e6.h_2 lazyInstance = b7.a_2.e0(new LazyInitializer(16));
    public final M5.i source;
    public final String tag;

    /**
     * tag is never taken from the caller; only source is.
     */
    public SessionInfo(M5.i messageChannel) {
        this.source = messageChannel;
        this.tag = "";
    }
}
