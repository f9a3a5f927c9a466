/*
 * Gson-mapped body of a failed token request. Each field stays null when its JSON key is missing,
 * and trimOrException passes the object only after error has gone through
 * ValidationHelper.checkNonNull.
 */
package jp.co.norvolin.dom.salesforce;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;

/**
 * Marketing Cloud のアクセストークン取得エラー応答です。
 */
public class AccessTokenErrorEntity extends JsonEntity<AccessTokenErrorEntity> {

    @SerializedName("error")
    public final String error = null;

    @SerializedName("error_description")
    public final String errorDescription = null;

    @SerializedName("error_uri")
    public final String errorUri = null;

    /**
     * Instances come only from JSON parsing.
     */
    private AccessTokenErrorEntity() {}

    @Override
    public AccessTokenErrorEntity trimOrException() throws Exception {
        // Only error is checked; errorDescription and errorUri may stay null.
        ValidationHelper.checkNonNull(error);
        return this;
    }
}
