/*
 * Describes where the app should go when opened from a link or notification: a transition type
 * plus the parameters each type uses. create resolves the type from its exact enum name and
 * returns null when the name is null or matches no constant. So a caller gets either a value with
 * a known type or nothing. All other fields are stored as given, and those that do not apply to
 * the chosen type are carried along without checks.
 */
package jp.co.norvolin.dom.vos;

import java.util.Objects;

public class DeepLinkVo {

    /**
     * The constant names are the exact strings that create accepts, so renaming a constant changes
     * which incoming values are recognized.
     */
    public enum TransitionType {
        /** タイムラインへ遷移 */
        TO_TIMELINE,
        /** ホーム画面へ遷移 */
        TO_HOME,
        /** ブラウザ呼び出し */
        TO_EXTERNAL,
        /** ブラウザ呼び出し */
        TO_EXTERNAL_DOM;

        /**
         * Matching is exact and case-sensitive against name(), so "to_home" or "TO_HOME " finds
         * nothing. A null input returns null without scanning.
         */
        public static TransitionType findNotificationType(String name) {
            if (name == null) {
                return null;
            }
            for (TransitionType type : TransitionType.values()) {
                if (Objects.equals(name, type.name())) {
                    return type;
                }
            }
            // TODO 解析エラーを伝える
            return null;
        }
    }

    /** 初期表示(ポップアップ)の表示済みフラグ*/
    public final boolean startupComplete;

    /** 画面遷移タイプ*/
    public final TransitionType transitionType;

    // 以下、遷移タイプ別

    /**
     * フライト情報
     */

    /** 便情報識別（遷移タイプ：TO_TIMELINE TO_HOME） */
    public final String flightInfoIdentifier;

    /**
     * プッシュ通知
     */

    /** 通知種別（遷移タイプ：TO_TIMELINE） */
    public final String notificationType;

    /**
     * ブラウザ呼び出し
     */
    /** URL（遷移タイプ：TO_EXTERNAL TO_EXTERNAL_DOM） */
    public final String url;

    /**
     * 国内線チェックイン：起動時に送信されるパラメータ
     */

    /** PNR整理番号(遷移タイプ：TO_EXTERNAL) */
    public final String pnrReference;

    /** 乗客名(遷移タイプ：TO_EXTERNAL) */
    public final String passengerName;

    /** 変更前出発空港コード(遷移タイプ：TO_EXTERNAL) */
    public final String chgDepApoCd;

    /** 変更前到着空港コード(遷移タイプ：TO_EXTERNAL) */
    public final String chgArrApoCd;

    /** 発地出発日(遷移タイプ：TO_EXTERNAL) */
    public final String chgFltDate;

    /** 変更前運航会社コード(遷移タイプ：TO_EXTERNAL) */
    public final String chgCarrCd;

    /** 変更前便名(遷移タイプ：TO_EXTERNAL) */
    public final String chgFltNbr;

    /** 国内線or国際線フラグ(遷移タイプ：TO_EXTERNAL) */
    public final String fltDomIntFlg;

    /** データ区分(遷移タイプ：TO_EXTERNAL) */
    public final String pnrDomIntFlg;

    public final String id;

    /**
     * The parameter order must match create's call. Many adjacent String parameters mean a swapped
     * pair still compiles and silently stores values in the wrong fields.
     */
    private DeepLinkVo(boolean startupComplete, TransitionType transitionType, String flightInfoIdentifier,
                       String notificationType, String url, String pnrReference, String passengerName,
                       String chgDepApoCd, String chgArrApoCd, String chgFltDate, String chgCarrCd, String chgFltNbr, String fltDomIntFlg,
                       String pnrDomIntFlg, String id) {
        this.startupComplete = startupComplete;
        this.transitionType = transitionType;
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

    public static DeepLinkVo create(boolean startupComplete,
                                    String transitionType, String flightInfoIdentifier, String notificationType,
                                    String url, String pnrReference, String passengerName,
                                    String chgDepApoCd, String chgArrApoCd, String chgFltDate, String chgCarrCd, String chgFltNbr, String fltDomIntFlg,
                                    String pnrDomIntFlg, String id) {
        // Example: "TO_EXTERNAL" resolves to TO_EXTERNAL, while "EXTERNAL" yields null, and no
        // object is built even if url and the other fields are filled.
        TransitionType type = TransitionType.findNotificationType(transitionType);
        if (type == null) {
            return null;
        }

        return new DeepLinkVo(startupComplete, type, flightInfoIdentifier, notificationType,
                url, pnrReference, passengerName, chgDepApoCd, chgArrApoCd,
                chgFltDate, chgCarrCd, chgFltNbr, fltDomIntFlg, pnrDomIntFlg, id);
    }
}
