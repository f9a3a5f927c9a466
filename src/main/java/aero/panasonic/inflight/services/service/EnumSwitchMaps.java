/*
 * Builds three lookup tables that turn an enum constant's ordinal into a small fixed case number,
 * one table each for IfeService.IfeServiceEvent, RequestType and InFlightServices. All of the work
 * happens once, during class initialization. Each array is sized to its enum's values().length.
 * Each listed constant's slot then gets the next number in sequence, starting at 1, while every
 * unlisted constant keeps the default 0. Each write sits in its own try block that catches
 * NoSuchFieldError, so a constant missing from the enum loaded at run time leaves only its own
 * slot at 0. A lookup reads table[constant.ordinal()].
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.utils.RequestType;

/**
 * Helper Class to use in Enum switch statement.
 */
public abstract class EnumSwitchMaps {
    /**
     * Sized from values().length, so every ordinal from 0 to length minus 1 is a valid index and
     * no write in the static block can go out of bounds. This field is initialized at its
     * declaration, which runs before the static block because static initializers execute in
     * textual order, so the writes for RECONNECTION and DISCONNECTION find a real array.
     */
    public static final int[] IFE_SERVICE_EVENT_ORDINALS = new int[IfeService.IfeServiceEvent.values().length];
    /**
     * A blank final with no initializer: the static block must assign it exactly once, and Java's
     * definite-assignment rules force that allocation to come before any write into it.
     */
    public static final int[] REQUEST_TYPE_ORDINALS;
    /**
     * Follows the same pattern as the request-type table, but is allocated only after every
     * request-type entry is written, and it holds the numbers 1 through 7.
     */
    public static final int[] IN_FLIGHT_SERVICES_ORDINALS;

    static {
        // The block runs once, when the class is first initialized; reading any of these array
        // fields triggers that, because arrays are not compile-time constants. Each entry has its
        // own try so that one failing constant does not skip the rest. The empty catch leaves that
        // slot at 0, which never equals a listed case number because numbering starts at 1.
        try {
            // Worked example: if RECONNECTION had ordinal 3, slot 3 would become 1, so a lookup
            // with RECONNECTION.ordinal() returns 1. The result depends on the named constant, not
            // on its position, so reordering the enum's constants changes which slot is written
            // but not the number read back.
            IFE_SERVICE_EVENT_ORDINALS[IfeService.IfeServiceEvent.RECONNECTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // DISCONNECTION gets 2. Only these two events get nonzero entries, so every other
            // IfeServiceEvent constant reads back 0.
            IFE_SERVICE_EVENT_ORDINALS[IfeService.IfeServiceEvent.DISCONNECTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Allocated only after the event table is filled. Its length equals
        // RequestType.values().length, and every ordinal is below that length, so the 104 writes
        // that follow can only fail with the caught NoSuchFieldError, not with an index error.
        REQUEST_TYPE_ORDINALS = new int[RequestType.values().length];
        try {
            // Numbering in this table runs from 1 to 104 in the order written, and each value is
            // used exactly once, so no two request types share a case number. The first six values
            // go to the catalog-management types.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS closes the catalog-management run at 6.
            // The category and media types continue at 7 with no gap.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATEGORY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATEGORY_ROOT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GROUP_CATEGORY_MEDIA.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATEGORY_MEDIA.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_AGGREGATE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_METADATA.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_METADATA_LIST.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_META_IMAGE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_SEARCH.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // REQUEST_MEDIA_SEARCH_BY_FIELD gets 16, directly after REQUEST_MEDIA_SEARCH at 15.
            // The two are distinct constants with distinct ordinals, so their slots never overlap.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_SEARCH_BY_FIELD.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_FLIGHT_DATA.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            // The three flight-related types hold 17, 18 and 19. The pairing types pick up at 20.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_FLIGHT_MAP_IMAGE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_INITIATE_PAIRING.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SWITCH_PAIR_MODE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_INITIATE_PAIRING_WITH_PASSCODE.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            // REQUEST_UNPAIR ends the pairing run at 23. The values remain strictly increasing, so
            // the last value written equals the number of request-type entries.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_UNPAIR.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_REMOTE_MESSAGE_ASYNC.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_REMOTE_MESSAGE_SYNC.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            // REQUEST_CREW_MESSAGE_SYNC gets 26 and follows the two remote-message types at 24 and
            // 25.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_MESSAGE_SYNC.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GET_SEATSERVICE_CAPABILITY.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_AIRPORT_INFO_BY_ICAOS.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_AVAILABLE_SYSTEM_SERVICES.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SEAT_SERVICES_LIST.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PARENTAL_CONTROL_GET_RATING.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PARENTAL_CONTROL_RESET_RATING.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PARENTAL_CONTROL_GET_RATINGS.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PARENTAL_CONTROL_SET_RATING.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATALOGS.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATALOG_CATEGORIES.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATEGORY_ITEMS.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATALOG_SEARCH.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATALOG_SEARCH.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATEGORY_IMAGE.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            // The crew catalog and inventory types occupy 41 through 48. REQUEST_CREW_SESSION at
            // 41 starts that run.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_SESSION.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CATALOG_ITEM_LIST.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CATALOG_ENABLED_ITEM_LIST.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CATALOG_ENABLED_CATALOGS.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CATALOG_ITEM.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_INVENTORY_SYNC_TOKEN.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_PUSH_INVENTORY.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_COMPONENT_UPLOAD.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_AVAILABLE_SERVICE_DISCOVERY.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ANALYTICS.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            // The LTN types take 52 through 57 in a contiguous block.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_ARTICLE.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_CATEGORIES.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_CURRENT_WEATHER.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_FORECAST_WEATHER.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_IMAGE.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_PROVIDER.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            // The EXTV metadata types take 58 through 62. The advertising types follow at 63 to
            // 65.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_COMMISSIONING_STATUS.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_AVAILABLE_STATIONS.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_STATION_STATUS.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ADVERTISING_BANNER.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ADVERTISING_INTERSTITIAL.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ADVERTISING_VIDEO.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            // The pay-per-view types run from 66 to 72, seven consecutive numbers.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CHECK_PAYMENT_TRANSACTION.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION.ordinal()] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION.ordinal()] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            // The crew order types take 73 through 81. REQUEST_CREW_ORDER_GET_ORDER starts the
            // run.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_GET_ORDER.ordinal()] = 73;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_PROCESS_ORDER.ordinal()] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_TO_CART.ordinal()] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_REVERT_ORDER.ordinal()] = 76;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_COMPLETE_ORDER.ordinal()] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_FORCE_COMPLETE_ORDER.ordinal()] = 78;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_FULFILL_ORDER.ordinal()] = 79;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_CANCEL_ORDER.ordinal()] = 80;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_REFUND_ORDER.ordinal()] = 81;
        } catch (NoSuchFieldError e) {}
        try {
            // The EPG types run from 82 to 86. REQUEST_ROUTES_INFO follows alone at 87.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_CHANNELS.ordinal()] = 82;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_PROGRAMS.ordinal()] = 83;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_CATEGORIES.ordinal()] = 84;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_SEARCH_PROGRAMS.ordinal()] = 85;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_IMAGES.ordinal()] = 86;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ROUTES_INFO.ordinal()] = 87;
        } catch (NoSuchFieldError e) {}
        try {
            // The EXCONNECT types take 88 through 91. REQUEST_PASSENGER_DATA follows at 92.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_CHECK_CAPTCHA_REQUIREMENT.ordinal()] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_STATUS.ordinal()] = 89;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_WISP.ordinal()] = 90;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_ENABLE_DEVICE_FOR_WHITELIST.ordinal()] = 91;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PASSENGER_DATA.ordinal()] = 92;
        } catch (NoSuchFieldError e) {}
        try {
            // REQUEST_MEDIA_META_IMAGE_V2 gets 93, separate from REQUEST_MEDIA_META_IMAGE at 14.
            // Each one is looked up by its own ordinal, so the two never collide.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_META_IMAGE_V2.ordinal()] = 93;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_APP_LOG.ordinal()] = 94;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GET_MEDIA_KIT_INFO.ordinal()] = 95;
        } catch (NoSuchFieldError e) {}
        try {
            // The rating types REQUEST_GET_RATING_LIST, REQUEST_SET_SEAT_RATING and
            // REQUEST_RESET_SEAT_RATING take 96 to 98. They are numbered apart from the
            // parental-control rating types at 31 to 34.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GET_RATING_LIST.ordinal()] = 96;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SET_SEAT_RATING.ordinal()] = 97;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_RESET_SEAT_RATING.ordinal()] = 98;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SET_DND_STATE.ordinal()] = 99;
        } catch (NoSuchFieldError e) {}
        try {
            // The crew cart types close the table at 100 through 104, after REQUEST_SET_DND_STATE
            // at 99.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CART_LIST.ordinal()] = 100;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CART_CREATE.ordinal()] = 101;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CART_UPDATE.ordinal()] = 102;
        } catch (NoSuchFieldError e) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CART_EMPTY.ordinal()] = 103;
        } catch (NoSuchFieldError e) {}
        try {
            // REQUEST_CREW_CART_SUBMIT gets 104, the highest request-type number. Any RequestType
            // constant not named in this block, or one missing at load time, reads back 0.
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CART_SUBMIT.ordinal()] = 104;
        } catch (NoSuchFieldError e) {}
        // Allocated only after all request-type writes finish. It is sized the same way as the
        // other two tables, so its valid indexes run from 0 to InFlightServices.values().length
        // minus 1.
        IN_FLIGHT_SERVICES_ORDINALS = new int[InFlightServices.values().length];
        try {
            // Numbering restarts at 1 in this table. Case numbers only mean something within one
            // table, so 1 here and 1 in the request-type table are unrelated.
            IN_FLIGHT_SERVICES_ORDINALS[InFlightServices.GLOBAL_CART_V1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            IN_FLIGHT_SERVICES_ORDINALS[InFlightServices.SURVEYS_SERVICE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            IN_FLIGHT_SERVICES_ORDINALS[InFlightServices.RECOMMENDATION_V1_SERVICE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            IN_FLIGHT_SERVICES_ORDINALS[InFlightServices.CREW_CART_V1_SERVICE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // CONTENT_DISCOVERY gets 5. Like every entry here, it depends only on the constant's
            // name, not on where it sits in InFlightServices.
            IN_FLIGHT_SERVICES_ORDINALS[InFlightServices.CONTENT_DISCOVERY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            IN_FLIGHT_SERVICES_ORDINALS[InFlightServices.METADATA_V1_SERVICE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            // INTERNAL gets 7, the last and highest number. A lookup in this table returns 1 to 7
            // for the seven listed constants and 0 for any other InFlightServices value.
            IN_FLIGHT_SERVICES_ORDINALS[InFlightServices.INTERNAL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
