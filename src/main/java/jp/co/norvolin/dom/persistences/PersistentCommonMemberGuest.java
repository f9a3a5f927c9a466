/*
 * Immutable trio bundling the common, member and guest snapshots so they travel as one value;
 * create forwards them unchecked, so any part may be null.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentCommonMemberGuest {

    public final PersistentCommon common;
    public final PersistentMember member;
    public final PersistentGuest guest;

    private PersistentCommonMemberGuest(PersistentCommon common, PersistentMember member, PersistentGuest guest) {
        this.common = common;
        this.member = member;
        this.guest = guest;
    }

    public static PersistentCommonMemberGuest create(PersistentCommon common, PersistentMember member, PersistentGuest guest) {
        return new PersistentCommonMemberGuest(common, member, guest);
    }
}
