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

public class AppPref {
	private static final String KEY_SP_VERSION = ".spVersion";
	private static final int SP_VERSION = 1;

	private static SharedPreferences sp() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(jp.co.norvolin.dom.App.getInstance());
		// The version is checked again under the lock, so only one thread migrates. Later callers
		// see the stamp because apply() updates the in-memory values at once.
		if (sp.getInt(KEY_SP_VERSION, 0) < SP_VERSION) {
			synchronized (AppPref.class) {
				int version = sp.getInt(KEY_SP_VERSION, 0);
				Logger.d("version=" + version);
				Logger.d("SP_VERSION=" + SP_VERSION);
				if (version < SP_VERSION) {
					try {
						// One editor carries every moved key and the new version, so they are
						// applied together. If migration throws, nothing from this editor is
						// applied.
						SharedPreferences.Editor editor = sp.edit();
						migrateSp(sp, editor, version, SP_VERSION);
						editor.putInt(KEY_SP_VERSION, SP_VERSION).apply();
					} catch (Exception e) {
						Logger.w(e);
						// Editor.clear() takes effect before the puts of the same edit on commit,
						// so the version stamp survives the wipe. A failed migration therefore
						// loses every stored value but never retries.
						sp.edit().clear().putInt(KEY_SP_VERSION, SP_VERSION).apply();
					}
				}
			}
		}
		return sp;
	}

	/**
	 * Going through sp() means migration has run before any write.
	 */
	public static Editor edit() {
		return sp().edit();
	}

	private static void migrateSp(SharedPreferences sp, Editor editor, int version, int SP_VERSION) {
		// There is no break, so a case added below for a later version would also run for older
		// stores, in order.
		switch (version) {
			case 0:
				migrateSpFrom0To1(sp, editor);
		}
	}

	private static void migrateSpFrom0To1(SharedPreferences sp, Editor editor) {
		// 名称変更：DOMの予約情報
		moveString(sp, editor, "V100.Guest.Reservation.pnrReferenceArray", "V100.Guest.ReservationDom.pnrReferenceArray");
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

	private static void moveString(SharedPreferences sp, SharedPreferences.Editor editor, String fromKey, String toKey) {
		// An absent source key is skipped, so the new key is left as it is.
		if (!sp.contains(fromKey)) {
			return;
		}
		// getString throws ClassCastException if the old key holds a non-String value. The catch
		// in sp() then clears the whole store.
		String value = sp.getString(fromKey, null);
		editor.remove(fromKey);
		editor.putString(toKey, value);
	}

	// =======================================================================
	private static final String PREFIX = "V100";

	private static final String APP_UNIQUE_CIPHER_KEY = PREFIX + ".appUniqueCipherKey";
	private static final String APP_UUID = PREFIX + ".UUID";
	public static byte[] getAppUniqueCipherKey() {
		SharedPreferences sp = sp();
		String base64text = sp.getString(APP_UNIQUE_CIPHER_KEY, null);
		if (base64text == null) {
			// Double-checked so that concurrent first callers all get the same key, not one each.
			synchronized (AppPref.class) {
				base64text = sp.getString(APP_UNIQUE_CIPHER_KEY, null);
				if (base64text == null) {
					UUID uuid1 = UUID.randomUUID();
					UUID uuid2 = UUID.randomUUID();
					// Four longs of 8 bytes each make a 32-byte key. It is stored as Base64, which
					// is 44 characters.
					byte[] bytes = toBytes(uuid1.getMostSignificantBits(), uuid1.getLeastSignificantBits(),
						uuid2.getMostSignificantBits(), uuid2.getLeastSignificantBits());
					sp.edit().putString(APP_UNIQUE_CIPHER_KEY, BaseEncoding.base64().encode(bytes)).apply();
					// The new bytes are returned directly, without reading back what was just
					// stored.
					return bytes;
				}
			}
		}
		return BaseEncoding.base64().decode(base64text);
	}

	public static void putUuid(String uuid) {
		SharedPreferences sp = sp();
		synchronized (AppPref.class) {
			sp.edit().putString(APP_UUID, uuid).apply();
		}
	}

	public static String getUuid() {
		SharedPreferences sp = sp();
		return sp.getString(APP_UUID, null);
	}

	private static byte[] toBytes(long... values) {
		// ByteBuffer writes big-endian, so each long fills 8 bytes, most significant byte first.
		ByteBuffer byteBuffer = ByteBuffer.allocate(8 * values.length);
		for (long value : values) {
			byteBuffer.putLong(value);
		}
		return byteBuffer.array();
	}

	/**
	 * Once applied, this also drops the version stamp and the cipher key. The next sp() then
	 * migrates again from 0, and the next key request makes a new key.
	 */
	public static void clear(Editor edit) {
		edit.clear();
	}

	// =======================================================================
	// Worldwide mode
	private static final String WORLDWIDE_MODE = PREFIX + "WORLDWIDE_MODE";
	private static final String SELECTED_COUNTRY = PREFIX + "SELECTED_COUNTRY";

	@Deprecated
	public static WorldwideModeEnum getWorldwideMode() {
		String identifier = sp().getString(WORLDWIDE_MODE, null);
		String country = sp().getString(SELECTED_COUNTRY, null);
		return WorldwideModeEnum.getByIdentifierOrCountry(identifier, country);
	}

	// =======================================================================
	// JP mode
	private static final String JP_MODE = PREFIX + "JP_MODE";

	@Deprecated
	public static JpModeEnum getJpMode() {
		String identifier = sp().getString(JP_MODE, null);
		return JpModeEnum.getByIdentifier(identifier);
	}

	// =======================================================================
	// setting
	private static void setIfNotNull(Editor edit, String key, Val<?> val) {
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
			edit.putString(key, joinForSave((String[]) v));
		} else if (v instanceof Long[]) {
			edit.putString(key, joinForSave(Util.toLongStrings((Long[]) v)));
		} else {
			throw new ImplementationException();
		}
	}

	public static class DomRmSetting {

		private static final String PREFIX = AppPref.PREFIX + ".Inputs.DomRmSetting";
		/**
		 * The constant name says language, but it holds statusNumber under ".statusNumber".
		 */
		private static final String KEY_APP_LANGUAGE = PREFIX + ".statusNumber";
		private static final String KEY_RM_SPECIFIC_DATE = PREFIX + ".rmSpecificDate";

		public static void put(SharedPreferences.Editor edit, int statusNumber) {
			edit.putInt(KEY_APP_LANGUAGE, statusNumber);
		}

		public static void putRmSpecificDate(SharedPreferences.Editor edit, String rmSpecificDate) {
			// Null or empty is stored as "", so the key always exists after this call.
			if (StringUtils.isEmpty(rmSpecificDate)) {
				edit.putString(KEY_RM_SPECIFIC_DATE, "");
			} else {
				edit.putString(KEY_RM_SPECIFIC_DATE, rmSpecificDate);
			}
		}

		public static int get() {
			SharedPreferences sp = AppPref.sp();
			return getInt(sp, KEY_APP_LANGUAGE, 0);
		}

		public static String getRmSpecificDate() {
			SharedPreferences sp = AppPref.sp();
			return getString(sp, KEY_RM_SPECIFIC_DATE, "");
		}
	}

	public static class Inputs {

		private static final String PREFIX = AppPref.PREFIX + ".Inputs";

		// ------------------------------------------------------------------------
		// DeepLink
		public static class DeepLink {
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

			public static void removeJalInformationLastDisplayTimeMillis(SharedPreferences.Editor edit) {
				// KEY_MESSAGE_ID is not in this list, so the message id is kept.
				AppPref.remove(edit,
					KEY_STARTUP_COMPLETE, KEY_TRANSITION_TYPE_NAME, KEY_FLIGHT_INFO_IDENTIFIER,
					KEY_URL, KEY_NOTIFICATION_TYPE, KEY_PNR_REFERENCE,
					KEY_PASSENGER_NAME, KEY_CHG_DEP_APO_CD, KEY_CHG_ARR_APO_CD,
					KEY_CHG_FLT_DATE, KEY_CHG_CARR_CD, KEY_CHG_FLT_NBR,
					KEY_FLT_DOM_INT_FLG, KEY_PNR_DOM_INT_FLG
				);
			}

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

			public static InputDeepLink get() {
				SharedPreferences sp = AppPref.sp();
				// Each value is read with its stored type. A key written with another type throws
				// ClassCastException.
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
	}

	// =======================================================================
	private static final String CHAR_FOR_SEPARATOR = "\n";
	private static final String CHAR_FOR_NULL = "\t";
	private static final String[] JOIN_SEARCH_LIST = {CHAR_FOR_SEPARATOR, CHAR_FOR_NULL};
	private static final String[] JOIN_REPLACEMENT_LIST = {"", ""};

	private static void remove(Editor edit, String key) {
		edit.remove(key);
	}

	private static void remove(Editor edit, String... keys) {
		for (String key : keys) {
			edit.remove(key);
		}
	}

	private static void removeIfNotNull(Editor edit, String[] keys) {
		if (null == keys) {
			return;
		}
		remove(edit, keys);
	}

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

	private static void putOrRemove(SharedPreferences.Editor edit, String key, String val, Cryptor cryptor) {
		if (null == val) {
			edit.remove(key);
		} else {
			edit.putString(key, cryptor.encrypt(val));
		}
	}
	private static void putOrRemove(Editor edit, String key, String[] val) {
		putOrRemove(edit, key, joinForSave(val));
	}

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
	private static void putOrRemove(Editor edit, String key, String[] val, Cryptor cryptor) {
		putOrRemove(edit, key, joinForSave(val), cryptor);
	}

	private static void putIfNotNull(Editor edit, String key, String val) {
		if (null == val) {
			return;
		}
		edit.putString(key, val);
	}

	/**
	 * Reading through getAll() gives null for an absent key, so absent can be told apart from a
	 * stored false or 0.
	 */
	private static Boolean getBoolean(SharedPreferences sp, String key) {
		return (Boolean) sp.getAll().get(key);
	}

	private static boolean getBoolean(SharedPreferences sp, String key, boolean defaultValue) {
		Boolean val = getBoolean(sp, key);
		return (null == val) ? defaultValue : val;
	}

	private static Integer getInteger(SharedPreferences sp, String key) {
		return (Integer) sp.getAll().get(key);
	}

	private static int getInt(SharedPreferences sp, String key, int defaultValue) {
		Integer val = getInteger(sp, key);
		return (null == val) ? defaultValue : val;
	}

	private static Long getLong(SharedPreferences sp, String key) {
		return (Long) sp.getAll().get(key);
	}

	private static Float getFloat(SharedPreferences sp, String key) {
		return (Float) sp.getAll().get(key);
	}

	private static String getString(SharedPreferences sp, String key) {
		return (String) sp.getAll().get(key);
	}

	private static String getString(SharedPreferences sp, String key, String defaultVal) {
		// A stored value is returned as is, even an empty string. Only an absent key gives
		// defaultVal.
		return (null == sp.getAll().get(key)) ? defaultVal : (String) sp.getAll().get(key);
	}

	private static String getString(SharedPreferences sp, String key, Cryptor cryptor) {
		return cryptor.decrypt((String) sp.getAll().get(key));
	}

	private static String[] getStringArray(SharedPreferences sp, String key) {
		return splitForLoad((String) sp.getAll().get(key));
	}

	private static String[] getStringArray(SharedPreferences sp, String key, Cryptor cryptor) {
		return splitForLoad(cryptor.decrypt((String) sp.getAll().get(key)));
	}

	private static Boolean[] getBooleanArray(SharedPreferences sp, String key) {
		return Util.toBooleanArray(splitForLoad((String) sp.getAll().get(key)));
	}

	private static Long[] getLongArray(SharedPreferences sp, String key) {
		return Util.toLongArray(splitForLoad((String) sp.getAll().get(key)));
	}

	private static String joinForSave(String[] value) {
		// Null and empty arrays both become null, so putOrRemove removes the key. Both load back
		// as null.
		if (null == value || value.length == 0) {
			return null;
		}
		StringBuilder v = new StringBuilder();
		for (int i = 0, size = value.length; i < size; i++) {
			if (i != 0) {
				v.append(CHAR_FOR_SEPARATOR);
			}
			String item = value[i];
			// Newlines and tabs are stripped from items so they cannot be taken for a separator or
			// the null marker. For example, {"a", null, "b\nc"} is saved as "a\n\t\nbc".
			v.append((null == item) ? CHAR_FOR_NULL : StringUtils.replaceEach(item, JOIN_SEARCH_LIST, JOIN_REPLACEMENT_LIST));
		}
		return v.toString();
	}

	private static String[] splitForLoad(String value) {
		if (null == value) {
			return null;
		}
		// Empty tokens are kept, so "a\n\nb" loads as {"a", "", "b"}, and "a\n\t\nbc" loads as
		// {"a", null, "bc"}. A stored "" splits into an empty array, so a saved {""} loads as {}.
		String[] array = StringUtils.splitPreserveAllTokens(value, CHAR_FOR_SEPARATOR);
		List<String> joined = new ArrayList<>(array.length);
		for (String item : array) {
			joined.add(CHAR_FOR_NULL.equals(item) ? null : item);
		}
		return joined.toArray(new String[0]);
	}

	private static int checkSameArraySizes(Object[]... arrays) {
		return Util.checkSameArraySizesQuietly(arrays);
	}

}
