/*
 * Holds the JAL important-notice master read from JSON by Gson: an identifier plus, for each outer
 * map key, an inner map of MarketNotice arrays. trimOrException checks the identifier, rewrites
 * every inner map through Trimmables.trimToNull, where each MarketNotice cleans itself with its
 * own trimToNull, and returns a new entity built from the same map.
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
 * マスターファイル＞JAL重要なお知らせ
 */
public class MasterfileJsonJalImportantNoticeEntity extends MasterfileJsonEntity<MasterfileJsonJalImportantNoticeEntity> {
    /**
     * 識別子
     */
    @SerializedName("identifier")
    public final String identifier;

    /**
     * 市場別の重要なお知らせ一覧
     */
    @SerializedName("marketNotice")
    public final Map<String, Map<String, MarketNotice[]>> marketNotice;

    /**
     * Gson専用
     */
    private MasterfileJsonJalImportantNoticeEntity() {
        // Gson uses this constructor and then fills the final fields from the JSON by reflection,
        // so these nulls remain only for keys absent from the input.
        this(null, null);
    }

    private MasterfileJsonJalImportantNoticeEntity(
            String identifer
            , Map<String, Map<String, MarketNotice[]>> marketNotice) {
        super(MasterFileEnum.JAL_IMPORTANT_NOTICE);
        this.identifier = identifer;
        this.marketNotice = marketNotice;
    }

    @Override
    public MasterfileJsonJalImportantNoticeEntity trimOrException() throws Exception {
        // The identifier is checked before the map is touched, so a throw here leaves marketNotice
        // unchanged.
        checkIdentifer(identifier);

        if (marketNotice != null) {
            // 各キーの値をtrimしたものでそのまま置き換える
            for (String marketId: marketNotice.keySet()) {
                // Putting to a key already present only replaces its value, so every key survives
                // even when the trimmed result is null; the map is changed in place and the
                // returned entity holds this same map instance.
                marketNotice.put(marketId, Trimmables.trimToNull(marketNotice.get(marketId)));
            }
        }

        return new MasterfileJsonJalImportantNoticeEntity(
                identifier
                , marketNotice
        );
    }

    /**
     * マスターファイル＞JAL重要なお知らせ
     */
    @AllArgsConstructor
    public static class MarketNotice implements Trimmable<MarketNotice> {
        @SerializedName("title")
        public final String title;

        @SerializedName("url")
        public final String url;

        @SerializedName("referrer")
        public final String referer;

        /**
         * titleとurlが共にnullならnullを返す
         */
        public static MarketNotice createOrNull(
                String title
                , String url
                , String referer
                ) {
            // referer takes no part in the test, so an entry that carries only a referrer becomes
            // null.
            if (Util.isAllNull(title, url)) {
                return null;
            }
            return new MarketNotice(
                    title
                    , url
                    , referer
            );
        }

        @Override
        public MarketNotice trimToNull() {
            return createOrNull(
                    Util.emptyToNull(title)
                    , Util.emptyToNull(url)
                    , Util.emptyToNull(referer)
            );
        }
    }
}
