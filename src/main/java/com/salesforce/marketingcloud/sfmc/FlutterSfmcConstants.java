/*
 * Holds string constants: three payload and message keys, four notification channel IDs and a push
 * click URI.
 */
package com.salesforce.marketingcloud.sfmc;

public final class FlutterSfmcConstants {
    public static final String NOTIFICATION_CHANNEL_ID_FLIGHT_INFO = "flightInfo_001";
    public static final String NOTIFICATION_CHANNEL_ID_STANDBY_INFO = "standbyInfo_001";
    public static final String NOTIFICATION_MESSAGE_KEY = "notificationMessage";
    public static final String NOTIFICATION_TYPE_KEY = "jal_type";
    public static final String PAYLOAD_KEY = "pushPayload";
    public static final String PUSH_NOTIFICATION_CLICK_URI = "jal.app.sfmc.push://push_notification_click/";

    public static final String NOTIFICATION_CHANNEL_ID_BOARDING_INFO = "boardingInfo_001";
    public static final String NOTIFICATION_CHANNEL_ID_GENERAL = "promotionInfo_002";

    /**
     * INSTANCE is created when the class loads. The private constructor blocks any other instance,
     * and the class holds no mutable state.
     */
    public final static FlutterSfmcConstants INSTANCE = new FlutterSfmcConstants();
    private FlutterSfmcConstants() {}
}
