/*
 * Outcome of a login request: either a success holding the parsed JSON body and session cookie, or
 * a failure holding only the HTTP status. Instances come from the success and failure factories.
 * isSucceeded only means a body was parsed. isResultSucceeded also requires a non-error result
 * code and a cookie, and isServiceIn looks at nothing but the status code.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import jp.co.norvolin.dom.enums.ApiLoginResultCodeEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import okhttp3.Cookie;

import org.apache.commons.lang3.StringUtils;

public class ApiLoginEntity {

    private final Success successEntity;
    private final Cookie cookieSid;
    public final int statusCode;
    /**
     * Status 205 makes isServiceIn false, whether or not a body was parsed.
     */
    public static final int STATUS_CODE_NO_SERVICE_IN = 205;
    /**
     * The response parser keeps its own copy of this literal, so a rename must change both.
     */
    public static final String COOKIE_NAME_SID = "l_sid";

    public static ApiLoginEntity success(Success successEntity, Cookie cookieSid, int statusCode) {
        return new ApiLoginEntity(successEntity, cookieSid, statusCode);
    }

    public static ApiLoginEntity failure(int statusCode) {
        return new ApiLoginEntity(null, null, statusCode);
    }

    private ApiLoginEntity(Success successEntity, Cookie cookieSid, int statusCode) {
        this.successEntity = successEntity;
        this.cookieSid = cookieSid;
        this.statusCode = statusCode;
    }

    /**
     * Both getters throw NullPointerException on a failure entity, which holds no body and no
     * cookie.
     */
    public Success getSuccessEntity() {
        return Objects.requireNonNull(this.successEntity);
    }

    public Cookie getCookieSid() {
        return Objects.requireNonNull(this.cookieSid);
    }

    public String getCookieSidString() {
        return Objects.requireNonNull(this.cookieSid).toString();
    }

    public boolean isSucceeded() {
        return successEntity != null;
    }

    public boolean isResultSucceeded() {
        // isSucceeded is checked first so getSuccessEntity never throws here; the cookie may be
        // null when the result code is an error.
        return isSucceeded() && !this.getSuccessEntity().getResultCode().isError() && this.cookieSid != null;
    }

    public boolean isServiceIn() {
        return this.statusCode != STATUS_CODE_NO_SERVICE_IN;
    }

    /**
     * JSON body of a successful login; trimOrException returns a trimmed copy only after validate
     * has checked that resultCode and authenticated are non-null, while errorMessage and authType
     * may be null.
     */
    public static class Success extends JsonEntity<Success> implements Validatable {
        @SerializedName("resultCode")
        public final String resultCode;
        @SerializedName("error_message")
        public final String errorMessage;
        @SerializedName("authType")
        public final String authType;
        @SerializedName("authenticated")
        public final String authenticated;

        private Success(Success success) {
            this.resultCode = StringUtils.trim(success.resultCode);
            this.authType = StringUtils.trim(success.authType);
            this.errorMessage = StringUtils.trim(success.errorMessage);
            this.authenticated = StringUtils.trim(success.authenticated);
        }

        @Override
        public Success trimOrException() throws Exception {
            Success success = new Success(this);
            Validatables.validate(success);
            return success;
        }

        public ApiLoginResultCodeEnum getResultCode() {
            // Relies on validate having required resultCode; an untrimmed instance with no
            // resultCode throws here.
            return ApiLoginResultCodeEnum.findByApiValue(Objects.requireNonNull(this.resultCode));
        }

        @Override
        public void validate() throws Exception {
            ValidationHelper.checkNonNull(this.resultCode);
            ValidationHelper.checkNonNull(this.authenticated);
        }
    }
}
