package jp.co.norvolin.dom.enums;

/**
 * Enum of data relate Background file(color, fetching setting).
 * 色付け、および取得設定のファイルに関するデータのenum。<br>
 */
public enum BackgroundfileEnum {

    // Data relate Background setting.
    SETTING("background_config", // ファイルの固有名。
               0, // なし
               "https://sp.app.example/appli/121/json/background_config_android_v2.json"), // ServerフィードファイルURL
    /**
     * SETTING passes 0 as its resource ID, so it has no default file and depends on the server
     * file alone.
     */
    ;

    // -------------------- internal values --------------------

    /**
     * File identification name.
     * ファイルの識別名。<br>
     * 例：色付け設定ファイルのidentifier = "background_config"
     */
    public final String identifier;

    /**
     * デフォルトファイルのリソースID。デフォルトファイルがない場合は0。
     */
    public final int defaultFileResId;

    /**
     * サーバー上のファイルURL。
     */
    public final String serverfileUrl;

    // -------------------- constructor --------------------

    /**
     * Constructor
     *
     * @param identifier ファイルの固有名。
     * @param defaultFileResId デフォルトファイルのリソースID。デフォルトファイルがない場合は0。
     * @param serverfileUrl サーバー上のファイルURL。
     */
    private BackgroundfileEnum(final String identifier, final int defaultFileResId, final String serverfileUrl) {

        // The identifier names the file and serverfileUrl is where it is fetched from.
        this.identifier = identifier;
        this.defaultFileResId = defaultFileResId;
        this.serverfileUrl = serverfileUrl;
    }

    /**
     * デフォルトファイルがあるか判定
     * @return デフォルトファイルがあればtrue
     */
    public boolean hasDefaultFile() {

        // A resource ID of 0 means no bundled default file. For example, SETTING returns false.
        return defaultFileResId != 0;
    }
}
