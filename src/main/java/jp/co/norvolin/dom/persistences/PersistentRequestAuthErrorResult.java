/*
 * Holds a failed authentication result made of an error code enum, a description and an optional
 * state.
 */
package jp.co.norvolin.dom.persistences;

import jp.co.norvolin.dom.enums.SdkRequestAuthErrorCodeEnum;
import jp.co.norvolin.dom.utils.Util;

public class PersistentRequestAuthErrorResult {

    private PersistentRequestAuthErrorResult(SdkRequestAuthErrorCodeEnum code, String description, String state) {
        this.code = code;
        this.description = description;
        this.state = state;
    }

    /**
     * Returns null when Util.isAnyNull flags code or description. State is not part of that check
     * and may be null.
     */
    public static PersistentRequestAuthErrorResult createOrNull(SdkRequestAuthErrorCodeEnum code, String description, String state) {
        if (Util.isAnyNull(code, description)) {
            return null;
        } else {
            return new PersistentRequestAuthErrorResult(code, description, state);
        }
    }

    public final SdkRequestAuthErrorCodeEnum code;

    public final String description;

    public final String state;

}
