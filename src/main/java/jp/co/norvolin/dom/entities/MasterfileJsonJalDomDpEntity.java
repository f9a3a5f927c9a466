/*
 * Models the domestic package code lists for room, smoking and meal types. Each list is an array
 * of the same Type shape: a code with a language-keyed name map. Gson fills the final fields
 * through the private no-arg constructor. trimOrException checks the identifier and returns a new
 * entity in which each of the three arrays has passed through Trimmables.trimToNull.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

public class MasterfileJsonJalDomDpEntity
        extends MasterfileJsonEntity<MasterfileJsonJalDomDpEntity> {

    @SerializedName("identifier")
    public final String identifier;
    @SerializedName("roomType")
    public final Type[] roomType;
    @SerializedName("smokingType")
    public final Type[] smokingType;
    @SerializedName("mealType")
    public final Type[] mealType;

    /**
     * Delegates with four nulls so the MasterFileEnum is set only in the full constructor; Gson
     * then writes the fields present in the JSON.
     */
    private MasterfileJsonJalDomDpEntity() {
        this(null, null, null, null);
    }

    private MasterfileJsonJalDomDpEntity(
            String identifier,
            Type[] roomType,
            Type[] smokingType,
            Type[] mealType) {
        super(MasterFileEnum.JAL_DOM_DP);
        this.identifier = identifier;
        this.roomType = roomType;
        this.smokingType = smokingType;
        this.mealType = mealType;
    }

    @Override
    public MasterfileJsonJalDomDpEntity trimOrException() throws Exception {
        checkIdentifer(identifier);
        return new MasterfileJsonJalDomDpEntity(
                this.identifier,
                Trimmables.trimToNull(this.roomType),
                Trimmables.trimToNull(this.smokingType),
                Trimmables.trimToNull(this.mealType));
    }

    /**
     * Shared by all three lists, so a change here alters how room, smoking and meal entries are
     * read and trimmed alike.
     */
    public static class Type implements Trimmable<Type> {
        @SerializedName("code")
        public final String code;
        @SerializedName(value = "name")
        public final Map<String/*2letter-lang-code*/, String> name;

        public Type(String code, Map<String, String> name) {
            this.code = code;
            this.name = name;
        }

        public static Type createOrNull(String code, Map<String, String> name) {
            if (Util.isAllNull(code, name)) {
                return null;
            }
            return new Type(code, name);
        }

        /**
         * Code and name are normalised with Util.emptyToNull first. createOrNull returns null when
         * Util.isAllNull holds for both, otherwise a new Type, leaving this one unchanged.
         */
        @Override
        public Type trimToNull() {
            return Type.createOrNull(
                    Util.emptyToNull(this.code),
                    Util.emptyToNull(this.name));
        }
    }
}
