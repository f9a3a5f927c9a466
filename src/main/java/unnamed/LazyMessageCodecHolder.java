package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * A single shared instance whose codec (the FeliCa API's) is held in a Lazy built on first use.
 */
public final class LazyMessageCodecHolder {

    public static final LazyMessageCodecHolder INSTANCE = new LazyMessageCodecHolder();
    public static final Lazy<FelicaPigeonCodec> codec = LazyKt.lazy(() -> FelicaPigeonCodec.INSTANCE);
}
