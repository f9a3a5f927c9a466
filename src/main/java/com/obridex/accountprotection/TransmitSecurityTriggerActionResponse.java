package com.obridex.accountprotection;

import androidx.annotation.Keep;

/**
 * Keep preserves this interface and token() through code shrinking.
 */
@Keep
public interface TransmitSecurityTriggerActionResponse {
    /**
     * Returns the token of the trigger action.
     * @return the token
     */
    public String token();
}
