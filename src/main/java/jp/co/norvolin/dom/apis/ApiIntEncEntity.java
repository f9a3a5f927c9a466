/*
 * Gson-mapped response with ENC and ERR strings; trimOrException returns this same instance with
 * no trimming or validation.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.tasks.JsonEntity;

public class ApiIntEncEntity extends JsonEntity<ApiIntEncEntity> {
    @SerializedName("ENC")
    public final String enc = null;
    @SerializedName("ERR")
    public final String err = null;

    private ApiIntEncEntity() {
    }

    @Override
    public ApiIntEncEntity trimOrException() throws Exception {
        return this;
    }
}
