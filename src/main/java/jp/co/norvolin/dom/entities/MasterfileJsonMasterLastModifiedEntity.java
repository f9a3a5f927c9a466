/*
 * Holds the master last-modified list read from JSON by Gson: an identifier and an array of Master
 * entries, each pairing a file identifier with a last-modified value kept as a String.
 * trimOrException checks the identifier, passes the array through Trimmables.trimToNull, where
 * each entry applies Util.emptyToNull to both values and is replaced by null when both end up
 * null, and returns a new entity.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;
import lombok.AllArgsConstructor;

/**
 * マスタファイル＞マスタ情報・最終更新日管理
 */
public class MasterfileJsonMasterLastModifiedEntity extends MasterfileJsonEntity<MasterfileJsonMasterLastModifiedEntity> {

    /**
     * 識別子
     */
    @SerializedName("identifier")
    public final String identifier;

    /**
     * マスタファイル一覧
     */
    @SerializedName("master")
    public final Master[] master;

    private MasterfileJsonMasterLastModifiedEntity() {
        // Gson uses this constructor and then sets the final fields from the JSON by reflection.
        this(null, null);
    }

    private MasterfileJsonMasterLastModifiedEntity(String identifer, Master[] master) {
        super(MasterFileEnum.MASTER_LAST_MODIFIED);
        this.identifier = identifer;
        this.master = master;
    }

    @Override
    public MasterfileJsonMasterLastModifiedEntity trimOrException() throws Exception {
        // The check runs before trimming, so a failing identifier leaves nothing built.
        checkIdentifer(identifier);
        return new MasterfileJsonMasterLastModifiedEntity(
                identifier
                , Trimmables.trimToNull(master)
        );
    }

    /**
     * マスタファイル一覧
     */
    @AllArgsConstructor
    public static class Master implements Trimmable<Master> {
        /**
         * ファイルに付与されるID
         */
        @SerializedName("identifier")
        public final String identifier;

        /**
         * 最終更新日時
         */
        @SerializedName("lastModified")
        public final String lastModified;

        /**
         * identiferとlastModifiedが共にnullならnullを返す
         */
        public static Master createOrNull(String identifer, String lastModified) {
            // Only a pair where both values are null is dropped; an entry with an identifier but
            // no lastModified, or the reverse, is kept.
            if (Util.isAllNull(identifer, lastModified)) {
                return null;
            }
            return new Master(
                    identifer
                    , lastModified
            );
        }

        @Override
        public Master trimToNull() {
            return createOrNull(Util.emptyToNull(identifier)
                    , Util.emptyToNull(lastModified)
            );
        }
    }
}
