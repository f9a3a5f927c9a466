/*
 * Carries fifteen deep-link values, one Boolean and fourteen strings, each held in a Val inside a
 * public final field. Callers that already hold Val objects use createForSave, which stores them
 * unchanged. Callers with plain values use createForLoad, which wraps each one with Val.of. Both
 * factories feed the single private constructor, so the three parameter lists must keep the same
 * order. No equals or hashCode is defined, so two instances compare by identity.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputDeepLink {

    /**
     * startupComplete is the only Boolean field and every other field holds a String, so a new
     * field of another type needs its Val type set here, in the constructor and in both factories.
     */
    public final Val<Boolean> startupComplete;
    public final Val<String> transitionTypeName;
    public final Val<String> flightInfoIdentifier;
    public final Val<String> notificationType;
    public final Val<String> url;
    public final Val<String> pnrReference;
    public final Val<String> passengerName;
    public final Val<String> chgDepApoCd;
    public final Val<String> chgArrApoCd;
    public final Val<String> chgFltDate;
    public final Val<String> chgCarrCd;
    public final Val<String> chgFltNbr;
    public final Val<String> fltDomIntFlg;
    public final Val<String> pnrDomIntFlg;
    public final Val<String> id;

    /**
     * Assigns each argument to the field of the same name by position. Fourteen neighbouring
     * parameters share the type Val<String>, so swapping two of them still compiles and silently
     * stores the values in the wrong fields.
     */
    private InputDeepLink(
            Val<Boolean> startupComplete,
            Val<String> transitionTypeName,
            Val<String> flightInfoIdentifier,
            Val<String> notificationType,
            Val<String> url,
            Val<String> pnrReference,
            Val<String> passengerName,
            Val<String> chgDepApoCd,
            Val<String> chgArrApoCd,
            Val<String> chgFltDate,
            Val<String> chgCarrCd,
            Val<String> chgFltNbr,
            Val<String> fltDomIntFlg,
            Val<String> pnrDomIntFlg,
            Val<String> id) {
        this.startupComplete = startupComplete;
        this.transitionTypeName = transitionTypeName;
        this.flightInfoIdentifier = flightInfoIdentifier;
        this.notificationType = notificationType;
        this.url = url;
        this.pnrReference = pnrReference;
        this.passengerName = passengerName;
        this.chgDepApoCd = chgDepApoCd;
        this.chgArrApoCd = chgArrApoCd;
        this.chgFltDate = chgFltDate;
        this.chgCarrCd = chgCarrCd;
        this.chgFltNbr = chgFltNbr;
        this.fltDomIntFlg = fltDomIntFlg;
        this.pnrDomIntFlg = pnrDomIntFlg;
        this.id = id;
    }

    /**
     * Passes the caller's Val objects through unchanged, in constructor order, so each field
     * refers to the very Val the caller supplied.
     */
    public static InputDeepLink createForSave(
            Val<Boolean> startupComplete,
            Val<String> transitionTypeName,
            Val<String> flightInfoIdentifier,
            Val<String> notificationType,
            Val<String> url,
            Val<String> pnrReference,
            Val<String> passengerName,
            Val<String> chgDepApoCd,
            Val<String> chgArrApoCd,
            Val<String> chgFltDate,
            Val<String> chgCarrCd,
            Val<String> chgFltNbr,
            Val<String> fltDomIntFlg,
            Val<String> pnrDomIntFlg,
            Val<String> id) {
        return new InputDeepLink(
                startupComplete,
                transitionTypeName,
                flightInfoIdentifier,
                notificationType,
                url,
                pnrReference,
                passengerName,
                chgDepApoCd,
                chgArrApoCd,
                chgFltDate,
                chgCarrCd,
                chgFltNbr,
                fltDomIntFlg,
                pnrDomIntFlg,
                id
        );
    }

    /**
     * Wraps each raw argument with Val.of in the constructor's order. No null check or default is
     * applied here, so what a null argument becomes is left entirely to Val.of.
     */
    public static InputDeepLink createForLoad(
            Boolean startupComplete,
            String transitionTypeName,
            String flightInfoIdentifier,
            String notificationType,
            String url,
            String pnrReference,
            String passengerName,
            String chgDepApoCd,
            String chgArrApoCd,
            String chgFltDate,
            String chgCarrCd,
            String chgFltNbr,
            String fltDomIntFlg,
            String pnrDomIntFlg,
            String id) {
        return new InputDeepLink(
                Val.of(startupComplete),
                Val.of(transitionTypeName),
                Val.of(flightInfoIdentifier),
                Val.of(notificationType),
                Val.of(url),
                Val.of(pnrReference),
                Val.of(passengerName),
                Val.of(chgDepApoCd),
                Val.of(chgArrApoCd),
                Val.of(chgFltDate),
                Val.of(chgCarrCd),
                Val.of(chgFltNbr),
                Val.of(fltDomIntFlg),
                Val.of(pnrDomIntFlg),
                Val.of(id)
        );
    }
}
