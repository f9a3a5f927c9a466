/*
 * Builds a lookup from each ResultPattern constant's ordinal to a fixed case number from 1 to 10,
 * which switch statements can branch on. Constants without an entry keep 0.
 */
package jal.login.tasks;

import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;

/** Maps {@link ResultPattern} constants to switch case indexes. */
public abstract class ResultPatternSwitchMap
{
    /**
     * Sized from the enum when the class loads, giving one slot per constant, each starting at 0.
     */
    public static final int[] RESULT_PATTERN_ORDINALS = new int[ResultPattern.values().length];

    static
    {
        // Each assignment has its own try. A NoSuchFieldError for a constant missing from the
        // loaded enum then skips only that entry and leaves its slot at 0; the other entries are
        // still filled.
        try {
            RESULT_PATTERN_ORDINALS[ResultPattern.RETURN_CODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_PATTERN_ORDINALS[ResultPattern.GET_CODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_PATTERN_ORDINALS[ResultPattern.ID_PWD_AUTH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_PATTERN_ORDINALS[ResultPattern.RISK_OTP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_PATTERN_ORDINALS[ResultPattern.SERVICE_OTP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_PATTERN_ORDINALS[ResultPattern.TO_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_PATTERN_ORDINALS[ResultPattern.TO_LOGIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_PATTERN_ORDINALS[ResultPattern.RETURN_ERROR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_PATTERN_ORDINALS[ResultPattern.UPDATE_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            RESULT_PATTERN_ORDINALS[ResultPattern.PASSKEY_AUTH.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
