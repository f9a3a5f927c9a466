/*
 * Holds the parsed reply of the auth-token call: error and warning code lists plus a data block
 * carrying the access token. trimOrException builds a trimmed copy and then validates it; the
 * copy's constructor also derives resultCode from the code lists. Callers read success, the result
 * code and the token from that copy.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.enums.ApiDomRmAuthTokenResultCodeEnum;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class ApiDomRmAuthTokenEntity extends JsonEntity<ApiDomRmAuthTokenEntity> implements Validatable {

    @SerializedName("errors")
    final ResultCode[] errors;
    @SerializedName("warnings")
    final ResultCode[] warnings;
    @SerializedName("data")
    final Data data;
    /**
     * Being transient, Gson skips it. It is set only by the copy constructor, so getResultCode and
     * isError depend on an instance returned by trimOrException.
     */
    final transient ApiDomRmAuthTokenResultCodeEnum resultCode;


    ApiDomRmAuthTokenEntity(final ApiDomRmAuthTokenEntity src) {
        this.errors = Trimmables.trimToNull(src.errors);
        this.warnings = Trimmables.trimToNull(src.warnings);
        this.data = Trimmables.trimToNull(src.data);
        // Must come after the errors and warnings assignments, because
        // getCorrectedResultCodeApiValue reads the trimmed fields.
        this.resultCode = ApiDomRmAuthTokenResultCodeEnum.findByCorrectedApiValue(getCorrectedResultCodeApiValue());
    }

    @Override
    public ApiDomRmAuthTokenEntity trimOrException() throws Exception {
        final ApiDomRmAuthTokenEntity dst = new ApiDomRmAuthTokenEntity(this);
        Validatables.validate(dst);
        return dst;
    }

    @Override
    public void validate() throws Exception {
        Validatables.validate(errors);
        Validatables.validate(warnings);
        Validatables.validate(data);
    }

    public ApiDomRmAuthTokenResultCodeEnum getResultCode() {
        return resultCode;
    }

    public boolean isError() {
        return resultCode.isError();
    }

    public boolean isSucceeded() {
        return !isError();
    }

    /**
     * Returns an empty string, not null, when data or its accessToken is missing.
     */
    public String getDomRmAuthToken() {
        return StringUtils.defaultString((data == null) ? null : data.accessToken);
    }

    /**
     * Picks the first error code starting with "JSL", else the first such warning code, else
     * "I00C0000". For example, errors [E1, JSL01] with warnings [JSL02] give "JSL01", and lists
     * with no "JSL" code give "I00C0000". Entries whose code is null are skipped.
     */
    private String getCorrectedResultCodeApiValue() {
        if (errors != null) {
            for (ResultCode code : errors) {
                if ((code.code != null) && code.code.startsWith("JSL")) {
                    return code.code;
                }
            }
        }
        if (warnings != null) {
            for (ResultCode code : warnings) {
                if ((code.code != null) && code.code.startsWith("JSL")) {
                    return code.code;
                }
            }
        }
        return "I00C0000";
    }

    static class ResultCode implements Validatable, Trimmable<ResultCode> {

        @SerializedName("code")
        final String code;

        ResultCode(final ResultCode src) {
            this.code = StringUtils.trim(src.code);
        }

        @Override
        public ResultCode trimToNull() {
            return new ResultCode(this);
        }

        @Override
        public void validate() throws Exception {}

    }

    static class Data implements Validatable, Trimmable<Data> {

        @SerializedName("access_token")
        final String accessToken;

        Data(final Data src) {
            this.accessToken = StringUtils.trim(src.accessToken);
        }

        @Override
        public Data trimToNull() {
            return new Data(this);
        }

        @Override
        public void validate() throws Exception {}

    }

}
