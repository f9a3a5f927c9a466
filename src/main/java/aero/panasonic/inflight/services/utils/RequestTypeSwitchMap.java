/*
 * Builds a table that maps each RequestType constant to a fixed case number from 1 to 106, so code
 * can branch on a stable int instead of on the enum's own ordinal order. The array is sized to the
 * number of RequestType constants present when the class is initialized. A static block then fills
 * one slot per listed constant. Each write is guarded, so a constant missing from the RequestType
 * loaded at runtime leaves its slot at 0 instead of failing class loading. The block runs once, on
 * first use of the class, and finishes before any read of the table.
 */
package aero.panasonic.inflight.services.utils;

/**
 * Declared abstract and given only static members, so it is not instantiated; all use goes through
 * the static table.
 */
public abstract class RequestTypeSwitchMap
{

	// Switch case index for each RequestType, indexed by ordinal; constants missing at runtime are skipped
	public static final int[] REQUEST_TYPE_ORDINALS = new int[RequestType.values().length];

	/**
	 * Runs once during class initialization, and the JVM makes other threads that touch the class
	 * wait until it ends, so readers see the filled table. The case numbers follow the order of
	 * the blocks below, not RequestType's ordinal order, so ordinal 0 need not map to 1.
	 */
	static
	{
		// Each assignment sits in its own try so that a missing constant skips only its own slot.
		// With one try around all of them, the first NoSuchFieldError would leave every later slot
		// at 0.
		try
		{
			// Example: if REQUEST_CATEGORY has ordinal 0, slot 0 becomes 1. A slot never written
			// keeps the default int 0, which lies outside 1 to 106 and so marks a constant with no
			// case here.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATEGORY.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		// NoSuchFieldError is the linkage error raised when the referenced constant does not exist
		// in the RequestType class present at runtime. It is swallowed, so the only trace of a
		// missing constant is a 0 in its slot.
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATEGORY_MEDIA.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Because the array length equals RequestType.values().length, every ordinal of the
			// loaded enum is a valid index, and no write here can go out of bounds.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GROUP_CATEGORY_MEDIA.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_META_IMAGE.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_AGGREGATE.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_METADATA.ordinal()] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Example: if REQUEST_MEDIA_METADATA_LIST had ordinal 6, slot 6 would hold 7. A switch
			// that reads slot 6 and expects case 7 keeps working even if the enum is later
			// reordered.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_METADATA_LIST.ordinal()] = 7;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_SEARCH.ordinal()] = 8;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_SEARCH_BY_FIELD.ordinal()] = 9;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// REQUEST_CATEGORY_ROOT gets 10 although REQUEST_CATEGORY got 1, which shows that
			// numbers follow block order rather than any grouping by name.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATEGORY_ROOT.ordinal()] = 10;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// The V2 image request has its own number, 11, separate from 4. Code branching on
			// these cases treats the two as different requests.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_META_IMAGE_V2.ordinal()] = 11;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_FLIGHT_DATA.ordinal()] = 12;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION.ordinal()] = 13;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_FLIGHT_MAP_IMAGE.ordinal()] = 14;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Numbers 15 through 19 are consecutive. Each value from 1 to 106 is used exactly once
			// in this block, so no two constants share a case.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_INITIATE_PAIRING.ordinal()] = 15;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_INITIATE_PAIRING_WITH_PASSCODE.ordinal()] = 16;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SWITCH_PAIR_MODE.ordinal()] = 17;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_UNPAIR.ordinal()] = 18;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PED_PAIR_STATUS.ordinal()] = 19;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// The async and sync remote message requests get separate numbers, 20 and 21.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_REMOTE_MESSAGE_ASYNC.ordinal()] = 20;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_REMOTE_MESSAGE_SYNC.ordinal()] = 21;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GET_SEATSERVICE_CAPABILITY.ordinal()] = 22;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_MESSAGE_SYNC.ordinal()] = 23;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_AIRPORT_INFO_BY_ICAOS.ordinal()] = 24;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SEAT_SERVICES_LIST.ordinal()] = 25;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_AVAILABLE_SYSTEM_SERVICES.ordinal()] = 26;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Parental control requests take 27 to 30. Later rating requests, 86 to 88, are listed
			// separately and get their own numbers.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PARENTAL_CONTROL_GET_RATINGS.ordinal()] = 27;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PARENTAL_CONTROL_RESET_RATING.ordinal()] = 28;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PARENTAL_CONTROL_SET_RATING.ordinal()] = 29;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PARENTAL_CONTROL_GET_RATING.ordinal()] = 30;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Shopping requests (31 to 35) and hospitality requests (36 to 40) form parallel runs
			// of five numbers in the same order of sub-requests.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATALOGS.ordinal()] = 31;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATALOG_CATEGORIES.ordinal()] = 32;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATEGORY_ITEMS.ordinal()] = 33;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATEGORY_IMAGE.ordinal()] = 34;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATALOG_SEARCH.ordinal()] = 35;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATALOGS.ordinal()] = 36;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATALOG_CATEGORIES.ordinal()] = 37;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATEGORY_ITEMS.ordinal()] = 38;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATEGORY_IMAGE.ordinal()] = 39;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATALOG_SEARCH.ordinal()] = 40;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Crew catalog, inventory and session requests run from 41 to 48.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CATALOG_ITEM_LIST.ordinal()] = 41;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CATALOG_ENABLED_ITEM_LIST.ordinal()] = 42;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CATALOG_ENABLED_CATALOGS.ordinal()] = 43;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CATALOG_ITEM.ordinal()] = 44;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT.ordinal()] = 45;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_INVENTORY_SYNC_TOKEN.ordinal()] = 46;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_PUSH_INVENTORY.ordinal()] = 47;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_SESSION.ordinal()] = 48;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_COMPONENT_UPLOAD.ordinal()] = 49;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_AVAILABLE_SERVICE_DISCOVERY.ordinal()] = 50;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ANALYTICS.ordinal()] = 51;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// REQUEST_EXTV_METADATA_ constants take 52 to 56.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_COMMISSIONING_STATUS.ordinal()] = 52;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_STATION_STATUS.ordinal()] = 53;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_AVAILABLE_STATIONS.ordinal()] = 54;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE.ordinal()] = 55;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE.ordinal()] = 56;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// The first run of pay-per-view requests takes 57 to 61. Two more pay-per-view
			// constants are numbered 101 and 102 further down, so that family is not contiguous.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED.ordinal()] = 57;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED.ordinal()] = 58;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION.ordinal()] = 59;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION.ordinal()] = 60;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION.ordinal()] = 61;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Catalog management requests take 62 to 67, three for catalogs and three for
			// ordering.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG.ordinal()] = 62;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG.ordinal()] = 63;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS.ordinal()] = 64;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING.ordinal()] = 65;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING.ordinal()] = 66;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS.ordinal()] = 67;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CONNECTING_GATE_INFO.ordinal()] = 68;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// REQUEST_CREW_ORDER_ constants take 69 to 77.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_GET_ORDER.ordinal()] = 69;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_PROCESS_ORDER.ordinal()] = 70;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_TO_CART.ordinal()] = 71;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_REVERT_ORDER.ordinal()] = 72;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_COMPLETE_ORDER.ordinal()] = 73;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_FORCE_COMPLETE_ORDER.ordinal()] = 74;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_FULFILL_ORDER.ordinal()] = 75;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_CANCEL_ORDER.ordinal()] = 76;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_REFUND_ORDER.ordinal()] = 77;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// REQUEST_EPG_ constants take 78 to 82.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_CHANNELS.ordinal()] = 78;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_PROGRAMS.ordinal()] = 79;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_CATEGORIES.ordinal()] = 80;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_SEARCH_PROGRAMS.ordinal()] = 81;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_IMAGES.ordinal()] = 82;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ROUTES_INFO.ordinal()] = 83;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PASSENGER_DATA.ordinal()] = 84;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_APP_LOG.ordinal()] = 85;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GET_RATING_LIST.ordinal()] = 86;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SET_SEAT_RATING.ordinal()] = 87;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_RESET_SEAT_RATING.ordinal()] = 88;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SET_DND_STATE.ordinal()] = 89;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SET_SEAT_ACCESSIBILITY.ordinal()] = 90;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GET_MEDIA_KIT_INFO.ordinal()] = 91;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// REQUEST_LTN_ constants take 92 to 97.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_ARTICLE.ordinal()] = 92;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_CATEGORIES.ordinal()] = 93;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_CURRENT_WEATHER.ordinal()] = 94;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_FORECAST_WEATHER.ordinal()] = 95;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_IMAGE.ordinal()] = 96;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_PROVIDER.ordinal()] = 97;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Advertising requests take 98 to 100.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ADVERTISING_BANNER.ordinal()] = 98;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ADVERTISING_INTERSTITIAL.ordinal()] = 99;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ADVERTISING_VIDEO.ordinal()] = 100;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// This pay-per-view constant is numbered 101, after the advertising run, not next to
			// 57 to 61. Its case number therefore cannot be derived from its name or its family.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CHECK_PAYMENT_TRANSACTION.ordinal()] = 101;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM.ordinal()] = 102;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// REQUEST_EXCONNECT_ constants take 103 to 106.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_CHECK_CAPTCHA_REQUIREMENT.ordinal()] = 103;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_STATUS.ordinal()] = 104;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_WISP.ordinal()] = 105;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// 106 is the highest case number assigned. A constant added to RequestType without its
			// own guarded block here still gets a slot, because the array is sized at runtime, but
			// that slot stays 0. A new entry would take the next unused number, 107.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_ENABLE_DEVICE_FOR_WHITELIST.ordinal()] = 106;
		}
		catch (NoSuchFieldError e)
		{
		}
	}

}
