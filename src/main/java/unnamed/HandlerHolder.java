package unnamed;

/**
 * Gives implementers access to the one shared LazyMessageCodecHolder instance.
 */
public interface HandlerHolder {
    public static final LazyMessageCodecHolder holder = LazyMessageCodecHolder.INSTANCE;
}
