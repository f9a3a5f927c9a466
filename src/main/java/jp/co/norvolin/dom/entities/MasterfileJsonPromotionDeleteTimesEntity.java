/*
 * Holds the promotion file delete-time settings read from JSON by Gson as an identifier and a
 * String-to-String map; trimOrException checks the identifier and rebuilds the entity around the
 * same map without trimming its keys or values.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import jp.co.norvolin.dom.enums.MasterFileEnum;

/**
 * マスタデータ＞プロモーションファイルの削除時間設定
 */
public class MasterfileJsonPromotionDeleteTimesEntity extends MasterfileJsonEntity<MasterfileJsonPromotionDeleteTimesEntity> {
    /**
     * 識別子
     */
    @SerializedName("identifier")
    public final String identifier;

    /**
     * プロモーションファイルの削除時間一覧
     */
    @SerializedName("deleteTimeList")
    public final Map<String, String> promotionDeleteTimesMap;

    /**
     * Gson専用
     */
    private MasterfileJsonPromotionDeleteTimesEntity() {
        // Gson uses this constructor and then fills the final fields from the JSON by reflection,
        // so these nulls remain only for keys absent from the input.
        super(MasterFileEnum.PROMOTION_DELETE_TIMES);
        this.identifier = null;
        this.promotionDeleteTimesMap = null;
    }

    private MasterfileJsonPromotionDeleteTimesEntity(
            String identifier
            , Map<String, String> promotionDeleteTimesMap
    ) {
        super(MasterFileEnum.PROMOTION_DELETE_TIMES);
        this.identifier = identifier;
        this.promotionDeleteTimesMap = promotionDeleteTimesMap;
    }

    @Override
    public MasterfileJsonPromotionDeleteTimesEntity trimOrException() throws Exception {
        // A throw from the identifier check ends the call before the new entity, which shares this
        // map instance, is created.
        checkIdentifer(identifier);
        return new MasterfileJsonPromotionDeleteTimesEntity(
                identifier
                // Mapはtrimせずにそのまま渡す
                , promotionDeleteTimesMap
        );
    }
}
