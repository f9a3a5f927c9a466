/*
 * Holds one Integer version wrapped in a Val. createForSave keeps a Val the caller already has,
 * and createForLoad wraps a raw Integer with Val.of. The private constructor leaves these two
 * factories as the only way to build it.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputAgreement {

    public final Val<Integer> lastAgreementVersion;

    private InputAgreement(Val<Integer> lastAgreementVersion) {
        this.lastAgreementVersion = lastAgreementVersion;
    }

    public static InputAgreement createForSave(Val<Integer> lastAgreementVersion) {
        return new InputAgreement(lastAgreementVersion);
    }

    public static InputAgreement createForLoad(Integer lastAgreementVersion) {
        return new InputAgreement(Val.of(lastAgreementVersion));
    }
}
