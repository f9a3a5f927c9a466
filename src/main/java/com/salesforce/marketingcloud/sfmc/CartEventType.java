/*
 * Lists the three cart event kinds, each holding the label that getStringValue returns. getEntries
 * returns the EnumEntries built once from values().
 */
package com.salesforce.marketingcloud.sfmc;

enum CartEventType {
    ADD("Add To Cart"), 
    REMOVE("Remove From Cart"), 
    REPLACE("Replace Cart");

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String stringValue;

    CartEventType(String stringValue) {
        this.stringValue = stringValue;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getStringValue() {
        return this.stringValue;
    }
}
