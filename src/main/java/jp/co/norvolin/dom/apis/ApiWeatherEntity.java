/*
 * Gson-mapped weather response with an attribute block and an array of entries. trimOrException
 * hands both parts to Validatables.validate and returns the same object. Each part's validate
 * checks its numeric fields with ValidationHelper.checkNonNull.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

public class ApiWeatherEntity extends JsonEntity<ApiWeatherEntity> {

    /**
     * The final fields start as null and are filled by Gson through reflection. The private
     * constructors mean no other class can create instances directly.
     */
    @SerializedName("mrf_attr") public final MrfAttr mrfAttr = null;
    @SerializedName("mrf") public final Mrf[] mrfs = null;

    private ApiWeatherEntity() {
    }

    @Override
    public ApiWeatherEntity trimOrException() throws Exception {
        Validatables.validate(mrfAttr);
        Validatables.validate(mrfs);
        return this;
    }

    public static class MrfAttr implements Validatable {
        /**
         * A boxed Long, so a missing JSON value stays null and can be caught by validate instead
         * of silently becoming zero.
         */
        @SerializedName("time") public final Long time = null;

        private MrfAttr() {
        }

        @Override
        public void validate() throws Exception {
            ValidationHelper.checkNonNull(time);
        }
    }

    public static class Mrf implements Validatable {
        /**
         * Boxed Integers for the same reason. An entry must have all three values to pass
         * validate.
         */
        @SerializedName("WX") public final Integer wx = null;
        @SerializedName("MAXT") public final Integer maxt = null;
        @SerializedName("MINT") public final Integer mint = null;

        private Mrf() {
        }

        @Override
        public void validate() throws Exception {
            ValidationHelper.checkNonNull(wx);
            ValidationHelper.checkNonNull(maxt);
            ValidationHelper.checkNonNull(mint);
        }
    }
}
