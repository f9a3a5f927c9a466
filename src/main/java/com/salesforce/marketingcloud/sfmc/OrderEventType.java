package com.salesforce.marketingcloud.sfmc;

/**
 * getStringValue gives the event text, such as "Preorder" for PREORDER. The text is independent of
 * the constant name.
 */
enum OrderEventType {
    PURCHASE("Purchase"), 
    PREORDER("Preorder"), 
    CANCEL("Cancel"), 
    SHIP("Ship"), 
    DELIVER("Deliver"), 
    RETURN("Return"), 
    EXCHANGE("Exchange");

    private static final j6.a_2 $ENTRIES = h0.h_2.j(values());
    private final String stringValue;

    OrderEventType(String stringValue) {
        this.stringValue = stringValue;
    }

    public static j6.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getStringValue() {
        return this.stringValue;
    }
}
