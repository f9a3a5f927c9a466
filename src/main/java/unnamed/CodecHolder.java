package unnamed;

/**
 * Gives implementers access to the one shared LazyCodecHolder instance.
 */
public interface CodecHolder {
    public static final LazyCodecHolder holder = LazyCodecHolder.INSTANCE;
}
