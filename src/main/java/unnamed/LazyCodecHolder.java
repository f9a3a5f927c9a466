/*
 * Holds the single shared instance and a LazyValue wrapping a CodecProvider created with 17.
 */
package unnamed;

import core.LazyValue;
import factory.LazyFactory;

public final class LazyCodecHolder {

    public static final LazyCodecHolder INSTANCE = new LazyCodecHolder();
    public static final LazyValue codec = LazyFactory.lazyOf(new CodecProvider(17));
}
