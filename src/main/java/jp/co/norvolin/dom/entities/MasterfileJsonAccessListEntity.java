/*
 * Models the access-list master file, whose payload is the webViewCloseAlertList string array.
 * Gson creates it through the private no-arg constructor and then writes the final fields from the
 * JSON keys. trimOrException checks the identifier before copying both fields into a fresh
 * instance.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Util;

public class MasterfileJsonAccessListEntity extends MasterfileJsonEntity<MasterfileJsonAccessListEntity> {
    @SerializedName("identifier") public final String identifier;
    @SerializedName("webViewCloseAlertList") public final String[] webViewCloseAlertList;

    private MasterfileJsonAccessListEntity() {
        super(MasterFileEnum.ACCESS_LIST);
        this.identifier = null;
        this.webViewCloseAlertList = null;
    }

    private MasterfileJsonAccessListEntity(
            String identifier,
            String[] webViewCloseAlertList) {
        super(MasterFileEnum.ACCESS_LIST);
        this.identifier = identifier;
        this.webViewCloseAlertList = webViewCloseAlertList;
    }

    /**
     * Returns null when Util.isAllNull holds for the wrapped array, so an entity is built only
     * when the list was given; identifier plays no part in that choice.
     */
    public static MasterfileJsonAccessListEntity createOrNull(
            String identifier,
            String[] webViewCloseAlertList) {
        // the array itself is the single checked value, not its elements
        if (Util.isAllNull(new Object[]{webViewCloseAlertList})) {
            return null;
        }
        return new MasterfileJsonAccessListEntity(identifier, webViewCloseAlertList);
    }

    /**
     * A mismatched identifier throws before the copy is made; the array is carried over by
     * reference, with no element trimming.
     */
    @Override public MasterfileJsonAccessListEntity trimOrException() throws Exception {
        checkIdentifer(identifier);
        return new MasterfileJsonAccessListEntity(
                this.identifier,
                this.webViewCloseAlertList);
    }
}
