package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

/**
 * Instances come only from the two factories below, since the constructor is private.
 */
public class InputRegionSetting {

    public final Val<Integer> lastRegionSettingVersion;

    private InputRegionSetting(Val<Integer> lastRegionSettingVersion) {
        this.lastRegionSettingVersion = lastRegionSettingVersion;
    }

    public static InputRegionSetting createForSave(Val<Integer> lastRegionSettingVersion) {
        return new InputRegionSetting(lastRegionSettingVersion);
    }

    /**
     * Wraps a raw stored value with Val.of, unlike createForSave, which keeps the caller's Val.
     */
    public static InputRegionSetting createForLoad(Integer lastRegionSettingVersion) {
        return new InputRegionSetting(Val.of(lastRegionSettingVersion));
    }
}
