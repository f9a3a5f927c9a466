package unnamed;

import io.flutter.plugin.common.MessageCodec;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * A single shared instance whose codec is held in a Lazy built on first use.
 */
public final class LazyPigeonCodecHolder {

    public static final LazyPigeonCodecHolder INSTANCE = new LazyPigeonCodecHolder();
    public static final Lazy<SfmcPigeonCodec> codec = LazyKt.lazy(() -> SfmcPigeonCodec.INSTANCE);

    public static MessageCodec<Object> getMessageCodec() {
        return codec.getValue();
    }
}
