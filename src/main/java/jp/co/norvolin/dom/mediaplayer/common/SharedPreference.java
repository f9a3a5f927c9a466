/*
 * Exposes the media player's typed settings, each bound to one key in a single private
 * SharedPreferences file. The nested Preferences class does the reads and writes.
 * BooleanPreference and StringPreference each wrap one key behind the public Preference
 * interfaces.
 */
package jp.co.norvolin.dom.mediaplayer.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

	/** 特化preferences(メディアプレイヤー専用特化) */
	public static class MediaPlayer {

		/** MediaPlayer専用ベースのpreferencesインスタンス生成 */
		private static final Preferences PREFERENCES = new Preferences("MediaPlayerPreferences", Context.MODE_PRIVATE);

		public static class Agreement {
			private static final String PREFIX = Agreement.class.getSimpleName();
			/**
			 * The key is the simple class name plus a suffix, here "Agreement.agreed"; while it is
			 * unset or cleared, isTrue() returns false.
			 */
			public static final Preference.Boolean AGREED = new BooleanPreference(PREFERENCES, PREFIX + ".agreed");// 同意状態
		}

		/**アプリのバージョン保存をするPreferences*/
		public static class App {

			private static final String PREFIX = App.class.getSimpleName();

			/**
			 * Key "App.lastVersion"; get() returns null when nothing has been saved or after
			 * clear().
			 */
			public static final Preference.String LAST_VERSION = new StringPreference(PREFERENCES, PREFIX + ".lastVersion");
		}
	}

	private static class Preferences {

		private int mMode;

		private String mName;

		Preferences(String name, int mode) {
			mName = name;
			mMode = mode;
		}

		private static Context getContext() {
			// The context is fetched from the application object on every access rather than held
			// in a field.
			return jp.co.norvolin.dom.App.getInstance().getApplicationContext();
		}

		SharedPreferences getSp() {
			return getContext().getSharedPreferences(mName, mMode);
		}

		SharedPreferences.Editor getEd() {
			return getSp().edit();
		}

		boolean get(String key, boolean defaultValue) {
			return getSp().getBoolean(key, defaultValue);
		}

		void put(String key, boolean value) {
			// apply() updates the in-memory values at once and writes to disk in the background,
			// so a following get already sees the new value.
			getEd() .putBoolean(key, value) .apply();
		}

		String get(String key, String defaultValue) {
			return getSp().getString(key, defaultValue);
		}

		void put(String key, String value) {
			getEd() .putString(key, value) .apply();
		}

		void remove(String key) {
			// Once the key is removed, later reads fall back to the default given by the caller.
			getEd() .remove(key) .apply();
		}
	}

	private static class BooleanPreference implements Preference.Boolean {

		private final Preferences mPreferences;

		private final String mKey;

		private final boolean mDefaultValue;

		BooleanPreference(Preferences prefs, String key) {
			this(prefs, key, false);
		}

		BooleanPreference(Preferences prefs, String key, boolean defaultValue) {
			mPreferences = prefs;
			mKey = key;
			mDefaultValue = defaultValue;
		}

		@Override public void save(boolean value) {
			mPreferences.put(mKey, value);
		}

		@Override public boolean isTrue() {
			return mPreferences.get(mKey, mDefaultValue);
		}

		@Override public void clear() {
			mPreferences.remove(mKey);
		}
	}

	private static class StringPreference implements Preference.String {

		private final Preferences mPreferences;

		private final String mKey;

		private final String mDefaultValue;

		StringPreference(Preferences prefs, String key) {
			this(prefs, key, null);
		}

		StringPreference(Preferences prefs, String key, String defaultValue) {
			mPreferences = prefs;
			mKey = key;
			mDefaultValue = defaultValue;
		}

		@Override
		public void save(String value) {
			mPreferences.put(mKey, value);
		}

		@Override
		public String get() {
			return mPreferences.get(mKey, mDefaultValue);
		}

		@Override
		public void clear() {
			mPreferences.remove(mKey);
		}
	}

	public interface Preference {

		interface Boolean {

			void save(boolean value);

			boolean isTrue();

			void clear();
		}

		/**
		 * Inside Preference, the names Boolean and String refer to these nested interfaces, which
		 * is why the methods below spell out java.lang.String.
		 */
		interface String {

			void save(java.lang.String value);

			java.lang.String get();

			void clear();
		}
	}
}
