/*
 * Gson-mapped body of a successful token request. Each field stays null when its JSON key is
 * missing, and trimOrException checks only the token and its lifetime before returning the object.
 */
package jp.co.norvolin.dom.salesforce;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;

/**
 * Marketing Cloud のアクセストークン応答（v2/token）です。
 */
public class AccessTokenSuccessEntity extends JsonEntity<AccessTokenSuccessEntity> {

    @SerializedName("access_token")
    public final String accessToken = null;

    @SerializedName("token_type")
    public final String tokenType = null;

    /**
     * A boxed Long, so a missing key stays null instead of 0; as in an OAuth token response, the
     * value is a lifetime in seconds.
     */
    @SerializedName("expires_in")
    public final Long expiresIn = null;

    @SerializedName("scope")
    public final String scope = null;

    @SerializedName("soap_instance_url")
    public final String soapInstanceUrl = null;

    @SerializedName("rest_instance_url")
    public final String restInstanceUrl = null;

    private AccessTokenSuccessEntity() {}

    @Override
    public AccessTokenSuccessEntity trimOrException() throws Exception {
        // accessToken and expiresIn are the only fields checked; the instance URLs, scope and type
        // may be null.
        ValidationHelper.checkNonNull(accessToken);
        ValidationHelper.checkNonNull(expiresIn);
        return this;
    }
}
