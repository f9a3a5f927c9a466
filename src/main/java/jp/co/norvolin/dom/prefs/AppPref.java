/*
 * Persists the app's settings, form inputs, login state, guest reservations and master-file
 * timestamps in the default SharedPreferences. The data is grouped into nested static classes, and
 * each class owns a set of key strings under a shared prefix. Every read goes through sp(), which
 * first migrates the stored data when the version number saved on the device is lower than
 * SP_VERSION. Write methods take an Editor from the caller and only queue changes, so several
 * groups can be updated together and nothing reaches storage until the caller applies or commits
 * that editor. Values go in through setIfNotNull and the putOrRemove overloads, where null removes
 * a key, and come out through casting getters that return null for a missing key. Arrays are
 * joined into one newline-separated string, and selected strings pass through a Cryptor before
 * they are stored.
 */
package jp.co.norvolin.dom.prefs;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.common.io.BaseEncoding;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.norvolin.dom.cryptors.Cryptor;
import jp.co.norvolin.dom.enums.JpModeEnum;
import jp.co.norvolin.dom.enums.WorldwideModeEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.inputs.InputDeepLink;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;
import org.apache.commons.lang3.StringUtils;
import java.util.Arrays;
import java.util.LinkedHashSet;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDom;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDomByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDomByRoute;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpInt;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByRoute;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import org.apache.commons.lang3.ArrayUtils;
import jp.co.norvolin.dom.inputs.InputVacancyJpInt;
import jp.co.norvolin.dom.inputs.InputVacancyJpIntAwardTicket;
import jp.co.norvolin.dom.utils.PassengerInt;
import jp.co.norvolin.dom.inputs.InputVacancyJpDom;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomAwardTicket;
import jp.co.norvolin.dom.inputs.InputVacancyJpIntOneWayRoundTrip;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomSakitoku;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomTour;
import jp.co.norvolin.dom.utils.ChildConditionDomTour;
import jp.co.norvolin.dom.utils.PassengerDomTour;
import java.util.Set;
import jp.co.norvolin.dom.inputs.InputHomeJp;
import jp.co.norvolin.dom.inputs.InputJalInformation;
import jp.co.norvolin.dom.inputs.InputReservationJpDomGuestRegistration;
import jp.co.norvolin.dom.inputs.InputReservationJpIntGuestRegistration;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomAllFare;
import android.os.Build;
import jp.co.norvolin.dom.cryptors.Cryptors;
import jp.co.norvolin.dom.inputs.InputAgreement;
import jp.co.norvolin.dom.inputs.InputJp;
import jp.co.norvolin.dom.inputs.InputLogin;
import jp.co.norvolin.dom.inputs.InputMessageBox;
import jp.co.norvolin.dom.inputs.InputNotificationSetting;
import jp.co.norvolin.dom.inputs.InputOnboarding;
import jp.co.norvolin.dom.inputs.InputRegionSetting;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.persistences.PersistentApis;
import jp.co.norvolin.dom.persistences.PersistentNoticeLastModified;
import jp.co.norvolin.dom.persistences.PersistentGuest;
import jp.co.norvolin.dom.persistences.PersistentMasterfilesLastModified;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import androidx.annotation.NonNull;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.Map;
import jp.co.norvolin.dom.persistences.PersistentRequestAuthCompleteResult;
import jp.co.norvolin.dom.persistences.PersistentRequestAuthErrorResult;
import jp.co.norvolin.dom.persistences.PersistentRequestLogoutErrorResult;
import androidx.annotation.Nullable;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.persistences.PersistentCommon;
import jp.co.norvolin.dom.persistences.PersistentMember;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;

/**
 * アプリ共通設定.
 */
/**
 * アプリケーションプリファレンス
 */
/** Application state backed by SharedPreferences. */
/**
 * SharedPreferenceのキーを一元的に管理するクラス
 *
 * 【キーの命名規約】
 *  [バージョン].[カテゴリ].[（カテゴリ)].[具体的見名]
 */
public class AppPref {
	/**
	 * Key holding the schema number of the stored data. Unlike the other keys it has no V100
	 * prefix. A missing value reads as 0, so a fresh install, or one saved before versioning
	 * existed, goes through the version-0 migration step on first access.
	 */
	private static final String KEY_SP_VERSION = ".spVersion";
	/**
	 * Current schema number. sp() stamps this number after migrateSp returns, whether or not any
	 * step ran. Raising it without adding a matching case to migrateSp therefore marks the data as
	 * migrated without changing anything.
	 */
	private static final int SP_VERSION = 1;

	/**
	 * Returns the default preferences of the application instance, migrating them first when
	 * needed. The version is read once without a lock, so the usual case costs no synchronization.
	 * It is then read again inside the lock, so two threads that arrive together run the migration
	 * only once. apply() updates the in-memory values immediately, so the thread that waited sees
	 * the new number and skips the work.
	 */
	private static SharedPreferences sp() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(jp.co.norvolin.dom.App.getInstance());
		if (sp.getInt(KEY_SP_VERSION, 0) < SP_VERSION) {
			synchronized (AppPref.class) {
				int version = sp.getInt(KEY_SP_VERSION, 0);
				Logger.d("version=" + version);
				Logger.d("SP_VERSION=" + SP_VERSION);
				if (version < SP_VERSION) {
					try {
						// Migration edits and the new version number go into one editor and land
						// in a single apply. A migration that throws partway is therefore never
						// recorded as finished with only half of its moves.
						SharedPreferences.Editor editor = sp.edit();
						migrateSp(sp, editor, version, SP_VERSION);
						editor.putInt(KEY_SP_VERSION, SP_VERSION).apply();
					} catch (Exception e) {
						Logger.w(e);
						// Any failure during migration queues removal of every stored value,
						// including the cipher key and all login data. It still stamps the current
						// version, so the next access does not retry the failed step.
						sp.edit().clear().putInt(KEY_SP_VERSION, SP_VERSION).apply();
					}
				}
			}
		}
		// Callers get the same preferences object whether or not a migration ran on this call.
		return sp;
	}

	/**
	 * Editor for the put, remove and clear methods in this class. Going through sp() makes sure
	 * migration has run before anything is written. Each call returns a new editor, so changes
	 * queued on one are not seen by another until it is applied.
	 */
	public static Editor edit() {
		return sp().edit();
	}

	/**
	 * Runs migration steps starting from the stored version. The switch has no break, so a case
	 * placed after case 0 would also run for a version-0 install, letting steps chain in ascending
	 * order. A stored version with no matching case does nothing here.
	 */
	private static void migrateSp(SharedPreferences sp, Editor editor, int version, int SP_VERSION) {
		switch (version) {
			case 0:
				migrateSpFrom0To1(sp, editor);
		}
	}

	/**
	 * Renames the ten domestic guest-reservation arrays from the "V100.Guest.Reservation" group to
	 * the "V100.Guest.ReservationDom" group. Values are moved as raw strings, so whatever joining
	 * or encryption the old entries carried is kept byte for byte under the new keys.
	 */
	private static void migrateSpFrom0To1(SharedPreferences sp, Editor editor) {
		// 名称変更：DOMの予約情報
		moveString(sp, editor, "V100.Guest.Reservation.pnrReferenceArray", "V100.Guest.ReservationDom.pnrReferenceArray");
		// Each move queues a removal of the old key and a put of the new one on the same editor.
		// Key order does not matter because the keys do not overlap.
		moveString(sp, editor, "V100.Guest.Reservation.boardDateArray", "V100.Guest.ReservationDom.boardDateArray");
		moveString(sp, editor, "V100.Guest.Reservation.airlineCodeArray", "V100.Guest.ReservationDom.airlineCodeArray");
		moveString(sp, editor, "V100.Guest.Reservation.flightNumberArray", "V100.Guest.ReservationDom.flightNumberArray");
		moveString(sp, editor, "V100.Guest.Reservation.familyNameArray", "V100.Guest.ReservationDom.familyNameArray");
		moveString(sp, editor, "V100.Guest.Reservation.firstNameArray", "V100.Guest.ReservationDom.firstNameArray");
		moveString(sp, editor, "V100.Guest.Reservation.generatedGuestIdArray", "V100.Guest.ReservationDom.generatedGuestIdArray");
		moveString(sp, editor, "V100.Guest.Reservation.generatedPnrFidsIdArray", "V100.Guest.ReservationDom.generatedPnrFidsIdArray");
		moveString(sp, editor, "V100.Guest.Reservation.lastResponseTimePnrFidsArray", "V100.Guest.ReservationDom.lastResponseTimePnrFidsArray");
		moveString(sp, editor, "V100.Guest.Reservation.nowUnavailableArray", "V100.Guest.ReservationDom.nowUnavailableArray");
	}

	/**
	 * Copies one string entry to a new key and queues removal of the old one. An absent key is
	 * skipped, so the target is not overwritten with a removal. The value is read from sp while
	 * both writes go to the editor. If fromKey holds a non-string value, getString throws
	 * ClassCastException, and sp() handles that by clearing everything.
	 */
	private static void moveString(SharedPreferences sp, SharedPreferences.Editor editor, String fromKey, String toKey) {
		if (!sp.contains(fromKey)) {
			return;
		}
		String value = sp.getString(fromKey, null);
		editor.remove(fromKey);
		editor.putString(toKey, value);
	}

	// =======================================================================
	private static final String PREFIX = "V100";

	/**
	 * Key for the base64 text of the per-install key that getAppUniqueCipherKey creates. clear()
	 * writes this value back after wiping, so it outlives a full clear.
	 */
	private static final String APP_UNIQUE_CIPHER_KEY = PREFIX + ".appUniqueCipherKey";
	/**
	 * Holds whatever string putUuid was given; this class only stores it and never generates one.
	 */
	private static final String APP_UUID = PREFIX + ".UUID";
	/**
	 * Returns the key bytes for this install, creating them on first use. Two random UUIDs give
	 * four longs, which toBytes packs into 8 × 4 = 32 bytes. The base64 text of those bytes, 44
	 * characters long, is saved with apply, and the same array is returned. The lock and the
	 * second read stop two threads from each creating a different key. Later calls decode the
	 * saved text back into the same 32 bytes.
	 */
	public static byte[] getAppUniqueCipherKey() {
		SharedPreferences sp = sp();
		String base64text = sp.getString(APP_UNIQUE_CIPHER_KEY, null);
		if (base64text == null) {
			synchronized (AppPref.class) {
				base64text = sp.getString(APP_UNIQUE_CIPHER_KEY, null);
				if (base64text == null) {
					UUID uuid1 = UUID.randomUUID();
					UUID uuid2 = UUID.randomUUID();
					byte[] bytes = toBytes(uuid1.getMostSignificantBits(), uuid1.getLeastSignificantBits(),
						uuid2.getMostSignificantBits(), uuid2.getLeastSignificantBits());
					// This write uses its own editor and apply instead of a caller's editor, so
					// the key is in memory before the method returns, even inside a caller's
					// larger edit.
					sp.edit().putString(APP_UNIQUE_CIPHER_KEY, BaseEncoding.base64().encode(bytes)).apply();
					return bytes;
				}
			}
		}
		// Only reached when the text was already stored, either on entry or found by the second
		// read inside the lock.
		return BaseEncoding.base64().decode(base64text);
	}

	/**
	 * Saves the value at once with its own editor and apply, unlike the editor-taking methods
	 * elsewhere. A null argument removes the key, because putString with null acts as remove.
	 */
	public static void putUuid(String uuid) {
		SharedPreferences sp = sp();
		synchronized (AppPref.class) {
			sp.edit().putString(APP_UUID, uuid).apply();
		}
	}

	/**
	 * Returns null when putUuid was never called or was last called with null.
	 */
	public static String getUuid() {
		SharedPreferences sp = sp();
		return sp.getString(APP_UUID, null);
	}

	/**
	 * Packs each long in big-endian order, which is the ByteBuffer default, using eight bytes per
	 * value. For example, four values give a 32-byte array. An empty argument list gives an empty
	 * array.
	 */
	private static byte[] toBytes(long... values) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(8 * values.length);
		for (long value : values) {
			byteBuffer.putLong(value);
		}
		return byteBuffer.array();
	}

	/**
	 * Queues removal of every key on the given editor, then queues the cipher key back in. The key
	 * is read through sp() rather than from this editor, so it is the key already stored; if none
	 * existed, a new one is created and saved on the spot. Because clear() is queued before the
	 * put, the put survives when the editor is applied.
	 */
	public static void clear(Editor edit) {
		edit.clear();
		// The cipher key stays: callers put the login back right after, encrypted with it.
		edit.putString(APP_UNIQUE_CIPHER_KEY, BaseEncoding.base64().encode(getAppUniqueCipherKey()));
	}

	// =======================================================================
	// Worldwide mode
	private static final String WORLDWIDE_MODE = PREFIX + "WORLDWIDE_MODE";
	/**
	 * Both keys join PREFIX with no dot, giving strings such as "V100SELECTED_COUNTRY". They must
	 * stay exactly as spelled for stored values to be found.
	 */
	private static final String SELECTED_COUNTRY = PREFIX + "SELECTED_COUNTRY";

	/**
	 * Passes the stored identifier and country to WorldwideModeEnum.getByIdentifierOrCountry.
	 * Either argument may be null when nothing was saved under its key, and the enum method
	 * decides what that maps to.
	 */
	@Deprecated
	public static WorldwideModeEnum getWorldwideMode() {
		String identifier = sp().getString(WORLDWIDE_MODE, null);
		String country = sp().getString(SELECTED_COUNTRY, null);
		return WorldwideModeEnum.getByIdentifierOrCountry(identifier, country);
	}

	// =======================================================================
	// JP mode
	private static final String JP_MODE = PREFIX + "JP_MODE";

	/**
	 * Reads the identifier under "V100JP_MODE", which is null if absent, and resolves it with
	 * getByIdentifier. Inputs.Jp keeps its own mode identifier under a different key, and the two
	 * are read independently.
	 */
	@Deprecated
	public static JpModeEnum getJpMode() {
		String identifier = sp().getString(JP_MODE, null);
		return JpModeEnum.getByIdentifier(identifier);
	}

	// =======================================================================
	// setting
	private static void setIfNotNull(Editor edit, String key, Val<?> val) {
		// Writes one Val onto the editor. A null Val leaves the key untouched, a Val holding null
		// queues a removal, and any other value is stored according to its runtime type. String
		// and Long arrays are joined into one string, so they must be read back with
		// getStringArray or getLongArray. Any other type, such as a Double or a primitive array,
		// throws ImplementationException and leaves earlier writes on the editor in place.
		if (null == val) {
			return;
		}
		Object v = val.get();
		if (null == v) {
			edit.remove(key);
		} else if (v instanceof Boolean) {
			edit.putBoolean(key, (Boolean) v);
		} else if (v instanceof Integer) {
			edit.putInt(key, (Integer) v);
		} else if (v instanceof Long) {
			edit.putLong(key, (Long) v);
		} else if (v instanceof Float) {
			edit.putFloat(key, (Float) v);
		} else if (v instanceof String) {
			edit.putString(key, (String) v);
		} else if (v instanceof String[]) {
			// joinForSave turns an empty array into null, and putString with null removes the key.
			// An empty array therefore reads back as null, not as a zero-length array.
			edit.putString(key, joinForSave((String[]) v));
		} else if (v instanceof Long[]) {
			edit.putString(key, joinForSave(Util.toLongStrings((Long[]) v)));
		} else {
			throw new ImplementationException();
		}
	}

	/**
	 * Stores a status number and a date string under ".Inputs.DomRmSetting". The constant for the
	 * status number is named KEY_APP_LANGUAGE, but its stored key ends in ".statusNumber".
	 */
	public static class DomRmSetting {

		private static final String PREFIX = AppPref.PREFIX + ".Inputs.DomRmSetting";
		private static final String KEY_APP_LANGUAGE = PREFIX + ".statusNumber";
		private static final String KEY_RM_SPECIFIC_DATE = PREFIX + ".rmSpecificDate";

		/**
		 * Writes the number directly with putInt. get() returns 0 when nothing was saved, so a
		 * stored 0 and an absent value read the same.
		 */
		public static void put(SharedPreferences.Editor edit, int statusNumber) {
			edit.putInt(KEY_APP_LANGUAGE, statusNumber);
		}

		/**
		 * Null and empty input both store "". Since a missing key also reads as "",
		 * getRmSpecificDate cannot tell these three cases apart.
		 */
		public static void putRmSpecificDate(SharedPreferences.Editor edit, String rmSpecificDate) {
			if (StringUtils.isEmpty(rmSpecificDate)) {
				edit.putString(KEY_RM_SPECIFIC_DATE, "");
			} else {
				edit.putString(KEY_RM_SPECIFIC_DATE, rmSpecificDate);
			}
		}

		/**
		 * Goes through getInt, so a value saved under this key with another type makes the cast
		 * throw ClassCastException instead of returning the default.
		 */
		public static int get() {
			SharedPreferences sp = AppPref.sp();
			return getInt(sp, KEY_APP_LANGUAGE, 0);
		}

		/**
		 * Returns "" both when nothing was stored and when putRmSpecificDate was given null or an
		 * empty string.
		 */
		public static String getRmSpecificDate() {
			SharedPreferences sp = AppPref.sp();
			return getString(sp, KEY_RM_SPECIFIC_DATE, "");
		}
	}

    /**
     * 入力画面関連.
     */
    /**
     * 入力関係
     */
    public static class Inputs {

		/**
		 * Base of the nested input prefixes. Several subclasses below spell their full key strings
		 * as literals, so changing this value does not move their stored data.
		 */
		private static final String PREFIX = AppPref.PREFIX + ".Inputs";

		// ------------------------------------------------------------------------
		// DeepLink
		public static class DeepLink {
			/**
			 * Keys for a pending deep link, one per field of InputDeepLink, all under
			 * "V100.Inputs.DeepLink".
			 */
			private static final String PREFIX = Inputs.PREFIX + ".DeepLink";
			private static final String KEY_STARTUP_COMPLETE = PREFIX + ".startupComplete";
			private static final String KEY_TRANSITION_TYPE_NAME = PREFIX + ".transitionTypeName";
			private static final String KEY_FLIGHT_INFO_IDENTIFIER = PREFIX + ".flightInfoIdentifier";
			private static final String KEY_URL = PREFIX + ".url";
			private static final String KEY_NOTIFICATION_TYPE = PREFIX + ".notificationType";
			private static final String KEY_PNR_REFERENCE = PREFIX + ".pnrReference";
			private static final String KEY_PASSENGER_NAME = PREFIX + ".passengerName";
			private static final String KEY_CHG_DEP_APO_CD = PREFIX + ".chgDepApoCd";
			private static final String KEY_CHG_ARR_APO_CD = PREFIX + ".chgArrApoCd";
			private static final String KEY_CHG_FLT_DATE = PREFIX + ".chgFltDate";
			private static final String KEY_CHG_CARR_CD = PREFIX + ".chgCarrCd";
			private static final String KEY_CHG_FLT_NBR = PREFIX + ".chgFltNbr";
			private static final String KEY_FLT_DOM_INT_FLG = PREFIX + ".fltDomIntFlg";
			private static final String KEY_PNR_DOM_INT_FLG = PREFIX + ".pnrDomIntFlg";
			private static final String KEY_MESSAGE_ID = PREFIX + ".messageId";

			/**
			 * Queues removal of fourteen deep-link keys: every field that put() writes except the
			 * message id. Nothing is removed until the caller applies the editor.
			 */
			public static void removeJalInformationLastDisplayTimeMillis(SharedPreferences.Editor edit) {
				AppPref.remove(edit,
					KEY_STARTUP_COMPLETE, KEY_TRANSITION_TYPE_NAME, KEY_FLIGHT_INFO_IDENTIFIER,
					KEY_URL, KEY_NOTIFICATION_TYPE, KEY_PNR_REFERENCE,
					KEY_PASSENGER_NAME, KEY_CHG_DEP_APO_CD, KEY_CHG_ARR_APO_CD,
					KEY_CHG_FLT_DATE, KEY_CHG_CARR_CD, KEY_CHG_FLT_NBR,
					KEY_FLT_DOM_INT_FLG, KEY_PNR_DOM_INT_FLG
				);
			}

			/**
			 * Each field goes through setIfNotNull. A null Val keeps the saved value and a Val
			 * holding null removes it, so one InputDeepLink can update some fields and leave the
			 * rest. A Val of a type setIfNotNull does not handle throws ImplementationException
			 * partway through, with the earlier fields already queued.
			 */
			public static void put(SharedPreferences.Editor edit, InputDeepLink link) {
				AppPref.setIfNotNull(edit, KEY_STARTUP_COMPLETE, link.startupComplete);
				AppPref.setIfNotNull(edit, KEY_TRANSITION_TYPE_NAME, link.transitionTypeName);
				AppPref.setIfNotNull(edit, KEY_FLIGHT_INFO_IDENTIFIER, link.flightInfoIdentifier);
				AppPref.setIfNotNull(edit, KEY_URL, link.url);
				AppPref.setIfNotNull(edit, KEY_NOTIFICATION_TYPE, link.notificationType);
				AppPref.setIfNotNull(edit, KEY_PNR_REFERENCE, link.pnrReference);
				AppPref.setIfNotNull(edit, KEY_PASSENGER_NAME, link.passengerName);
				AppPref.setIfNotNull(edit, KEY_CHG_DEP_APO_CD, link.chgDepApoCd);
				AppPref.setIfNotNull(edit, KEY_CHG_ARR_APO_CD, link.chgArrApoCd);
				AppPref.setIfNotNull(edit, KEY_CHG_FLT_DATE, link.chgFltDate);
				AppPref.setIfNotNull(edit, KEY_CHG_CARR_CD, link.chgCarrCd);
				AppPref.setIfNotNull(edit, KEY_CHG_FLT_NBR, link.chgFltNbr);
				AppPref.setIfNotNull(edit, KEY_FLT_DOM_INT_FLG, link.fltDomIntFlg);
				AppPref.setIfNotNull(edit, KEY_PNR_DOM_INT_FLG, link.pnrDomIntFlg);
				AppPref.setIfNotNull(edit, KEY_MESSAGE_ID, link.id);
			}

			/**
			 * Reads each field by cast, giving null when absent. startupComplete must have been
			 * stored as a Boolean and the other fields as Strings, or the cast throws
			 * ClassCastException. createForLoad takes notificationType before url, which is the
			 * reverse of the order the keys are declared in.
			 */
			public static InputDeepLink get() {
				SharedPreferences sp = AppPref.sp();
				Boolean startupComplete = getBoolean(sp, KEY_STARTUP_COMPLETE);
				String transitionTypeName = AppPref.getString(sp, KEY_TRANSITION_TYPE_NAME);
				String flightInfoIdentifier = AppPref.getString(sp, KEY_FLIGHT_INFO_IDENTIFIER);
				String notificationType = AppPref.getString(sp, KEY_NOTIFICATION_TYPE);
				String url = AppPref.getString(sp, KEY_URL);
				String pnrReference = AppPref.getString(sp, KEY_PNR_REFERENCE);
				String passengerName = AppPref.getString(sp, KEY_PASSENGER_NAME);
				String chgDepApoCd = AppPref.getString(sp, KEY_CHG_DEP_APO_CD);
				String chgArrApoCd = AppPref.getString(sp, KEY_CHG_ARR_APO_CD);
				String chgFltDate = AppPref.getString(sp, KEY_CHG_FLT_DATE);
				String chgCarrCd = AppPref.getString(sp, KEY_CHG_CARR_CD);
				String chgFltNbr = AppPref.getString(sp, KEY_CHG_FLT_NBR);
				String fltDomIntFlg = AppPref.getString(sp, KEY_FLT_DOM_INT_FLG);
				String pnrDomIntFlg = AppPref.getString(sp, KEY_PNR_DOM_INT_FLG);
				String id = AppPref.getString(sp, KEY_MESSAGE_ID);
				return InputDeepLink.createForLoad(startupComplete, transitionTypeName, flightInfoIdentifier, notificationType, url, pnrReference, passengerName, chgDepApoCd, chgArrApoCd, chgFltDate, chgCarrCd, chgFltNbr, fltDomIntFlg, pnrDomIntFlg, id);
			}
		}

        /**
         * 選択編.
         */
        public static class Selection {
            /**
             * The key strings in Airport are written out in full, so neither this prefix nor
             * Airport's own prefix feeds into them.
             */
            private final static String PREFIX = "V100.Inputs.Selection";

            /**
             * 空港編.
             */
            public static class Airport {
                private final static String PREFIX = AppPref.Inputs.Selection.PREFIX + ".Airport";

                /**
                 * There are twelve history lists. The six domestic ones (plain, tour and award,
                 * each with from and to) keep up to historyMultiAirportNumber + 3 codes; the six
                 * international ones (plain, award ticket and flight status) keep up to
                 * historyMultiAirportNumber + 10.
                 */
                private final static String KEY_HISTORY_DOM_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomAirportFromAirportCodes";
                private final static String KEY_HISTORY_DOM_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomAirportToAirportCodes";
                private final static String KEY_HISTORY_DOM_TOUR_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomTourAirportFromAirportCodes";
                private final static String KEY_HISTORY_DOM_TOUR_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomTourAirportToAirportCodes";
                private final static String KEY_HISTORY_DOM_AWARD_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomAwardTicketAirportFromAirportCodes";
                private final static String KEY_HISTORY_DOM_AWARD_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomAwardTicketAirportToAirportCodes";
                private final static String KEY_HISTORY_INT_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntAirportFromAirportCodes";
                private final static String KEY_HISTORY_INT_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntAirportToAirportCodes";
                private final static String KEY_HISTORY_INT_AWARDTICKET_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntAwardTicketAirportFromAirportCodes";
                private final static String KEY_HISTORY_INT_AWARDTICKET_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntAwardTicketAirportToAirportCodes";
                private final static String KEY_HISTORY_INT_FLIGHT_STATUS_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntFlightStatusAirportFromAirportCodes";
                private final static String KEY_HISTORY_INT_FLIGHT_STATUS_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntFlightStatusAirportToAirportCodes";

                /**
                 * Key for the last selected tab of the airport picker, stored as a plain string.
                 */
                private final static String KEY_SELECTED_TAB_IDENTIFIER = "V100.Inputs.Selection.Airport.selectedTabIdentifier";

                /**
                 * 保存.
                 * このタイミングで直近の履歴を保存する.
                 * @param src
                 */
                public static void put(SharedPreferences.Editor editor, InputSelectionAirport src) {
                    // The tab id uses setIfNotNull, so a null Val leaves the saved tab unchanged.
                    // The history lists below are merged with the saved ones rather than replaced.
                    setIfNotNull(editor, KEY_SELECTED_TAB_IDENTIFIER, src.selectedTabIdentifier);

                    // 履歴の保持件数.
                    int cap;
                    // Example: with historyMultiAirportNumber of 2, the domestic lists keep at
                    // most 5 codes and the international lists at most 12.
                    cap = src.historyMultiAirportNumber + 3;
                    putHistory(editor, KEY_HISTORY_DOM_FROM_AIRPORT_CODES, src.historyDomAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_DOM_TO_AIRPORT_CODES, src.historyDomAirportToAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_DOM_TOUR_FROM_AIRPORT_CODES, src.historyDomTourAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_DOM_TOUR_TO_AIRPORT_CODES, src.historyDomTourAirportToAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_DOM_AWARD_FROM_AIRPORT_CODES, src.historyDomAwardTicketAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_DOM_AWARD_TO_AIRPORT_CODES, src.historyDomAwardTicketAirportToAirportCodes, cap);

                    // The same local is reused for the larger international cap; the domestic
                    // calls above have already been queued with the smaller value.
                    cap = src.historyMultiAirportNumber + 10;
                    putHistory(editor, KEY_HISTORY_INT_FROM_AIRPORT_CODES, src.historyIntAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_INT_TO_AIRPORT_CODES, src.historyIntAirportToAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_INT_AWARDTICKET_FROM_AIRPORT_CODES, src.historyIntAwardTicketAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_INT_AWARDTICKET_TO_AIRPORT_CODES, src.historyIntAwardTicketAirportToAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_INT_FLIGHT_STATUS_FROM_AIRPORT_CODES, src.historyIntFlightStatusAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_INT_FLIGHT_STATUS_TO_AIRPORT_CODES, src.historyIntFlightStatusAirportToAirportCodes, cap);
                }
                /**
                 * Merges a new code list into the saved one and caps the result. New codes come
                 * first and saved codes follow, and LinkedHashSet drops repeats while keeping each
                 * code at its first position. Example: saved {A, B, C}, new {D, B} and cap 4 give
                 * {D, B, A, C}; with cap 3 the result is {D, B, A}. A null Val or a null array
                 * leaves the key as it is.
                 */
                private static void putHistory(SharedPreferences.Editor editor, String key, Val<String[]> historyCodes, int cap) {
                    if (historyCodes == null) { return; }

                    String[] newCodes = historyCodes.get();
                    if (newCodes == null) {
                        return;
                    }

                    // Arrays.asList accepts null entries. joinForSave later stores a null as a
                    // lone tab, and splitForLoad turns that tab back into null.
                    LinkedHashSet<String> allCodes = new LinkedHashSet<>(Arrays.asList(newCodes));

                    String[] saved = getStringArray(sp(), key); // まだ保存前なので保存値が取得できる.
                    if (saved != null) {
                        allCodes.addAll(Arrays.asList(saved)); // 既存の奴も取り込む.
                    }
                    String[] serveCodes = allCodes.toArray(new String[0]);
                    // ArrayUtils.subarray clamps the end index to the array length, so a cap
                    // larger than the list keeps it whole. A cap of zero or less yields an empty
                    // array, which is then stored as a removal of the key.
                    serveCodes = ArrayUtils.subarray(serveCodes, 0, cap);

                    // Val.of wraps the capped array so that the String[] branch of setIfNotNull
                    // joins it into one string.
                    setIfNotNull(editor, key, Val.of(serveCodes));
                }

                /**
                 * 取得.
                 */
                public static InputSelectionAirport get() {
                    // Loads the tab and the twelve lists in the order createForLoad expects. A
                    // list is null when it was never saved or when its last save was empty.
                    SharedPreferences sp = sp();
                    int trimCount = 3;
                    return InputSelectionAirport.createForLoad(
                            getString(sp, KEY_SELECTED_TAB_IDENTIFIER),
                            getStringArray(sp, KEY_HISTORY_DOM_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_DOM_TO_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_DOM_TOUR_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_DOM_TOUR_TO_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_DOM_AWARD_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_DOM_AWARD_TO_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_TO_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_AWARDTICKET_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_AWARDTICKET_TO_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_FLIGHT_STATUS_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_FLIGHT_STATUS_TO_AIRPORT_CODES),
                            trimCount
                    );
                }

            }
        }

        /**
         * フライト編.
         */
        public static class FlightStatus {
            private final static String PREFIX = "V100.Inputs.FlightStatus";

            /**
             * 国内フライト編.
             */
            public static class Jp {
                private final static String PREFIX = AppPref.Inputs.FlightStatus.PREFIX + ".Jp";

                /**
                 * 国内線編.
                 */
                public static class Dom {
                    private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.PREFIX + ".Dom";

                    private final static String KEY_SELECTED_TAB_IDENTIFIER = "V100.Inputs.FlightStatus.Jp.Dom.selectedTabIdentifier";

                    /**
                     * 保存.
                     */
                    public static void put(SharedPreferences.Editor editor, InputFlightStatusJpDom src) {
                        // A null Val keeps the saved tab; a Val holding null removes it.
                        setIfNotNull(editor, KEY_SELECTED_TAB_IDENTIFIER, src.selectedTabIdentifier);
                    }

                    /**
                     * 取得.
                     */
                    public static InputFlightStatusJpDom get() {
                        SharedPreferences sp = sp();
                        return InputFlightStatusJpDom.createForLoad(
                                getString(sp, KEY_SELECTED_TAB_IDENTIFIER)
                        );
                    }

                    /**
                     * Form state for a search by flight number, stored under literal keys that
                     * start with "V100.Inputs.FlightStatus.Jp.Dom.ByFlightNumber".
                     */
                    public static class ByFlightNumber {
                        private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.Dom.PREFIX + ".ByFlightNumber";

                        private final static String KEY_AIRLINE_CODE = "V100.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.airlineCode";
                        private final static String KEY_FLIGHTNUMBER_INPUT = "V100.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.flightnumberInput";
                        /**
                         * Read back with getInteger, so the Val passed to put must hold an
                         * Integer; a Long would make the cast in get throw.
                         */
                        private final static String KEY_BOARDING_DATE_OFFSET = "V100.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.boardingDateOffset";

                        /**
                         * 便名 - 編.
                         */

                        /**
                         * 初期化.
                         */
                        public static void clear(SharedPreferences.Editor editor) {
                            // Queues removal of the three inputs of this form only, resetting it
                            // without touching the route form or the tab.
                            remove(editor, KEY_AIRLINE_CODE, KEY_FLIGHTNUMBER_INPUT, KEY_BOARDING_DATE_OFFSET);
                        }

                        /**
                         * 保存.
                         * @param src
                         */
                        public static void put(SharedPreferences.Editor editor, InputFlightStatusJpDomByFlightNumber src) {
                            setIfNotNull(editor, KEY_AIRLINE_CODE, src.airlineCode);
                            setIfNotNull(editor, KEY_FLIGHTNUMBER_INPUT, src.flightnumberInput);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OFFSET, src.boardingDateOffset);
                        }

                        /**
                         * 取得.
                         */
                        public static InputFlightStatusJpDomByFlightNumber get() {
                            // A missing key gives null for that argument of createForLoad.
                            SharedPreferences sp = sp();
                            return InputFlightStatusJpDomByFlightNumber.createForLoad(
                                    getString(sp, KEY_AIRLINE_CODE),
                                    getString(sp, KEY_FLIGHTNUMBER_INPUT),
                                    getInteger(sp, KEY_BOARDING_DATE_OFFSET)
                            );
                        }
                    }

                    /**
                     * Form state for a search by route, stored under literal keys that start with
                     * "V100.Inputs.FlightStatus.Jp.Dom.ByRoute".
                     */
                    public static class ByRoute {
                        private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.Dom.PREFIX + ".ByRoute";

                        private final static String KEY_AIRPORT_FROM_AIRPORT_CODE = "V100.Inputs.FlightStatus.Jp.Dom.ByRoute.airportFromAirportCode";
                        private final static String KEY_AIRPORT_TO_AIRPORT_CODE = "V100.Inputs.FlightStatus.Jp.Dom.ByRoute.airportToAirportCode";
                        private final static String KEY_BOARDING_DATE_OFFSET = "V100.Inputs.FlightStatus.Jp.Dom.ByRoute.boardingDateOffset";

                        /**
                         * 初期化.
                         */
                        public static void clear(SharedPreferences.Editor editor) {
                            // Queues removal of the route form's three keys; the flight-number
                            // form keeps its values.
                            remove(editor, KEY_AIRPORT_FROM_AIRPORT_CODE, KEY_AIRPORT_TO_AIRPORT_CODE, KEY_BOARDING_DATE_OFFSET);
                        }

                        /**
                         * 保存.
                         * @param src
                         */
                        public static void put(SharedPreferences.Editor editor, InputFlightStatusJpDomByRoute src) {
                            setIfNotNull(editor, KEY_AIRPORT_FROM_AIRPORT_CODE, src.airportFromAirportCode);
                            setIfNotNull(editor, KEY_AIRPORT_TO_AIRPORT_CODE, src.airportToAirportCode);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OFFSET, src.boardingDateOffset);
                        }

                        /**
                         * 取得.
                         */
                        public static InputFlightStatusJpDomByRoute get() {
                            SharedPreferences sp = sp();
                            return InputFlightStatusJpDomByRoute.createForLoad(
                                    getString(sp, KEY_AIRPORT_FROM_AIRPORT_CODE),
                                    getString(sp, KEY_AIRPORT_TO_AIRPORT_CODE),
                                    getInteger(sp, KEY_BOARDING_DATE_OFFSET)
                            );
                        }
                    }

                }

                /**
                 * 国際線編.
                 */
                public static class Int {
                    private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.PREFIX + ".Int";

                    private final static String KEY_SELECTED_TAB_IDENTIFIER = "V100.Inputs.FlightStatus.Jp.Int.selectedTabIdentifier";

                    /**
                     * 保存.
                     */
                    public static void put(SharedPreferences.Editor editor, InputFlightStatusJpInt src) {
                        setIfNotNull(editor, KEY_SELECTED_TAB_IDENTIFIER, src.selectedTabIdentifier);
                    }

                    /**
                     * 取得.
                     */
                    public static InputFlightStatusJpInt get() {
                        SharedPreferences sp = sp();
                        return InputFlightStatusJpInt.createForLoad(
                                getString(sp, KEY_SELECTED_TAB_IDENTIFIER)
                        );
                    }

                    /**
                     * International flight-number form. Its key suffixes end in "Int", which keeps
                     * them apart from the domestic form.
                     */
                    public static class ByFlightNumber {
                        private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.Int.PREFIX + ".ByFlightNumber";

                        private static final String KEY_AIRLINE_CODE_INT = "V100.Inputs.FlightStatus.Jp.Int.ByFlightNumber.airlineCodeInt";
                        private static final String KEY_FLIGHTNUMBER_INPUT_INT = "V100.Inputs.FlightStatus.Jp.Int.ByFlightNumber.flightnumberInputInt";
                        private static final String KEY_BOARDING_DATE_OFFSET_INT = "V100.Inputs.FlightStatus.Jp.Int.ByFlightNumber.boardingDateOffsetInt";
                        /**
                         * This key is the bare string "useDep", with no prefix. ByRoute below
                         * declares the same string, so both classes read and write one stored
                         * value.
                         */
                        private static final String KEY_ARR_DEP = "useDep";

                        /**
                         * 初期化.
                         */
                        public static void clear(SharedPreferences.Editor editor) {
                            // Removing the shared "useDep" key here also clears the value that the
                            // route form reads.
                            remove(editor, KEY_AIRLINE_CODE_INT, KEY_FLIGHTNUMBER_INPUT_INT, KEY_BOARDING_DATE_OFFSET_INT, KEY_ARR_DEP);
                        }

                        /**
                         * 保存.
                         * @param src
                         */
                        public static void put(SharedPreferences.Editor editor, InputFlightStatusJpIntByFlightNumber src) {
                            setIfNotNull(editor, KEY_AIRLINE_CODE_INT, src.airlineCode);
                            setIfNotNull(editor, KEY_FLIGHTNUMBER_INPUT_INT, src.flightnumberInput);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OFFSET_INT, src.boardingDateOffset);
                            // Read back with getBoolean, so the Val must hold a Boolean.
                            setIfNotNull(editor, KEY_ARR_DEP, src.useDep);
                        }

                        /**
                         * 取得.
                         */
                        public static InputFlightStatusJpIntByFlightNumber get() {
                            SharedPreferences sp = sp();
                            return InputFlightStatusJpIntByFlightNumber.createForLoad(
                                    getString(sp, KEY_AIRLINE_CODE_INT),
                                    getString(sp, KEY_FLIGHTNUMBER_INPUT_INT),
                                    getInteger(sp, KEY_BOARDING_DATE_OFFSET_INT),
                                    getBoolean(sp, KEY_ARR_DEP)
                            );
                        }
                    }

                    /**
                     * International route form. Apart from the shared "useDep" key, its keys end
                     * in "Int" under its own literal path.
                     */
                    public static class ByRoute {
                        private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.Int.PREFIX + ".ByRoute";

                        private static final String KEY_AIRPORT_FROM_AIRPORT_CODE_INT = "V100.Inputs.FlightStatus.Jp.Int.ByRoute.airportFromAirportCodeInt";
                        private static final String KEY_AIRPORT_TO_AIRPORT_CODE_INT = "V100.Inputs.FlightStatus.Jp.Int.ByRoute.airportToAirportCodeInt";
                        private static final String KEY_BOARDING_DATE_OFFSET_INT = "V100.Inputs.FlightStatus.Jp.Int.ByRoute.boardingDateOffsetInt";
                        private static final String KEY_ARR_DEP_INT = "useDep";

                        /**
                         * 初期化.
                         */
                        public static void clear(SharedPreferences.Editor editor) {
                            // Clearing this form also removes "useDep", which the flight-number
                            // form reads as well.
                            remove(editor, KEY_AIRPORT_FROM_AIRPORT_CODE_INT, KEY_AIRPORT_TO_AIRPORT_CODE_INT, KEY_BOARDING_DATE_OFFSET_INT, KEY_ARR_DEP_INT);
                        }

                        /**
                         * 保存.
                         * @param src
                         */
                        public static void put(SharedPreferences.Editor editor, InputFlightStatusJpIntByRoute src) {
                            setIfNotNull(editor, KEY_AIRPORT_FROM_AIRPORT_CODE_INT, src.airportFromAirportCode);
                            setIfNotNull(editor, KEY_AIRPORT_TO_AIRPORT_CODE_INT, src.airportToAirportCode);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OFFSET_INT, src.boardingDateOffset);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OFFSET_INT, src.boardingDateOffset);
                            setIfNotNull(editor, KEY_ARR_DEP_INT, src.useDep);
                        }

                        /**
                         * 取得.
                         */
                        public static InputFlightStatusJpIntByRoute get() {
                            SharedPreferences sp = sp();
                            return InputFlightStatusJpIntByRoute.createForLoad(
                                    getString(sp, KEY_AIRPORT_FROM_AIRPORT_CODE_INT),
                                    getString(sp, KEY_AIRPORT_TO_AIRPORT_CODE_INT),
                                    getInteger(sp, KEY_BOARDING_DATE_OFFSET_INT),
                                    getBoolean(sp, KEY_ARR_DEP_INT)
                            );
                        }
                    }

                }

            }

        }

        /**
         * 空席編.
         */
        /**
         * 空席照会関係の入力
         */
        /** 航空券残席照会画面入力値 */
        public static class Vacancy {
            private final static String PREFIX = "V100.Inputs.Vacancy";

            /**
             * 国内フライト編.
             */
            /**
             * 空席(日本)関係
             */
            public static class Jp {
                private final static String PREFIX = AppPref.Inputs.Vacancy.PREFIX + ".Jp";

                /**
                 * 国際線編.
                 */
                /**
                 * 空席(国際旅行)関係
                 */
                public static class Int {
                    private final static String PREFIX = AppPref.Inputs.Vacancy.Jp.PREFIX + ".Int";

                    /**
                     * put and get below repeat this string as a literal instead of using the
                     * constant, so the constant and both literals must stay equal.
                     */
                    private final static String KEY_SELECTED_TAB_IDENTIFIER = "V100.Inputs.Vacancy.Jp.Int.selectedTabIdentifier";

          /**
           * A null Val leaves the stored tab; a Val holding null removes it.
           */
          public static void put(SharedPreferences.Editor editor, InputVacancyJpInt input) {
            setIfNotNull(editor, "V100.Inputs.Vacancy.Jp.Int.selectedTabIdentifier", input.selectedTabIdentifier);
          }

          public static InputVacancyJpInt get() {
            return InputVacancyJpInt.createForLoad(
                getString(sp(), "V100.Inputs.Vacancy.Jp.Int.selectedTabIdentifier")
            );
          }

          /**
           * Saves the international award-ticket search form. Its key constants are declared at
           * the end of the class. Each one is a compile-time constant built from a literal prefix,
           * so its position in the class does not affect its value.
           */
          public static class AwardTicket {

            /**
             * Queues removal of the eighteen keys that put writes, which resets the whole form.
             */
            public static void clear(SharedPreferences.Editor editor) {
              remove(editor,
                  KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE,
                  KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE,
                  KEY_USE_INBOUND,
                  KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                  KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                  KEY_PASSENGER_ADULT_CNT,
                  KEY_PASSENGER_YOUTH_CNT,
                  KEY_PASSENGER_CHILD_CNT,
                  KEY_PASSENGER_INFANT_CNT,
                  KEY_CLASS_OUTBOUND_CLASS_CODE,
                  KEY_CLASS_INBOUND_CLASS_CODE,
                  KEY_USE_DETAIL,
                  KEY_USE_OPENJAW,
                  KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE,
                  KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE,
                  KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE,
                  KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE,
                  KEY_USE_USER_TRAVELLING
              );
            }

            /**
             * Every field except the passenger counts goes through setIfNotNull; the counts are
             * unpacked from one PassengerInt. The two dates are read back with getLong, so their
             * Vals must hold Longs. The flags are read with getBoolean and the codes with
             * getString, so their Vals must hold those types as well.
             */
            public static void put(
                SharedPreferences.Editor editor, InputVacancyJpIntAwardTicket ticket) {
              setIfNotNull(editor, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE,
                  ticket.airportOutboundFromAirportCode);
              setIfNotNull(editor, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE,
                  ticket.airportOutboundToAirportCode);
              setIfNotNull(editor, KEY_USE_INBOUND,
                  ticket.useInbound);
              setIfNotNull(editor, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                  ticket.boardingDateOutboundDateMillis);
              setIfNotNull(editor, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                  ticket.boardingDateInboundDateMillis);
              // A null passenger Val leaves all four saved counts as they are, and a Val holding
              // null removes all four. Otherwise each count is boxed and written with putInt. For
              // example, 2 adults, 0 youths, 1 child and 0 infants store 2, 0, 1 and 0.
              if (ticket.passenger != null) {
                final PassengerInt passengerInt = ticket.passenger.get();
                putOrRemove(editor, KEY_PASSENGER_ADULT_CNT,
                    passengerInt == null ? null : Integer.valueOf(passengerInt.adult));
                putOrRemove(editor, KEY_PASSENGER_YOUTH_CNT,
                    passengerInt == null ? null : Integer.valueOf(passengerInt.youth));
                putOrRemove(editor, KEY_PASSENGER_CHILD_CNT,
                    passengerInt == null ? null : Integer.valueOf(passengerInt.child));
                putOrRemove(editor, KEY_PASSENGER_INFANT_CNT,
                    passengerInt == null ? null : Integer.valueOf(passengerInt.infant));
              }
              setIfNotNull(editor, KEY_CLASS_OUTBOUND_CLASS_CODE,
                  ticket.classOutboundClassCode);
              setIfNotNull(editor, KEY_CLASS_INBOUND_CLASS_CODE,
                  ticket.classInboundClassCode);
              setIfNotNull(editor, KEY_USE_DETAIL,
                  ticket.useDetail);
              setIfNotNull(editor, KEY_USE_OPENJAW,
                  ticket.useOpenjaw);
              setIfNotNull(editor, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE,
                  ticket.airportInboundFromAirportCode);
              setIfNotNull(editor, KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE,
                  ticket.airportInboundToAirportCode);
              setIfNotNull(editor, KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE,
                  ticket.boardingTimeOutboundBoardingTimeCode);
              setIfNotNull(editor, KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE,
                  ticket.boardingTimeInboundBoardingTimeCode);
              setIfNotNull(editor, KEY_USE_USER_TRAVELLING,
                  ticket.useUserTravelling);
            }

            /**
             * The four counts are read as Integers, each null when missing, and handed to
             * PassengerInt.createOrNull. Its result becomes the passenger argument of
             * createForLoad.
             */
            public static InputVacancyJpIntAwardTicket get() {
              final SharedPreferences p = sp();
              return InputVacancyJpIntAwardTicket.createForLoad(
                  getString(p, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE),
                  getString(p, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE),
                  getBoolean(p, KEY_USE_INBOUND),
                  getLong(p, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS),
                  getLong(p, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS),
                  PassengerInt.createOrNull(
                      getInteger(p, KEY_PASSENGER_ADULT_CNT),
                      getInteger(p, KEY_PASSENGER_YOUTH_CNT),
                      getInteger(p, KEY_PASSENGER_CHILD_CNT),
                      getInteger(p, KEY_PASSENGER_INFANT_CNT)
                  ),
                  getString(p, KEY_CLASS_OUTBOUND_CLASS_CODE),
                  getString(p, KEY_CLASS_INBOUND_CLASS_CODE),
                  getBoolean(p, KEY_USE_DETAIL),
                  getBoolean(p, KEY_USE_OPENJAW),
                  getString(p, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE),
                  getString(p, KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE),
                  getString(p, KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE),
                  getString(p, KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE),
                  getBoolean(p, KEY_USE_USER_TRAVELLING)
              );
            }

            /**
             * A literal rather than one derived from Int's prefix, although it spells the same
             * path followed by ".AwardTicket".
             */
            private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Int.AwardTicket";
            private static final String KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE =
                PREFIX + ".airportOutboundFromAirportCode";
            private static final String KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE =
                PREFIX + ".airportOutboundToAirportCode";
            private static final String KEY_USE_INBOUND =
                PREFIX + ".useInbound";
            private static final String KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS =
                PREFIX + ".boardingDateOutboundDateMillis";
            private static final String KEY_BOARDING_DATE_INBOUND_DATE_MILLIS =
                PREFIX + ".boardingDateInboundDateMillis";
            private static final String KEY_PASSENGER_ADULT_CNT =
                PREFIX + ".passengerAdultCnt";
            private static final String KEY_PASSENGER_YOUTH_CNT =
                PREFIX + ".passengerYouthCnt";
            private static final String KEY_PASSENGER_CHILD_CNT =
                PREFIX + ".passengerChildCnt";
            private static final String KEY_PASSENGER_INFANT_CNT =
                PREFIX + ".passengerInfantCnt";
            private static final String KEY_CLASS_OUTBOUND_CLASS_CODE =
                PREFIX + ".classOutboundClassCode";
            private static final String KEY_CLASS_INBOUND_CLASS_CODE =
                PREFIX + ".classInboundClassCode";
            private static final String KEY_USE_DETAIL =
                PREFIX + ".useDetail";
            private static final String KEY_USE_OPENJAW =
                PREFIX + ".useOpenjaw";
            private static final String KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE =
                PREFIX + ".airportInboundFromAirportCode";
            private static final String KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE =
                PREFIX + ".airportInboundToAirportCode";
            private static final String KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE =
                PREFIX + ".boardingTimeOutboundBoardingTimeCode";
            private static final String KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE =
                PREFIX + ".boardingTimeInboundBoardingTimeCode";
            private static final String KEY_USE_USER_TRAVELLING =
                PREFIX + ".useUserTravelling";
          }

                    /**
                     * Follows the same pattern as AwardTicket for the one-way or round-trip form.
                     * It stores one class code and a useFlexible flag instead of separate outbound
                     * and inbound class codes, open-jaw airports and a travelling flag.
                     */
                    public static class OneWayRoundTrip {

                        private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Int.OneWayRoundTrip";
                        private static final String KEY_AIRPORT_FROM_AIRPORT_CODE = PREFIX + ".airportFromAirportCode";
                        private static final String KEY_AIRPORT_TO_AIRPORT_CODE = PREFIX + ".airportToAirportCode";
                        private static final String KEY_USE_INBOUND = PREFIX + ".useInbound";
                        private static final String KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS = PREFIX + ".boardingDateOutboundDateMillis";
                        private static final String KEY_BOARDING_DATE_INBOUND_DATE_MILLIS = PREFIX + ".boardingDateInboundDateMillis";
                        private static final String KEY_PASSENGER_ADULT_CNT = PREFIX + ".passengerAdultCnt";
                        private static final String KEY_PASSENGER_YOUTH_CNT = PREFIX + ".passengerYouthCnt";
                        private static final String KEY_PASSENGER_CHILD_CNT = PREFIX + ".passengerChildCnt";
                        private static final String KEY_PASSENGER_INFANT_CNT = PREFIX + ".passengerInfantCnt";
                        private static final String KEY_CLASS_CODE = PREFIX + ".classCode";
                        private static final String KEY_USE_DETAIL = PREFIX + ".useDetail";
                        private static final String KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE = PREFIX + ".boardingTimeOutboundBoardingTimeCode";
                        private static final String KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE = PREFIX + ".boardingTimeInboundBoardingTimeCode";
                        private static final String KEY_USE_FLEXIBLE = PREFIX + ".useFlexible";

                        /**
                         * Queues removal of the fourteen keys that put writes.
                         */
                        public static void clear(SharedPreferences.Editor sharedPrefsEditor) {
                            remove(
                                    sharedPrefsEditor,
                                    KEY_AIRPORT_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_TO_AIRPORT_CODE,
                                    KEY_USE_INBOUND,
                                    KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                                    KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                                    KEY_PASSENGER_ADULT_CNT,
                                    KEY_PASSENGER_YOUTH_CNT,
                                    KEY_PASSENGER_CHILD_CNT,
                                    KEY_PASSENGER_INFANT_CNT,
                                    KEY_CLASS_CODE,
                                    KEY_USE_DETAIL,
                                    KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE,
                                    KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE,
                                    KEY_USE_FLEXIBLE);
                        }

                        /**
                         * The dates are read back as Longs and the flags as Booleans, so the Vals
                         * passed in must hold those types.
                         */
                        public static void put(SharedPreferences.Editor sharedPrefsEditor, InputVacancyJpIntOneWayRoundTrip input) {
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_FROM_AIRPORT_CODE, input.airportFromAirportCode);
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_TO_AIRPORT_CODE, input.airportToAirportCode);
                            setIfNotNull(sharedPrefsEditor, KEY_USE_INBOUND, input.useInbound);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS, input.boardingDateOutboundDateMillis);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS, input.boardingDateInboundDateMillis);
                            // A null passenger Val keeps the four saved counts, and a Val holding
                            // null removes them. Otherwise adult, youth, child and infant are each
                            // written with putInt.
                            if (input.passenger != null) {
                                PassengerInt passengerInt = input.passenger.get();
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_ADULT_CNT, passengerInt == null ? null : Integer.valueOf(passengerInt.adult));
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_YOUTH_CNT, passengerInt == null ? null : Integer.valueOf(passengerInt.youth));
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_CHILD_CNT, passengerInt == null ? null : Integer.valueOf(passengerInt.child));
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_INFANT_CNT, passengerInt == null ? null : Integer.valueOf(passengerInt.infant));
                            }
                            setIfNotNull(sharedPrefsEditor, KEY_CLASS_CODE, input.classCode);
                            setIfNotNull(sharedPrefsEditor, KEY_USE_DETAIL, input.useDetail);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE, input.boardingTimeOutboundBoardingTimeCode);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE, input.boardingTimeInboundBoardingTimeCode);
                            setIfNotNull(sharedPrefsEditor, KEY_USE_FLEXIBLE, input.useFlexible);
                        }

                        /**
                         * Each missing key gives null; the passenger counts are combined by
                         * PassengerInt.createOrNull.
                         */
                        public static InputVacancyJpIntOneWayRoundTrip get() {
                            SharedPreferences sharedPrefs = sp();
                            return InputVacancyJpIntOneWayRoundTrip.createForLoad(
                                    getString(sharedPrefs, KEY_AIRPORT_FROM_AIRPORT_CODE),
                                    getString(sharedPrefs, KEY_AIRPORT_TO_AIRPORT_CODE),
                                    getBoolean(sharedPrefs, KEY_USE_INBOUND),
                                    getLong(sharedPrefs, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS),
                                    getLong(sharedPrefs, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS),
                                    PassengerInt.createOrNull(
                                            getInteger(sharedPrefs, KEY_PASSENGER_ADULT_CNT),
                                            getInteger(sharedPrefs, KEY_PASSENGER_YOUTH_CNT),
                                            getInteger(sharedPrefs, KEY_PASSENGER_CHILD_CNT),
                                            getInteger(sharedPrefs, KEY_PASSENGER_INFANT_CNT)),
                                    getString(sharedPrefs, KEY_CLASS_CODE),
                                    getBoolean(sharedPrefs, KEY_USE_DETAIL),
                                    getString(sharedPrefs, KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE),
                                    getString(sharedPrefs, KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE),
                                    getBoolean(sharedPrefs, KEY_USE_FLEXIBLE));
                        }
                    }

                }

                /**
                 * 空席(国内旅行)関係
                 */
                public static class Dom {

                    /**
                     * Key for the selected tab of the domestic search screen, built from a literal
                     * prefix.
                     */
                    private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Dom";
                    private static final String KEY_SELECTED_TAB_IDENTIFIER = PREFIX + ".selectedTabIdentifier";

                    /**
                     * A null Val leaves the stored tab; a Val holding null removes it.
                     */
                    public static void put(SharedPreferences.Editor sharedPrefsEditor, InputVacancyJpDom input) {
                        setIfNotNull(sharedPrefsEditor, KEY_SELECTED_TAB_IDENTIFIER, input.selectedTabIdentifier);
                    }

                    public static InputVacancyJpDom get() {
                        return InputVacancyJpDom.createForLoad(
                                getString(sp(), KEY_SELECTED_TAB_IDENTIFIER));
                    }

                    /**
                     * 空席(国内旅行 特典航空券)関係
                     */
                    public static class AwardTicket {

                        /**
                         * Domestic award-ticket form under its own literal prefix, with one class
                         * code and inbound airports for the open-jaw case.
                         */
                        private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Dom.AwardTicket";
                        private static final String KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE = PREFIX + ".airportOutboundFromAirportCode";
                        private static final String KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE = PREFIX + ".airportOutboundToAirportCode";
                        private static final String KEY_USE_INBOUND = PREFIX + ".useInbound";
                        private static final String KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS = PREFIX + ".boardingDateOutboundDateMillis";
                        private static final String KEY_BOARDING_DATE_INBOUND_DATE_MILLIS = PREFIX + ".boardingDateInboundDateMillis";
                        private static final String KEY_PASSENGER_ADULT_CNT = PREFIX + ".passengerAdultCnt";
                        private static final String KEY_PASSENGER_YOUTH_CNT = PREFIX + ".passengerYouthCnt";
                        private static final String KEY_PASSENGER_CHILD_CNT = PREFIX + ".passengerChildCnt";
                        private static final String KEY_PASSENGER_INFANT_CNT = PREFIX + ".passengerInfantCnt";
                        private static final String KEY_CLASS_CODE = PREFIX + ".classCode";
                        private static final String KEY_USE_OPENJAW = PREFIX + ".useOpenjaw";
                        private static final String KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE = PREFIX + ".airportInboundFromAirportCode";
                        private static final String KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE = PREFIX + ".airportInboundToAirportCode";

                        public static void clear(SharedPreferences.Editor sharedPrefsEditor) {
                            remove(
                                    sharedPrefsEditor,
                                    KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE,
                                    KEY_USE_INBOUND,
                                    KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                                    KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                                    KEY_PASSENGER_ADULT_CNT,
                                    KEY_PASSENGER_YOUTH_CNT,
                                    KEY_PASSENGER_CHILD_CNT,
                                    KEY_PASSENGER_INFANT_CNT,
                                    KEY_CLASS_CODE,
                                    KEY_USE_OPENJAW,
                                    KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE);
                        }

                        /**
                         * The dates must be Long and the flags Boolean for the reads in get to
                         * succeed.
                         */
                        public static void put(SharedPreferences.Editor sharedPrefsEditor, InputVacancyJpDomAwardTicket input) {
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE, input.airportOutboundFromAirportCode);
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE, input.airportOutboundToAirportCode);
                            setIfNotNull(sharedPrefsEditor, KEY_USE_INBOUND, input.useInbound);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS, input.boardingDateOutboundDateMillis);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS, input.boardingDateInboundDateMillis);
                            // PassengerDom carries adult, child and infant counts, which are
                            // written under their three keys. A null Val keeps them, and a Val
                            // holding null removes all three.
                            if (input.passenger != null) {
                                PassengerDom passengerDom = input.passenger.get();
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_ADULT_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.adult));
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_CHILD_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.child));
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_INFANT_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.infant));
                            }
                            setIfNotNull(sharedPrefsEditor, KEY_CLASS_CODE, input.classCode);
                            setIfNotNull(sharedPrefsEditor, KEY_USE_OPENJAW, input.useOpenjaw);
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE, input.airportInboundFromAirportCode);
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE, input.airportInboundToAirportCode);
                        }

                        /**
                         * The counts are read as Integers and passed to PassengerDom.createOrNull;
                         * a missing key gives null for that count.
                         */
                        public static InputVacancyJpDomAwardTicket get() {
                            SharedPreferences sharedPrefs = sp();
                            return InputVacancyJpDomAwardTicket.createForLoad(
                                    getString(sharedPrefs, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE),
                                    getString(sharedPrefs, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE),
                                    getBoolean(sharedPrefs, KEY_USE_INBOUND),
                                    getLong(sharedPrefs, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS),
                                    getLong(sharedPrefs, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS),
                                    PassengerDom.createOrNull(
                                            getInteger(sharedPrefs, KEY_PASSENGER_ADULT_CNT),
                                            getInteger(sharedPrefs, KEY_PASSENGER_CHILD_CNT),
                                            getInteger(sharedPrefs, KEY_PASSENGER_INFANT_CNT)),
                                    getString(sharedPrefs, KEY_CLASS_CODE),
                                    getBoolean(sharedPrefs, KEY_USE_OPENJAW),
                                    getString(sharedPrefs, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE),
                                    getString(sharedPrefs, KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE));
                        }
                    }
                    /**
                     * Saves the domestic tour search form: airports and dates, passenger counts,
                     * stay prefecture, area, check-in, nights and rooms, four child-condition
                     * counts, and room, smoking and meal options.
                     */
                    public static class Tour {

                        /**
                         * Every key below but the adult, child and infant counts starts with this
                         * prefix, and the full strings are what get saved on the device. Changing
                         * the prefix or any suffix leaves earlier saved values under keys that are
                         * no longer read. Those three counts have keys of their own, apart from
                         * Sakitoku's.
                         */
                        private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Dom.Sakitoku";
                        private static final String KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE = PREFIX + ".airportOutboundFromAirportCode";
                        private static final String KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE = PREFIX + ".airportOutboundToAirportCode";
                        private static final String KEY_USE_AIRPORT_INBOUND = PREFIX + ".useAirportInbound";
                        private static final String KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE = PREFIX + ".airportInboundFromAirportCode";

                        private static final String KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS = PREFIX + ".boardingDateOutboundDateMillis";
                        private static final String KEY_BOARDING_DATE_INBOUND_DATE_MILLIS = PREFIX + ".boardingDateInboundDateMillis";

                        private static final String KEY_PASSENGER_ADULT_CNT = "V100.Inputs.Vacancy.Jp.Dom.Tour.passengerAdultCnt";
                        private static final String KEY_PASSENGER_SENIOR_CNT = PREFIX + ".passengerSeniorCnt";
                        private static final String KEY_PASSENGER_CHILD_CNT = "V100.Inputs.Vacancy.Jp.Dom.Tour.passengerChildCnt";
                        private static final String KEY_PASSENGER_INFANT_CNT = "V100.Inputs.Vacancy.Jp.Dom.Tour.passengerInfantCnt";

                        private static final String KEY_STAY_PREFECTURE_CODE = PREFIX + ".stayPrefectureCode";
                        private static final String KEY_STAY_AREA_CODE = PREFIX + ".stayAreaCode";
                        private static final String KEY_STAY_AREA_INDEX = PREFIX + ".stayAreaIndex";
                        private static final String KEY_STAY_NIGHT_CHECKIN_DATE_MILLIS = PREFIX + ".stayNightCheckInDateMillis";
                        private static final String KEY_STAY_NIGHT_CNT = PREFIX + ".stayNightCnt";
                        private static final String KEY_STAY_ROOM_CNT = PREFIX + ".stayRoomCnt";

                        private static final String KEY_CHILDCONDITION_TYPE11_CNT = PREFIX + ".childconditionType11Cnt";
                        private static final String KEY_CHILDCONDITION_TYPE10_CNT = PREFIX + ".childconditionType10Cnt";
                        private static final String KEY_CHILDCONDITION_TYPE01_CNT = PREFIX + ".childconditionType01Cnt";
                        private static final String KEY_CHILDCONDITION_TYPE00_CNT = PREFIX + ".childconditionType00Cnt";

                        private static final String KEY_USE_DETAIL = PREFIX + ".useDetail";
                        private static final String KEY_KEYWORD_INPUT = PREFIX + ".keywordInput";
                        private static final String KEY_ROOM_TYPE_CODE = PREFIX + ".roomTypeCode";
                        private static final String KEY_SMOKING_TYPE_CODE = PREFIX + ".smokingTypeCode";
                        private static final String KEY_MEAL_TYPE_CODE = PREFIX + ".mealTypeCode";

                        /**
                         * Queues removal of the twenty-five keys that put writes, including the
                         * three counts that sit outside the shared prefix.
                         */
                        public static void clear(SharedPreferences.Editor editor)
                        {
                            AppPref.remove(editor, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE,
                                    KEY_USE_AIRPORT_INBOUND,
                                    KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE,
                                    KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                                    KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                                    KEY_PASSENGER_ADULT_CNT,
                                    KEY_PASSENGER_SENIOR_CNT,
                                    KEY_PASSENGER_CHILD_CNT,
                                    KEY_PASSENGER_INFANT_CNT,
                                    KEY_STAY_PREFECTURE_CODE,
                                    KEY_STAY_AREA_CODE,
                                    KEY_STAY_AREA_INDEX,
                                    KEY_STAY_NIGHT_CHECKIN_DATE_MILLIS,
                                    KEY_STAY_NIGHT_CNT,
                                    KEY_STAY_ROOM_CNT,
                                    KEY_CHILDCONDITION_TYPE11_CNT,
                                    KEY_CHILDCONDITION_TYPE10_CNT,
                                    KEY_CHILDCONDITION_TYPE01_CNT,
                                    KEY_CHILDCONDITION_TYPE00_CNT,
                                    KEY_USE_DETAIL,
                                    KEY_KEYWORD_INPUT,
                                    KEY_ROOM_TYPE_CODE,
                                    KEY_SMOKING_TYPE_CODE,
                                    KEY_MEAL_TYPE_CODE);
                        }

                        /**
                         * Scalar fields go through setIfNotNull. The passenger and child-condition
                         * groups are unpacked from their objects and written with putOrRemove.
                         */
                        public static void put(SharedPreferences.Editor editor, InputVacancyJpDomTour input)
                        {
                            setIfNotNull(editor, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE, input.airportOutboundFromAirportCode);
                            setIfNotNull(editor, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE, input.airportOutboundToAirportCode);
                            setIfNotNull(editor, KEY_USE_AIRPORT_INBOUND, input.useAirportInbound);
                            setIfNotNull(editor, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE, input.airportInboundFromAirportCode);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS, input.boardingDateOutboundDateMillis);
                            setIfNotNull(editor, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS, input.boardingDateInboundDateMillis);
                            // A null passenger Val keeps the four saved counts, and a Val holding
                            // null removes them. Otherwise adult, senior, child and infant are
                            // written as ints.
                            if (input.passenger != null)
                            {
                                PassengerDomTour passenger = input.passenger.get();
                                putOrRemove(editor, KEY_PASSENGER_ADULT_CNT, passenger == null ? null : Integer.valueOf(passenger.adult));
                                putOrRemove(editor, KEY_PASSENGER_SENIOR_CNT, passenger == null ? null : Integer.valueOf(passenger.senior));
                                putOrRemove(editor, KEY_PASSENGER_CHILD_CNT, passenger == null ? null : Integer.valueOf(passenger.child));
                                putOrRemove(editor, KEY_PASSENGER_INFANT_CNT, passenger == null ? null : Integer.valueOf(passenger.infant));
                            }
                            setIfNotNull(editor, KEY_STAY_PREFECTURE_CODE, input.stayPrefectureCode);
                            setIfNotNull(editor, KEY_STAY_AREA_CODE, input.stayAreaCode);
                            setIfNotNull(editor, KEY_STAY_AREA_INDEX, input.stayAreaIndex);
                            setIfNotNull(editor, KEY_STAY_NIGHT_CHECKIN_DATE_MILLIS, input.stayNightCheckInDateMillis);
                            setIfNotNull(editor, KEY_STAY_NIGHT_CNT, input.stayNightCnt);
                            setIfNotNull(editor, KEY_STAY_ROOM_CNT, input.stayRoomCnt);
                            // The child condition follows the same rule: a null Val keeps the four
                            // counts, a Val holding null removes them, and otherwise each count is
                            // stored with putInt.
                            if (input.childcondition != null)
                            {
                                ChildConditionDomTour child = input.childcondition.get();
                                putOrRemove(editor, KEY_CHILDCONDITION_TYPE11_CNT, child == null ? null : Integer.valueOf(child.type11Cnt));
                                putOrRemove(editor, KEY_CHILDCONDITION_TYPE10_CNT, child == null ? null : Integer.valueOf(child.type10Cnt));
                                putOrRemove(editor, KEY_CHILDCONDITION_TYPE01_CNT, child == null ? null : Integer.valueOf(child.type01Cnt));
                                putOrRemove(editor, KEY_CHILDCONDITION_TYPE00_CNT, child == null ? null : Integer.valueOf(child.type00Cnt));
                            }
                            setIfNotNull(editor, KEY_USE_DETAIL, input.useDetail);
                            setIfNotNull(editor, KEY_KEYWORD_INPUT, input.keywordInput);
                            setIfNotNull(editor, KEY_ROOM_TYPE_CODE, input.roomTypeCode);
                            setIfNotNull(editor, KEY_SMOKING_TYPE_CODE, input.smokingTypeCode);
                            setIfNotNull(editor, KEY_MEAL_TYPE_CODE, input.mealTypeCode);
                        }

                        /**
                         * The area index, night count and room count are read as Integers, and
                         * both dates as Longs. The Vals given to put must carry those types or the
                         * casts here throw ClassCastException.
                         */
                        public static InputVacancyJpDomTour get()
                        {
                            SharedPreferences sp = sp();

                            return InputVacancyJpDomTour.createForLoad(
                                    getString(sp, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE),
                                    getString(sp, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE),
                                    getBoolean(sp, KEY_USE_AIRPORT_INBOUND),
                                    getString(sp, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE),
                                    getLong(sp, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS),
                                    getLong(sp, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS),
                                    PassengerDomTour.createOrNull(
                                            getInteger(sp, KEY_PASSENGER_ADULT_CNT),
                                            getInteger(sp, KEY_PASSENGER_SENIOR_CNT),
                                            getInteger(sp, KEY_PASSENGER_CHILD_CNT),
                                            getInteger(sp, KEY_PASSENGER_INFANT_CNT)),
                                    getString(sp, KEY_STAY_PREFECTURE_CODE),
                                    getString(sp, KEY_STAY_AREA_CODE),
                                    getInteger(sp, KEY_STAY_AREA_INDEX),
                                    getLong(sp, KEY_STAY_NIGHT_CHECKIN_DATE_MILLIS),
                                    getInteger(sp, KEY_STAY_NIGHT_CNT),
                                    getInteger(sp, KEY_STAY_ROOM_CNT),
                                    ChildConditionDomTour.createOrNull(
                                            getInteger(sp, KEY_CHILDCONDITION_TYPE11_CNT),
                                            getInteger(sp, KEY_CHILDCONDITION_TYPE10_CNT),
                                            getInteger(sp, KEY_CHILDCONDITION_TYPE01_CNT),
                                            getInteger(sp, KEY_CHILDCONDITION_TYPE00_CNT)),
                                    getBoolean(sp, KEY_USE_DETAIL),
                                    getString(sp, KEY_KEYWORD_INPUT),
                                    getString(sp, KEY_ROOM_TYPE_CODE),
                                    getString(sp, KEY_SMOKING_TYPE_CODE),
                                    getString(sp, KEY_MEAL_TYPE_CODE));
                        }
                    } //Vacancy.Jp.Dom.Tour;

                    /**
                     * Stores a search by airport pair and boarding month with adult, child and
                     * infant counts.
                     */
                    public static class Sakitoku {

                        private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Dom.Sakitoku";
                        private static final String KEY_AIRPORT_FROM_AIRPORT_CODE = PREFIX + ".airportFromAirportCode";
                        private static final String KEY_AIRPORT_TO_AIRPORT_CODE = PREFIX + ".airportToAirportCode";
                        /**
                         * Read back with getInteger, so boardingYyyymm must be saved as an
                         * Integer.
                         */
                        private static final String KEY_BOARDING_YYYYMM = PREFIX + ".boardingYyyymm";
                        private static final String KEY_PASSENGER_ADULT_CNT = PREFIX + ".passengerAdultCnt";
                        private static final String KEY_PASSENGER_CHILD_CNT = PREFIX + ".passengerChildCnt";
                        private static final String KEY_PASSENGER_INFANT_CNT = PREFIX + ".passengerInfantCnt";

                        /**
                         * Queues removal of the six keys that put writes.
                         */
                        public static void clear(SharedPreferences.Editor editor)
                        {
                            AppPref.remove(editor, KEY_AIRPORT_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_TO_AIRPORT_CODE,
                                    KEY_BOARDING_YYYYMM,
                                    KEY_PASSENGER_ADULT_CNT,
                                    KEY_PASSENGER_CHILD_CNT,
                                    KEY_PASSENGER_INFANT_CNT);
                        }

                        /**
                         * A null passenger Val keeps the three counts, and a Val holding null
                         * removes them.
                         */
                        public static void put(SharedPreferences.Editor editor, InputVacancyJpDomSakitoku input)
                        {
                            setIfNotNull(editor, KEY_AIRPORT_FROM_AIRPORT_CODE, input.airportFromAirportCode);
                            setIfNotNull(editor, KEY_AIRPORT_TO_AIRPORT_CODE, input.airportToAirportCode);
                            setIfNotNull(editor, KEY_BOARDING_YYYYMM, input.boardingYyyymm);
                            if (input.passenger != null)
                            {
                                PassengerDom passenger = input.passenger.get();
                                putOrRemove(editor, KEY_PASSENGER_ADULT_CNT, passenger == null ? null : Integer.valueOf(passenger.adult));
                                putOrRemove(editor, KEY_PASSENGER_CHILD_CNT, passenger == null ? null : Integer.valueOf(passenger.child));
                                putOrRemove(editor, KEY_PASSENGER_INFANT_CNT, passenger == null ? null : Integer.valueOf(passenger.infant));
                            }
                        }

                        /**
                         * The counts come back through PassengerDom.createOrNull; each missing key
                         * gives null.
                         */
                        public static InputVacancyJpDomSakitoku get()
                        {
                            SharedPreferences sp = sp();

                            return InputVacancyJpDomSakitoku.createForLoad(
                                    getString(sp, KEY_AIRPORT_FROM_AIRPORT_CODE),
                                    getString(sp, KEY_AIRPORT_TO_AIRPORT_CODE),
                                    getInteger(sp, KEY_BOARDING_YYYYMM),
                                    PassengerDom.createOrNull(
                                            getInteger(sp, KEY_PASSENGER_ADULT_CNT),
                                            getInteger(sp, KEY_PASSENGER_CHILD_CNT),
                                            getInteger(sp, KEY_PASSENGER_INFANT_CNT)));
                        }
                    } //Vacancy.Jp.Dom.Sakitoku;
                    /** 国内オールフェア画面入力値 */
                    public static class AllFare {
                        /**
                         * All-fare form keys under a literal prefix. Every key adds a dotted
                         * suffix except the rmClassCode key.
                         */
                        static final private String PREFIX = "V100.Inputs.Vacancy.Jp.Dom.AllFare";
                        static final private String KEY_AIRPORT_FROM_AIRPORT_CODE = PREFIX + ".airportFromAirportCode";
                        static final private String KEY_AIRPORT_TO_AIRPORT_CODE = PREFIX + ".airportToAirportCode";
                        static final private String KEY_USE_INBOUND = PREFIX + ".useInbound";
                        static final private String KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS = PREFIX + ".boardingDateOutboundDateMillis";
                        static final private String KEY_BOARDING_DATE_INBOUND_DATE_MILLIS = PREFIX + ".boardingDateInboundDateMillis";
                        static final private String KEY_PASSENGER_ADULT_CNT = PREFIX + ".passengerAdultCnt";
                        static final private String KEY_PASSENGER_CHILD_CNT = PREFIX + ".passengerChildCnt";
                        static final private String KEY_PASSENGER_INFANT_CNT = PREFIX + ".passengerInfantCnt";
                        static final private String KEY_CLASS_CODE = PREFIX + ".classCode";
                        /**
                         * Joins the prefix with no dot, so the stored key is the prefix followed
                         * directly by "rmClassCode". It must stay spelled this way for saved
                         * values to load.
                         */
                        static final private String KEY_RM_CLASS_CODE = PREFIX + "rmClassCode";
                        static final private String KEY_DISCOUNT_TYPE = PREFIX + ".discountType";
                        static final private String KEY_IS_DOM_RM_ACTIVATED = PREFIX + ".isDomRmActivated";
                        static final private String KEY_USE_DETAIL_SETTING = PREFIX + ".useDetailSetting";

                        /**
                         * Queues removal of the thirteen keys that put writes.
                         */
                        public static void clear(final SharedPreferences.Editor editor) {
                            AppPref.remove(editor,
                                    KEY_AIRPORT_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_TO_AIRPORT_CODE,
                                    KEY_USE_INBOUND,
                                    KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                                    KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                                    KEY_PASSENGER_ADULT_CNT,
                                    KEY_PASSENGER_CHILD_CNT,
                                    KEY_PASSENGER_INFANT_CNT,
                                    KEY_CLASS_CODE,
                                    KEY_RM_CLASS_CODE,
                                    KEY_DISCOUNT_TYPE,
                                    KEY_IS_DOM_RM_ACTIVATED,
                                    KEY_USE_DETAIL_SETTING);
                        }

                        /**
                         * The dates must hold Longs and the three flags Booleans, matching the
                         * reads in get.
                         */
                        public static void put(final SharedPreferences.Editor editor, final InputVacancyJpDomAllFare inputs) {
                            AppPref.setIfNotNull(editor, KEY_AIRPORT_FROM_AIRPORT_CODE, inputs.airportFromAirportCode);
                            AppPref.setIfNotNull(editor, KEY_AIRPORT_TO_AIRPORT_CODE, inputs.airportToAirportCode);
                            AppPref.setIfNotNull(editor, KEY_USE_INBOUND, inputs.useInbound);
                            AppPref.setIfNotNull(editor, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS, inputs.boardingDateOutboundDateMillis);
                            AppPref.setIfNotNull(editor, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS, inputs.boardingDateInboundDateMillis);
                            if (inputs.passenger != null) {
                                final PassengerDom passengerDom = inputs.passenger.get();
                                AppPref.putOrRemove(editor, KEY_PASSENGER_ADULT_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.adult));
                                AppPref.putOrRemove(editor, KEY_PASSENGER_CHILD_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.child));
                                AppPref.putOrRemove(editor, KEY_PASSENGER_INFANT_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.infant));
                            }
                            AppPref.setIfNotNull(editor, KEY_CLASS_CODE, inputs.classCode);
                            AppPref.setIfNotNull(editor, KEY_RM_CLASS_CODE, inputs.rmClassCode);
                            AppPref.setIfNotNull(editor, KEY_DISCOUNT_TYPE, inputs.discountType);
                            AppPref.setIfNotNull(editor, KEY_IS_DOM_RM_ACTIVATED, inputs.isDomRmActivated);
                            AppPref.setIfNotNull(editor, KEY_USE_DETAIL_SETTING, inputs.useDetailSetting);
                        }

                        /**
                         * Arguments are read in the order createForLoad expects. Each missing key
                         * gives null, and the passenger counts pass through
                         * PassengerDom.createOrNull.
                         */
                        public static InputVacancyJpDomAllFare get() {
                            final SharedPreferences preferences = AppPref.sp();
                            return InputVacancyJpDomAllFare.createForLoad(AppPref.getString(preferences, KEY_AIRPORT_FROM_AIRPORT_CODE),
                                    AppPref.getString(preferences, KEY_AIRPORT_TO_AIRPORT_CODE), AppPref.getBoolean(preferences, KEY_USE_INBOUND),
                                    AppPref.getLong(preferences, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS), AppPref.getLong(preferences, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS),
                                    PassengerDom.createOrNull(AppPref.getInteger(preferences, KEY_PASSENGER_ADULT_CNT), AppPref.getInteger(preferences, KEY_PASSENGER_CHILD_CNT), AppPref.getInteger(preferences, KEY_PASSENGER_INFANT_CNT)),
                                    AppPref.getString(preferences, KEY_CLASS_CODE), AppPref.getString(preferences, KEY_RM_CLASS_CODE),
                                    AppPref.getString(preferences, KEY_DISCOUNT_TYPE), AppPref.getBoolean(preferences, KEY_IS_DOM_RM_ACTIVATED),
                                    AppPref.getBoolean(preferences, KEY_USE_DETAIL_SETTING));
                        }
                    }
                }

            }

        }
        /**
         * Prefixes here are built by nesting, so every domestic registration key starts with
         * "V100.Inputs.Reservation.Jp.Dom.GuestRegistration".
         */
        public static class Reservation {
            static private final String PREFIX = "V100.Inputs.Reservation";
            public static class Jp {
                static private final String PREFIX = Reservation.PREFIX + ".Jp";
                public static class Dom {
                    static private final String PREFIX = Jp.PREFIX + ".Dom";
                    /** 国内ゲスト登録画面入力値 */
                    public static class GuestRegistration {
                        /**
                         * The seven keys below keep the domestic guest registration form,
                         * including a ticket number that the international form does not have.
                         */
                        static final private String PREFIX = Dom.PREFIX + ".GuestRegistration";
                        static final private String KEY_FAMILY_NAME_INPUT = PREFIX + ".familyNameInput";
                        static final private String KEY_FIRST_NAME_INPUT = PREFIX + ".firstNameInput";
                        static final private String KEY_AIRLINE_CODE = PREFIX + ".airlineCode";
                        static final private String KEY_FLIGHT_NUMBER_INPUT = PREFIX + ".flightNumberInput";
                        static final private String KEY_BOARDING_DATE_MILLIS = PREFIX + ".boardingDateMillis";
                        static final private String KEY_PNR_REFERENCE_INPUT = PREFIX + ".pnrReferenceInput";
                        static final private String KEY_FLIGHT_TICKET_NUMBER_INPUT = PREFIX + ".flightTicketNumberInput";

                        /**
                         * Queues removal of the seven keys of this form.
                         */
                        public static void clear(final SharedPreferences.Editor editor) {
                            AppPref.remove(editor,
                                    KEY_FAMILY_NAME_INPUT,
                                    KEY_FIRST_NAME_INPUT,
                                    KEY_AIRLINE_CODE,
                                    KEY_FLIGHT_NUMBER_INPUT,
                                    KEY_BOARDING_DATE_MILLIS,
                                    KEY_PNR_REFERENCE_INPUT,
                                    KEY_FLIGHT_TICKET_NUMBER_INPUT);
                        }

                        /**
                         * Every value here is stored unencrypted. boardingDateMillis must hold a
                         * Long, because get reads it with getLong.
                         */
                        public static void put(final SharedPreferences.Editor editor, final InputReservationJpDomGuestRegistration inputs) {
                            AppPref.setIfNotNull(editor, KEY_FAMILY_NAME_INPUT, inputs.familyNameInput);
                            AppPref.setIfNotNull(editor, KEY_FIRST_NAME_INPUT, inputs.firstNameInput);
                            AppPref.setIfNotNull(editor, KEY_AIRLINE_CODE, inputs.airlineCode);
                            AppPref.setIfNotNull(editor, KEY_FLIGHT_NUMBER_INPUT, inputs.flightNumberInput);
                            AppPref.setIfNotNull(editor, KEY_BOARDING_DATE_MILLIS, inputs.boardingDateMillis);
                            AppPref.setIfNotNull(editor, KEY_PNR_REFERENCE_INPUT, inputs.pnrReferenceInput);
                            AppPref.setIfNotNull(editor, KEY_FLIGHT_TICKET_NUMBER_INPUT, inputs.flightTicketNumberInput);
                        }

                        /**
                         * A missing key gives null for that argument.
                         */
                        public static InputReservationJpDomGuestRegistration get() {
                            final SharedPreferences preferences = AppPref.sp();
                            return InputReservationJpDomGuestRegistration.createForLoad(
                                    AppPref.getString(preferences, KEY_FAMILY_NAME_INPUT),
                                    AppPref.getString(preferences, KEY_FIRST_NAME_INPUT),
                                    AppPref.getString(preferences, KEY_AIRLINE_CODE),
                                    AppPref.getString(preferences, KEY_FLIGHT_NUMBER_INPUT),
                                    AppPref.getLong(preferences, KEY_BOARDING_DATE_MILLIS),
                                    AppPref.getString(preferences, KEY_PNR_REFERENCE_INPUT),
                                    AppPref.getString(preferences, KEY_FLIGHT_TICKET_NUMBER_INPUT));
                        }
                    }
                }
                public static class Int {
                    static private final String PREFIX = Jp.PREFIX + ".Int";
                    /** 海外ゲスト登録画面入力値 */
                    public static class GuestRegistration {
                        /**
                         * International registration keys. The airline field uses the suffix
                         * ".airlineCodeInput" here, where the domestic form uses ".airlineCode".
                         */
                        static final private String PREFIX = Int.PREFIX + ".GuestRegistration";
                        static final private String KEY_FAMILY_NAME_INPUT = PREFIX + ".familyNameInput";
                        static final private String KEY_FIRST_NAME_INPUT = PREFIX + ".firstNameInput";
                        static final private String KEY_AIRLINE_CODE_INPUT = PREFIX + ".airlineCodeInput";
                        static final private String KEY_FLIGHT_NUMBER_INPUT = PREFIX + ".flightNumberInput";
                        static final private String KEY_BOARDING_DATE_MILLIS = PREFIX + ".boardingDateMillis";
                        static final private String KEY_PNR_REFERENCE_INPUT = PREFIX + ".pnrReferenceInput";

                        /**
                         * Queues removal of the six keys of this form.
                         */
                        public static void clear(final SharedPreferences.Editor editor) {
                            AppPref.remove(editor,
                                    KEY_FAMILY_NAME_INPUT,
                                    KEY_FIRST_NAME_INPUT,
                                    KEY_AIRLINE_CODE_INPUT,
                                    KEY_FLIGHT_NUMBER_INPUT,
                                    KEY_BOARDING_DATE_MILLIS,
                                    KEY_PNR_REFERENCE_INPUT);
                        }

                        /**
                         * All six values are stored unencrypted, and the date must be a Long.
                         */
                        public static void put(final SharedPreferences.Editor editor, final InputReservationJpIntGuestRegistration inputs) {
                            AppPref.setIfNotNull(editor, KEY_FAMILY_NAME_INPUT, inputs.familyNameInput);
                            AppPref.setIfNotNull(editor, KEY_FIRST_NAME_INPUT, inputs.firstNameInput);
                            AppPref.setIfNotNull(editor, KEY_AIRLINE_CODE_INPUT, inputs.airlineCodeInput);
                            AppPref.setIfNotNull(editor, KEY_FLIGHT_NUMBER_INPUT, inputs.flightNumberInput);
                            AppPref.setIfNotNull(editor, KEY_BOARDING_DATE_MILLIS, inputs.boardingDateMillis);
                            AppPref.setIfNotNull(editor, KEY_PNR_REFERENCE_INPUT, inputs.pnrReferenceInput);
                        }

                        /**
                         * A missing key gives null for that argument.
                         */
                        public static InputReservationJpIntGuestRegistration get() {
                            final SharedPreferences preferences = AppPref.sp();
                            return InputReservationJpIntGuestRegistration.createForLoad(
                                    AppPref.getString(preferences, KEY_FAMILY_NAME_INPUT),
                                    AppPref.getString(preferences, KEY_FIRST_NAME_INPUT),
                                    AppPref.getString(preferences, KEY_AIRLINE_CODE_INPUT),
                                    AppPref.getString(preferences, KEY_FLIGHT_NUMBER_INPUT),
                                    AppPref.getLong(preferences, KEY_BOARDING_DATE_MILLIS),
                                    AppPref.getString(preferences, KEY_PNR_REFERENCE_INPUT));
                        }
                    }
                }
            }
        }
        public static class Home {
            static private final String PREFIX = "V100.Inputs.Home";
            /** ホーム画面入力値 */
            public static class Jp {
                static private final String PREFIX = Home.PREFIX + ".Jp";
                /**
                 * Stored as a Long of milliseconds and read with getLong.
                 */
                static final private String KEY_JAL_INFORMATION_LAST_DISPLAY_TIME_MILLIS = PREFIX + ".jalInformationLastDisplayTimeMillis";

                /**
                 * Queues removal of the single display-time key.
                 */
                public static void removeJalInformationLastDisplayTimeMillis(final SharedPreferences.Editor editor) {
                    AppPref.remove(editor,
                            KEY_JAL_INFORMATION_LAST_DISPLAY_TIME_MILLIS);
                }

                /**
                 * A null Val keeps the saved time, and a Val holding null removes it.
                 */
                public static void put(final SharedPreferences.Editor editor, final InputHomeJp inputs) {
                    AppPref.setIfNotNull(editor, KEY_JAL_INFORMATION_LAST_DISPLAY_TIME_MILLIS, inputs.jalInformationLastDisplayTimeMillis);
                }

                /**
                 * Returns null inside the input object when no time was saved.
                 */
                public static InputHomeJp get() {
                    final SharedPreferences preferences = AppPref.sp();
                    return InputHomeJp.createForLoad(
                            AppPref.getLong(preferences, KEY_JAL_INFORMATION_LAST_DISPLAY_TIME_MILLIS));
                }
            }
        }
        /**
         * Keeps two sets of read identifiers, the general one and the no-URL one. Both only grow
         * through putStrings.
         */
        public static class JalInformation {
            private static final String PREFIX = "V100.Inputs.JalInformation";
            private static final String KEY_READ_IDENTIFIERS = PREFIX + ".readIdentifiers";
            private static final String KEY_READ_NO_URL_IDENTIFIERS = PREFIX + ".readNoUrlIdentifiers";

            /**
             * Returns the no-URL identifiers, or null inside the input when none are stored.
             */
            public static InputJalInformation getNoUrl() {
                return InputJalInformation.createForLoad(AppPref.getStringArray(AppPref.sp(),KEY_READ_NO_URL_IDENTIFIERS));
            }

            /**
             * Notice read Info (putStrings) Without URL
             */
            public static void putNoUrl(final SharedPreferences.Editor editor, final InputJalInformation inputs) {
                // Takes its identifiers from the same readIdentifiers field that put uses; only
                // the target key differs.
                putStrings(editor, KEY_READ_NO_URL_IDENTIFIERS, inputs.readIdentifiers);
            }


            /**
             * Adds new identifiers to the stored set without a cap: new ones first, then the old
             * ones, with repeats dropped. Example: stored {a, b} and new {c, a} store {c, a, b}. A
             * null Val or a null array leaves the key unchanged.
             */
            private static void putStrings(final SharedPreferences.Editor editor, final String key, final Val<String[]> val) {
                //Do not update
                if (val == null) {
                    return;
                }
                final String[] newStrings = val.get();
                //Do not update
                if (newStrings == null) {
                    return;
                }
                //Create set from new Strings
                final Set<String> set = new LinkedHashSet<>(Arrays.asList(newStrings));

                //Join old Strings if exists
                final String[] oldStrings = AppPref.getStringArray(AppPref.sp(), key);
                // The old values come from sp(), so identifiers queued on this editor but not yet
                // applied are not merged in. Two calls for one key on one editor keep only the
                // last merge.
                if (oldStrings != null) {
                    set.addAll(Arrays.asList(oldStrings));
                }

                // An empty merged set joins to null and removes the key, which can only happen
                // when both the new and the stored lists are empty.
                AppPref.setIfNotNull(editor, key, Val.of(set.toArray(new String[0])));
            }

            public static void put(final SharedPreferences.Editor editor, final InputJalInformation inputs) {
                putStrings(editor, KEY_READ_IDENTIFIERS, inputs.readIdentifiers);
            }

            /**
             * Returns the general identifiers, or null inside the input when none are stored.
             */
            public static InputJalInformation get() {
                final SharedPreferences preferences = AppPref.sp();
                return InputJalInformation.createForLoad(AppPref.getStringArray(preferences, KEY_READ_IDENTIFIERS));
            }

            /**
             * Only reads, returning the same result as getNoUrl; nothing is removed.
             */
            public static InputJalInformation clearNoUrlInformation() {
                final SharedPreferences preferences = AppPref.sp();
                return InputJalInformation.createForLoad(AppPref.getStringArray(preferences, KEY_READ_NO_URL_IDENTIFIERS));
            }
        }
        /** ログインに関する入力値永続化キーの定義*/
        public static class Login {
            private static final String PREFIX = "V100.Inputs.Login";

            /**
             * Encrypts both inputs with a Cryptor from Cryptors.App and stores the ciphertext. A
             * null input removes its key instead.
             */
            public static void put(SharedPreferences.Editor editor, String jmbInput, String pinInput) {
                final Cryptor cryptor = Cryptors.App.createCryptor();

                AppPref.putOrRemove(editor, KEY_JMB_INPUT, jmbInput, cryptor);
                AppPref.putOrRemove(editor, KEY_PIN_INPUT, pinInput, cryptor);
            }

            /**
             * A missing key passes null to decrypt, so what comes back in that case depends on the
             * Cryptor.
             */
            public static InputLogin get() {
                final Cryptor cryptor = Cryptors.App.createCryptor();

                return InputLogin.createForLoad(
                        AppPref.getString(sp(), KEY_JMB_INPUT, cryptor)
                        , AppPref.getString(sp(), KEY_PIN_INPUT, cryptor));
            }

            private static final String KEY_JMB_INPUT = PREFIX + ".jmbInput";
            private static final String KEY_PIN_INPUT = PREFIX + ".pinInput";
            private static final String KEY_PASSWORD_ALERT_LAST_CHECK_DATE = PREFIX + ".passwordAlertLastCheckDate";

            /** パスワードのみを削除*/
            public static void removePassword(SharedPreferences.Editor editor) {
                // Only the PIN input is removed; the jmb input stays stored.
                AppPref.remove(editor, KEY_PIN_INPUT);
            }
            /** パスワードアラート表示最終日付キーの削除*/
            public static void removePasswordAlertLastCheckDate(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_PASSWORD_ALERT_LAST_CHECK_DATE);
            }
            /** パスワードアラート表示最終日付キーの取得*/
            public static String getPasswordAlertLastCheckDate() {
                // Stored as plain text, so no Cryptor is needed to read it.
                return AppPref.getString(sp(), KEY_PASSWORD_ALERT_LAST_CHECK_DATE);
            }
            /** パスワードアラート表示最終日付キーの保存*/
            public static void putPasswordAlertLastCheckDate(SharedPreferences.Editor editor, String lastCheckDate) {
                // Written directly as a string. A null date removes the key, as putString does
                // with null.
                editor.putString(KEY_PASSWORD_ALERT_LAST_CHECK_DATE, lastCheckDate);
            }

        }

        /** オンボーディング関する入力値永続化キーの定義*/
        public static class Onboarding {
            private static final String PREFIX = "V100.Inputs.Onboarding";

            /**
             * The version is read back with getInteger, so the Val must hold an Integer.
             */
            public static void put(SharedPreferences.Editor editor, InputOnboarding onboarding) {
                AppPref.setIfNotNull(editor, KEY_LAST_ONBOARDING_VERSION, onboarding.lastOnboardingVersion);
            }

            /**
             * Returns null inside the input when no version was saved.
             */
            public static InputOnboarding get() {
                return InputOnboarding.createForLoad(
                        AppPref.getInteger(sp(), KEY_LAST_ONBOARDING_VERSION)
                );
            }

            private static final String KEY_LAST_ONBOARDING_VERSION = PREFIX + ".lastOnboardingVersion";
        }

        /** 同意書に関する入力値永続化キーの定義*/
        public static class Agreement {
            private static final String PREFIX = "V100.Inputs.Agreement";

            /**
             * The version is read back with getInteger, so the Val must hold an Integer.
             */
            public static void put(SharedPreferences.Editor editor, InputAgreement agreement) {
                AppPref.setIfNotNull(editor, KEY_LAST_AGREEMENT_VERSION, agreement.lastAgreementVersion);
            }

            /**
             * Returns null inside the input when no version was saved.
             */
            public static InputAgreement get() {
                return InputAgreement.createForLoad(
                        AppPref.getInteger(sp(), KEY_LAST_AGREEMENT_VERSION)
                );
            }

            private static final String KEY_LAST_AGREEMENT_VERSION = PREFIX + ".lastAgreementVersion";
        }

        public static class Jp {
            private static final String PREFIX = "V100.Inputs.Jp";

            private static final String KEY_JPMODE = PREFIX + ".jpmode";
            private static final String KEY_SHOULD_SHOW_MEMBER_LOGIN_SCREEN = PREFIX + ".shouldShowMemberLoginScreen";

            /**
             * Stores the enum's identifier string rather than the enum itself. A null jpmode Val
             * leaves the key alone, and a Val holding null removes it.
             */
            public static void put(SharedPreferences.Editor editor, InputJp jp) {
                if(jp.jpmode != null) {
                    final JpModeEnum jme = jp.jpmode.get();
                    AppPref.putOrRemove(editor, KEY_JPMODE, jme == null ? null : jme.identifier);
                }

                AppPref.setIfNotNull(editor, KEY_SHOULD_SHOW_MEMBER_LOGIN_SCREEN, jp.shouldShowMemberLoginScreen);
            }

            /**
             * Resolves the identifier with findByIdentifier and reads a missing
             * shouldShowMemberLoginScreen as true.
             */
            public static InputJp get() {
                final SharedPreferences sp = sp();

                return InputJp.createForLoad(JpModeEnum.findByIdentifier(AppPref.getString(sp, KEY_JPMODE)),
                        AppPref.getBoolean(sp, KEY_SHOULD_SHOW_MEMBER_LOGIN_SCREEN, true));
            }

            /** shouldShowMemberLoginScreenの保存*/
            public static void putShouldShowMemberLoginScreen(SharedPreferences.Editor editor, Boolean shouldShowMemberLoginScreen) {
                // Null removes the flag, which get() then reads as true again.
                AppPref.putOrRemove(editor, KEY_SHOULD_SHOW_MEMBER_LOGIN_SCREEN, shouldShowMemberLoginScreen);
            }
        }

        /** ワールドワイド設定のキーの定義*/
        public static class WorldwideSetting {
            private static final String PREFIX = "V100.Inputs.WorldwideSetting";

            /**
             * showRegionSetting is stored under KEY_SET_REGION. All three values use setIfNotNull
             * semantics.
             */
            public static void put(SharedPreferences.Editor editor, InputWorldwideSetting worldwideSetting) {
                AppPref.setIfNotNull(editor, KEY_APP_LANGUAGE, worldwideSetting.appLanguage);
                AppPref.setIfNotNull(editor, KEY_SELECTED_CITY, worldwideSetting.selectedCity);
                AppPref.setIfNotNull(editor, KEY_SET_REGION, worldwideSetting.showRegionSetting);
            }

            /**
             * A missing city falls back to DEFAULT_REGION and a missing setRegion flag to true,
             * while a missing language stays null.
             */
            public static InputWorldwideSetting get() {
                final SharedPreferences sp = sp();

                // The default applies only when the key is absent; a stored empty string is
                // returned as is.
                final String selectedCity = AppPref.getString(sp, KEY_SELECTED_CITY, DEFAULT_REGION);

                return InputWorldwideSetting.createForLoad(
                        AppPref.getString(sp, KEY_APP_LANGUAGE)
                        , selectedCity
                        , AppPref.getBoolean(sp, KEY_SET_REGION, true));
            }

            private static final String KEY_APP_LANGUAGE = PREFIX + ".appLanguage";
            private static final String KEY_SELECTED_CITY = PREFIX + ".selectedCity";
            private static final String KEY_SET_REGION = PREFIX + ".setRegion";
            private static final String DEFAULT_REGION = "TYO";
        }

        /** 地域設定画面 */
        public static class RegionSetting {
            private static final String PREFIX = "V100.Inputs.RegionSetting";

            /**
             * The version is read back with getInteger, so the Val must hold an Integer.
             */
            public static void put(SharedPreferences.Editor editor, InputRegionSetting regionSetting) {
                AppPref.setIfNotNull(editor, KEY_LAST_REGION_SETTING_VERSION, regionSetting.lastRegionSettingVersion);
            }

            public static InputRegionSetting get() {
                return InputRegionSetting.createForLoad(
                        AppPref.getInteger(sp(), KEY_LAST_REGION_SETTING_VERSION)
                );
            }

            /**
             * The prefix and the name are joined with no dot, so the stored key runs them
             * together; it must stay spelled this way.
             */
            private static final String KEY_LAST_REGION_SETTING_VERSION = PREFIX + "lastRegionSettingVersion";
        }

        /** 通知設定画面 */
        public static class NotificationSetting {
            private static final String PREFIX = "V100.Inputs.NotificationSetting";

            /**
             * Queues removal of the four notification switches.
             */
            public static void clear(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_USE_NOTIFICATION_OF_IRREGULARS, KEY_USE_NOTIFICATION_OF_BOARDING_ANNOUNCEMENTS, KEY_USE_NOTIFICATION_OF_APP_UPDATES, KEY_USE_NOTIFICATION_OF_PROMOTIONS);
            }

            public static void put(SharedPreferences.Editor editor, InputNotificationSetting notificationSetting) {
                AppPref.setIfNotNull(editor, KEY_USE_NOTIFICATION_OF_IRREGULARS, notificationSetting.useNotificationOfIrregulars);
                AppPref.setIfNotNull(editor, KEY_USE_NOTIFICATION_OF_BOARDING_ANNOUNCEMENTS, notificationSetting.useNotificationOfBoardingAnnouncements);
                AppPref.setIfNotNull(editor, KEY_USE_NOTIFICATION_OF_APP_UPDATES, notificationSetting.useNotificationOfAppUpdates);
                AppPref.setIfNotNull(editor, KEY_USE_NOTIFICATION_OF_PROMOTIONS, notificationSetting.useNotificationOfPromotions);
            }

            /**
             * On API 26 and above the stored switches are not read, and the method returns the
             * ALL_TRUE constant. Only older systems load the four stored Booleans.
             */
            public static InputNotificationSetting get() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return InputNotificationSetting.ALL_TRUE;

                // Each missing switch gives null to createForLoad.
                final SharedPreferences sp = sp();
                return InputNotificationSetting.createForLoad(
                        AppPref.getBoolean(sp, KEY_USE_NOTIFICATION_OF_IRREGULARS)
                        , AppPref.getBoolean(sp, KEY_USE_NOTIFICATION_OF_BOARDING_ANNOUNCEMENTS)
                        , AppPref.getBoolean(sp, KEY_USE_NOTIFICATION_OF_APP_UPDATES)
                        , AppPref.getBoolean(sp, KEY_USE_NOTIFICATION_OF_PROMOTIONS)
                );
            }

            private static final String KEY_USE_NOTIFICATION_OF_IRREGULARS = PREFIX + ".useNotificationOfIrregulars";
            private static final String KEY_USE_NOTIFICATION_OF_BOARDING_ANNOUNCEMENTS = PREFIX + ".useNotificationOfBoardingAnnouncements";
            private static final String KEY_USE_NOTIFICATION_OF_APP_UPDATES = PREFIX + ".useNotificationOfAppUpdates";
            private static final String KEY_USE_NOTIFICATION_OF_PROMOTIONS = PREFIX + ".useNotificationOfPromotions";
        }

        /** インボックス画面 */
        public static class Inbox {
            private static final String PREFIX = "V100.Inputs.Inbox";
            private static final String KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY = PREFIX + ".lastDisplayNotificationIdArray";
            private static final String KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY_FOR_REFRESH = PREFIX + ".lastDisplayNotificationIdArrayForRefresh";
            private static final String KEY_NOTICE_UPDATED = PREFIX + ".noticeUpdated";
            private static final String KEY_NOTIFICATION_UPDATED = PREFIX + ".notificationUpdated";
            private static final String KEY_NOTIFICATION_UPDATED_FOR_REFRESH = PREFIX + ".notificationUpdatedForRefresh";
            private static final String KEY_NOTIFICATION_EXIST = PREFIX + ".notificationExists";
            private static final String KEY_NOTIFICATION_UNREAD_EXIST = PREFIX + ".notificationUnReadExists";
            private static final String KEY_MC_REFRESH_LAST_UPDATE_TIME = PREFIX + ".mcRefreshLastUpdateMillis";
            private static final String KEY_MC_DATA_LAST_UPDATE_TIME = PREFIX + ".mcDataLastUpdateMillis";

            /**
             * The two time fields must hold Longs and the flags Booleans to match get, and the id
             * array is joined into one string.
             */
            public static void put(SharedPreferences.Editor editor, InputMessageBox messageBox) {
                AppPref.setIfNotNull(editor, KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY, messageBox.lastDisplayNotificationIdArray);
                AppPref.setIfNotNull(editor, KEY_NOTICE_UPDATED, messageBox.isNoticeUpdated);
                AppPref.setIfNotNull(editor, KEY_NOTIFICATION_UPDATED, messageBox.isNotificationUpdated);
                AppPref.setIfNotNull(editor, KEY_MC_REFRESH_LAST_UPDATE_TIME, messageBox.marketingCloudRefreshLastUpdateMillis);
                AppPref.setIfNotNull(editor, KEY_MC_DATA_LAST_UPDATE_TIME, messageBox.marketingCloudDataLastUpdateMillis);
                AppPref.setIfNotNull(editor, KEY_NOTIFICATION_EXIST, messageBox.isNotificationExists);
                AppPref.setIfNotNull(editor, KEY_NOTIFICATION_UNREAD_EXIST, messageBox.isUnReadNotificationExists);
            }
            /**
             * Returns null for each field that was never saved; the id array comes back split from
             * its joined string.
             */
            public static InputMessageBox get() {
                final SharedPreferences sp = sp();

                return InputMessageBox.createForLoad(
                        AppPref.getStringArray(sp, KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY)
                        , AppPref.getBoolean(sp, KEY_NOTICE_UPDATED)
                        , AppPref.getBoolean(sp, KEY_NOTIFICATION_UPDATED)
                        , AppPref.getLong(sp,KEY_MC_REFRESH_LAST_UPDATE_TIME)
                        , AppPref.getLong(sp,KEY_MC_DATA_LAST_UPDATE_TIME)
                        , AppPref.getBoolean(sp, KEY_NOTIFICATION_EXIST)
                        , AppPref.getBoolean(sp, KEY_NOTIFICATION_UNREAD_EXIST)
                    );
            }
            /**
             * A separate refresh copy of the displayed ids, kept under its own key so that
             * updating it leaves the list written by put() alone.
             */
            public static void putLastDisplay(SharedPreferences.Editor editor, Val<String[]> lastDisplayNotificationIdArray) {
                AppPref.setIfNotNull(editor, KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY_FOR_REFRESH, lastDisplayNotificationIdArray);
            }
            /**
             * Returns null when the refresh copy was never saved or was last saved empty.
             */
            public static String[] getLastDisplay() {
                final SharedPreferences sp = sp();
                return AppPref.getStringArray(sp, KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY_FOR_REFRESH);
            }
            /**
             * Only the refresh copy of the id list is removed.
             */
            public static void clear(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY_FOR_REFRESH);
            }
            /**
             * A refresh copy of the notification-updated flag, stored apart from the flag that put
             * writes.
             */
            public static void putLastUpdated(SharedPreferences.Editor editor, Val<Boolean> isNotificationUpdated) {
                AppPref.setIfNotNull(editor, KEY_NOTIFICATION_UPDATED_FOR_REFRESH, isNotificationUpdated);
            }
            /**
             * Returns null when the flag was never saved.
             */
            public static Boolean getLastUpdated() {
                final SharedPreferences sp = sp();
                return AppPref.getBoolean(sp, KEY_NOTIFICATION_UPDATED_FOR_REFRESH);
            }
        }
	}

	// =======================================================================
	private static final String CHAR_FOR_SEPARATOR = "\n";
	/**
	 * Array items are separated by a newline, and a lone tab marks a null item. Both characters
	 * are stripped from real items on save, so neither can be mistaken for a separator or a null
	 * marker.
	 */
	private static final String CHAR_FOR_NULL = "\t";
	private static final String[] JOIN_SEARCH_LIST = {CHAR_FOR_SEPARATOR, CHAR_FOR_NULL};
	/**
	 * Replacing each of the two characters with an empty string deletes them. For example, "A\tB"
	 * is saved as "AB".
	 */
	private static final String[] JOIN_REPLACEMENT_LIST = {"", ""};

	/**
	 * Queues a single removal on the caller's editor.
	 */
	private static void remove(Editor edit, String key) {
		edit.remove(key);
	}

	/**
	 * Queues one removal per key in argument order; an empty argument list does nothing.
	 */
	private static void remove(Editor edit, String... keys) {
		for (String key : keys) {
			edit.remove(key);
		}
	}

	/**
	 * A null array means there is nothing to remove.
	 */
	private static void removeIfNotNull(Editor edit, String[] keys) {
		if (null == keys) {
			return;
		}
		remove(edit, keys);
	}

	/**
	 * The Boolean, Integer, Long, Float and String overloads all turn null into a removal of the
	 * key. Callers can therefore pass an optional value without a separate branch.
	 */
	private static void putOrRemove(Editor edit, String key, Boolean val) {
		if (null == val) {
			edit.remove(key);
		} else {
			edit.putBoolean(key, val);
		}
	}

	private static void putOrRemove(Editor edit, String key, Integer val) {
		if (null == val) {
			edit.remove(key);
		} else {
			edit.putInt(key, val);
		}
	}

	private static void putOrRemove(Editor edit, String key, Long val) {
		if (null == val) {
			edit.remove(key);
		} else {
			edit.putLong(key, val);
		}
	}

	private static void putOrRemove(Editor edit, String key, Float val) {
		if (null == val) {
			edit.remove(key);
		} else {
			edit.putFloat(key, val);
		}
	}

	private static void putOrRemove(Editor edit, String key, String val) {
		if (null == val) {
			edit.remove(key);
		} else {
			edit.putString(key, val);
		}
	}

	/**
	 * Encrypts the value before storing it, so it must be read with a getter that takes the same
	 * kind of Cryptor. Null removes the key without calling the cryptor.
	 */
	private static void putOrRemove(SharedPreferences.Editor edit, String key, String val, Cryptor cryptor) {
		if (null == val) {
			edit.remove(key);
		} else {
			edit.putString(key, cryptor.encrypt(val));
		}
	}
	/**
	 * A null or empty array joins to null, which removes the key.
	 */
	private static void putOrRemove(Editor edit, String key, String[] val) {
		putOrRemove(edit, key, joinForSave(val));
	}

	/**
	 * Each boolean is first turned into a string by Util, and the strings are then joined like any
	 * string array.
	 */
	private static void putOrRemove(Editor edit, String key, boolean[] val) {
		putOrRemove(edit, key, joinForSave(Util.toBooleanStrings(val)));
	}

	private static void putOrRemove(Editor edit, String key, Boolean[] val) {
		putOrRemove(edit, key, joinForSave(Util.toBooleanStrings(val)));
	}

	private static void putOrRemove(Editor edit, String key, long[] val) {
		putOrRemove(edit, key, joinForSave(Util.toLongStrings(val)));
	}

	private static void putOrRemove(Editor edit, String key, Long[] val) {
		putOrRemove(edit, key, joinForSave(Util.toLongStrings(val)));
	}
	/**
	 * Joins first and then encrypts the whole joined string once, so the items share one
	 * ciphertext. getStringArray with a Cryptor decrypts before splitting.
	 */
	private static void putOrRemove(Editor edit, String key, String[] val, Cryptor cryptor) {
		putOrRemove(edit, key, joinForSave(val), cryptor);
	}

	/**
	 * Unlike putOrRemove, null leaves any saved value in place.
	 */
	private static void putIfNotNull(Editor edit, String key, String val) {
		if (null == val) {
			return;
		}
		edit.putString(key, val);
	}

	/**
	 * The getters read from the getAll() map and cast the value, so a missing key gives null
	 * instead of a default. Callers can tell "never saved" from false or 0. A key saved with
	 * another type fails the cast with ClassCastException.
	 */
	private static Boolean getBoolean(SharedPreferences sp, String key) {
		return (Boolean) sp.getAll().get(key);
	}

	/**
	 * Falls back to defaultValue only when the key is absent. A stored false is returned as false.
	 */
	private static boolean getBoolean(SharedPreferences sp, String key, boolean defaultValue) {
		Boolean val = getBoolean(sp, key);
		return (null == val) ? defaultValue : val;
	}

	/**
	 * Only a value stored with putInt passes this cast; a value stored as a Long throws.
	 */
	private static Integer getInteger(SharedPreferences sp, String key) {
		return (Integer) sp.getAll().get(key);
	}

	/**
	 * Example: an absent key with a default of 0 returns 0, and a stored 5 returns 5.
	 */
	private static int getInt(SharedPreferences sp, String key, int defaultValue) {
		Integer val = getInteger(sp, key);
		return (null == val) ? defaultValue : val;
	}

	/**
	 * Only a value stored with putLong passes this cast.
	 */
	private static Long getLong(SharedPreferences sp, String key) {
		return (Long) sp.getAll().get(key);
	}

	private static Float getFloat(SharedPreferences sp, String key) {
		return (Float) sp.getAll().get(key);
	}

	/**
	 * Returns null for a missing key and throws for a key stored with a non-string type.
	 */
	private static String getString(SharedPreferences sp, String key) {
		return (String) sp.getAll().get(key);
	}

	/**
	 * Performs two map lookups; the default applies only when the key is absent.
	 */
	private static String getString(SharedPreferences sp, String key, String defaultVal) {
		return (null == sp.getAll().get(key)) ? defaultVal : (String) sp.getAll().get(key);
	}

	/**
	 * A missing key reaches decrypt as null, and the Cryptor decides what that returns.
	 */
	private static String getString(SharedPreferences sp, String key, Cryptor cryptor) {
		return cryptor.decrypt((String) sp.getAll().get(key));
	}

	/**
	 * Returns null when the key is missing, and otherwise the items split and with null markers
	 * restored.
	 */
	private static String[] getStringArray(SharedPreferences sp, String key) {
		return splitForLoad((String) sp.getAll().get(key));
	}

	/**
	 * Decrypts the whole stored string and then splits it, which reverses the encrypted array
	 * overload of putOrRemove.
	 */
	private static String[] getStringArray(SharedPreferences sp, String key, Cryptor cryptor) {
		return splitForLoad(cryptor.decrypt((String) sp.getAll().get(key)));
	}

	/**
	 * The split strings are converted to Booleans item by item by Util.
	 */
	private static Boolean[] getBooleanArray(SharedPreferences sp, String key) {
		return Util.toBooleanArray(splitForLoad((String) sp.getAll().get(key)));
	}

	/**
	 * The split strings are converted to Longs item by item by Util.
	 */
	private static Long[] getLongArray(SharedPreferences sp, String key) {
		return Util.toLongArray(splitForLoad((String) sp.getAll().get(key)));
	}

	/**
	 * Example: {"HND", null, "A\nB"} becomes "HND\n\t\nAB". A null or empty array gives null. An
	 * array holding one empty string gives "", which splitForLoad turns into a zero-length array.
	 */
	private static String joinForSave(String[] value) {
		if (null == value || value.length == 0) {
			return null;
		}
		StringBuilder v = new StringBuilder();
		for (int i = 0, size = value.length; i < size; i++) {
			if (i != 0) {
				v.append(CHAR_FOR_SEPARATOR);
			}
			String item = value[i];
			// An item that was exactly one tab is stored as "" after stripping, so it comes back
			// as an empty string rather than null. Only a real null item becomes the lone tab
			// marker.
			v.append((null == item) ? CHAR_FOR_NULL : StringUtils.replaceEach(item, JOIN_SEARCH_LIST, JOIN_REPLACEMENT_LIST));
		}
		return v.toString();
	}

	/**
	 * Reverses joinForSave. Null input gives null.
	 */
	private static String[] splitForLoad(String value) {
		if (null == value) {
			return null;
		}
		// splitPreserveAllTokens keeps the empty items between adjacent newlines, so "A\n\nB"
		// gives {"A", "", "B"}. An empty string gives a zero-length array.
		String[] array = StringUtils.splitPreserveAllTokens(value, CHAR_FOR_SEPARATOR);
		List<String> joined = new ArrayList<>(array.length);
		for (String item : array) {
			// Only an item that is exactly one tab maps to null. Stripping on save ensures that
			// real items never match.
			joined.add(CHAR_FOR_NULL.equals(item) ? null : item);
		}
		return joined.toArray(new String[0]);
	}

	/**
	 * Callers treat -2 as a size mismatch and only a positive result as a usable length. The exact
	 * rules live in Util.checkSameArraySizesQuietly.
	 */
	private static int checkSameArraySizes(Object[]... arrays) {
		return Util.checkSameArraySizesQuietly(arrays);
	}

    /** 各APIのコール制限開始時刻を保存するキーの定義 */
    public static class Apis {
        /**
         * Each nested class below owns one key under "V100.Apis" for the time its call limit
         * started.
         */
        private static final String PREFIX = "V100.Apis";

        /** APIコール制限開始時刻（ミリ秒単位） */
        public static PersistentApis getApis() {
            // Gathers the three limit start times, each null when not set, in the order JmbAuth,
            // PnrFids, RsvFlt.
            final SharedPreferences sp = sp();

            return PersistentApis.create(
                    AppPref.getLong(sp, JmbAuth.KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS)
                    , AppPref.getLong(sp, PnrFids.KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS)
                    , AppPref.getLong(sp, RsvFlt.KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS)
            );
        }

        public static class JmbAuth {
            private static final String PREFIX = Apis.PREFIX + ".JmbAuth";

            /**
             * A null time removes the key, so the null check in getApis sees no limit.
             */
            public static void putApiCallLimitStartTimeMillis(SharedPreferences.Editor editor, Long lastApiCallLimitStartTimeMillis) {
                AppPref.putOrRemove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS, lastApiCallLimitStartTimeMillis);
            }

            /**
             * Queues removal of this API's start time only.
             */
            public static void removeApiCallLimitStartTimeMillis(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS);
            }

            private static final String KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS = PREFIX + ".lastApiCallLimitStartTimeMillis";
        }

        public static class PnrFids {
            private static final String PREFIX = Apis.PREFIX + ".PnrFids";

            /**
             * A null time removes the key.
             */
            public static void putApiCallLimitStartTimeMillis(SharedPreferences.Editor editor, Long lastApiCallLimitStartTimeMillis) {
                AppPref.putOrRemove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS, lastApiCallLimitStartTimeMillis);
            }

            public static void removeApiCallLimitStartTimeMillis(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS);
            }

            private static final String KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS = PREFIX + ".lastApiCallLimitStartTimeMillis";
        }

        public static class RsvFlt {
            private static final String PREFIX = Apis.PREFIX + ".RsvFlt";

            /**
             * A null time removes the key.
             */
            public static void putApiCallLimitStartTimeMillis(SharedPreferences.Editor editor, Long lastApiCallLimitStartTimeMillis) {
                AppPref.putOrRemove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS, lastApiCallLimitStartTimeMillis);
            }

            public static void removeApiCallLimitStartTimeMillis(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS);
            }

            private static final String KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS = PREFIX + ".lastApiCallLimitStartTimeMillis";
        }
    }

    /** Noticeの Masterfileに関する各種情報を表すキーの定義 */
    public static class NoticeMasterfiles {
        /**
         * Holds the notice fetch time and the identifier and title lists; the per-file timestamps
         * live under the Masterfiles namespace.
         */
        private static final String PREFIX = "V100.NoticeMasterfiles";

        /**
         * Boxing the long selects the Long overload, so the value is stored with putLong, and
         * getLastModified reads it back as a Long.
         */
        public static void putLastModified(SharedPreferences.Editor editor, long lastModified) {
            AppPref.putOrRemove(editor, KEY_LAST_MODIFIED, Long.valueOf(lastModified));
        }
        /**
         * Returns null when nothing was saved or after clearLastModified has been applied.
         */
        public static Long getLastModified() {
            return AppPref.getLong(sp(), KEY_LAST_MODIFIED);
        }
        public static void clearLastModified(SharedPreferences.Editor editor) {
            AppPref.remove(editor, KEY_LAST_MODIFIED);
        }
        /**
         * Removes the read identifiers and the important-notice titles. The last-modified time and
         * the updated identifiers stay stored.
         */
        public static void clear(SharedPreferences.Editor editor) {
            AppPref.remove(editor, KEY_READ_IDENTIFIERS);
            AppPref.remove(editor, KEY_READ_TITLES);
        }
        /**
         * An empty array removes the key, the same as null, and the getter then returns null.
         */
        public static void putNoticeIdentifiers(SharedPreferences.Editor editor, String[] identifiers) {
            AppPref.putOrRemove(editor, KEY_READ_IDENTIFIERS, identifiers);
        }
        public static void putUpdatedNoticeIdentifiers(SharedPreferences.Editor editor, String[] identifiers) {
            AppPref.putOrRemove(editor, KEY_READ_UPDATED_IDENTIFIERS, identifiers);
        }
        public static void putImportantNoticeTitles(SharedPreferences.Editor editor, String[] titles) {
            AppPref.putOrRemove(editor, KEY_READ_TITLES, titles);
        }
        public static String[] getNoticeIdentifiers() {
            return AppPref.getStringArray(sp(), KEY_READ_IDENTIFIERS);
        }
        public static String[] getUpdatedNoticeIdentifiers() {
            return AppPref.getStringArray(sp(), KEY_READ_UPDATED_IDENTIFIERS);
        }
        public static String[] getImportantNoticeTitles() {
            return AppPref.getStringArray(sp(), KEY_READ_TITLES);
        }

        /** 各マスターファイルの最終更新日時のキー */
        public static class JalNotice {
            /**
             * This prefix sits under "V100.Masterfiles", not under this class's prefix.
             */
            private static final String PREFIX = "V100.Masterfiles.jalNotice";

            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalImportantNotice {
            private static final String PREFIX = "V100.Masterfiles.jalImportantNotice";

            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        /** 以下のプリファレンス情報を一括で保存 */
        public static void putMasterfilesLastModifiedIfNotNull(SharedPreferences.Editor editor,
                                                          String jalNoticeLastModified,
                                                          String jalImportantNoticeLastModified) {
            // A null argument leaves that file's saved timestamp as it is.
            AppPref.putIfNotNull(editor, JalNotice.KEY_LAST_MODIFIED, jalNoticeLastModified);
            AppPref.putIfNotNull(editor, JalImportantNotice.KEY_LAST_MODIFIED, jalImportantNoticeLastModified);
        }
        /** 以下のプリファレンス情報を一括で取得 */
        public static PersistentNoticeLastModified getNoticeMasterfilesLastModified() {
            final SharedPreferences sp = sp();

            // The first argument is this class's Long fetch time, and the other two are the
            // per-file strings. Each is null when missing.
            return PersistentNoticeLastModified.create(
                    AppPref.getLong(sp, KEY_LAST_MODIFIED)
                    , AppPref.getString(sp, JalNotice.KEY_LAST_MODIFIED)
                    , AppPref.getString(sp, JalImportantNotice.KEY_LAST_MODIFIED)
            );
        }


        /** 以下のプリファレンス情報を一括で削除 */
        public static void clearNoticeMasterfilesLastModified(SharedPreferences.Editor editor) {
            // Queues removal of the two per-file timestamps; the Long fetch time is kept.
            AppPref.remove(editor, JalNotice.KEY_LAST_MODIFIED, JalImportantNotice.KEY_LAST_MODIFIED);
        }

        private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        private static final String KEY_READ_IDENTIFIERS = PREFIX + ".noticeIdentifiers";
        private static final String KEY_READ_UPDATED_IDENTIFIERS = PREFIX + ".noticeUpdatedIdentifiers";
        private static final String KEY_READ_TITLES = PREFIX + ".importantNoticeTitles";
    }

    public static class Masterfiles {
        private static final String PREFIX = "V100.Masterfiles";
        /**
         * Overall fetch time stored as a Long; the per-file timestamps below are stored as
         * strings.
         */
        private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";

        /**
         * The long is boxed to a Long, so the Long overload of putOrRemove stores it with putLong.
         */
        public static void putLastModified(SharedPreferences.Editor editor, long lastModified) {
            putOrRemove(editor, KEY_LAST_MODIFIED, lastModified);
        }

        /**
         * Returns null when the time was never saved or has been cleared.
         */
        public static Long getLastModified() {
            return getLong(sp(), KEY_LAST_MODIFIED);
        }

        public static void clearLastModified(SharedPreferences.Editor editor) {
            remove(editor, KEY_LAST_MODIFIED);
        }

        /**
         * Every argument is written with putOrRemove, so a null argument removes that file's
         * timestamp. putMasterfilesLastModifiedIfNotNull, by contrast, keeps it.
         */
        public static void putMasterfilesLastModified(SharedPreferences.Editor editor,
                                                      String holidayLastModified,
                                                      String jalDomLastModified,
                                                      String jalDomAirportLastModified,
                                                      String jalIntLastModified,
                                                      String jalIntAirportLastModified,
                                                      String mobileCampainsLastModified,
                                                      String confMasterLastModified,
                                                      String jalDomDpLastModified,
                                                      String jalDomDpAirportLastModified,
                                                      String jalInflightMeal,
                                                      String notificationWordingConfig,
                                                      String regionConfig,
                                                      String jalDomRmConfig,
                                                      String reviewConfig,
                                                      String hide2dbcConfig,
                                                      String webViewCloseAlertList,
                                                      String promotionDeleteTimes) {
            putOrRemove(editor, JalDom.KEY_LAST_MODIFIED, jalDomLastModified);
            putOrRemove(editor, Holiday.KEY_LAST_MODIFIED, holidayLastModified);
            putOrRemove(editor, JalDomAirport.KEY_LAST_MODIFIED, jalDomAirportLastModified);
            putOrRemove(editor, JalInt.KEY_LAST_MODIFIED, jalIntLastModified);
            putOrRemove(editor, JalIntAirport.KEY_LAST_MODIFIED, jalIntAirportLastModified);
            putOrRemove(editor, MobileCampaigns.KEY_LAST_MODIFIED, mobileCampainsLastModified);
            putOrRemove(editor, ConfMaster.KEY_LAST_MODIFIED, confMasterLastModified);
            putOrRemove(editor, JalDomDp.KEY_LAST_MODIFIED, jalDomDpLastModified);
            putOrRemove(editor, JalDomDpAirport.KEY_LAST_MODIFIED, jalDomDpAirportLastModified);
            putOrRemove(editor, JalInflightMeal.KEY_LAST_MODIFIED, jalInflightMeal);
            putOrRemove(editor, NotificationWord.KEY_LAST_MODIFIED, notificationWordingConfig);
            putOrRemove(editor, RegionConfig.KEY_LAST_MODIFIED, regionConfig);
            putOrRemove(editor, JalDomRmConfig.KEY_LAST_MODIFIED, jalDomRmConfig);
            putOrRemove(editor, ReviewConfig.KEY_LAST_MODIFIED, reviewConfig);
            putOrRemove(editor, Hide2dbcConfig.KEY_LAST_MODIFIED, hide2dbcConfig);
            putOrRemove(editor, AccessList.KEY_LAST_MODIFIED, webViewCloseAlertList);
            putOrRemove(editor, PromotionDeleteTimes.KEY_LAST_MODIFIED, promotionDeleteTimes);
        }

        /**
         * Every argument is written with putIfNotNull, so a null argument leaves the stored
         * timestamp for that file untouched.
         */
        public static void putMasterfilesLastModifiedIfNotNull(SharedPreferences.Editor editor,
                                                               String holidayLastModified,
                                                               String jalDomLastModified,
                                                               String jalDomAirportLastModified,
                                                               String jalIntLastModified,
                                                               String jalIntAirportLastModified,
                                                               String mobileCampainsLastModified,
                                                               String confMasterLastModified,
                                                               String jalDomDpLastModified,
                                                               String jalDomDpAirportLastModified,
                                                               String jalInflightMeal,
                                                               String notificationWordingConfig,
                                                               String regionConfig,
                                                               String jalDomRmConfig,
                                                               String reviewConfig,
                                                               String hide2dbcConfig,
                                                               String webViewCloseAlertList,
                                                               String promotionDeleteTimes) {
            putIfNotNull(editor, Holiday.KEY_LAST_MODIFIED, holidayLastModified);
            putIfNotNull(editor, JalDom.KEY_LAST_MODIFIED, jalDomLastModified);
            putIfNotNull(editor, JalDomAirport.KEY_LAST_MODIFIED, jalDomAirportLastModified);
            putIfNotNull(editor, JalInt.KEY_LAST_MODIFIED, jalIntLastModified);
            putIfNotNull(editor, JalIntAirport.KEY_LAST_MODIFIED, jalIntAirportLastModified);
            putIfNotNull(editor, MobileCampaigns.KEY_LAST_MODIFIED, mobileCampainsLastModified);
            putIfNotNull(editor, ConfMaster.KEY_LAST_MODIFIED, confMasterLastModified);
            putIfNotNull(editor, JalDomDp.KEY_LAST_MODIFIED, jalDomDpLastModified);
            putIfNotNull(editor, JalDomDpAirport.KEY_LAST_MODIFIED, jalDomDpAirportLastModified);
            putIfNotNull(editor, JalInflightMeal.KEY_LAST_MODIFIED, jalInflightMeal);
            putIfNotNull(editor, NotificationWord.KEY_LAST_MODIFIED, notificationWordingConfig);
            putIfNotNull(editor, RegionConfig.KEY_LAST_MODIFIED, regionConfig);
            putIfNotNull(editor, JalDomRmConfig.KEY_LAST_MODIFIED, jalDomRmConfig);
            putIfNotNull(editor, ReviewConfig.KEY_LAST_MODIFIED, reviewConfig);
            putIfNotNull(editor, Hide2dbcConfig.KEY_LAST_MODIFIED, hide2dbcConfig);
            putIfNotNull(editor, AccessList.KEY_LAST_MODIFIED, webViewCloseAlertList);
            putIfNotNull(editor, PromotionDeleteTimes.KEY_LAST_MODIFIED, promotionDeleteTimes);
        }

        /**
         * Passes the Long fetch time first and then one string per file, in the fixed order that
         * create expects. Each value is null when missing.
         */
        public static PersistentMasterfilesLastModified getMasterfilesLastModified() {
            final SharedPreferences sp = sp();
            return PersistentMasterfilesLastModified.create(
                    getLong(sp, KEY_LAST_MODIFIED),
                    getString(sp, Holiday.KEY_LAST_MODIFIED),
                    getString(sp, JalDom.KEY_LAST_MODIFIED),
                    getString(sp, JalDomAirport.KEY_LAST_MODIFIED),
                    getString(sp, JalInt.KEY_LAST_MODIFIED),
                    getString(sp, JalIntAirport.KEY_LAST_MODIFIED),
                    getString(sp, MobileCampaigns.KEY_LAST_MODIFIED),
                    getString(sp, ConfMaster.KEY_LAST_MODIFIED),
                    getString(sp, JalDomDp.KEY_LAST_MODIFIED),
                    getString(sp, JalDomDpAirport.KEY_LAST_MODIFIED),
                    getString(sp, JalInflightMeal.KEY_LAST_MODIFIED),
                    getString(sp, NotificationWord.KEY_LAST_MODIFIED),
                    getString(sp, RegionConfig.KEY_LAST_MODIFIED),
                    getString(sp, JalDomRmConfig.KEY_LAST_MODIFIED),
                    getString(sp, ReviewConfig.KEY_LAST_MODIFIED),
                    getString(sp, Hide2dbcConfig.KEY_LAST_MODIFIED),
                    getString(sp, LccDomainList.KEY_LAST_MODIFIED),
                    getString(sp, AccessList.KEY_LAST_MODIFIED),
                    getString(sp, PromotionDeleteTimes.KEY_LAST_MODIFIED));
        }

        /**
         * Queues removal of every per-file timestamp named in the list; the Long fetch time is
         * kept.
         */
        public static void clearMasterfilesLastModified(SharedPreferences.Editor editor) {
            remove(editor,
                    JalDom.KEY_LAST_MODIFIED,
                    Holiday.KEY_LAST_MODIFIED,
                    JalDomAirport.KEY_LAST_MODIFIED,
                    JalInt.KEY_LAST_MODIFIED,
                    JalIntAirport.KEY_LAST_MODIFIED,
                    MobileCampaigns.KEY_LAST_MODIFIED,
                    ConfMaster.KEY_LAST_MODIFIED,
                    JalDomDp.KEY_LAST_MODIFIED,
                    JalDomDpAirport.KEY_LAST_MODIFIED,
                    JalInflightMeal.KEY_LAST_MODIFIED,
                    NotificationWord.KEY_LAST_MODIFIED,
                    RegionConfig.KEY_LAST_MODIFIED,
                    JalDomRmConfig.KEY_LAST_MODIFIED,
                    ReviewConfig.KEY_LAST_MODIFIED,
                    Hide2dbcConfig.KEY_LAST_MODIFIED,
                    LccDomainList.KEY_LAST_MODIFIED,
                    AccessList.KEY_LAST_MODIFIED,
                    PromotionDeleteTimes.KEY_LAST_MODIFIED);
        }

        /**
         * Each nested class below only names one key, made of its prefix under "V100.Masterfiles"
         * plus ".lastModified".
         */
        public static class Holiday {
            private static final String PREFIX = Masterfiles.PREFIX + ".holiday";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalDom {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalDom";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalDomAirport {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalDomAirport";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalInt {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalInt";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalIntAirport {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalIntAirport";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class MobileCampaigns {
            private static final String PREFIX = Masterfiles.PREFIX + ".mobileCampaigns";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class ConfMaster {
            private static final String PREFIX = Masterfiles.PREFIX + ".confMaster";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalDomDp {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalDomDp";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalDomDpAirport {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalDomDpAirport";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalInflightMeal {
            /**
             * The stored key follows the ".inflightMeal" prefix string, not the class name.
             */
            private static final String PREFIX = Masterfiles.PREFIX + ".inflightMeal";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class NotificationWord {
            private static final String PREFIX = Masterfiles.PREFIX + ".notificationWordingConfig";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class RegionConfig {
            private static final String PREFIX = Masterfiles.PREFIX + ".regionConfig";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalDomRmConfig {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalDomRmConfig";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class ReviewConfig {
            private static final String PREFIX = Masterfiles.PREFIX + ".reviewConfig";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class Hide2dbcConfig {
            private static final String PREFIX = Masterfiles.PREFIX + ".hide2dbcConfig";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class LccDomainList {
            private static final String PREFIX = Masterfiles.PREFIX + ".lccDomainList";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class AccessList {
            /**
             * The stored key follows the ".webViewCloseAlertList" prefix string, not the class
             * name.
             */
            private static final String PREFIX = Masterfiles.PREFIX + ".webViewCloseAlertList";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class PromotionDeleteTimes {
            private static final String PREFIX = Masterfiles.PREFIX + ".promotionDeleteTimes";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }
    }

    /**
     * ゲストの予約を保持するための設定
     */
    public static class Guest {
        /**
         * Groups the stored guest reservations, split into a domestic part and an international
         * part.
         */
        private static final String PREFIX = "V100.Guest";

        /**
         * Queues removal of both parts. Old keys under "V100.Guest.Reservation" are not touched
         * here.
         */
        public static void clear(SharedPreferences.Editor editor) {
            ReservationDom.clear(editor);
            ReservationInt.clear(editor);
        }

        /**
         * Either part may be null, because getGuestReservations returns null when no valid entry
         * is stored.
         */
        public static PersistentGuest getGuest() {
            return PersistentGuest.create(ReservationDom.getGuestReservations(), ReservationInt.getGuestReservations());
        }

        // ゲスト予約情報 (Domestic)
        public static class ReservationDom {
            private static final String PREFIX = "V100.Guest.ReservationDom";

            /**
             * Each key stores one field of every reservation as a joined array. Entry i of each
             * array belongs to reservation i, so the arrays have to be written and removed
             * together.
             */
            private static final String KEY_PNR_REFERENCE_ARRAY = PREFIX + ".pnrReferenceArray";
            private static final String KEY_BOARD_DATE_ARRAY = PREFIX + ".boardDateArray";
            private static final String KEY_AIRLINE_CODE_ARRAY = PREFIX + ".airlineCodeArray";
            private static final String KEY_FLIGHT_NUMBER_ARRAY = PREFIX + ".flightNumberArray";
            private static final String KEY_FAMILY_NAME_ARRAY = PREFIX + ".familyNameArray";
            private static final String KEY_FIRST_NAME_ARRAY = PREFIX + ".firstNameArray";
            private static final String KEY_FLIGHT_TICKET_NUMBER_ARRAY = PREFIX + ".flightTicketNumberArray";
            private static final String KEY_GENERATED_GUEST_ID_ARRAY = PREFIX + ".generatedGuestIdArray";
            private static final String KEY_GENERATED_PNR_FIDS_ID_ARRAY = PREFIX + ".generatedPnrFidsIdArray";
            private static final String KEY_LAST_RESPONSE_TIME_PNR_FIDS_ARRAY = PREFIX + ".lastResponseTimePnrFidsArray";
            private static final String KEY_NOW_UNAVAILABLE_ARRAY = PREFIX + ".nowUnavailableArray";

            /**
             * Queues removal of the eleven parallel arrays, which drops every stored domestic
             * reservation.
             */
            public static void clear(SharedPreferences.Editor editor) {
                remove(editor,
                       KEY_PNR_REFERENCE_ARRAY,
                       KEY_BOARD_DATE_ARRAY,
                       KEY_AIRLINE_CODE_ARRAY,
                       KEY_FLIGHT_NUMBER_ARRAY,
                       KEY_FAMILY_NAME_ARRAY,
                       KEY_FIRST_NAME_ARRAY,
                       KEY_FLIGHT_TICKET_NUMBER_ARRAY,
                       KEY_GENERATED_GUEST_ID_ARRAY,
                       KEY_GENERATED_PNR_FIDS_ID_ARRAY,
                       KEY_LAST_RESPONSE_TIME_PNR_FIDS_ARRAY,
                       KEY_NOW_UNAVAILABLE_ARRAY
                );
            }

            /**
             * Removes only the response times. getGuestReservations accepts this array being
             * missing or short.
             */
            public static void clearResponseTimePnrFids(SharedPreferences.Editor editor) {
                remove(editor, KEY_LAST_RESPONSE_TIME_PNR_FIDS_ARRAY);
            }

            /**
             * Splits the records into eleven parallel arrays, one per field, before storing them.
             * A null or empty infoArray sets every array to null, which removes all eleven keys.
             */
            public static void putGuestReservations(SharedPreferences.Editor editor, PersistentGuestReservationDom[] infoArray) {
                String[] boardDates;
                String[] airlineCodes;
                String[] flightNumbers;
                String[] familyNames;
                String[] firstNames;
                String[] flightTicketNumbers;
                String[] generatedGuestIds;
                String[] generatedPnrFidsIds;
                String[] pnrReferences;
                Long[] lastResponseTimesPnrFids;
                Boolean[] nowUnavailables;
                if (infoArray == null || infoArray.length == 0) {
                    boardDates = null;
                    airlineCodes = null;
                    flightNumbers = null;
                    familyNames = null;
                    firstNames = null;
                    flightTicketNumbers = null;
                    generatedGuestIds = null;
                    generatedPnrFidsIds = null;
                    pnrReferences = null;
                    lastResponseTimesPnrFids = null;
                    nowUnavailables = null;
                }
                else {
                    List<String> pnrReferenceList = new ArrayList<>();
                    List<String> boardDateList = new ArrayList<>();
                    List<String> airlineCodeList = new ArrayList<>();
                    List<String> flightNumberList = new ArrayList<>();
                    List<String> familyNameList = new ArrayList<>();
                    List<String> firstNameList = new ArrayList<>();
                    List<String> flightTicketNumberList = new ArrayList<>();
                    List<String> generatedGuestIdList = new ArrayList<>();
                    List<String> generatedPnrFidsIdList = new ArrayList<>();
                    List<Long> lastResponseTimePnrFidsList = new ArrayList<>();
                    List<Boolean> nowUnavailableList = new ArrayList<>();
                    // The lists grow in step, one entry per record, so index i refers to the same
                    // reservation in every list.
                    for (PersistentGuestReservationDom info : infoArray) {
                        pnrReferenceList.add(info.pnrReference);
                        boardDateList.add(info.boardDate);
                        airlineCodeList.add(info.airlineCode);
                        flightNumberList.add(info.flightNumber);
                        familyNameList.add(info.familyName);
                        firstNameList.add(info.firstName);
                        flightTicketNumberList.add(info.flightTicketNumber);
                        generatedGuestIdList.add(info.generatedGuestId);
                        generatedPnrFidsIdList.add(info.generatedPnrFidsId);
                        lastResponseTimePnrFidsList.add(info.lastResponseTimePnrFids);
                        nowUnavailableList.add(info.isNowUnavailable);
                    }
                    // The zero-length arrays only give toArray the element type; toArray allocates
                    // new arrays of the list's size.
                    String[] strings = new String[0];
                    Long[] longs = new Long[0];
                    Boolean[] booleans = new Boolean[0];
                    pnrReferences = pnrReferenceList.toArray(strings);
                    boardDates = boardDateList.toArray(strings);
                    airlineCodes = airlineCodeList.toArray(strings);
                    flightNumbers = flightNumberList.toArray(strings);
                    familyNames = familyNameList.toArray(strings);
                    firstNames = firstNameList.toArray(strings);
                    flightTicketNumbers = flightTicketNumberList.toArray(strings);
                    generatedGuestIds = generatedGuestIdList.toArray(strings);
                    generatedPnrFidsIds = generatedPnrFidsIdList.toArray(strings);
                    lastResponseTimesPnrFids = lastResponseTimePnrFidsList.toArray(longs);
                    nowUnavailables = nowUnavailableList.toArray(booleans);
                }
                // Passes the arrays in the parameter order of the private overload, which differs
                // from the order of the locals declared above.
                putGuestReservations(editor, pnrReferences, boardDates, airlineCodes, flightNumbers, familyNames, firstNames, flightTicketNumbers, generatedGuestIds, generatedPnrFidsIds, lastResponseTimesPnrFids, nowUnavailables);
            }

            /**
             * Stores the parallel arrays after checking that their lengths match. A mismatch
             * writes nothing, keeping the previous set intact. Names and ticket numbers are
             * encrypted as one joined string per field; the other fields are joined and stored
             * plain. Example: two reservations with references R1 and R2 store "R1\nR2" under the
             * reference key.
             */
            private static void putGuestReservations(final SharedPreferences.Editor prefEditor,
                                                     final String[] pnrReferences,
                                                     final String[] boardDates,
                                                     final String[] airlineCodes,
                                                     final String[] flightNumbers,
                                                     final String[] familyNames,
                                                     final String[] firstNames,
                                                     final String[] flightTicketNumbers,
                                                     final String[] generatedGuestIds,
                                                     final String[] generatedPnrFidsIds,
                                                     final Long[] lastResponseTimesPnrFids,
                                                     final Boolean[] nowUnavailables) {
                // The response-time array takes part in this check when saving, although the read
                // side leaves it out.
                int size = checkSameArraySizes(pnrReferences, boardDates, airlineCodes, flightNumbers, familyNames, firstNames, flightTicketNumbers, generatedGuestIds, generatedPnrFidsIds, lastResponseTimesPnrFids, nowUnavailables);
                if (size == -2) {
                    // サイズ不整合時には、保存処理を行わない
                    return;
                }
                Cryptor cryptor = Cryptors.App.createCryptor();
                putOrRemove(prefEditor, KEY_PNR_REFERENCE_ARRAY, pnrReferences);            // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_BOARD_DATE_ARRAY, boardDates);                  // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_AIRLINE_CODE_ARRAY, airlineCodes);              // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FLIGHT_NUMBER_ARRAY, flightNumbers);            // 値はNullable: 既定値は null
                // The family name, first name and ticket number arrays use the encrypting overload
                // and must be read with a Cryptor.
                putOrRemove(prefEditor, KEY_FAMILY_NAME_ARRAY, familyNames, cryptor);       // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FIRST_NAME_ARRAY, firstNames, cryptor);         // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FLIGHT_TICKET_NUMBER_ARRAY, flightTicketNumbers, cryptor);  // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_GENERATED_GUEST_ID_ARRAY, generatedGuestIds);        // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_GENERATED_PNR_FIDS_ID_ARRAY, generatedPnrFidsIds);  // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_LAST_RESPONSE_TIME_PNR_FIDS_ARRAY, lastResponseTimesPnrFids);    // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_NOW_UNAVAILABLE_ARRAY, nowUnavailables);
            }

            /**
             * Reads the eleven arrays, decrypting the names and ticket numbers before splitting
             * them, then rebuilds one record per index. createOrNull may reject an entry, which is
             * skipped. When no entry survives, the result is null rather than an empty array.
             */
            public static PersistentGuestReservationDom[] getGuestReservations() {
                Cryptor cryptor = Cryptors.App.createCryptor();
                SharedPreferences sharedPref = sp();
                // Each array is null when its key is missing or was last saved empty.
                String[] boardDates = getStringArray(sharedPref, KEY_BOARD_DATE_ARRAY);
                String[] airlineCodes = getStringArray(sharedPref, KEY_AIRLINE_CODE_ARRAY);
                String[] flightNumbers = getStringArray(sharedPref, KEY_FLIGHT_NUMBER_ARRAY);
                String[] familyNames = getStringArray(sharedPref, KEY_FAMILY_NAME_ARRAY, cryptor);
                String[] firstNames = getStringArray(sharedPref, KEY_FIRST_NAME_ARRAY, cryptor);
                String[] flightTicketNumbers = getStringArray(sharedPref, KEY_FLIGHT_TICKET_NUMBER_ARRAY, cryptor);
                String[] generatedGuestIds = getStringArray(sharedPref, KEY_GENERATED_GUEST_ID_ARRAY);
                String[] generatedPnrFidsIds = getStringArray(sharedPref, KEY_GENERATED_PNR_FIDS_ID_ARRAY);
                String[] pnrReferences = getStringArray(sharedPref, KEY_PNR_REFERENCE_ARRAY);
                Long[] lastResponseTimesPnrFids = getLongArray(sharedPref, KEY_LAST_RESPONSE_TIME_PNR_FIDS_ARRAY);
                Boolean[] nowUnavailables = getBooleanArray(sharedPref, KEY_NOW_UNAVAILABLE_ARRAY);
                // 最終応答時刻は欠けていてもよいので、サイズ照合の対象外
                int size = checkSameArraySizes(pnrReferences, boardDates, airlineCodes, flightNumbers, familyNames, firstNames, flightTicketNumbers, generatedGuestIds, generatedPnrFidsIds, nowUnavailables);
                // Only a positive common size is used; zero, -2 and any other non-positive result
                // fall through to return null.
                if (0 < size) {
                    List<PersistentGuestReservationDom> infoList = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        // A missing or shorter response-time array gives null for the entries it
                        // lacks. For example, with three reservations and two stored times, the
                        // third record gets a null time.
                        PersistentGuestReservationDom info = PersistentGuestReservationDom.createOrNull(
                                pnrReferences[i],
                                boardDates[i],
                                airlineCodes[i],
                                flightNumbers[i],
                                familyNames[i],
                                firstNames[i],
                                flightTicketNumbers[i],
                                generatedGuestIds[i],
                                generatedPnrFidsIds[i],
                                (lastResponseTimesPnrFids == null || lastResponseTimesPnrFids.length <= i)
                                        ? null
                                        : lastResponseTimesPnrFids[i],
                                nowUnavailables[i]
                        );
                        if (info != null) {
                            infoList.add(info);
                        }
                    }
                    // Returns null instead of an empty array when every entry was rejected.
                    return infoList.isEmpty() ? null : infoList.toArray(new PersistentGuestReservationDom[0]);
                }
                // arraySizeが不正の場合
                return null;
            }
        }

        // ゲスト予約情報 (International)
        public static class ReservationInt {
            /**
             * International guest reservations, stored as eleven parallel arrays under their own
             * prefix.
             */
            private static final String PREFIX = "V100.Guest.ReservationInt";

            private static final String KEY_PNR_RECORD_LOCATOR_ARRAY = PREFIX + ".pnrRecordLocatorArray";
            private static final String KEY_SEGMENT_DEPARTURE_DATE_ARRAY = PREFIX + ".segmentDepartureDateArray";
            private static final String KEY_CARRIER_CODE_ARRAY = PREFIX + ".carrierCodeArray";
            private static final String KEY_FLIGHT_NUMBER_ARRAY = PREFIX + ".flightNumberArray";
            private static final String KEY_LAST_NAME_UNIVERSAL_ARRAY = PREFIX + ".lastNameUniversalArray";
            private static final String KEY_FIRST_NAME_UNIVERSAL_ARRAY = PREFIX + ".firstNameUniversalArray";
            private static final String KEY_AZTEC_BARCODE_ARRAY = PREFIX + ".aztecBarcodeArray";
            private static final String KEY_GENERATED_GUEST_ID_ARRAY = PREFIX + ".generatedGuestIdArray";
            private static final String KEY_GENERATED_RSV_FLT_ID_ARRAY = PREFIX + ".generatedRsvFltIdArray";
            private static final String KEY_LAST_RESPONSE_TIME_RSV_FLT_ARRAY = PREFIX + ".lastResponseTimeRsvFltArray";
            private static final String KEY_NOW_UNAVAILABLE_ARRAY = PREFIX + ".nowUnavailableArray";

            public static void clear(SharedPreferences.Editor editor) {
                remove(editor,
                        KEY_PNR_RECORD_LOCATOR_ARRAY,
                        KEY_SEGMENT_DEPARTURE_DATE_ARRAY,
                        KEY_CARRIER_CODE_ARRAY,
                        KEY_FLIGHT_NUMBER_ARRAY,
                        KEY_LAST_NAME_UNIVERSAL_ARRAY,
                        KEY_FIRST_NAME_UNIVERSAL_ARRAY,
                        KEY_AZTEC_BARCODE_ARRAY,
                        KEY_GENERATED_GUEST_ID_ARRAY,
                        KEY_GENERATED_RSV_FLT_ID_ARRAY,
                        KEY_LAST_RESPONSE_TIME_RSV_FLT_ARRAY,
                        KEY_NOW_UNAVAILABLE_ARRAY
                );
            }

            /**
             * Follows the same flow as the domestic class: a null or empty input removes all
             * eleven keys, and otherwise one array is built per field.
             */
            public static void putGuestReservations(SharedPreferences.Editor editor, PersistentGuestReservationInt[] infoArray) {
                String[] pnrRecordLocators;
                String[] segmentDepartureDates;
                String[] carrierCodes;
                String[] flightNumbers;
                String[] lastNameUniversals;
                String[] firstNameUniversals;
                String[] aztecBarcodes;
                String[] generatedGuestIds;
                String[] generatedRsvFltIds;
                Long[] lastResponseTimesRsvFlt;
                Boolean[] nowUnavailables;
                if (infoArray == null || infoArray.length == 0) {
                    pnrRecordLocators = null;
                    segmentDepartureDates = null;
                    carrierCodes = null;
                    flightNumbers = null;
                    lastNameUniversals = null;
                    firstNameUniversals = null;
                    aztecBarcodes = null;
                    generatedGuestIds = null;
                    generatedRsvFltIds = null;
                    lastResponseTimesRsvFlt = null;
                    nowUnavailables = null;
                }
                else {
                    List<String> pnrRecordLocatorList = new ArrayList<>();
                    List<String> segmentDepartureDateList = new ArrayList<>();
                    List<String> carrierCodeList = new ArrayList<>();
                    List<String> flightNumberList = new ArrayList<>();
                    List<String> lastNameUniversalList = new ArrayList<>();
                    List<String> firstNameUniversalList = new ArrayList<>();
                    List<String> aztecBarcodeList = new ArrayList<>();
                    List<String> generatedGuestIdList = new ArrayList<>();
                    List<String> generatedRsvFltIdList = new ArrayList<>();
                    List<Long> lastResponseTimeRsvFltList = new ArrayList<>();
                    List<Boolean> nowUnavailableList = new ArrayList<>();
                    for (PersistentGuestReservationInt info : infoArray) {
                        pnrRecordLocatorList.add(info.pnrRecordLocator);
                        segmentDepartureDateList.add(info.segmentDepartureDate);
                        carrierCodeList.add(info.carrierCode);
                        flightNumberList.add(info.flightNumber);
                        lastNameUniversalList.add(info.lastNameUniversal);
                        firstNameUniversalList.add(info.firstNameUniversal);
                        aztecBarcodeList.add(info.aztecBarcode);
                        generatedGuestIdList.add(info.generatedGuestId);
                        generatedRsvFltIdList.add(info.generatedRsvFltId);
                        lastResponseTimeRsvFltList.add(info.lastResponseTimeRsvFlt);
                        nowUnavailableList.add(info.isNowUnavailable);
                    }
                    String[] strings = new String[0];
                    Long[] longs = new Long[0];
                    Boolean[] booleans = new Boolean[0];
                    pnrRecordLocators = pnrRecordLocatorList.toArray(strings);
                    segmentDepartureDates = segmentDepartureDateList.toArray(strings);
                    carrierCodes = carrierCodeList.toArray(strings);
                    flightNumbers = flightNumberList.toArray(strings);
                    lastNameUniversals = lastNameUniversalList.toArray(strings);
                    firstNameUniversals = firstNameUniversalList.toArray(strings);
                    aztecBarcodes = aztecBarcodeList.toArray(strings);
                    generatedGuestIds = generatedGuestIdList.toArray(strings);
                    generatedRsvFltIds = generatedRsvFltIdList.toArray(strings);
                    lastResponseTimesRsvFlt = lastResponseTimeRsvFltList.toArray(longs);
                    nowUnavailables = nowUnavailableList.toArray(booleans);
                }
                putGuestReservations(editor, pnrRecordLocators, segmentDepartureDates, carrierCodes, flightNumbers, lastNameUniversals, firstNameUniversals, aztecBarcodes, generatedGuestIds, generatedRsvFltIds, lastResponseTimesRsvFlt, nowUnavailables);
            }

            /**
             * Writes nothing when the sizes disagree. The two names and the barcode are encrypted,
             * and the rest are joined and stored plain.
             */
            private static void putGuestReservations(final SharedPreferences.Editor prefEditor,
                                                     final String[] pnrRecordLocators,
                                                     final String[] segmentDepartureDates,
                                                     final String[] carrierCodes,
                                                     final String[] flightNumbers,
                                                     final String[] lastNameUniversals,
                                                     final String[] firstNameUniversals,
                                                     final String[] aztecBarcodes,
                                                     final String[] generatedGuestIds,
                                                     final String[] generatedRsvFltIds,
                                                     final Long[] lastResponseTimesRsvFlt,
                                                     final Boolean[] nowUnavailables) {
                int size = checkSameArraySizes(pnrRecordLocators, segmentDepartureDates, carrierCodes, flightNumbers, lastNameUniversals, firstNameUniversals, aztecBarcodes, generatedGuestIds, generatedRsvFltIds, lastResponseTimesRsvFlt, nowUnavailables);
                if (size == -2) {
                    // サイズ不整合時には保存処理しない
                    return;
                }
                Cryptor cryptor = Cryptors.App.createCryptor();
                putOrRemove(prefEditor, KEY_PNR_RECORD_LOCATOR_ARRAY, pnrRecordLocators);   // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_SEGMENT_DEPARTURE_DATE_ARRAY, segmentDepartureDates);   // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_CARRIER_CODE_ARRAY, carrierCodes);   // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FLIGHT_NUMBER_ARRAY, flightNumbers);   // 値はNullable: 既定値は null
                // The name and barcode arrays use the encrypting overload and are read back with a
                // Cryptor.
                putOrRemove(prefEditor, KEY_LAST_NAME_UNIVERSAL_ARRAY, lastNameUniversals, cryptor); // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FIRST_NAME_UNIVERSAL_ARRAY, firstNameUniversals, cryptor);// 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_AZTEC_BARCODE_ARRAY, aztecBarcodes, cryptor);    // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_GENERATED_GUEST_ID_ARRAY, generatedGuestIds);
                putOrRemove(prefEditor, KEY_GENERATED_RSV_FLT_ID_ARRAY, generatedRsvFltIds);   // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_LAST_RESPONSE_TIME_RSV_FLT_ARRAY, lastResponseTimesRsvFlt); // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_NOW_UNAVAILABLE_ARRAY, nowUnavailables); // 値はNullable: 既定値は null
            }

            /**
             * Rebuilds the records index by index from the eleven arrays, dropping any that
             * createOrNull rejects.
             */
            public static PersistentGuestReservationInt[] getGuestReservations() {
                Cryptor cryptor = Cryptors.App.createCryptor();
                SharedPreferences sharedPref = sp();
                String[] pnrRecordLocators = getStringArray(sharedPref, KEY_PNR_RECORD_LOCATOR_ARRAY);
                String[] segmentDepartureDates = getStringArray(sharedPref, KEY_SEGMENT_DEPARTURE_DATE_ARRAY);
                String[] carrierCodes = getStringArray(sharedPref, KEY_CARRIER_CODE_ARRAY);
                String[] flightNumbers = getStringArray(sharedPref, KEY_FLIGHT_NUMBER_ARRAY);
                String[] lastNameUniversals = getStringArray(sharedPref, KEY_LAST_NAME_UNIVERSAL_ARRAY, cryptor);
                String[] firstNameUniversals = getStringArray(sharedPref, KEY_FIRST_NAME_UNIVERSAL_ARRAY, cryptor);
                String[] aztecBarcodes = getStringArray(sharedPref, KEY_AZTEC_BARCODE_ARRAY, cryptor);
                String[] generatedGuestIds = getStringArray(sharedPref, KEY_GENERATED_GUEST_ID_ARRAY);
                String[] generatedRsvFltIds = getStringArray(sharedPref, KEY_GENERATED_RSV_FLT_ID_ARRAY);
                Long[] lastResponseTimesRsvFlt = getLongArray(sharedPref, KEY_LAST_RESPONSE_TIME_RSV_FLT_ARRAY);
                Boolean[] nowUnavailables = getBooleanArray(sharedPref, KEY_NOW_UNAVAILABLE_ARRAY);
                // Unlike the domestic read, this one includes the response-time array in the size
                // check and indexes it directly.
                int size = checkSameArraySizes(pnrRecordLocators, segmentDepartureDates, carrierCodes, flightNumbers, lastNameUniversals, firstNameUniversals, aztecBarcodes, generatedGuestIds, generatedRsvFltIds, lastResponseTimesRsvFlt, nowUnavailables);
                if (0 < size) {
                    List<PersistentGuestReservationInt> infoList = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        PersistentGuestReservationInt info = PersistentGuestReservationInt.createOrNull(
                                pnrRecordLocators[i],
                                segmentDepartureDates[i],
                                carrierCodes[i],
                                flightNumbers[i],
                                lastNameUniversals[i],
                                firstNameUniversals[i],
                                aztecBarcodes[i],
                                generatedGuestIds[i],
                                generatedRsvFltIds[i],
                                lastResponseTimesRsvFlt[i],
                                nowUnavailables[i]);
                        if (info != null) {
                            infoList.add(info);
                        }
                    }
                    // Returns null instead of an empty array when no entry survives.
                    return infoList.isEmpty() ? null : infoList.toArray(new PersistentGuestReservationInt[0]);
                }
                // arraySizeが不正の場合
                return null;
            }
        }

        // 旧形式のゲスト予約情報のキー
        @Deprecated
        public static class Reservation {
            /**
             * These key strings match the ones that migrateSpFrom0To1 moves to ReservationDom.
             */
            @Deprecated
            private static final String PREFIX = "V100.Guest.Reservation";

            @Deprecated
            private static final String KEY_PNR_REFERENCE_ARRAY = PREFIX + ".pnrReferenceArray";
            @Deprecated
            private static final String KEY_BOARD_DATE_ARRAY = PREFIX + ".boardDateArray";
            @Deprecated
            private static final String KEY_AIRLINE_CODE_ARRAY = PREFIX + ".airlineCodeArray";
            @Deprecated
            private static final String KEY_FLIGHT_NUMBER_ARRAY = PREFIX + ".flightNumberArray";
            @Deprecated
            private static final String KEY_FAMILY_NAME_ARRAY = PREFIX + ".familyNameArray";
            @Deprecated
            private static final String KEY_FIRST_NAME_ARRAY = PREFIX + ".firstNameArray";
            @Deprecated
            private static final String KEY_GENERATED_GUEST_ID_ARRAY = PREFIX + ".generatedGuestIdArray";
            @Deprecated
            private static final String KEY_GENERATED_PNR_FIDS_ID_ARRAY = PREFIX + ".generatedPnrFidsIdArray";
            @Deprecated
            private static final String KEY_LAST_RESPONSE_TIME_PNR_FID_ARRAY = PREFIX + ".lastResponseTimePnrFidsArray";
            @Deprecated
            private static final String KEY_NOW_UNAVAILABLE_ARRAY = PREFIX + ".nowUnavailableArray";
        }
    }

    //region group

    /**
     * 認証に関する設定値群
     */
    public static class Member {

        /**
         * All login-related keys share this prefix; clear() lists the ones it removes.
         */
        private static final String PREFIX = "V100.Member";

        private static final String KEY_JMB = PREFIX + ".jmb";
        private static final String KEY_PIN = PREFIX + ".pin";
        private static final String KEY_AUTHKEY = PREFIX + ".authKey";
        private static final String KEY_AUTHCOOKIE_HEADER = PREFIX + ".authCookieHeader";
        private static final String KEY_MEMBERNO = PREFIX + ".memberNo";
        private static final String KEY_VALUE = PREFIX + ".value";
        private static final String KEY_VALUE2 = PREFIX + ".value2";
        private static final String KEY_BVIDS = PREFIX + ".bvIds";
        private static final String KEY_MEMIND = PREFIX + ".memInd";
        private static final String KEY_SERVICE_IN = PREFIX + ".serviceIn";
        /**
         * KEY_SERVICE_IN is written by the login-success method as a Boolean that reflects whether
         * a cookie header was given.
         */
        private static final String KEY_JSESSIONID = PREFIX + ".jsessionid";
        // ご生年月日
        private static final String KEY_PRMBIRTHDAY = PREFIX + ".prmBirthday";
        // JMBステイタスコード
        private static final String KEY_JMBSTATUS = PREFIX + ".jmbstatus";

        // # 各種取得時間

        // JMB-Auth
        private static final String KEY_LAST_RESPONSE_TIME_JMB_AUTH = PREFIX + ".lastResponseTimeJmbAuth";
        // Login
        private static final String KEY_LAST_RESPONSE_TIME_LOGIN = PREFIX + ".lastResponseTimeLogin";
        // Profile
        private static final String KEY_LAST_RESPONSE_TIME_PROFILE = PREFIX + ".lastResponseTimeProfile";
        // PNR-FIDS
        private static final String KEY_LAST_RESPONSE_TIME_PNR_FIDS = PREFIX + ".lastResponseTimePnrFids";
        // RSV-FLT
        private static final String KEY_LAST_RESPONSE_TIME_RSV_FLT = PREFIX + ".lastResponseTimeRsvFlt";
        // MEMBER
        private static final String KEY_GENERATED_MEMBER_ID = PREFIX + ".generatedMemberId";
        // JMB-AUTH
        private static final String KEY_GENERATED_JMB_AUTH_ID = PREFIX + ".generatedJmbAuthId";
        // INT-AUTH
        private static final String KEY_GENERATED_INT_AUTH_ID = PREFIX + ".generatedIntAuthId";
        // PROFILE
        private static final String KEY_GENERATED_PROFILE_ID = PREFIX + ".generatedProfileId";
        // PNR_FIDS
        private static final String KEY_GENERATED_PNR_FIDS_ID = PREFIX + ".generatedPnrFidsId";
        private static final String KEY_GENERATED_PNR_FIDS_RM_ID = PREFIX + ".generatedPnrFidsRmId";
        // RSV-FLT
        private static final String KEY_GENERATED_RSV_FLT_ID = PREFIX + ".generatedRsvFltId";

        /**
         * 永続化情報をクリアする
         */
        public static void clear(SharedPreferences.Editor editor) {
            // Queues removal of the credentials, generated ids and response times. It also clears
            // the analytics user property and user id, and those two calls take effect at once,
            // even if the editor is never applied.
            remove(editor,
                    KEY_JMB,
                    KEY_PIN,
                    KEY_AUTHKEY,
                    KEY_AUTHCOOKIE_HEADER,
                    KEY_MEMBERNO,
                    KEY_VALUE,
                    KEY_VALUE2,
                    KEY_BVIDS,
                    KEY_MEMIND,
                    KEY_JSESSIONID,
                    KEY_PRMBIRTHDAY,
                    KEY_JMBSTATUS,
                    KEY_GENERATED_MEMBER_ID,
                    KEY_GENERATED_JMB_AUTH_ID,
                    KEY_GENERATED_INT_AUTH_ID,
                    KEY_GENERATED_PROFILE_ID,
                    KEY_GENERATED_PNR_FIDS_ID,
                    KEY_GENERATED_PNR_FIDS_RM_ID,
                    KEY_GENERATED_RSV_FLT_ID,
                    KEY_LAST_RESPONSE_TIME_JMB_AUTH,
                    KEY_LAST_RESPONSE_TIME_LOGIN,
                    KEY_LAST_RESPONSE_TIME_PROFILE,
                    KEY_LAST_RESPONSE_TIME_PNR_FIDS,
                    KEY_LAST_RESPONSE_TIME_RSV_FLT);
            // Firebase Analyticsのユーザプロパティをクリアする
            FirebaseAnalyticsManager.getInstance(jp.co.norvolin.dom.App.getInstance().getApplicationContext())
                    .setUserPropertyUuid(null);
            FirebaseAnalyticsManager.getInstance(jp.co.norvolin.dom.App.getInstance().getApplicationContext())
                            .setUserId(null);

        }

        /**
         * PNR/FIDS系のレスポンス取得時間のクリア
         */
        public static void clearResponseTimePnrFids(SharedPreferences.Editor editor) {
            // Removes only the shared PNR-FIDS response time; the generated ids stay stored.
            remove(editor, KEY_LAST_RESPONSE_TIME_PNR_FIDS);
        }

        /**
         * 生成されたMemberIdの取得
         *
         * @return 生成されたMemberId
         */
        @Nullable
        public static String getGeneratedMemberId() {
            // Generated ids are stored plain, so no Cryptor is needed here.
            return getString(sp(), KEY_GENERATED_MEMBER_ID);
        }

        /**
         * 認証情報の取得
         *
         * @return 永続化された認証情報
         */
        @Nullable
        public static PersistentMember getMember() {
            // The first argument is the jmb entry exactly as stored, in its encrypted form, and
            // the second is the same entry decrypted. Generated ids come back plain and the
            // response times as Longs, each null when missing.
            Cryptor cryptor = Cryptors.App.createCryptor();
            final SharedPreferences sp = sp();
            return PersistentMember.createOrNull(getString(sp, KEY_JMB),
                    getString(sp, KEY_JMB, cryptor), // 大切な個人情報JMBをcryptする
                    getString(sp, KEY_PIN, cryptor), // 大切な個人情報PINをcryptする
                    getString(sp, KEY_AUTHKEY, cryptor), // 大切な情報authKeyをcryptする
                    getString(sp, KEY_AUTHCOOKIE_HEADER, cryptor), // 大切な情報authCookieHeaderをcryptする
                    getString(sp, KEY_MEMBERNO, cryptor), // 大切な情報memberNoをcryptする
                    getString(sp, KEY_VALUE, cryptor), // 大切な情報valueをcryptする
                    getString(sp, KEY_VALUE2, cryptor), // 大切な情報value2をcryptする
                    getString(sp, KEY_GENERATED_MEMBER_ID),
                    getString(sp, KEY_GENERATED_JMB_AUTH_ID),
                    getString(sp, KEY_GENERATED_INT_AUTH_ID),
                    getString(sp, KEY_GENERATED_PROFILE_ID),
                    getString(sp, KEY_GENERATED_PNR_FIDS_ID),
                    getString(sp, KEY_GENERATED_PNR_FIDS_RM_ID),
                    getString(sp, KEY_GENERATED_RSV_FLT_ID),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_JMB_AUTH),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_LOGIN),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_PROFILE),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_PNR_FIDS),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_RSV_FLT));
        }

        /**
         * Checker: Loginの結果全てをputする
         */
        public static void putMemberLoginSuccessResult(SharedPreferences.Editor editor,
                                                                @Nullable String jmb,
                                                                @Nullable String pin,
                                                                @Nullable String authKey,
                                                                @Nullable String authCookieHeader,
                                                                @Nullable String memberNo,
                                                                @Nullable String value,
                                                                @Nullable String value2,
                                                                @Nullable String bvIds,
                                                                @Nullable String memInd,
                                                                @Nullable String jsessionid,
                                                                @Nullable String prmBirthday,
                                                                @Nullable String jmbStatus,
                                                                @Nullable String generatedMemberId,
                                                                @Nullable String generatedJmbAuthId,
                                                                @Nullable String generatedIntAuthId,
                                                                @Nullable String generatedProfileId,
                                                                long lastResponseTime) {
            // Replaces the whole login state in one editor. The credentials and profile values are
            // stored encrypted and the generated member, auth and profile ids plain. The PNR-FIDS,
            // RM and RSV-FLT ids and their times are removed.
            Cryptor cryptor = Cryptors.App.createCryptor();
            putOrRemove(editor, KEY_JMB, jmb, cryptor); // 大切な個人情報JMBをcryptする
            putOrRemove(editor, KEY_PIN, pin, cryptor); // 大切な個人情報PINをcryptする
            putOrRemove(editor, KEY_AUTHKEY, authKey, cryptor); // 大切な情報authKeyをcryptする
            putOrRemove(editor, KEY_AUTHCOOKIE_HEADER, authCookieHeader, cryptor); // 大切な情報authCookieHeaderをcryptする
            putOrRemove(editor, KEY_MEMBERNO, memberNo, cryptor); // 大切な情報memberNoをcryptする
            putOrRemove(editor, KEY_VALUE, value, cryptor); // 大切な情報valueをcryptする
            putOrRemove(editor, KEY_VALUE2, value2, cryptor); // 大切な情報value2をcryptする
            putOrRemove(editor, KEY_BVIDS, bvIds, cryptor); // 大切な情報bvIdsをcryptする
            putOrRemove(editor, KEY_MEMIND, memInd, cryptor);
            putOrRemove(editor, KEY_JSESSIONID, jsessionid, cryptor);
            putOrRemove(editor, KEY_PRMBIRTHDAY, prmBirthday, cryptor);
            putOrRemove(editor, KEY_JMBSTATUS, jmbStatus, cryptor);
            putOrRemove(editor, KEY_GENERATED_MEMBER_ID, generatedMemberId);
            putOrRemove(editor, KEY_GENERATED_JMB_AUTH_ID, generatedJmbAuthId);
            putOrRemove(editor, KEY_GENERATED_INT_AUTH_ID, generatedIntAuthId);
            putOrRemove(editor, KEY_GENERATED_PROFILE_ID, generatedProfileId);
            // These three ids are removed because this method has no new values to store for them.
            remove(editor, KEY_GENERATED_PNR_FIDS_ID);
            remove(editor, KEY_GENERATED_PNR_FIDS_RM_ID);
            remove(editor, KEY_GENERATED_RSV_FLT_ID);
            // 各取得時間
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_JMB_AUTH, lastResponseTime);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_LOGIN, lastResponseTime);
            // The jmb-auth and login times both get lastResponseTime; the profile time is set only
            // when a profile id came back. The conditional has type Long, so the Long overload is
            // chosen and null removes the key.
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_PROFILE, (generatedProfileId == null ? null : lastResponseTime));
            remove(editor, KEY_LAST_RESPONSE_TIME_PNR_FIDS);
            remove(editor, KEY_LAST_RESPONSE_TIME_RSV_FLT);
            // authCookieHeaderの有無でサービスイン状態を保存する
            if (authCookieHeader != null) {
                // Reached when authCookieHeader is non-null. The else branch stores false, so this
                // flag is written on every successful login.
                putOrRemove(editor, KEY_SERVICE_IN, true);
            } else {
                putOrRemove(editor, KEY_SERVICE_IN, false);
            }
            // Firebase Analyticsユーザ属性にJMB会員番号を設定する
            FirebaseAnalyticsManager.getInstance(jp.co.norvolin.dom.App.getInstance().getApplicationContext())
                    .setUserPropertyUuid(jmb);
            // The analytics calls run immediately with the jmb argument as given, before the
            // editor is applied.
            FirebaseAnalyticsManager.getInstance(jp.co.norvolin.dom.App.getInstance().getApplicationContext())
                    .setUserId(jmb);

        }

        /**
         * Auth(JMB-AUTH): 自動更新 JMB認証AuthAPIの結果をputする
         */
        public static void putMemberRefreshJmbAuthSuccessResult(SharedPreferences.Editor editor,
                                                                @Nullable String authKey,
                                                                @Nullable String generatedJmbAuthId,
                                                                long lastResponseTime) {
            // A refresh of the jmb auth stores the new authKey, its id and its time. It drops the
            // cookie header and the profile id and time.
            Cryptor cryptor = Cryptors.App.createCryptor();
            // authKeyで更新
            putOrRemove(editor, KEY_AUTHKEY, authKey, cryptor);
            putOrRemove(editor, KEY_GENERATED_JMB_AUTH_ID, generatedJmbAuthId);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_JMB_AUTH, lastResponseTime);
            remove(editor, KEY_AUTHCOOKIE_HEADER);
            // 発行されたキーはクリア
            remove(editor, KEY_GENERATED_PROFILE_ID);
            remove(editor, KEY_LAST_RESPONSE_TIME_PROFILE);
        }

        /**
         * Auth(INT-AUTH): 自動更新 会員認証Authの結果をputする
         */
        public static void putMemberRefreshLoginSuccessResult(SharedPreferences.Editor editor,
                                                              @Nullable String authCookieHeader,
                                                              long lastResponseTime) {
            // A login refresh stores the new cookie header and time. It removes the authKey, the
            // member values, the session and profile values and the int-auth id, while jmb, PIN
            // and the generated member id stay.
            Cryptor cryptor = Cryptors.App.createCryptor();
            // Auth-Cookieで更新
            putOrRemove(editor, KEY_AUTHCOOKIE_HEADER, authCookieHeader, cryptor);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_LOGIN, lastResponseTime);
            remove(editor, KEY_AUTHKEY);
            remove(editor, KEY_MEMBERNO);
            remove(editor, KEY_VALUE);
            remove(editor, KEY_VALUE2);
            remove(editor, KEY_BVIDS);
            remove(editor, KEY_MEMIND);
            // Member Profile設定値
            remove(editor, KEY_JSESSIONID);
            remove(editor, KEY_PRMBIRTHDAY);
            remove(editor, KEY_JMBSTATUS);
            remove(editor, KEY_GENERATED_INT_AUTH_ID);
        }

        /**
         * サービスインリフレッシュ：成功時の時間取得のみ
         */
        public static void putMemberRefreshLoginBeforeSericeInResult(SharedPreferences.Editor editor,
                                                              long lastResponseTime) {
            // Only the login time changes; every other stored login value is left as it is.
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_LOGIN, lastResponseTime);
        }

        /**
         * Checker: sessionチェック
         */
        public static void putMemberRefreshCheckSessionSuccessResult(SharedPreferences.Editor editor,
                                                                     long lastResponseTime) {

            // Records the session check by stamping the login time only.
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_LOGIN, lastResponseTime);
        }

        /**
         * Profile: 自動更新 Profile取得系の結果をputする
         */
        public static void putMemberRefreshProfileSuccessResult(SharedPreferences.Editor editor,
                                                                @Nullable String generatedProfileId,
                                                                long lastResponseTime) {
            // Stores the profile id and time and removes the generated jmb-auth id.
            Cryptor cryptor = Cryptors.App.createCryptor();
            putOrRemove(editor, KEY_GENERATED_PROFILE_ID, generatedProfileId);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_PROFILE, lastResponseTime);
            remove(editor, KEY_GENERATED_JMB_AUTH_ID);
        }

        /**
         * Pnr/Fids: 自動更新 Pnr/Fids取得系(着信/出発)の結果をputする
         */
        public static void putMemberRefreshPnrFidsSuccessResult(SharedPreferences.Editor editor,
                                                                @Nullable String generatedPnrFidsId,
                                                                long lastResponseTime) {
            // The arrival/departure result and the RM result below both stamp
            // KEY_LAST_RESPONSE_TIME_PNR_FIDS, so the stored time reflects whichever was saved
            // last.
            putOrRemove(editor, KEY_GENERATED_PNR_FIDS_ID, generatedPnrFidsId);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_PNR_FIDS, lastResponseTime);
        }

        /**
         * Pnr/Fids: 自動更新 Pnr/Fids取得系(Rm)の結果をputする
         */
        public static void putMemberRefreshPnrFidsRmSuccessResult(SharedPreferences.Editor editor,
                                                                  @Nullable String generatedPnrFidsRmId,
                                                                  long lastResponseTime) {
            // Shares the PNR-FIDS time key with the method above and has its own id key.
            putOrRemove(editor, KEY_GENERATED_PNR_FIDS_RM_ID, generatedPnrFidsRmId);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_PNR_FIDS, lastResponseTime);
        }

        /**
         * RsvFlt: 自動更新 RsvFltの結果をputする
         */
        public static void putMemberRefreshRsvFltSuccessResult(SharedPreferences.Editor editor,
                                                               @Nullable String generatedRsvFltId,
                                                               long lastResponseTime) {
            // A null id removes the key; the time is always written.
            putOrRemove(editor, KEY_GENERATED_RSV_FLT_ID, generatedRsvFltId);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_RSV_FLT, lastResponseTime);
        }
    }

    // 共通のresponse, lastResponseTimeを保持する
    public static class Common {
        /**
         * Holds shared response data and UI state under "V100.Common".
         */
        private static final String PREFIX = "V100.Common";

        /**
         * intEnc is stored plain, and its time is kept under a separate key.
         */
        private static final String KEY_INT_ENC = PREFIX + ".intEnc";
        private static final String KEY_LAST_RESPONSE_TIME_INT_ENC = PREFIX + ".lastResponseTimeIntEnc";
        private static final String KEY_DOM_RM_AUTH_TOKEN = PREFIX + ".domRmAuthToken";

        private static final String KEY_PENDING_ACTION_RELOGIN = PREFIX + ".pendingActionRelogin";
        private static final String KEY_IS_OPEN_ACCORDION = PREFIX + ".isOpenAccordion";

        /**
         * intEnc comes back plain and the auth token is decrypted. The pending action is mapped
         * back through findByIdentifier, and the accordion value is returned as a string.
         */
        public static PersistentCommon getCommon() {
            Cryptor cryptor = Cryptors.App.createCryptor();
            final SharedPreferences sp = sp();
            return PersistentCommon.create(getString(sp, KEY_INT_ENC),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_INT_ENC),
                    getString(sp, KEY_DOM_RM_AUTH_TOKEN, cryptor),
                    PendingActionReloginEnum.findByIdentifier(getString(sp, KEY_PENDING_ACTION_RELOGIN)),
                    getString(sp, KEY_IS_OPEN_ACCORDION));
        }

        /**
         * Each argument is handled on its own: a null intEnc removes its key even when a time is
         * given, and the reverse holds as well.
         */
        public static void putIntEnc(SharedPreferences.Editor editor, @Nullable String intEnc, Long lastResponseTime) {
            putOrRemove(editor, KEY_INT_ENC, intEnc);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_INT_ENC, lastResponseTime);
        }

        /**
         * Stored encrypted, and getCommon decrypts it. Null removes the key.
         */
        public static void putDomRmAuthToken(SharedPreferences.Editor editor, @Nullable String domRmAuthToken) {
            Cryptor cryptor = Cryptors.App.createCryptor();
            putOrRemove(editor, KEY_DOM_RM_AUTH_TOKEN, domRmAuthToken, cryptor);
        }

        /**
         * Stores the enum's identifier, which getCommon maps back with findByIdentifier.
         */
        public static void putPendingActionRelogin(SharedPreferences.Editor editor, @NonNull PendingActionReloginEnum pendingActionReloginEnum) {
            putOrRemove(editor, KEY_PENDING_ACTION_RELOGIN, pendingActionReloginEnum.identifier);
        }

        /**
         * Queues removal of the pending action, which getCommon then reads as a null identifier.
         */
        public static void removePendingActionRelogin(SharedPreferences.Editor editor) {
            remove(editor, KEY_PENDING_ACTION_RELOGIN);
        }

        // アコーディオンの開閉状態を保存する(nullの場合は削除)
        public static void putIsOpenAccordion(SharedPreferences.Editor editor, @Nullable String isOpenAccordion) {
            putOrRemove(editor, KEY_IS_OPEN_ACCORDION, isOpenAccordion);
        }

        @Nullable
        public static String getIsOpenAccordion() {
            // Returns null when the value was never saved or was saved as null.
            return getString(sp(), KEY_IS_OPEN_ACCORDION);
        }
    }

    //endregion group

    //region multiple

    /**
     * 再ログイン待ちの動作を永続化する値群
     */
    public static class PendingAction {

        private static final String PREFIX = "V100.PendingAction";

        /**
         * This key is separate from Common's pendingActionRelogin key, and the two are stored and
         * read independently.
         */
        private static final String KEY_RELOGIN = PREFIX + ".relogin";

        /**
         * A missing key passes null to findByIdentifier, and the enum decides the result.
         */
        public static PendingActionReloginEnum getReloginEnum() {
            return PendingActionReloginEnum.findByIdentifier(getString(sp(), KEY_RELOGIN));
        }

        /**
         * Writes the identifier directly with putString; the enum must not be null.
         */
        public static void putRelogin(@NonNull SharedPreferences.Editor editor, @NonNull PendingActionReloginEnum pendingActionReloginEnum) {
            editor.putString(KEY_RELOGIN, pendingActionReloginEnum.identifier);
        }
    }

    /**
     * 完全にApp内部で永続化したい値群
     */
    public static class App {

        private static final String PREFIX = "V100.App";

        /**
         * Read with a default of 0, so an install that has never saved a version code reports 0.
         */
        private static final String KEY_LAST_APP_VERSION_CODE = PREFIX + ".lastAppVersionCode";
        // 最終アプリレビュー日時
        private static final String KEY_LAST_REVIEW_DATE = PREFIX + ".lastReviewDate";
        // 通知認可設定完了
        private static final String KEY_NOTIFICATION_PERMISSION_ALREADY_SETTINGS = PREFIX + ".notificationPermissionAlreadySettings";

        /**
         * 最後に起動したAppバージョンコード
         *
         * @return 最後に起動したAppバージョンコード
         */
        public static int getLastAppVersionCode() {
            // Throws ClassCastException if the key holds anything other than an Integer.
            return getInt(sp(), KEY_LAST_APP_VERSION_CODE, 0);
        }

        public static void putLastAppVersionCode(@NonNull SharedPreferences.Editor editor, int appVersionCode) {
            // Written with putInt directly; there is no removal path here.
            editor.putInt(KEY_LAST_APP_VERSION_CODE, appVersionCode);
        }

        /**
         * 前回のアプリ内評価ダイアログを出した日時を取得
         */
        @Nullable
        public static String getLastReviewDate() {
            return getString(sp(), KEY_LAST_REVIEW_DATE);
        }

        /**
         * 前回のアプリ内評価ダイアログを出した日時を保持
         */
        public static void putLastReviewDate(@NonNull SharedPreferences.Editor editor, @Nullable String dateStr) {
            // A null date removes the key, as putString does with null.
            editor.putString(KEY_LAST_REVIEW_DATE, dateStr);
        }

        /**
         * 通知認可設定完了済かどうかを示すフラグを取得
         * 未保存の場合はtrueを返す
         * @return true:通知認可設定完了済/false:未実施
         */
        public static boolean getNotificationPermissionAlreadySettings() {
            return getBoolean(sp(), KEY_NOTIFICATION_PERMISSION_ALREADY_SETTINGS, true);
        }

        /**
         * 通知認可設定完了済かどうかを示すフラグを永続化して保持
         */
        public static void putNotificationPermissionAlreadySettings(@NonNull SharedPreferences.Editor editor, boolean isNotificationPermissionAlreadySettings) {
            // Written with putBoolean directly; getNotificationPermissionAlreadySettings reads a
            // missing key as true.
            editor.putBoolean(KEY_NOTIFICATION_PERMISSION_ALREADY_SETTINGS, isNotificationPermissionAlreadySettings);
        }
    }

    /**
     * 同行者のQRデータの所在.
     * 「搭乗者ID(乳児は同伴者ID),ゲストID,PNR-FIDS ID,QR識別子」を "/" で連ねて保存
     */
    public static class Traveler {

        private static final String PREFIX = "V100.Traveler";

        /**
         * Stored as one plain string, with null meaning that no data is kept.
         */
        private static final String KEY_QR_DATA = PREFIX + ".qrData";

        @Nullable
        public static String getQrData() {
            // Returns null when nothing was saved.
            return getString(sp(), KEY_QR_DATA);
        }

        public static void putQrData(SharedPreferences.Editor editor, @Nullable String qrData) {
            // A null value removes the key.
            putOrRemove(editor, KEY_QR_DATA, qrData);
        }
    }

    /**
     * 搭乗用バーコードの表示状態
     */
    public static class Barcode {

        private static final String PREFIX = "V100.Barcode";

        /**
         * Only removal of this flag is offered in this class.
         */
        private static final String KEY_BLURRED = PREFIX + ".blurred";

        public static void clearBlurred(SharedPreferences.Editor editor) {
            // Queues the removal; it takes effect when the editor is applied.
            remove(editor, KEY_BLURRED);
        }
    }

    /**
     * メンテナンスメッセージ関連
     *
     * SharedPreferencesに保存
     */
    public static class OfflinemodeMessage {

        /**
         * Stores the current offline-mode message as an id and a tag under separate keys.
         */
        private static final String PREFIX = "V100.OfflinemodeMessage";

        // ID
        private static final String KEY_MESSAGE_ID = PREFIX + ".messageId";
        // Tag
        private static final String KEY_MESSAGE_TAG = PREFIX + ".messageTag";

        /**
         * メンテナンスメッセージ情報クリア
         */
        public static void clear(@NonNull SharedPreferences.Editor editor) {
            // Queues removal of both the id and the tag; clearMessage below removes the same two
            // keys.
            remove(editor,
                    KEY_MESSAGE_ID,
                    KEY_MESSAGE_TAG
            );
        }

        /**
         * メンテナンスメッセージID取得
         */
        @Nullable
        public static OfflinemodeMessageEnum getMessage() {
            // A missing id passes null to findById, and the enum decides the result.
            return OfflinemodeMessageEnum.findById(getInteger(sp(), KEY_MESSAGE_ID));
        }

        /**
         * メンテナンスメッセージTag取得
         */
        @Nullable
        public static String getMessageTag() {
            // The tag is read on its own, so it can be present after removeMessageText has dropped
            // the id.
            return getString(sp(), KEY_MESSAGE_TAG);
        }

        /**
         * メンテナンスメッセージ情報保存
         */
        public static void putMessage(SharedPreferences.Editor editor, OfflinemodeMessageEnum message) {
            // Overwrites the id and the tag together, and each null field removes its key.
            putOrRemove(editor, KEY_MESSAGE_ID, message.id);
            putOrRemove(editor, KEY_MESSAGE_TAG, message.tag);
        }

        /**
         * メンテナンスメッセージ情報クリア
         */
        public static void clearMessage(SharedPreferences.Editor editor) {
            // Removes the same two keys as clear().
            remove(editor,
                    KEY_MESSAGE_ID,
                    KEY_MESSAGE_TAG
            );
        }

        /**
         * メンテナンスメッセージIDクリア
         */
        public static void removeMessageText(SharedPreferences.Editor editor) {
            // Removes the id only; the tag stays stored.
            remove(editor, KEY_MESSAGE_ID);
        }
    }

    /**
     * JALログインSDK連携で永続化する値群
     */
    public static class JalLogin {

        private static final String PREFIX = "V100.JalLogin";

        /**
         * The login SDK results are kept as separate keys for code, state and cookies, for auth
         * errors, and for logout errors.
         */
        private static final String KEY_AUTH_COMPLETE_CODE = PREFIX + ".authCompleteCode";
        private static final String KEY_AUTH_COMPLETE_STATE = PREFIX + ".authCompleteState";
        private static final String KEY_AUTH_COMPLETE_COOKIES = PREFIX + ".authCompleteCookies";
        private static final String KEY_AUTH_ERROR_CODE = PREFIX + ".authErrorCode";
        private static final String KEY_AUTH_ERROR_DESCRIPTION = PREFIX + ".authErrorDescription";
        private static final String KEY_AUTH_ERROR_STATE = PREFIX + ".authErrorState";
        private static final String KEY_AUTH_CLICK_URL = PREFIX + ".authClickUrl";
        private static final String KEY_LOGOUT_ERROR_CODE = PREFIX + ".logoutErrorCode";
        private static final String KEY_LOGOUT_ERROR_DESCRIPTION = PREFIX + ".logoutErrorDescription";
        private static final String KEY_FAILING_COUNT_LAST_OPERATION_SETTING = PREFIX + ".failingCountLastOperationSetting";
        private static final String KEY_LAST_LOGIN_TEXT = PREFIX + ".lastLoginText";
        private static final String KEY_APP_LINK_JMB_PARAM = PREFIX + ".appLinkJmbParam";
        private static final String KEY_IS_PROCESSING_JMB_APP_STARTUP = PREFIX + ".isProcessingJmbAppStartup";
        private static final String KEY_AUTH_SDK_UPDATE_ALERT_DISPLAY_VERSION = PREFIX + ".authSdkUpdateAlertDisplayVersion";
        private static final String KEY_AUTH_SDK_UPDATE_ALERT_DISPLAYED = PREFIX + ".authSdkUpdateAlertDisplayed";

        /**
         * null (createOrNull rejected the values) removes the stored result.
         */
        public static void putRequestAuthCompleteResult(@NonNull SharedPreferences.Editor editor, @Nullable PersistentRequestAuthCompleteResult result) {
            putOrRemove(editor, KEY_AUTH_COMPLETE_CODE, (result == null) ? null : result.code);
            putOrRemove(editor, KEY_AUTH_COMPLETE_STATE, (result == null) ? null : result.state);
            // The cookie map is stored as Gson JSON text.
            putOrRemove(editor, KEY_AUTH_COMPLETE_COOKIES, (result == null) ? null : new Gson().toJson(result.jalCookieMap));
        }

        /**
         * Queues removal of the three completion keys at once.
         */
        public static void clearRequestAuthCompleteResult(@NonNull SharedPreferences.Editor editor) {
            remove(editor, KEY_AUTH_COMPLETE_CODE, KEY_AUTH_COMPLETE_STATE, KEY_AUTH_COMPLETE_COOKIES);
        }

        public static void putRequestAuthErrorResult(@NonNull SharedPreferences.Editor editor, @Nullable PersistentRequestAuthErrorResult result) {
            // The stored error code is the enum's apiValue rather than the enum itself. A null
            // result removes all three keys.
            putOrRemove(editor, KEY_AUTH_ERROR_CODE, (result == null) ? null : result.code.apiValue);
            putOrRemove(editor, KEY_AUTH_ERROR_DESCRIPTION, (result == null) ? null : result.description);
            putOrRemove(editor, KEY_AUTH_ERROR_STATE, (result == null) ? null : result.state);
        }

        public static void putRequestAuthClickUrl(@NonNull SharedPreferences.Editor editor, @Nullable String url) {
            // A null url removes the key.
            putOrRemove(editor, KEY_AUTH_CLICK_URL, url);
        }

        public static void putRequestLogoutErrorResult(@NonNull SharedPreferences.Editor editor, @Nullable PersistentRequestLogoutErrorResult result) {
            // A null result removes both logout error keys.
            putOrRemove(editor, KEY_LOGOUT_ERROR_CODE, (result == null) ? null : result.code.apiValue);
            putOrRemove(editor, KEY_LOGOUT_ERROR_DESCRIPTION, (result == null) ? null : result.description);
        }

        public static int getFailingCountLastOperationSetting() {
            // Returns 0 when no count was saved.
            return getInt(sp(), KEY_FAILING_COUNT_LAST_OPERATION_SETTING, 0);
        }

        public static void putFailingCountLastOperationSetting(@NonNull SharedPreferences.Editor editor, int count) {
            // Written with putInt directly, so a count of 0 is stored as 0 rather than removed.
            editor.putInt(KEY_FAILING_COUNT_LAST_OPERATION_SETTING, count);
        }

        /**
         * 動作設定APIに最後に渡した表示文言. 未保存ならnull.
         */
        @Nullable
        public static Map<String, String> getLastLoginText() {
            // Returns null when the key is missing, before any parsing is attempted.
            final String json = getString(sp(), KEY_LAST_LOGIN_TEXT);
            // The TypeToken lets Gson build a Map<String, String> from the stored JSON. Malformed
            // text makes fromJson throw.
            return (json == null) ? null : new Gson().<Map<String, String>>fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        }

        @Nullable
        public static String getAppLinkJmbParam() {
            return getString(sp(), KEY_APP_LINK_JMB_PARAM);
        }

        public static void removeAppLinkJmbParam(@NonNull SharedPreferences.Editor editor) {
            // Queues removal of the stored app-link parameter.
            remove(editor, KEY_APP_LINK_JMB_PARAM);
        }

        public static void putIsProcessingJmbAppStartup(@NonNull SharedPreferences.Editor editor, boolean isProcessing) {
            // Written with putBoolean directly, so false is stored as false rather than removed.
            editor.putBoolean(KEY_IS_PROCESSING_JMB_APP_STARTUP, isProcessing);
        }

        /**
         * 認証SDK更新アラートを扱ったアプリバージョンと、そのとき表示したかどうか
         */
        public static void putAuthSdkUpdateAlertDisplayVersion(@NonNull SharedPreferences.Editor editor, int appVersionCode, boolean isDisplayed) {
            // Writes the version code and the displayed flag onto one editor, so they are applied
            // as a pair.
            editor.putInt(KEY_AUTH_SDK_UPDATE_ALERT_DISPLAY_VERSION, appVersionCode);
            editor.putBoolean(KEY_AUTH_SDK_UPDATE_ALERT_DISPLAYED, isDisplayed);
        }
    }

    /**
     * 【保安検査場締め切り】表示状態
     */
    public static class SecurityCheckpointDeadlineInfo {

        private static final String PREFIX = "V100.SecurityCheckpointDeadlineInfo";

        /**
         * Display status for the security-checkpoint deadline notice; only its removal is offered
         * here.
         */
        private static final String KEY_DISPLAY_STATUS = PREFIX + ".displayStatus";

        public static void clearSecurityCheckpointDeadlineDisplayStatus(@NonNull SharedPreferences.Editor editor) {
            // Queues removal of the display status only.
            remove(editor, KEY_DISPLAY_STATUS);
        }
    }
    //endregion multiple

}
