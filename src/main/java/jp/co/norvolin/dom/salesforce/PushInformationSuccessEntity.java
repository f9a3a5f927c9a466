/*
 * Holds one record that Gson deserializes from a JSON response, split into a keys block (contact
 * and member key) and a values block (nine notify settings, a language and a deleted marker, all
 * kept as strings). trimOrException is the validation step. It first rejects a record whose blocks
 * are missing, then asks each block to check that every one of its fields is present. logger
 * writes the whole record to the debug log and reads through both blocks, so it depends on
 * validation having passed first.
 */
package jp.co.norvolin.dom.salesforce;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

public class PushInformationSuccessEntity extends JsonEntity<PushInformationSuccessEntity>
{
    /**
     * Gson writes these final fields by reflection after construction, so the null initializer is
     * only what a record keeps when its JSON key is absent.
     */
    @SerializedName("keys")
    public final Keys keys = null;

    @SerializedName("values")
    public final Values values = null;

    /**
     * Private and empty: instances come from Gson, which can call a private no-argument
     * constructor.
     */
    private PushInformationSuccessEntity()
    {
    }

    @Override
    public PushInformationSuccessEntity trimOrException() throws Exception
    {
        // Both blocks are null-checked before their contents are validated. Returning this lets a
        // caller validate and use the record in one expression.
        ValidationHelper.checkNonNull(keys);
        ValidationHelper.checkNonNull(values);
        Validatables.validate(keys);
        Validatables.validate(values);
        return this;
    }

    public static class Keys implements Validatable
    {
        @SerializedName("contactkey")
        public final String contactKey = null;

        @SerializedName("memberkey")
        public final String memberKey = null;

        private Keys()
        {
        }

        /**
         * Both keys must be present for the record to count as valid.
         */
        @Override
        public void validate() throws Exception
        {
            ValidationHelper.checkNonNull(contactKey);
            ValidationHelper.checkNonNull(memberKey);
        }
    }

    public static class Values implements Validatable
    {
        /**
         * Notify settings arrive here as strings, not as booleans as in the request's Values, and
         * only slots 01 to 09 appear.
         */
        @SerializedName("notifysetting01")
        public final String notifySetting01 = null;

        @SerializedName("notifysetting02")
        public final String notifySetting02 = null;

        @SerializedName("notifysetting03")
        public final String notifySetting03 = null;

        @SerializedName("notifysetting04")
        public final String notifySetting04 = null;

        @SerializedName("notifysetting05")
        public final String notifySetting05 = null;

        @SerializedName("notifysetting06")
        public final String notifySetting06 = null;

        @SerializedName("notifysetting07")
        public final String notifySetting07 = null;

        @SerializedName("notifysetting08")
        public final String notifySetting08 = null;

        @SerializedName("notifysetting09")
        public final String notifySetting09 = null;

        @SerializedName("language")
        public final String language = null;

        /**
         * Unlike the other fields this one is not final, yet validate still requires it to be
         * non-null.
         */
        @SerializedName("deleted")
        public String deleted = null;

        private Values()
        {
        }

        @Override
        public void validate() throws Exception
        {
            ValidationHelper.checkNonNull(notifySetting01);
            ValidationHelper.checkNonNull(notifySetting02);
            ValidationHelper.checkNonNull(notifySetting03);
            ValidationHelper.checkNonNull(notifySetting04);
            ValidationHelper.checkNonNull(notifySetting05);
            ValidationHelper.checkNonNull(notifySetting06);
            ValidationHelper.checkNonNull(notifySetting07);
            ValidationHelper.checkNonNull(notifySetting08);
            ValidationHelper.checkNonNull(notifySetting09);
            ValidationHelper.checkNonNull(language);
            ValidationHelper.checkNonNull(deleted);
        }
    }

    /**
     * Dereferences keys and values, so call it only on a record that passed trimOrException.
     */
    public void logger()
    {
        Logger.d("MarketingCloudManager PushInformationSuccessEntity" +
                " : contactKey = " + keys.contactKey +
                " / memberKey = " + keys.memberKey +
                " / notifySetting01 = " + values.notifySetting01 +
                " / notifySetting02 = " + values.notifySetting02 +
                " / notifySetting03 = " + values.notifySetting03 +
                " / notifySetting04 = " + values.notifySetting04 +
                " / notifySetting05 = " + values.notifySetting05 +
                " / notifySetting06 = " + values.notifySetting06 +
                " / notifySetting07 = " + values.notifySetting07 +
                " / notifySetting08 = " + values.notifySetting08 +
                " / notifySetting09 = " + values.notifySetting09 +
                " / language = " + values.language +
                " / deleted = " + values.deleted
        );
    }

    public static void logger(PushInformationSuccessEntity[] entitys)
    {
    }
}
