/*
 * Records, once for the whole process, whether SDK initialization has completed. The flag is
 * reached through the INSTANCE singleton.
 */
package com.salesforce.marketingcloud.sfmc;

public final class SdkState {

    /**
     * Static and volatile, so a write from one thread is visible to reads on any other thread.
     */
    private static volatile boolean isInitialized;

    public final static SdkState INSTANCE = new SdkState();
    private SdkState() {}

    public final boolean isInitialized() {
        return isInitialized;
    }

    public final void setInitialized(boolean isInitialized) {
        SdkState.isInitialized = isInitialized;
    }
}
