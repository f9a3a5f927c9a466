/*
 * Builds a lookup table that turns a RequestType constant into a fixed small integer from 1 to
 * 106, filled once when the class is initialized. Callers index the public array with a constant's
 * ordinal() and get that integer back, or 0 for any constant the initializer never assigned. Every
 * assignment sits in its own try block, so a constant that the runtime RequestType lacks leaves
 * only its own slot at 0 while the others are still filled. No methods or instances are involved;
 * the class is abstract and only its static state is used.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.RequestType;

/**
 * Maps each RequestType ordinal to the case index used when switching on request types.
 */
public abstract class RequestTypeOrdinalMap
{
	/**
	 * Sized from RequestType.values().length, so every ordinal of the enum loaded at runtime has a
	 * slot and no ordinal() index can fall outside the array. Java zero-fills a new int array, so
	 * 0 is the value for any constant not listed below. The assigned values run from 1 to 106, so
	 * 0 never collides with a real entry.
	 */
	public static final int[] REQUEST_TYPE_ORDINALS = new int[RequestType.values().length];

	/**
	 * Runs once, during class initialization, before any other code can read the array. The JVM's
	 * class initialization locking makes the filled contents visible to every thread that later
	 * uses the class. The number stored for a constant comes only from its line in this block, not
	 * from where the constant sits in RequestType.
	 */
	static
	{
		// Each assignment has its own try so that one failure cannot skip the rest. With a single
		// shared try, a NoSuchFieldError on the first constant would leave all 106 entries at 0.
		// An uncaught error here would fail class initialization with ExceptionInInitializerError,
		// and every later use of the class would then throw NoClassDefFoundError.
		try
		{
			// Worked example: if REQUEST_CATEGORY has ordinal 0, this sets
			// REQUEST_TYPE_ORDINALS[0] to 1, and a later lookup with
			// RequestType.REQUEST_CATEGORY.ordinal() returns 1. If the runtime enum has no
			// REQUEST_CATEGORY, reading the constant throws NoSuchFieldError before the store
			// happens, so no slot is written.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATEGORY.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATEGORY_MEDIA.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GROUP_CATEGORY_MEDIA.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_AGGREGATE.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_METADATA.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_METADATA_LIST.ordinal()] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_META_IMAGE.ordinal()] = 7;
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
			// The numbers rise by one per block with no gaps or repeats. Keeping them distinct is
			// what lets a reader tell constants apart; two constants given the same number here
			// could not be told apart through the array.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_FLIGHT_DATA.ordinal()] = 10;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION.ordinal()] = 11;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// The stored number does not depend on the ordinal. If the pairing constants were
			// reordered inside RequestType, REQUEST_INITIATE_PAIRING would still map to 12, only
			// at a different index of the array.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_INITIATE_PAIRING.ordinal()] = 12;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_INITIATE_PAIRING_WITH_PASSCODE.ordinal()] = 13;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_UNPAIR.ordinal()] = 14;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PED_PAIR_STATUS.ordinal()] = 15;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SWITCH_PAIR_MODE.ordinal()] = 16;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_REMOTE_MESSAGE_ASYNC.ordinal()] = 17;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_REMOTE_MESSAGE_SYNC.ordinal()] = 18;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GET_SEATSERVICE_CAPABILITY.ordinal()] = 19;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_MESSAGE_SYNC.ordinal()] = 20;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SET_DND_STATE.ordinal()] = 21;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_FLIGHT_MAP_IMAGE.ordinal()] = 22;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_AIRPORT_INFO_BY_ICAOS.ordinal()] = 23;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_AVAILABLE_SYSTEM_SERVICES.ordinal()] = 24;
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
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PARENTAL_CONTROL_GET_RATINGS.ordinal()] = 26;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PARENTAL_CONTROL_GET_RATING.ordinal()] = 27;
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
			// Shopping (30 to 34) and hospitality (35 to 39) get parallel runs of five numbers in
			// the same operation order. The hospitality number for a matching operation is
			// therefore its shopping number plus 5; for example, catalog search is 34 for shopping
			// and 39 for hospitality.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATALOGS.ordinal()] = 30;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATALOG_CATEGORIES.ordinal()] = 31;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATEGORY_ITEMS.ordinal()] = 32;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATEGORY_IMAGE.ordinal()] = 33;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SHOPPING_CATALOG_SEARCH.ordinal()] = 34;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATALOGS.ordinal()] = 35;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATALOG_CATEGORIES.ordinal()] = 36;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATEGORY_ITEMS.ordinal()] = 37;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATEGORY_IMAGE.ordinal()] = 38;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_HOSPITALITY_CATALOG_SEARCH.ordinal()] = 39;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Crew requests are not contiguous. Session and catalog or inventory requests take 40
			// to 47, crew messaging is at 20, and crew order operations are at 72 to 80, so a
			// constant's name prefix says nothing about its number range.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_SESSION.ordinal()] = 40;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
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
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_COMPONENT_UPLOAD.ordinal()] = 48;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_AVAILABLE_SERVICE_DISCOVERY.ordinal()] = 49;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ANALYTICS.ordinal()] = 50;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_APP_LOG.ordinal()] = 51;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// The six LTN numbers (52 to 57) and the five EXTV numbers (58 to 62) follow one
			// another with no gap. Neither group has room for another entry between them unless
			// the later numbers shift.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_ARTICLE.ordinal()] = 52;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_CATEGORIES.ordinal()] = 53;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_CURRENT_WEATHER.ordinal()] = 54;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_FORECAST_WEATHER.ordinal()] = 55;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_IMAGE.ordinal()] = 56;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_LTN_PROVIDER.ordinal()] = 57;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_COMMISSIONING_STATUS.ordinal()] = 58;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_STATION_STATUS.ordinal()] = 59;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_AVAILABLE_STATIONS.ordinal()] = 60;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE.ordinal()] = 61;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE.ordinal()] = 62;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ADVERTISING_BANNER.ordinal()] = 63;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ADVERTISING_INTERSTITIAL.ordinal()] = 64;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ADVERTISING_VIDEO.ordinal()] = 65;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// The pay-per-view numbers are split: 66 to 70 are here, and starting and cancelling a
			// payment transaction are at 104 and 105 near the end. A range check on 66 to 70 alone
			// would miss those two.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED.ordinal()] = 66;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED.ordinal()] = 67;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM.ordinal()] = 68;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CHECK_PAYMENT_TRANSACTION.ordinal()] = 69;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION.ordinal()] = 70;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CONNECTING_GATE_INFO.ordinal()] = 71;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_GET_ORDER.ordinal()] = 72;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_TO_CART.ordinal()] = 73;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_PROCESS_ORDER.ordinal()] = 74;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_REVERT_ORDER.ordinal()] = 75;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_COMPLETE_ORDER.ordinal()] = 76;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_FORCE_COMPLETE_ORDER.ordinal()] = 77;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_FULFILL_ORDER.ordinal()] = 78;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_CANCEL_ORDER.ordinal()] = 79;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_ORDER_REFUND_ORDER.ordinal()] = 80;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// Catalog management covers 81 to 86 as enable, disable and status, first for catalogs
			// and then for ordering. Each status number is therefore its enable number plus 2: 83
			// is 81 plus 2, and 86 is 84 plus 2.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG.ordinal()] = 81;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG.ordinal()] = 82;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS.ordinal()] = 83;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING.ordinal()] = 84;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING.ordinal()] = 85;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS.ordinal()] = 86;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_CHANNELS.ordinal()] = 87;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_PROGRAMS.ordinal()] = 88;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_CATEGORIES.ordinal()] = 89;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_SEARCH_PROGRAMS.ordinal()] = 90;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EPG_GET_IMAGES.ordinal()] = 91;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_ROUTES_INFO.ordinal()] = 92;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_CHECK_CAPTCHA_REQUIREMENT.ordinal()] = 93;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_STATUS.ordinal()] = 94;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_WISP.ordinal()] = 95;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_EXCONNECT_ENABLE_DEVICE_FOR_WHITELIST.ordinal()] = 96;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PASSENGER_DATA.ordinal()] = 97;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// REQUEST_MEDIA_META_IMAGE_V2 gets its own number, 98, distinct from
			// REQUEST_MEDIA_META_IMAGE at 7, so the two constants never resolve to the same value.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_MEDIA_META_IMAGE_V2.ordinal()] = 98;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GET_RATING_LIST.ordinal()] = 99;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SET_SEAT_RATING.ordinal()] = 100;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_RESET_SEAT_RATING.ordinal()] = 101;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GET_MEDIA_KIT_INFO.ordinal()] = 102;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SET_SEAT_ACCESSIBILITY.ordinal()] = 103;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION.ordinal()] = 104;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION.ordinal()] = 105;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// This is the last assignment and the highest number, 106. REQUEST_CATEGORY_ROOT is
			// kept apart from REQUEST_CATEGORY at 1. Any RequestType constant not named in this
			// block keeps the default 0.
			REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CATEGORY_ROOT.ordinal()] = 106;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
