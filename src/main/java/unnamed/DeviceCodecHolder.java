/*
 * Gives implementers the one shared LazyDeviceCodecHolder instance as a constant.
 */
package unnamed;

public interface DeviceCodecHolder {
    public static final LazyDeviceCodecHolder holder = LazyDeviceCodecHolder.INSTANCE;
}
