/*
 * Holds a shared instance and a LazyValue over a CodecProvider created with 3. getMessageCodec
 * reads that value and casts it to Codec.
 */
package unnamed;

import channel.Codec;
import core.LazyValue;
import factory.LazyFactory;

public final class LazyDeviceCodecHolder {

    public static final LazyDeviceCodecHolder INSTANCE = new LazyDeviceCodecHolder();
    public static final LazyValue codec = LazyFactory.lazyOf(new CodecProvider(3));

    public static Codec getMessageCodec() {
        return (Codec) codec.getValue();
    }
}
