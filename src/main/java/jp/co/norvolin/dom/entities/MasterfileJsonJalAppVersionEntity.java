/*
 * Models the app-version master file, a list of requirements. Each requirement has a version
 * string, a force value, and language maps for title and message. trimOrException checks the
 * identifier, passes the requirements array to Validatables.validate, and returns this same
 * instance, so nothing is copied or trimmed.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

public class MasterfileJsonJalAppVersionEntity extends MasterfileJsonEntity<MasterfileJsonJalAppVersionEntity> {

    /**
     * Initialising a final field to null does not make it a constant, since null is not a constant
     * expression. The values Gson writes reflectively are therefore the ones read later.
     */
    @SerializedName("identifier")
    public final String identifier = null;
    @SerializedName("requirement")
    public final Requirement[] requirements = null;

    private MasterfileJsonJalAppVersionEntity() {
        super(MasterFileEnum.JAL_APP_VERSION);
    }

    @Override
    public MasterfileJsonJalAppVersionEntity trimOrException() throws Exception {
        checkIdentifer(identifier);
        Validatables.validate(requirements);
        return this;
    }

    public static class Requirement implements Validatable {
        @SerializedName("version")
        public final String version;
        @SerializedName("force")
        public final String force;
        @SerializedName("title")
        public final Map<String, String> title;
        @SerializedName("message")
        public final Map<String, String> message;

        private Requirement(
                String version,
                String force,
                Map<String, String> title,
                Map<String, String> message) {
            this.version = version;
            this.force = force;
            this.title = title;
            this.message = message;
        }

        /**
         * A missing version or force throws NullPointerException from Objects.requireNonNull.
         * version is checked for null and for format before force is looked at; title and message
         * are never checked.
         */
        @Override
        public void validate() throws Exception {
            Objects.requireNonNull(version);
            ValidationHelper.checkFormatOfVersionName(version);

            Objects.requireNonNull(force);
        }
    }
}
