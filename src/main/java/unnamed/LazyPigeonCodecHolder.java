package unnamed;

import core.LazyValue;
import factory.LazyFactory;

/**
 * A single shared instance whose codec is held in a LazyValue built from CodecProvider(16).
 */
public final class LazyPigeonCodecHolder {

    public static final LazyPigeonCodecHolder INSTANCE = new LazyPigeonCodecHolder();
    public static final LazyValue messageCodec$delegate = LazyFactory.lazyOf(new CodecProvider(16));
}
