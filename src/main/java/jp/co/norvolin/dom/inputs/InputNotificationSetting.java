/*
 * Holds four Boolean notification switches in Val fields. ALL_TRUE is a shared instance built with
 * Val.TRUE for every switch. createForSave stores caller-supplied Val objects as they are.
 * createForLoad replaces null raw values with defaults before wrapping them.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputNotificationSetting {

    /**
     * Differs from what createForLoad gives for four nulls: that sets promotions to false, while
     * this constant uses Val.TRUE for promotions too.
     */
    public static final InputNotificationSetting ALL_TRUE = new InputNotificationSetting(
            Val.TRUE,
            Val.TRUE,
            Val.TRUE,
            Val.TRUE
    );

    public final Val<Boolean> useNotificationOfIrregulars;
    public final Val<Boolean> useNotificationOfBoardingAnnouncements;
    public final Val<Boolean> useNotificationOfAppUpdates;
    public final Val<Boolean> useNotificationOfPromotions;

    /**
     * Fields are assigned in parameter order. All four share Val<Boolean>, so swapped arguments
     * compile unnoticed.
     */
    private InputNotificationSetting(
            Val<Boolean> useNotificationOfIrregulars,
            Val<Boolean> useNotificationOfBoardingAnnouncements,
            Val<Boolean> useNotificationOfAppUpdates,
            Val<Boolean> useNotificationOfPromotions) {
        this.useNotificationOfIrregulars = useNotificationOfIrregulars;
        this.useNotificationOfBoardingAnnouncements = useNotificationOfBoardingAnnouncements;
        this.useNotificationOfAppUpdates = useNotificationOfAppUpdates;
        this.useNotificationOfPromotions = useNotificationOfPromotions;

    }

    public static InputNotificationSetting createForSave(
            Val<Boolean> useNotificationOfIrregulars,
            Val<Boolean> useNotificationOfBoardingAnnouncements,
            Val<Boolean> useNotificationOfAppUpdates,
            Val<Boolean> useNotificationOfPromotions) {
        return new InputNotificationSetting(
                useNotificationOfIrregulars, 
                useNotificationOfBoardingAnnouncements,
                useNotificationOfAppUpdates,
                useNotificationOfPromotions
        );
    }

    /**
     * For raw inputs null, false, null, null the result holds true, false, true and false. A
     * non-null value is always kept, and the third check, written with != null, gives the same
     * mapping as the others.
     */
    public static InputNotificationSetting createForLoad(
            Boolean useNotificationOfIrregulars,
            Boolean useNotificationOfBoardingAnnouncements,
            Boolean useNotificationOfAppUpdates,
            Boolean useNotificationOfPromotions) {
        // Unset values default to enabled, except promotions which default to disabled
        return new InputNotificationSetting(
                Val.of(useNotificationOfIrregulars == null ? true : useNotificationOfIrregulars),
                Val.of(useNotificationOfBoardingAnnouncements == null ? true : useNotificationOfBoardingAnnouncements),
                Val.of((useNotificationOfAppUpdates != null) ? useNotificationOfAppUpdates : true),
                Val.of((useNotificationOfPromotions == null) ? false : useNotificationOfPromotions)
        );
    }

}
