package com.obridex.accountprotection;

import androidx.annotation.Keep;

import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError;

/**
 * Keep stops code shrinking from renaming these methods, which callers implement by name.
 */
@Keep
public interface ITransmitSecurityTriggerActionEventCallback {

    /**
     * Success api callback
     * @param response - Trigger action response
     */
    void onResponse(TransmitSecurityTriggerActionResponse response);

    /**
     * Failure api callback
     * @param error - Error
     */
    void onFailed(TransmitSecurityAccountProtectionError error);

}
