/*
 * Result of an authentication call holding a raw result code plus optional AuthInfo and
 * CustomerInfo parts. The CustomerInfo constructor converts raw strings: the status through a
 * JmbStatusEnum lookup, the mile value through toMile according to the jfpEnable flag, and point
 * and count pairs through Util.sumLong. getAuthInfo and getCustomerInfo throw when their part is
 * absent, so callers must only use them when that part exists. debug logs every field but masks
 * authKey.
 */
package jp.co.norvolin.dom.apis;

import java.util.Objects;

import jp.co.norvolin.dom.enums.ApiJmbAuthResultCodeEnum;
import jp.co.norvolin.dom.enums.JmbStatusEnum;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

public class ApiJmbAuthEntity {

    public final String resultCode;
    public final AuthInfo authInfo;
    public final CustomerInfo customerInfo;

    public ApiJmbAuthEntity(String resultCode, AuthInfo authInfo, CustomerInfo customerInfo) {
        this.resultCode = resultCode;
        this.authInfo = authInfo;
        this.customerInfo = customerInfo;
    }

    /**
     * Example: jfpEnable "1", jfpTotalMile "1200", personalMile "300" gives 1200; "0" gives 300;
     * any other flag gives null. A null flag makes the String switch throw NullPointerException,
     * and a non-numeric chosen value throws NumberFormatException.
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

    public ApiJmbAuthResultCodeEnum getResultCode() {
        return ApiJmbAuthResultCodeEnum.findByApiValue(this.resultCode);
    }

    /**
     * Throws NullPointerException when the response had no authInfo part.
     */
    public AuthInfo getAuthInfo() {
        return Objects.requireNonNull(this.authInfo);
    }

    public CustomerInfo getCustomerInfo() {
        return Objects.requireNonNull(this.customerInfo);
    }

    public void debug() {
        Logger.d("resultCode=" + resultCode);
        if (authInfo == null) {
            Logger.d("authInfo=" + authInfo);
        } else {
            Logger.d("authInfo.jmb=" + authInfo.jmb);
            // Prints *** instead of the key, or null when there is none.
            Logger.d("authInfo.authKey=" + (authInfo.authKey == null ? null : "***"));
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

    public static class AuthInfo {
        public final String jmb;
        public final String authKey;

        public AuthInfo(String jmb, String authKey) {
            this.jmb = jmb;
            this.authKey = authKey;
        }
    }

    public static class CustomerInfo {
        public final String nbName;
        public final String kanjiName;
        public final JmbStatusEnum jmbStatus;
        /**
         * Boxed so that an unrecognized jfpEnable flag can be stored as null.
         */
        public final Long mile;
        public final long currYearFlyonPoint;
        public final long currYearFlyonCount;

        public CustomerInfo(String nbName, String kanjiName, String jmbStatus, String jfpEnable, String jfpTotalMile, String personalMile, String currYearFlyonDomesPoint, String currYearFlyonInterPoint, String currYearFlyonDomesCount, String currYearFlyonInterCount) {
            this.nbName = nbName;
            this.kanjiName = kanjiName;
            this.jmbStatus = JmbStatusEnum.findByApiValue(jmbStatus);
            this.mile = toMile(jfpEnable, jfpTotalMile, personalMile);
            // Domestic and international values are combined through Util.sumLong; a failure there
            // stops construction.
            this.currYearFlyonPoint = Util.sumLong(currYearFlyonDomesPoint, currYearFlyonInterPoint);
            this.currYearFlyonCount = Util.sumLong(currYearFlyonDomesCount, currYearFlyonInterCount);
        }
    }
}
