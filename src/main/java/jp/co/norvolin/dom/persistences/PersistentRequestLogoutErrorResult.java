/*
 * Holds a failed logout result as a common error code enum and a description.
 */
package jp.co.norvolin.dom.persistences;

import jp.co.norvolin.dom.enums.SdkCommonErrorCodeEnum;
import jp.co.norvolin.dom.utils.Util;

public class PersistentRequestLogoutErrorResult {

    private PersistentRequestLogoutErrorResult(SdkCommonErrorCodeEnum code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Yields null when Util.isAnyNull flags either argument, so callers must check the result
     * before reading code or description.
     */
    public static PersistentRequestLogoutErrorResult createOrNull(SdkCommonErrorCodeEnum code, String description) {
        if (Util.isAnyNull(code, description)) {
            return null;
        } else {
            return new PersistentRequestLogoutErrorResult(code, description);
        }
    }

    public final SdkCommonErrorCodeEnum code;

    public final String description;

}
