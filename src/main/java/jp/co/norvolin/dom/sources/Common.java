/*
 * Immutable-field holder grouping the master files' last-modified time, an expiring INT encrypted
 * value and a pending relogin action; instances come only from create, since the constructor is
 * private.
 */
package jp.co.norvolin.dom.sources;

import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.utils.ExpirationValue;

public class Common {
    /** マスタファイルの最終更新日時 */
    public final Long masterfilesLastModified;

    /** 有効期限付きのINT暗号化値 */
    public final ExpirationValue<String> intEnc;

    /** 保留中の再ログインアクション */
    public final PendingActionReloginEnum pendingActionReloginEnum;

    private Common(Long masterfilesLastModified, ExpirationValue<String> intEnc,
            PendingActionReloginEnum pendingActionReloginEnum) {
        this.masterfilesLastModified = masterfilesLastModified;
        this.intEnc = intEnc;
        this.pendingActionReloginEnum = pendingActionReloginEnum;
    }

    /**
     * Passes the arguments through unchanged with no null or range check, so any of the three
     * fields may be null.
     */
    public static Common create(Long masterfilesLastModified, ExpirationValue<String> intEnc,
            PendingActionReloginEnum pendingActionReloginEnum) {
        return new Common(masterfilesLastModified, intEnc, pendingActionReloginEnum);
    }
}
