/*
 * Models the hide-2dbc configuration master file. It holds a map from airline code to an array of
 * codes for international operations, and an object holding an airline-code array for domestic
 * operations. trimOrException checks the identifier and trims each array of the international map
 * in place. It then wraps that same map and the domestic object as parsed in a new instance and
 * runs validate on it before returning.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Validatable;

public class MasterfileJsonHide2dbcConfigEntity
        extends MasterfileJsonEntity<MasterfileJsonHide2dbcConfigEntity>
        implements Validatable {
    @SerializedName("identifier")
    public final String identifier;
    @SerializedName(value = "intOperationAirlineList")
    public final Map<String/*airlineCode*/, String[]/*iataCode*/> intOperationAirlineList;
    @SerializedName("domOperationAirlineList")
    public final DomOperationAirlineList domOperationAirlineList;

    /**
     * Gson enters through this no-arg constructor and then writes the final fields from the JSON
     * keys.
     */
    private MasterfileJsonHide2dbcConfigEntity() {
        this(null, null, null);
    }

    private MasterfileJsonHide2dbcConfigEntity(
            String identifier,
            Map<String, String[]> intOperationAirlineList,
            DomOperationAirlineList domOperationAirlineList) {
        super(MasterFileEnum.HIDE_2DBC_CONFIG);
        this.identifier = identifier;
        this.intOperationAirlineList = intOperationAirlineList;
        this.domOperationAirlineList = domOperationAirlineList;
    }

    @Override
    public MasterfileJsonHide2dbcConfigEntity trimOrException() throws Exception {
        checkIdentifer(identifier);

        // Keys are never added or removed in this loop: each put replaces the value of the key
        // being visited, so the key set stays the same while it is iterated. Because the map
        // object is shared, this entity and the returned one both see the trimmed arrays.
        if (Objects.nonNull(intOperationAirlineList)) {
            // NOTE: Map自身を変更
            for (final String key : intOperationAirlineList.keySet()) {
                intOperationAirlineList.put(key, Util.trimToNull(intOperationAirlineList.get(key)));
            }
        }
        // domOperationAirlineList is passed on as parsed; its trimToNull is not applied here.
        final MasterfileJsonHide2dbcConfigEntity hide2DbcConfigEntity = new MasterfileJsonHide2dbcConfigEntity(
                this.identifier,
                this.intOperationAirlineList,
                this.domOperationAirlineList);
        hide2DbcConfigEntity.validate();
        return hide2DbcConfigEntity;
    }

    @Override
    public void validate() throws Exception {
        // NOTE: nothing
    }

    public static class DomOperationAirlineList implements Trimmable<DomOperationAirlineList> {
        @SerializedName(value = "airlineCodeList")
        public final String[] airlineCodeList;

        public DomOperationAirlineList(String[] airlineCodeList) {
            this.airlineCodeList = airlineCodeList;
        }

        /**
         * Returns null only when the array itself is null; an empty array, or one holding empty
         * strings, still yields an object.
         */
        public static DomOperationAirlineList createOrNull(
                String[] airlineCodeList) {
            if (Objects.isNull(airlineCodeList)) {
                return null;
            }
            return new DomOperationAirlineList(
                    airlineCodeList);
        }

        /**
         * No element trimming happens here. The same array is reused, so the only effect is that a
         * null list turns the whole object into null.
         */
        @Override
        public DomOperationAirlineList trimToNull() {
            return createOrNull(this.airlineCodeList);
        }
    }
}
