/*
 * Holds a profile API result: the raw result code plus optional auth and customer sections.
 * CustomerInfo derives its values when it is built: it turns the status text into an enum, chooses
 * a mile figure by the jfpEnable flag, and sums the domestic and international flyon figures.
 * trimOrException builds a copy through the private copy constructors, which trim the text fields,
 * and then validates that copy. Only resultCode is required, because both nested validate methods
 * are empty. getAuthInfo and getCustomerInfo throw instead of returning null, so an absent section
 * must be checked through the public fields.
 */
package jp.co.norvolin.dom.apis;

import java.util.Objects;

import jp.co.norvolin.dom.enums.ApiProfileResultCodeEnum;
import jp.co.norvolin.dom.enums.JmbStatusEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class ApiProfileEntity implements Validatable {

    public static class AuthInfo implements Validatable, Trimmable<AuthInfo> {

        public final String jmb;

        public AuthInfo(String jmb) {
            this.jmb = jmb;
        }

        /**
         * Used by trimToNull. StringUtils.trim leaves null as null and turns an all-blank value
         * into an empty string, not null.
         */
        private AuthInfo(AuthInfo original) {
            jmb = StringUtils.trim(original.jmb);
        }

        @Override
        public AuthInfo trimToNull() {
            return new AuthInfo(this);
        }

        @Override
        public void validate() throws Exception {//no check
        }

    }

    public static class CustomerInfo implements Validatable, Trimmable<CustomerInfo> {

        public final String nbName;
        public final String kanjiName;
        public final JmbStatusEnum jmbStatus;
        public final Long mile;

        public final long currYearFlyonPoint;
        public final long currYearFlyonCount;

        /**
         * Takes raw API strings. The last seven are folded into mile, currYearFlyonPoint and
         * currYearFlyonCount and are not kept.
         */
        public CustomerInfo(
                String nbName
                , String kanjiName
                , String jmbStatus
                , String jfpEnable
                , String jfpTotalMile
                , String personalMile
                , String currYearFlyonPointDomes
                , String currYearFlyonPointInter
                , String currYearFlyonCountDomes
                , String currYearFlyonCountInter
        ) {
            this.nbName = nbName;
            this.kanjiName = kanjiName;
            this.jmbStatus = JmbStatusEnum.findByApiValue(jmbStatus);

            // Example: jfpEnable "1" with jfpTotalMile "1500" gives 1500; jfpEnable "0" uses
            // personalMile instead; any other flag leaves mile null.
            this.mile = toMile(jfpEnable, jfpTotalMile, personalMile);
            this.currYearFlyonPoint = Util.sumLong(currYearFlyonPointDomes, currYearFlyonPointInter);
            this.currYearFlyonCount = Util.sumLong(currYearFlyonCountDomes, currYearFlyonCountInter);
        }

        /**
         * Only the two names are trimmed. The enum and the numbers were already derived by the
         * public constructor, so they are copied as they are.
         */
        private CustomerInfo(CustomerInfo original) {
            this.nbName = StringUtils.trim(original.nbName);
            this.kanjiName = StringUtils.trim(original.kanjiName);
            this.jmbStatus = original.jmbStatus;
            this.mile = original.mile;
            this.currYearFlyonPoint = original.currYearFlyonPoint;
            this.currYearFlyonCount = original.currYearFlyonCount;
        }

        @Override
        public CustomerInfo trimToNull() {
            return new CustomerInfo(this);
        }

        @Override
        public void validate() throws Exception {
            //no check
        }
    }

    public ApiProfileEntity(String resultCode, AuthInfo authInfo, CustomerInfo customerInfo) {
        this.resultCode = resultCode;
        this.authInfo = authInfo;
        this.customerInfo = customerInfo;
    }

    private ApiProfileEntity(ApiProfileEntity original) {
        this.resultCode = StringUtils.trim(original.resultCode);
        this.authInfo = Trimmables.trimToNull(original.authInfo);
        this.customerInfo = Trimmables.trimToNull(original.customerInfo);
    }

    /**
     * Leaves this object unchanged and returns the trimmed copy only if its validation passes; any
     * validation exception propagates to the caller.
     */
    public ApiProfileEntity trimOrException() throws Exception {
        ApiProfileEntity dst = new ApiProfileEntity(this);
        Validatables.validate(dst);
        return dst;
    }

    @Override
    public void validate() throws Exception {
        ValidationHelper.checkNonNull(resultCode);

        Validatables.validate(authInfo);
        Validatables.validate(customerInfo);
    }

    public final String resultCode;
    public final AuthInfo authInfo;
    public final CustomerInfo customerInfo;


    /**
     * Only the string picked by the flag is parsed, so a non-numeric value in the unused one is
     * ignored. Long.parseLong throws NumberFormatException if the chosen string is not a whole
     * number, and a null jfpEnable makes the switch throw NullPointerException.
     */
    private static Long toMile(String jfpEnable, String jfpTotalMile, String personalMile) {
        switch (jfpEnable) {
            case "0":
                return Long.parseLong(personalMile);
            case "1":
                return Long.parseLong(jfpTotalMile);
            default:
                return null;
        }
    }

    public ApiProfileResultCodeEnum getResultCode() {
        return ApiProfileResultCodeEnum.findByApiValue(resultCode);
    }

    public AuthInfo getAuthInfo() {
        // Throws NullPointerException when the response had no auth section.
        Objects.requireNonNull(authInfo);
        return authInfo;
    }

    public CustomerInfo getCustomerInfo() {
        // Throws NullPointerException when the response had no customer section.
        Objects.requireNonNull(customerInfo);
        return customerInfo;
    }

    /**
     * Logs every field at debug level; a missing section is logged as one null line instead of its
     * members.
     */
    public void debug() {
        Logger.d("resultCode=" + resultCode);

        if (authInfo == null) {
            Logger.d("authInfo=" + authInfo);
        } else {
            Logger.d("authInfo.jmb=" + authInfo.jmb);
        }

        if (customerInfo == null) {
            Logger.d("customerInfo=" + customerInfo);
        } else {
            Logger.d("customerInfo.nbName=" + customerInfo.nbName);
            Logger.d("customerInfo.kanjiName=" + customerInfo.kanjiName);
            Logger.d("customerInfo.jmbStatus=" + customerInfo.jmbStatus);
            Logger.d("customerInfo.mile=" + customerInfo.mile);
            Logger.d("customerInfo.currYearFlyonPoint=" + customerInfo.currYearFlyonPoint);
            Logger.d("customerInfo.currYearFlyonCount=" + customerInfo.currYearFlyonCount);
        }
    }
}
