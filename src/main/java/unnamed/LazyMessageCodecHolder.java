package unnamed;

import core.LazyValue;
import factory.LazyFactory;

/**
 * A single shared instance whose codec is held in a LazyValue built from CodecProvider(2).
 */
public final class LazyMessageCodecHolder {

    public static final LazyMessageCodecHolder INSTANCE = new LazyMessageCodecHolder();
    public static final LazyValue messageCodec$delegate = LazyFactory.lazyOf(new CodecProvider(2));
}
