/*
 * Maps numeric offline-mode message ids to constants that each carry a short tag string, and
 * findById resolves an id by scanning values() in order. Ids differ across constants but tags do
 * not (121 reuses the tag of 41), so the id is the key to look up by.
 */
package jp.co.norvolin.dom.enums;

import androidx.annotation.Nullable;

public enum OfflinemodeMessageEnum {
    OFFLINE(1, "OFFLINE"),
    API_REFRESH_ERROR_TEMPORARILY_UNAVAILABLE_PLEASE_RETRY_LATER(11, "API_REFRESH_ERROR"),
    API_REFRESH_RM_PNR_ERROR_PLEASE_RETRY_LATER(21, "API_REFRESH_RM_PNR_ERROR"),
    API_REFRESH_LOGIN_ERROR_PLEASE_RETRY_LATER(41, "API_REFRESH_LOGIN_ERROR"),
    API_REFRESH_PNR_DOM_ERROR_PLEASE_RETRY_LATER(51, "API_REFRESH_PNR_DOM_ERROR"),
    API_REFRESH_FIDS_DOM_ERROR_PLEASE_RETRY_LATER(61, "API_REFRESH_FIDS_DOM_ERROR"),
    API_REFRESH_QR_ERROR_PLEASE_RETRY_LATER(71, "API_REFRESH_QR_ERROR"),
    API_REFRESH_PNR_INT_ERROR_PLEASE_RETRY_LATER(81, "API_REFRESH_PNR_INT_ERROR"),
    API_REFRESH_FIDS_INT_ERROR_PLEASE_RETRY_LATER(91, "API_REFRESH_FIDS_INT_ERROR"),
    API_REFRESH_2DBC_ERROR_PLEASE_RETRY_LATER(101, "API_REFRESH_2DBC_ERROR"),
    API_REFRESH_TOKEN_ERROR_PLEASE_RETRY_LATER(111, "API_REFRESH_TOKEN_ERROR"),
    API_REFRESH_CHECK_SESSION_ERROR_PLEASE_RETRY_LATER(121, "API_REFRESH_LOGIN_ERROR"),
    INFLIGHT_METADATA_REFRESH_ERROR(131, "INFLIGHT_METADATA_REFRESH_ERROR"),
    ;

    public final int id;
    public final String tag;

    OfflinemodeMessageEnum(
            final int id,
            final String tag
    ) {
        this.id = id;
        this.tag = tag;
    }

    /**
     * A null Integer returns null without unboxing; any other value goes to the int overload, so
     * findById(Integer.valueOf(71)) yields API_REFRESH_QR_ERROR.
     */
    @Nullable
    public static OfflinemodeMessageEnum findById(final @Nullable Integer id) {
        return id == null ? null : findById(id.intValue());
    }

    /**
     * Returns the first constant whose id equals the argument, or null for an id no constant has,
     * such as 0 or 2.
     */
    @Nullable
    public static OfflinemodeMessageEnum findById(final int id) {
        for (final OfflinemodeMessageEnum value : values()) {
            if (id == value.id) {
                return value;
            }
        }

        return null;
    }

}
