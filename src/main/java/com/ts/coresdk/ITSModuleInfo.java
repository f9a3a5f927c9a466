package com.ts.coresdk;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Per-module settings passed into core SDK calls; the logger flag and the endpoint ignore list are
 * both read with a Context.
 */
@Keep
public interface ITSModuleInfo {

    /**
     * @return Subsystem name
     */
    String subSystemName();

    /**
     * @return Tenant ID
     */
    String tenantID();

    /**
     * @return Version
     */
    String version();

    /**
     * Flag to check if logger is enable of disable
     */
    boolean isLoggerEnabled(Context context);

    /**
     * Endpoints ignored by the logger.
     *
     * @return Return the list of URLs
     */
    List<String> endpointIgnoreList(Context context);


}
