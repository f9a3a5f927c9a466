/*
 * Lists seven catalog object event kinds, each holding the label that getStringValue returns.
 */
package com.salesforce.marketingcloud.sfmc;

enum CatalogEventType {
    COMMENT("Comment Catalog Object"), 
    VIEW("View Catalog Object"), 
    QUICK_VIEW("Quick View Catalog Object"), 
    DETAIL("View Catalog Object Detail"), 
    FAVORITE("Favorite Catalog Object"), 
    SHARE("Share Catalog Object"), 
    REVIEW("Review Catalog Object");

    /**
     * Built once, when the enum class initializes, from values(). getEntries returns this same
     * instance on every call.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String stringValue;

    CatalogEventType(String stringValue) {
        this.stringValue = stringValue;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getStringValue() {
        return this.stringValue;
    }
}
