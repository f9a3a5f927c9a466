package jp.co.norvolin.dom.sakitoku.constants;

/**
 * 先得（sakitoku）の通信に使うビルドバリアント（本番）ごとの定数です。
 */
public class VariantConstants {

    private VariantConstants() {
    }

    /** URL にこの語を含む接続はすぐにタイムアウトさせる（検証用、本番は無し）。 */
    public static final String[] HTTP_UTIL_TIMEOUT_URL_WORDS = null;

    /** { URL に含まれる語, 置き換え先 URL }（検証用、本番は無し）。 */
    public static final String[][] HTTP_UTIL_REPLACEMENT_URLS = null;

    /** { URL に含まれる語, Referer の値 }。 */
    public static final String[][] HTTP_UTIL_REFERRER_SETTINGS = {};
}
