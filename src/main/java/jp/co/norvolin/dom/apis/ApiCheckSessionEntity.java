/*
 * Models the outcome of a session-check call as either an array of Success records or one Error
 * record, tagged with the HTTP status code. The success factory leaves the error side null and the
 * failure factory leaves the success side null, and isSucceeded and isError test which side is
 * set. Success and Error are read from JSON, then trimOrException builds a trimmed copy and
 * validates it. ApiCheckSessionResponseParser picks the side from the status code.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import jp.co.norvolin.dom.enums.ApiCheckSessionErrorCodeEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class ApiCheckSessionEntity {

    /**
     * Null when built by failure; the getter hands out this array itself, not a copy.
     */
    private final Success[] successEntity;

    private final Error errorEntity;

    public final int statusCode;

    private ApiCheckSessionEntity(final Success[] successEntity, final Error errorEntity, final int statusCode) {
        this.successEntity = successEntity;
        this.errorEntity = errorEntity;
        this.statusCode = statusCode;
    }

    public static ApiCheckSessionEntity success(final Success[] successEntity, final int statusCode) {
        return new ApiCheckSessionEntity(successEntity, null, statusCode);
    }

    public static ApiCheckSessionEntity failure(final Error errorEntity, final int statusCode) {
        return new ApiCheckSessionEntity(null, errorEntity, statusCode);
    }

    public Success[] getSuccessEntity() {
        // Throws NullPointerException on a failure result, so check isSucceeded first.
        Objects.requireNonNull(successEntity);
        return successEntity;
    }

    public Error getErrorEntity() {
        Objects.requireNonNull(errorEntity);
        return errorEntity;
    }

    /**
     * Only valid on a failure result. A null errorCode maps to UNKNOWN without a lookup. Any other
     * value goes to findByApiValue together with the status code, including the empty string that
     * trimming leaves from a blank code.
     */
    public ApiCheckSessionErrorCodeEnum getErrorCode() {
        Objects.requireNonNull(errorEntity);
        return (errorEntity.errorCode == null) ?
                ApiCheckSessionErrorCodeEnum.UNKNOWN :
                ApiCheckSessionErrorCodeEnum.findByApiValue(errorEntity.errorCode, statusCode)
                ;
    }

    public boolean isSucceeded() {
        return null != successEntity;
    }

    public boolean isError() {
        return null != errorEntity;
    }

    // エラーの場合の構造定義
    public static class Error extends JsonEntity<Error> implements Validatable {

        @SerializedName("errorCode")
        public final String errorCode;
        @SerializedName("errorMessage")
        public final String errorMessage;

        /**
         * Copy constructor used by trimOrException; StringUtils.trim keeps null as null but turns
         * a blank string into an empty one.
         */
        private Error(Error src) {
            this.errorCode = StringUtils.trim(src.errorCode);
            this.errorMessage = StringUtils.trim(src.errorMessage);
        }

        @Override
        public Error trimOrException() throws Exception {
            final Error dst = new Error(this);
            Validatables.validate(dst);
            return dst;
        }

        /**
         * No checks, so any error body passes validation, even one with both fields null.
         */
        @Override
        public void validate() throws Exception {}

    }

    // 成功時の構造定義
    public static class Success extends JsonEntity<Success> implements Validatable {

        @SerializedName("orgId")
        public final String orgId;
        @SerializedName("orgName")
        public final String orgName;
        @SerializedName("id")
        public final String id;
        @SerializedName("threekeyAttributes")
        public final ThreekeyAttributes threekeyAttributes;

        /**
         * The strings are trimmed, and the nested attributes go through Trimmables.trimToNull.
         */
        private Success(Success src) {
            this.orgId = StringUtils.trim(src.orgId);
            this.orgName = StringUtils.trim(src.orgName);
            this.id = StringUtils.trim(src.id);
            this.threekeyAttributes = Trimmables.trimToNull(src.threekeyAttributes);
        }

        @Override
        public Success trimOrException() throws Exception {
            final Success dst = new Success(this);
            Validatables.validate(dst);
            return dst;
        }

        @Override
        public void validate() throws Exception {
            // Each of the four fields goes to ValidationHelper.checkNonNull, and then the nested
            // attributes are validated in turn.
            ValidationHelper.checkNonNull(orgId);
            ValidationHelper.checkNonNull(orgName);
            ValidationHelper.checkNonNull(id);
            ValidationHelper.checkNonNull(threekeyAttributes);
            Validatables.validate(threekeyAttributes);
        }

    }

    /**
     * Carries no fields: trimToNull returns a fresh empty instance and validate checks nothing, so
     * Success.validate only cares whether it is present.
     */
    public static class ThreekeyAttributes implements Validatable, Trimmable<ThreekeyAttributes> {

        private ThreekeyAttributes(ThreekeyAttributes src) {}

        @Override
        public ThreekeyAttributes trimToNull() {
            return new ThreekeyAttributes(this);
        }

        @Override
        public void validate() throws Exception {}

    }

}
