/*
 * Catalogues the master data files the app uses, each with an identifier, an optional bundled raw
 * resource and an optional download URL. It also resolves each kind's persisted last-modified
 * value. A resource ID of 0 means nothing is bundled, which hasDefaultFile tests, and a null URL
 * means the file has no server source. findLastModified dispatches on the kind to one of three
 * persisted holders: most kinds read the general master-file holder, the two notice kinds read the
 * notice holder, and the app-version kind reads the limitation holder.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.persistences.PersistentMasterfilesLastModified;
import jp.co.norvolin.dom.persistences.PersistentNoticeLastModified;
import jp.co.norvolin.dom.repositories.LimitationPersistentMasterfilesLastModified;

/**
 * マスターファイル種類Enum.
 *
 */
public enum MasterFileEnum {
    /** マスタ最終更新日時 */
    MASTER_LAST_MODIFIED(
            "master_last_modified", // identifier
            0, // defaultFileResId
            "https://sp.airline.example/appli/121/json/master_last_modified.json" // serverfileUrl
    ),
    /** マスタ */
    CONF_MASTER(
            "conf_master", // identifier
            R.raw.conf_master, // defaultFileResId
            "https://sp.airline.example/appli/121/json/conf_master.json" // serverfileUrl
    ),
    /** 祝日カレンダー */
    HOLIDAY(
            "holiday", // identifier
            R.raw.holiday, // defaultFileResId
            "https://www.airline.example/common_rn/xml/holiday.xml" // serverfileUrl
    ),
    /** 国内マスタ*/
    JAL_DOM(
            "jal_dom", // identifier
            R.raw.jal_dom, // defaultFileResId
            "https://sp.airline.example/appli/121/xml/jal_dom.xml" // serverfileUrl
    ),
    /** 国内空港マスタ*/
    JAL_DOM_AIRPORT(
            "jal_dom_airport", // identifier
            R.raw.jal_dom_airport, // defaultFileResId
            "https://sp.airline.example/appli/121/xml/jal_dom_airport.xml" // serverfileUrl
    ),
    /** 国内DPマスタ*/
    JAL_DOM_DP(
            "jal_dom_dp", // identifier
            R.raw.jal_dom_dp, // defaultFileResId
            "https://sp.airline.example/appli/121/json/jal_dom_dp.json" // serverfileUrl
    ),
    /** 国内DP空港マスタ*/
    JAL_DOM_DP_AIRPORT(
            "jal_dom_dp_airport", // identifier
            R.raw.jal_dom_dp_airport, // defaultFileResId
            "https://sp.airline.example/appli/121/json/jal_dom_dp_airport.json" // serverfileUrl
    ),
    /** 国際マスタ*/
    JAL_INT(
            "jal_int_v2", // identifier
            R.raw.jal_int_v2, // defaultFileResId
            "https://sp.airline.example/appli/121/xml/jal_int_v2.xml" // serverfileUrl
    ),
    /** 国際空港マスタ*/
    JAL_INT_AIRPORT(
            "jal_int_airport_v2", // identifier
            R.raw.jal_int_airport_v2, // defaultFileResId
            "https://sp.airline.example/appli/121/xml/jal_int_airport_v2.xml" // serverfileUrl
    ),
    /** お知らせ*/
    JAL_NOTICE(
            "jal_notice", // identifier
            0, // defaultFileResId
            "https://sp.airline.example/appli/121/json/jal_notice.json" // serverfileUrl
    ),
    /** 重要なお知らせ*/
    JAL_IMPORTANT_NOTICE(
            "jal_important_notice", // identifier
            0, // defaultFileResId
            "https://sp.airline.example/appli/121/json/jal_important_notice.json" // serverfileUrl
    ),
    /** モバイルキャンペーン */
    MOBILE_CAMPAIGNS(
            "mobile_campaigns", // identifier
            0, // defaultFileResId
            "https://sp.airline.example/appli/121/xml/mobile_campaigns.xml" // serverfileUrl
    ),
    /** 機内食マスタ */
    INFLIGHT_MEAL(
            "inflight_meal", // identifier
            0, // defaultFileResId
            "https://sp.airline.example/appli/121/json/inflight_meal.json" // serverfileUrl
    ),
    /** App版数管理マスタ */
    JAL_APP_VERSION(
            "jal_app_version", // identifier
            0, // defaultFileResId
            "https://sp.airline.example/appli/121/json/jal_app_version_android.json" // serverfileUrl
    ),
    /** 通知文言管理マスタ */
    JAL_NOTIFICATION_WORD(
            "notification_wording_config", // identifier
            0, // defaultFileResId
            "https://sp.airline.example/appli/121/json/notification_wording_config.json" // serverfileUrl
    ),
    /** リージョンコンフィグマスタ */
    REGION_CONFIG(
            "region_config", // identifier
            R.raw.region_config, // defaultFileResId
            "https://sp.airline.example/appli/121/json/region_config.json" // serverfileUrl
    ),
    /** 国内RM設定マスタ */
    JAL_DOM_RM_CONFIG(
            "jal_dom_rm_config", // identifier
            0, // defaultFileResId
            "https://sp.airline.example/appli/121/json/jal_dom_rm_config.json" // serverfileUrl
    ),
    /** レビュー設定マスタ */
    REVIEW_CONFIG(
            "review_config", // identifier
            0, // defaultFileResId
            "https://sp.airline.example/appli/121/json/review_config_android.json" // serverfileUrl
    ),
    /** 2DBC非表示設定マスタ */
    HIDE_2DBC_CONFIG(
            "hide_2dbc_config", // identifier
            R.raw.hide_2dbc_config, // defaultFileResId
            "https://sp.airline.example/appli/121/json/hide_2dbc_config.json" // serverfileUrl
    ),
    /** LCCドメインリスト */
    LCC_DOMAIN_LIST(
            "lcc_domain_list", // identifier
            R.raw.lcc_domain_list, // defaultFileResId
            null // serverfileUrl サーバー上のファイルなし
    ),
    /** アクセスリストマスタ */
    ACCESS_LIST(
            "access_list", // identifier
            R.raw.access_list, // defaultFileResId
            "https://sp.airline.example/appli/121/json/access_list.json" // serverfileUrl
    ),
    /** プロモーション削除日時マスタ */
    PROMOTION_DELETE_TIMES(
            "promotion_delete_times", // identifier
            R.raw.promotion_delete_times, // defaultFileResId
            "https://sp.airline.example/appli/121/json/promotion_delete_times.json" // serverfileUrl
    ),
    /** 空席照会定義マスタ */
    VACANCY_SEARCH_DEFINITION(
            "vacancy_search_definition", // identifier
            0, // defaultFileResId
            null // serverfileUrl 取得処理なし
    ),
    /** Marketing Cloud 連絡先アラートマスタ */
    MARKETING_CLOUD_CONTACTS_ALERT(
            "marketing_cloud_contacts_alert", // identifier
            0, // defaultFileResId
            null // serverfileUrl 取得処理なし
    ),
    /** ログイン文言マスタ */
    LOGIN_TEXT(
            "login_text", // identifier
            0, // defaultFileResId
            null // serverfileUrl 取得処理なし
    ),
    /** DorvoMex ゲート情報マスタ */
    DORVOMEX_INFO(
            "dorvomex_info", // identifier
            0, // defaultFileResId
            null // serverfileUrl 取得処理なし
    ),;

    /**
     * マスタ種類identifier.<br>
     */
    public final String identifier;

    /**
     * 初期状態で入っているファイルのリソースID.<br>
     * 0はデフォルトファイルなしを意味する
     */
    public final int defaultFileResId;

    /**
     * サーバー上のファイルURL.<br>
     * lcc_domain_listと、取得処理の無いマスタ（空席照会定義・MC連絡先アラート・ログイン文言・DorvoMex）は、nullとする。
     */
    public final String serverfileUrl;

    /**
     * Arguments are positional: identifier, bundled resource, then URL. The identifier does not
     * always match the constant name: JAL_INT uses "jal_int_v2" and JAL_NOTIFICATION_WORD uses
     * "notification_wording_config". Lookups by file name must therefore compare identifier, not
     * name().
     */
    MasterFileEnum(
            final String identifier,
            final int defaultFileResId,
            final String serverfileUrl
    ) {
        // The three fields are public final, so each constant's triple is fixed and callers read
        // it directly.
        this.identifier = identifier;
        // Thirteen kinds store 0 here. The last four constants also have a null URL, so they have
        // neither a bundled copy nor a download source.
        this.defaultFileResId = defaultFileResId;
        // Five kinds pass null here, so any caller reading serverfileUrl has to handle null for
        // them.
        this.serverfileUrl = serverfileUrl;
    }

    /**
     * デフォルトファイルが有るかどうか.<br>
     * @return デフォルトファイルが有るか
     */
    public boolean hasDefaultFile() {
        // This relies on Android resource IDs never being 0, which leaves 0 free to mean no file.
        // For example, CONF_MASTER gives true and JAL_NOTICE gives false. A bundled file and a URL
        // are independent: LCC_DOMAIN_LIST is bundled only, while MASTER_LAST_MODIFIED is download
        // only.
        return this.defaultFileResId != 0;
    }

    /**
     * 最終更新日付を取得.<br>
     * @param mfe マスタファイル種類
     * @param masterfilesLastModified マスタファイル種別毎の最終更新日付値群
     * @param limitationMasterfilesLastModified App版数管理マスタの最終更新日付値
     * @param noticeLastModified お知らせファイル種別毎の最終更新日付値群
     * @return 最終更新日付
     */
    public static String findLastModified(
            final MasterFileEnum mfe,
            final PersistentMasterfilesLastModified masterfilesLastModified,
            final LimitationPersistentMasterfilesLastModified limitationMasterfilesLastModified,
            final PersistentNoticeLastModified noticeLastModified
    ) {
        // Only the holder that the chosen case reads is dereferenced, so the other holders may be
        // null for that call. For example, JAL_NOTICE needs only noticeLastModified, and
        // MASTER_LAST_MODIFIED needs none of them. A null mfe throws NullPointerException from the
        // switch.
        switch (mfe) {
            case MASTER_LAST_MODIFIED:
                // master_last_modified自体は最終更新日付を持たない
                return null;
            case HOLIDAY:
                // The cases are in a different order from the declarations, but matching is by
                // constant, so the order has no effect.
                return masterfilesLastModified.holidayLastModified;
            case JAL_DOM:
                return masterfilesLastModified.jalDomLastModified;
            case JAL_DOM_AIRPORT:
                return masterfilesLastModified.jalDomAirportLastModified;
            case JAL_INT:
                return masterfilesLastModified.jalIntLastModified;
            case JAL_INT_AIRPORT:
                return masterfilesLastModified.jalIntAirportLastModified;
            case MOBILE_CAMPAIGNS:
                return masterfilesLastModified.mobileCampaignsLastModified;
            case CONF_MASTER:
                return masterfilesLastModified.confMasterLastModified;
            case JAL_DOM_DP:
                return masterfilesLastModified.jalDomDpLastModified;
            case JAL_DOM_DP_AIRPORT:
                return masterfilesLastModified.jalDomDpAirportLastModified;
            // The two notice kinds are tracked in the notice holder, apart from the general
            // master-file holder.
            case JAL_NOTICE:
                return noticeLastModified.jalNoticeLastModified;
            case JAL_IMPORTANT_NOTICE:
                return noticeLastModified.jalImportantNoticeLastModified;
            case INFLIGHT_MEAL:
                return masterfilesLastModified.inflightMealLastModified;
            // The app-version kind is the only one read from the limitation holder.
            case JAL_APP_VERSION:
                return limitationMasterfilesLastModified.jalAppVersionLastModified;
            case JAL_NOTIFICATION_WORD:
                return masterfilesLastModified.notificationWordLastModified;
            case REGION_CONFIG:
                return masterfilesLastModified.regionConfigLastModified;
            case JAL_DOM_RM_CONFIG:
                return masterfilesLastModified.jalDomRmConfigLastModified;
            case REVIEW_CONFIG:
                return masterfilesLastModified.reviewConfigLastModified;
            case HIDE_2DBC_CONFIG:
                return masterfilesLastModified.hide2dbcConfigLastModified;
            // LCC_DOMAIN_LIST has no server URL but still reads a persisted field, unlike the four
            // null-URL kinds below, which return null.
            case LCC_DOMAIN_LIST:
                return masterfilesLastModified.lccDomainListModified;
            case ACCESS_LIST:
                return masterfilesLastModified.accessListModified;
            case PROMOTION_DELETE_TIMES:
                return masterfilesLastModified.promotionDeleteTimesLastModified;
            // No last-modified marker is persisted for these kinds, so no stored file is kept.
            case VACANCY_SEARCH_DEFINITION:
            case MARKETING_CLOUD_CONTACTS_ALERT:
            case LOGIN_TEXT:
            case DORVOMEX_INFO:
                return null;
            // Every current constant has a case above, so this is reached only when a constant is
            // added without one. It then fails with the constant's name instead of returning a
            // wrong value.
            default:
                throw new ImplementationException(mfe.name());
        }
    }
}
