/*
 * Three toggle states (unknown, enabled or disabled) with a Kotlin EnumEntries list built once
 * from values().
 */
package com.salesforce.marketingcloud.toggles;

public enum ToggleState {
    UNKNOWN,
    ENABLED,
    DISABLED;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
