/*
 * Pairs a JpModeEnum value with a Boolean shouldShowMemberLoginScreen, each in a Val.
 * createForSave keeps the caller's Val objects, and createForLoad wraps raw values with Val.of,
 * both through the private constructor.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.enums.JpModeEnum;
import jp.co.norvolin.dom.utils.Val;

public class InputJp {

    public final Val<JpModeEnum> jpmode;
    public final Val<Boolean> shouldShowMemberLoginScreen;

    private InputJp(Val<JpModeEnum> jpmode, Val<Boolean> shouldShowMemberLoginScreen) {
        this.jpmode = jpmode;
        this.shouldShowMemberLoginScreen = shouldShowMemberLoginScreen;
    }

    public static InputJp createForSave(Val<JpModeEnum> jpmode, Val<Boolean> shouldShowMemberLoginScreen) {
        return new InputJp(jpmode, shouldShowMemberLoginScreen);
    }

    public static InputJp createForLoad(JpModeEnum jpmode, Boolean shouldShowMemberLoginScreen) {
        return new InputJp(Val.of(jpmode), Val.of(shouldShowMemberLoginScreen));
    }
}
