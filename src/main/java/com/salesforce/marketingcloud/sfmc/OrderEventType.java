/*
 * Lists seven order event kinds, each holding the label that getStringValue returns. getEntries
 * returns the EnumEntries built once from values().
 */
package com.salesforce.marketingcloud.sfmc;

enum OrderEventType {
    PURCHASE("Purchase"), 
    PREORDER("Preorder"), 
    CANCEL("Cancel"), 
    SHIP("Ship"), 
    DELIVER("Deliver"), 
    RETURN("Return"), 
    EXCHANGE("Exchange");

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String stringValue;

    OrderEventType(String stringValue) {
        this.stringValue = stringValue;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getStringValue() {
        return this.stringValue;
    }
}
