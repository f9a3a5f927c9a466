/*
 * Immutable row model for a notice list that can carry a regular notice, an important notice, or
 * both, plus an unread flag; create forwards all three values unchanged.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.utils.JalImportantInformationInfo;
import jp.co.norvolin.dom.utils.JalInformationInfo;

public class JalInformationItemViewObject {

    /**
     * Either info field may be null, because nothing here requires one or the other to be set.
     */
    public final JalInformationInfo jalInformationInfo;
    public final JalImportantInformationInfo jalImportantInformationInfo;
    /**
     * Set by the caller from its own read state; this object never recomputes it.
     */
    public final boolean isUnread;

    /* Constructor */

    private JalInformationItemViewObject(final JalInformationInfo jalInformationInfo,
                                         final JalImportantInformationInfo jalImportantInformationInfo,
                                         final boolean isUnread) {
        this.jalInformationInfo = jalInformationInfo;
        this.jalImportantInformationInfo = jalImportantInformationInfo;
        this.isUnread = isUnread;
    }

    /* Factory method */

    public static JalInformationItemViewObject create(final JalInformationInfo jalInformationInfo,
                                                      final JalImportantInformationInfo jalImportantInformationInfo,
                                                      final boolean isUnread) {
        return new JalInformationItemViewObject(jalInformationInfo, jalImportantInformationInfo, isUnread);
    }
}
