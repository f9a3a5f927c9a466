/*
 * Holds the LCC outer-domain list master read from JSON by Gson; trimOrException checks the
 * identifier and rebuilds the entity around the same String array, left untrimmed.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.enums.MasterFileEnum;

/**
 * マスタファイル＞LCC外部ドメイン一覧
 */
public class MasterfileJsonLCCDomainListEntity extends MasterfileJsonEntity<MasterfileJsonLCCDomainListEntity> {
    /**
     * 識別子
     */
    @SerializedName("identifier")
    public final String identifier;

    /**
     * LCC外部ドメイン一覧
     */
    @SerializedName("lccOuterBrowserDomainList")
    public final String[] lccDomainList;

    /**
     * Gson uses this constructor and then fills the final fields from the JSON by reflection;
     * lccDomainList is read from the lccOuterBrowserDomainList key.
     */
    private MasterfileJsonLCCDomainListEntity() {
        super(MasterFileEnum.LCC_DOMAIN_LIST);
        this.identifier = null;
        this.lccDomainList = null;
    }

    private MasterfileJsonLCCDomainListEntity(String identifier,
            String[] lccDomainList) {
        super(MasterFileEnum.LCC_DOMAIN_LIST);
        this.identifier = identifier;
        this.lccDomainList = lccDomainList;
    }

    @Override
    public MasterfileJsonLCCDomainListEntity trimOrException() throws Exception {
        // A throw here ends the call before any new entity is built; otherwise the new entity
        // shares this instance's array.
        checkIdentifer(identifier);

        // 要素が単純なStringでTrimmableではないため、trimせずにそのまま渡す
        return new MasterfileJsonLCCDomainListEntity(identifier, lccDomainList);
    }
}
