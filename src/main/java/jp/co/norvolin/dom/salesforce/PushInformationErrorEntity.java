package jp.co.norvolin.dom.salesforce;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Logger;

/**
 * Error body returned by the push-information post. Gson fills the fields through the private
 * constructor, and null is not a compile-time constant, so reads see the parsed values.
 */
public class PushInformationErrorEntity extends JsonEntity<PushInformationErrorEntity> {

    @SerializedName("errorcode")
    public final String errorCode = null;

    @SerializedName("message")
    public final String message = null;

    @SerializedName("documentation")
    public final String documentation = null;

    private PushInformationErrorEntity() {}

    @Override
    public PushInformationErrorEntity trimOrException() throws Exception {
        ValidationHelper.checkNonNull(errorCode);
        return this;
    }

    public void logger() {
        Logger.d("MarketingCloudManager PushInformationErrorEntity" +
                "\nerrorCode     =" + errorCode +
                "\nmessage       =" + message +
                "\ndocumentation =" + documentation);
    }

    /**
     * Accepts null so callers can log without checking first.
     */
    public static void logger(PushInformationErrorEntity errorEntity) {
        if (errorEntity != null) {
            errorEntity.logger();
        }
    }
}
