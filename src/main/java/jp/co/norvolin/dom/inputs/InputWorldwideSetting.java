/*
 * Holds the app language, the selected city and the region-setting flag, each as a Val, in final
 * fields that a private constructor sets once. createForSave stores the caller's Val objects as
 * given, while createForLoad wraps plain values with Val.of.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputWorldwideSetting {
    public final Val<String> appLanguage;
    public final Val<String> selectedCity;
    public final Val<Boolean> showRegionSetting;

    private InputWorldwideSetting(
            Val<String> appLanguage,
            Val<String> selectedCity,
            Val<Boolean> showRegionSetting) {

        this.appLanguage = appLanguage;
        this.selectedCity = selectedCity;
        this.showRegionSetting = showRegionSetting;
    }

    public static InputWorldwideSetting createForSave (
            Val<String> appLanguage,
            Val<String> selectedCity,
            Val<Boolean> showRegionSetting) {

        return new InputWorldwideSetting(
                appLanguage,
                selectedCity,
                showRegionSetting
        );
    }

    /**
     * The two String parameters share a type, so passing city and language in the wrong order
     * compiles without error.
     */
    public static InputWorldwideSetting createForLoad (
            String appLanguage,
            String selectedCity,
            Boolean showRegionSetting) {

        return new InputWorldwideSetting(
                Val.of(appLanguage),
                Val.of(selectedCity),
                Val.of(showRegionSetting)
        );
    }
}
