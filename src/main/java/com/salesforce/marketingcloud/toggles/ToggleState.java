package com.salesforce.marketingcloud.toggles;

import intrinsics.CoroutineIntrinsics;

public enum ToggleState {
    UNKNOWN,
    ENABLED,
    DISABLED;

    public static enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values(), so getEntries always returns the same list.
     */
    private static final enums.EnumEntries $ENTRIES = CoroutineIntrinsics.enumEntries(values());
}
