package unnamed;

/**
 * Gives implementers access to the one shared LazyMessageCodecHolderTwo instance.
 */
public interface CodecHolder {
    public static final LazyMessageCodecHolderTwo holder = LazyMessageCodecHolderTwo.INSTANCE;
}
