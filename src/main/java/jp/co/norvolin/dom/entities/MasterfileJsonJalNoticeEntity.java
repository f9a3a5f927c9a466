/*
 * Holds the JAL notice master read from JSON by Gson: an identifier, a top-level Notice array and
 * a map from key to Notice arrays. trimOrException checks the identifier, rewrites each map value
 * in place and passes the top-level array through Trimmables.trimToNull, then returns a new
 * entity. Each Notice cleans its values with Util.emptyToNull and is dropped when everything but
 * updown is null.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;
import lombok.AllArgsConstructor;

/**
 * マスタデータ＞JALからのお知らせ
 */
public class MasterfileJsonJalNoticeEntity extends MasterfileJsonEntity<MasterfileJsonJalNoticeEntity> {
    /**
     * 識別子
     */
    @SerializedName("identifier")
    public final String identifier;

    /**
     * お知らせ一覧
     */
    @SerializedName("notice")
    public final Notice[] notice;


    /**
     * Map from a key, named marketId in trimOrException, to the notices listed under that key.
     */
    @SerializedName("marketNotice")
    public final Map<String, Notice[]> marketNotice;

    /**
     * Gson専用
     */
    private MasterfileJsonJalNoticeEntity() {
        // Gson uses this constructor and then fills the final fields from the JSON by reflection.
        this(null, null, null);
    }

    private MasterfileJsonJalNoticeEntity(
            String identifier
            , Notice[] notice
            , Map<String, Notice[]> marketNotice
    ) {
        super(MasterFileEnum.JAL_NOTICE);
        this.identifier = identifier;
        this.notice = notice;
        this.marketNotice = marketNotice;
    }

    @Override
    public MasterfileJsonJalNoticeEntity trimOrException() throws Exception {
        // The check runs before the map is rewritten, so a throw here leaves marketNotice as read.
        checkIdentifer(identifier);

        if (marketNotice != null) {
            // 各キーの値をtrimしたものでそのまま置き換える
            for (String marketId: marketNotice.keySet()) {
                // Overwrites each existing key with its trimmed array and keeps the key even when
                // the result is null; the returned entity shares this same map instance.
                marketNotice.put(marketId, Trimmables.trimToNull(marketNotice.get(marketId)));
            }
        }

        return new MasterfileJsonJalNoticeEntity(
                identifier
                , Trimmables.trimToNull(notice)
                , marketNotice
        );
    }

    /**
     * マスタデータ＞JALからのお知らせ
     */
    @AllArgsConstructor
    public static class Notice implements Trimmable<Notice> {
        @SerializedName("identifier")
        public final String identifier;

        @SerializedName("title")
        public final Map<String, String> title;

        @SerializedName("url")
        public final Map<String, String> url;

        /**
         * 表示開始日
         */
        @SerializedName("open")
        public final String open;

        /**
         * 表示終了日
         */
        @SerializedName("close")
        public final String close;

        @SerializedName("updown")
        public final String updown;

        /**
         * updown以外がすべてnullならnullを返す
         */
        public static Notice createOrNull(
                String id
                , Map<String, String> language
                , Map<String, String> url
                , String open
                , String close
                , String updown
                ) {
            // updown is left out of the test, so for example a notice whose identifier, title,
            // url, open and close are all null after emptyToNull gives null even when updown is
            // "1".
            if (Util.isAllNull(id, language, url, open, close)) {
                return null;
            }
            return new Notice(
                    id
                    , language
                    , url
                    , open
                    , close
                    , updown
            );
        }

        @Override
        public Notice trimToNull() {
            // Every value, the title and url maps included, goes through Util.emptyToNull before
            // the null test; title is passed in as the language parameter.
            return createOrNull(
                    Util.emptyToNull(identifier)
                    , Util.emptyToNull(title)
                    , Util.emptyToNull(url)
                    , Util.emptyToNull(open)
                    , Util.emptyToNull(close)
                    , Util.emptyToNull(updown)
            );
        }
    }
}
