/*
 * Immutable bundle of five values handed around together for a main data refresh: the Inputs, the
 * masterfile and notice last-modified snapshots, the common, member and guest state, and an
 * offline mode message choice. create forwards all five to the private constructor unchanged and
 * unchecked.
 */
package jp.co.norvolin.dom.persistences;

import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.inputs.Inputs;

public class PersistentMainDataRefresh {

    /**
     * Shared by reference; this class neither copies nor validates it.
     */
    public final Inputs inputs;
    public final PersistentMasterfilesLastModified persistentMasterfilesLastModified;
    public final PersistentNoticeLastModified persistentNoticeLastModified;
    public final PersistentCommonMemberGuest persistentCommonMemberGuest;
    /**
     * May be null, since create checks nothing.
     */
    public final OfflinemodeMessageEnum offlinemodeMessageEnum;

    private PersistentMainDataRefresh(
            Inputs inputs,
            PersistentMasterfilesLastModified persistentMasterfilesLastModified,
            PersistentNoticeLastModified persistentNoticeLastModified,
            PersistentCommonMemberGuest persistentCommonMemberGuest,
            OfflinemodeMessageEnum offlinemodeMessageEnum) {
        this.inputs = inputs;
        this.persistentMasterfilesLastModified = persistentMasterfilesLastModified;
        this.persistentNoticeLastModified = persistentNoticeLastModified;
        this.persistentCommonMemberGuest = persistentCommonMemberGuest;
        this.offlinemodeMessageEnum = offlinemodeMessageEnum;
    }

    public static PersistentMainDataRefresh create(
            Inputs inputs,
            PersistentMasterfilesLastModified persistentMasterfilesLastModified,
            PersistentNoticeLastModified persistentNoticeLastModified,
            PersistentCommonMemberGuest persistentCommonMemberGuest,
            OfflinemodeMessageEnum offlinemodeMessageEnum) {
        return new PersistentMainDataRefresh(inputs, persistentMasterfilesLastModified, persistentNoticeLastModified, persistentCommonMemberGuest, offlinemodeMessageEnum);
    }
}
