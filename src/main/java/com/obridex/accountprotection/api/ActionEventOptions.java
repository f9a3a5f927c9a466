package com.obridex.accountprotection.api;

import androidx.annotation.Keep;

/**
 * Optional identifiers sent with a triggered action event: a correlation id tying the event to the
 * caller's own session, the user id the caller claims and a reference id of the caller's choosing.
 * Each may be null.
 */
@Keep
public class ActionEventOptions {
    private final String correlationId;
    private final String claimUserId;
    private final String referenceUserId;

    public ActionEventOptions(String correlationId, String claimUserId, String referenceUserId) {
        this.correlationId = correlationId;
        this.claimUserId = claimUserId;
        this.referenceUserId = referenceUserId;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getClaimUserId() {
        return claimUserId;
    }

    public String getReferenceUserId() {
        return referenceUserId;
    }
}
