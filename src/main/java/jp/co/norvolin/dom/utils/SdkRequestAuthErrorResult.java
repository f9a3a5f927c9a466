/*
 * Holds the error outcome of an SDK auth request: an error code, a description and an optional
 * state, all fixed once built. Instances only come from createOrNull.
 */
package jp.co.norvolin.dom.utils;

import jp.co.norvolin.dom.enums.SdkRequestAuthErrorCodeEnum;

public class SdkRequestAuthErrorResult {
    public final SdkRequestAuthErrorCodeEnum code;
    public final String description;
    public final String state;

    private SdkRequestAuthErrorResult(SdkRequestAuthErrorCodeEnum code , String description, String state) {
        this.code = code;
        this.description = description;
        this.state = state;
    }

    /**
     * ErrorResultを作成する。
     * @param code {@link jp.co.norvolin.dom.enums.SdkRequestAuthErrorCodeEnum} 。null不可
     * @param description 説明。null不可
     * @param state State。null許容。
     * @return 存在しない場合在り得ない項目を含む場合null。
     */
    public static SdkRequestAuthErrorResult createOrNull(SdkRequestAuthErrorCodeEnum code, String description, String state) {
        // State may be null, but when Util.isAnyNull reports code or description as null, no
        // object is built and null is returned.
        if (Util.isAnyNull(code, description)) return null;
        return new SdkRequestAuthErrorResult(code, description, state);
    }
}
