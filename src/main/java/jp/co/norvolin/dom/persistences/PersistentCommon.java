/*
 * Immutable snapshot of five common persisted values: an intEnc string with its response time, a
 * domRmAuthToken, a pending relogin action and an accordion flag.
 */
package jp.co.norvolin.dom.persistences;

import jp.co.norvolin.dom.enums.PendingActionReloginEnum;

public class PersistentCommon {

    public final String intEnc;
    /**
     * Nullable Long, stored alongside intEnc.
     */
    public final Long lastResponseTimeIntEnc;
    public final String domRmAuthToken;
    /**
     * May be null, because create checks none of its arguments.
     */
    public final PendingActionReloginEnum pendingActionReloginEnum;
    /**
     * Held as a String, not a boolean, so whatever text the caller stores is kept exactly as
     * given.
     */
    public final String isOpenAccordion;

    private PersistentCommon(String intEnc,
                             Long lastResponseTimeIntEnc,
                             String domRmAuthToken,
                             PendingActionReloginEnum pendingActionReloginEnum,
                             String isOpenAccordion) {
        this.intEnc = intEnc;
        this.lastResponseTimeIntEnc = lastResponseTimeIntEnc;
        this.domRmAuthToken = domRmAuthToken;
        this.pendingActionReloginEnum = pendingActionReloginEnum;
        this.isOpenAccordion = isOpenAccordion;
    }

    public static PersistentCommon create(String intEnc,
                                          Long lastResponseTimeIntEnc,
                                          String domRmAuthToken,
                                          PendingActionReloginEnum pendingActionReloginEnum,
                                          String isOpenAccordion) {
        return new PersistentCommon(intEnc, lastResponseTimeIntEnc, domRmAuthToken, pendingActionReloginEnum, isOpenAccordion);
    }
}
