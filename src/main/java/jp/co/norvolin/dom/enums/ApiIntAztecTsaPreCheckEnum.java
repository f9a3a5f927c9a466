/*
 * Recognizes the single TSA_PRE flag value from the aztec API; any value other than 3, including
 * null and empty, becomes UNKNOWN.
 */
package jp.co.norvolin.dom.enums;

import org.apache.commons.lang3.StringUtils;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiIntAztecTsaPreCheckEnum {
    TSA_PRE("3"),
    UNKNOWN(null);

    public final String apiValue;

    ApiIntAztecTsaPreCheckEnum(String value) {
        apiValue = value;
    }

    public String getApiValue() {
        return apiValue;
    }

    /**
     * {@link ApiIntAztecTsaPreCheckEnum}からapiValue項目に対応する値を抽出
     * @param apiValue 抽出元のapiValueの値
     * @return apiValueの値に一致する{@link ApiIntAztecTsaPreCheckEnum}。ヒットしない場合はUNKNOWNを返却
     */
    public static ApiIntAztecTsaPreCheckEnum findByApiValue(String apiValue) {
        // Empty input is handled first, so equalsIgnoreCase below is never called on null.
        if (StringUtils.isEmpty(apiValue)) {
            Logger.d("unknown api value. apiValue = " + apiValue);
            return UNKNOWN;
        }
        for (ApiIntAztecTsaPreCheckEnum entity : values()) {
            // UNKNOWN's null value never matches, so the loop can only return TSA_PRE, and only
            // for an input of exactly 3.
            if (apiValue.equalsIgnoreCase(entity.getApiValue())) {
                Logger.d("aztec tsaPreCheck. apiValue = " + apiValue);
                return entity;
            }
        }
        Logger.d("unknown api value. apiValue = " + apiValue);
        return UNKNOWN;
    }
}
