/*
 * Names the extra message to show when a re-login is pending, resolved from an identifier string
 * that equals each constant's own name.
 */
package jp.co.norvolin.dom.enums;

import androidx.annotation.Nullable;

import java.util.Objects;

public enum PendingActionReloginEnum {
    /**
     * あるエラーの可能性はあるが、特定のエラーとはできないので、不明なエラーとして表示。
     */
    SHOW_CAUSE_UNKNOWN_ERROR_MESSAGE("SHOW_CAUSE_UNKNOWN_ERROR_MESSAGE"),
    /**
     * バーコード取得時のエラー(ログアウト時に実施しようとすると表示される)
     */
    SHOW_CAUSE_GET_BARCODE_INFO_ERROR_MESSAGE("SHOW_CAUSE_GET_BARCODE_INFO_ERROR_MESSAGE"),
    /**
     * ログインチェック時の再ログインエラー
     */
    SHOW_CAUSE_CHECK_LOGIN_ERROR_MESSAGE("SHOW_CAUSE_CHECK_LOGIN_ERROR_MESSAGE"),
    /**
     * セッションエラー
     */
    SHOW_CAUSE_CHECK_SESSION_ERROR_MESSAGE("SHOW_CAUSE_CHECK_SESSION_ERROR_MESSAGE"),
    /**
     * アカウントロック
     */
    SHOW_CAUSE_ACCOUNT_LOCK_ERROR_MESSAGE("SHOW_CAUSE_ACCOUNT_LOCK_ERROR_MESSAGE"),
    /**
     * 追加で表示するものはない(既存のエラーメッセージのみ表示される)
     */
    SHOW_NO_MESSAGE("SHOW_NO_MESSAGE"),
    ;

    public final String identifier;

    PendingActionReloginEnum(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * Objects.equals makes a null argument match nothing and return null, as does an unknown or
     * differently cased string; "SHOW_NO_MESSAGE" returns SHOW_NO_MESSAGE.
     */
    @Nullable
    public static PendingActionReloginEnum findByIdentifier(final String identifier) {
        for (final PendingActionReloginEnum value : values()) {
            if (Objects.equals(identifier, value.identifier)) {
                return value;
            }
        }

        return null;
    }
}
