package com.salesforce.marketingcloud.sfmc;

/**
 * getStringValue returns the display text, such as "Add To Cart" for ADD.
 */
enum CartEventType {
    ADD("Add To Cart"), 
    REMOVE("Remove From Cart"), 
    REPLACE("Replace Cart");

    private static final j6.a_2 $ENTRIES = h0.h_2.j(values());
    private final String stringValue;

    CartEventType(String stringValue) {
        this.stringValue = stringValue;
    }

    public static j6.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getStringValue() {
        return this.stringValue;
    }
}
