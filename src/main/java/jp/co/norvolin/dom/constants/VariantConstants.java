package jp.co.norvolin.dom.constants;

import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;

/**
 * ビルドバリアント（本番）ごとの定数です。
 */
public class VariantConstants {

    private VariantConstants() {
    }

    /**
     * Basic 認証の設定 { ホスト, ユーザー, パスワード }。本番の接続先は Basic 認証を使わない。
     */
    public static final String[][] BASIC_AUTH = {};

    /** 機内 Wi-Fi の SSID（メッセージには先頭の 2 つを表示する）。 */
    public static final String[] SSID_SKY_WIFI = {"gogoinflight", "Sky Wi-Fi"};

    /** 予約・フライト情報に表示しない航空会社コード。 */
    public static final String[] excludeAirlineCode = {};

    /** ログイン SDK の接続先。 */
    public static class Login {
        public static final JATargetCAEnvironment TARGET_CA_ENVIRONMENT = JATargetCAEnvironment.PRODUCTION;
    }
}
