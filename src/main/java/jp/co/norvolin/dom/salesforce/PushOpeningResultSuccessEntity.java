/*
 * Maps a successful push-opening response row into keys (contact, member, request id) and values
 * (open date-time) using Gson. trimOrException validates the row in order: first that both nested
 * objects exist, then that each one's own fields are non-null. Only after that does it return the
 * same instance for use.
 */
package jp.co.norvolin.dom.salesforce;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

public class PushOpeningResultSuccessEntity extends JsonEntity<PushOpeningResultSuccessEntity> {

    @SerializedName("keys")
    public final Keys keys = null;

    @SerializedName("values")
    public final Values values = null;

    private PushOpeningResultSuccessEntity() {}

    @Override
    public PushOpeningResultSuccessEntity trimOrException() throws Exception {
        // The null checks must come before Validatables.validate. Running validate on a missing
        // object would fail on a null reference instead of through the helper.
        ValidationHelper.checkNonNull(keys);
        ValidationHelper.checkNonNull(values);

        Validatables.validate(keys);
        Validatables.validate(values);

        return this;
    }

    /**
     * This reads keys and values directly, so it should be called only after trimOrException has
     * accepted the entity. On a row with no keys it throws a NullPointerException.
     */
    public void logger() {
        Logger.d("MarketingCloudManager PushOpeningResultSuccessEntity : " +
                "contactKey = " + this.keys.contactKey + " / " +
                "memberKey = " + this.keys.memberKey + " / " +
                "requestId = " + this.keys.requestId + " / " +
                "openDatetime = " + this.values.openDateTime);
    }

    public static void logger(PushOpeningResultSuccessEntity[] list) {
    }

    /**
     * contactkey, memberkey and requestid are all required. A row missing any of them fails
     * validation as a whole.
     */
    public static class Keys implements Validatable {

        @SerializedName("contactkey")
        public final String contactKey = null;

        @SerializedName("memberkey")
        public final String memberKey = null;

        @SerializedName("requestid")
        public final String requestId = null;

        private Keys() {}

        @Override
        public void validate() throws Exception {
            ValidationHelper.checkNonNull(contactKey);
            ValidationHelper.checkNonNull(memberKey);
            ValidationHelper.checkNonNull(requestId);
        }
    }

    public static class Values implements Validatable {

        @SerializedName("opendatetime")
        public final String openDateTime = null;

        private Values() {}

        @Override
        public void validate() throws Exception {
            ValidationHelper.checkNonNull(openDateTime);
        }
    }
}
