/*
 * Shared helpers for subclasses that keep settings in SharedPreferences. They open a
 * package-scoped file, write values so that null means removing the key, and read values back as
 * nullable boxed types. String, boolean and long arrays are stored as one newline-joined string.
 * Writers work on an editor that the caller later applies; readers take values from getAll(), so
 * an absent key can be told apart from zero or false. Cryptor overloads encrypt strings on write
 * and decrypt them on read.
 */
package jp.co.norvolin.dom.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.cryptors.Cryptor;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

public class BasePref {

    // ------------------------------------------------------------
    // Manage SharedPreferences
    // ------------------------------------------------------------
    private static Context getContext() {
        return App.getInstance();
    }

    protected static SharedPreferences sp(String prefName) {
        // 一応、パッケージ名でフルパス(=一意)とする
        final Context context = getContext();
        // For example, prefName "BackgroundConfig" in package p.q opens the file
        // "p.q.BackgroundConfig"; MODE_PRIVATE keeps it readable only by this app.
        return context.getSharedPreferences(context.getPackageName() + "." + prefName, Context.MODE_PRIVATE);
    }

    public static void clear(SharedPreferences.Editor editor) {
        // Only queues the clear on the editor; when the editor is applied, Android runs the clear
        // before that editor's puts, whatever the call order.
        editor.clear();
    }

    protected static void remove(SharedPreferences.Editor editor, String key) {
        editor.remove(key);
    }

    /**
     * An empty keys array does nothing.
     */
    protected static void remove(SharedPreferences.Editor editor, String... keys) {
        for (String key : keys) {
            editor.remove(key);
        }
    }

    /**
     * A null array returns early instead of throwing NullPointerException in the loop.
     */
    protected static void removeIfNotNull(SharedPreferences.Editor editor, @Nullable String[] keys) {
        if (keys == null) {
            return;
        }

        remove(editor, keys);
    }

    /**
     * Each putOrRemove overload removes the key for null, so a later read gives null exactly when
     * the value was null or never written.
     */
    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable Boolean value) {
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putBoolean(key, value);
        }
    }

    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable Integer value) {
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putInt(key, value);
        }
    }

    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable Long value) {
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putLong(key, value);
        }
    }

    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable Float value) {
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putFloat(key, value);
        }
    }

    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable String value) {
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
    }

    /**
     * (暗号化対応)
     * 何もくるみたくなければ BasePref.putOrRemove を直接呼ぶ
     */
    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable String value, Cryptor cryptor) {
        if (value == null) {
            editor.remove(key);
        } else {
            // Null is removed rather than encrypted, so cryptor.encrypt never receives null.
            editor.putString(key, cryptor.encrypt(value));
        }
    }

    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable String[] values) {
        // Null and empty arrays both remove the key, because joinForSave returns null for both; an
        // empty array therefore reads back as null.
        putOrRemove(editor, key, joinForSave(values));
    }

    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable boolean[] values) {
        // Boolean and long arrays are first converted to strings by Util, then joined the same
        // way.
        putOrRemove(editor, key, joinForSave(Util.toBooleanStrings(values)));
    }

    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable Boolean[] values) {
        putOrRemove(editor, key, joinForSave(Util.toBooleanStrings(values)));
    }

    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable long[] values) {
        putOrRemove(editor, key, joinForSave(Util.toLongStrings(values)));
    }

    protected static void putOrRemove(SharedPreferences.Editor editor, String key, @Nullable Long[] values) {
        putOrRemove(editor, key, joinForSave(Util.toLongStrings(values)));
    }

    /**
     * Unlike putOrRemove, a null here leaves any stored value in place.
     */
    protected static void putIfNotNull(SharedPreferences.Editor editor, String key, @Nullable Long value) {
        if (value == null) {
            return;
        }

        editor.putLong(key, value);
    }

    protected static void putIfNotNull(SharedPreferences.Editor editor, String key, @Nullable String value) {
        if (value == null) {
            return;
        }

        editor.putString(key, value);
    }

    @SuppressWarnings({"unchecked"})
    protected static @Nullable Boolean getBoolean(SharedPreferences sp, String key) {
        // A key stored under another type throws ClassCastException at this cast.
        return (Boolean) sp.getAll().get(key);
    }

    protected static boolean getBoolean(SharedPreferences sp, String key, boolean defValue) {
        final Boolean value = getBoolean(sp, key);
        // For example, a missing key with defValue true returns true, while a stored false returns
        // false.
        return value != null ? value : defValue;
    }

    @SuppressWarnings({"unchecked"})
    protected static @Nullable Integer getInteger(SharedPreferences sp, String key) {
        return (Integer) sp.getAll().get(key);
    }

    protected static int getInteger(SharedPreferences sp, String key, int defValue) {
        final Integer value = getInteger(sp, key);
        return value != null ? value : defValue;
    }

    @SuppressWarnings({"unchecked"})
    protected static @Nullable Long getLong(SharedPreferences sp, String key) {
        return (Long) sp.getAll().get(key);
    }

    @SuppressWarnings({"unchecked"})
    protected static @Nullable Float getFloat(SharedPreferences sp, String key) {
        return (Float) sp.getAll().get(key);
    }

    @SuppressWarnings({"unchecked"})
    protected static @Nullable String getString(SharedPreferences sp, String key) {
        return (String) sp.getAll().get(key);
    }

    /**
     * (暗号化対応)
     * 何もくるみたくなければ BasePref.getString を直接呼ぶ
     */
    @SuppressWarnings({"unchecked"})
    protected static @Nullable String getString(SharedPreferences sp, String key, Cryptor cryptor) {
        // A missing key passes null to cryptor.decrypt, so the result for that case depends on the
        // Cryptor.
        return cryptor.decrypt((String) sp.getAll().get(key));
    }

    protected static @Nullable String[] getStringArray(SharedPreferences sp, String key) {
        // Reverses the String[] putOrRemove; returns null when the key is missing.
        return splitForLoad(getString(sp, key));
    }

    protected static @Nullable Boolean[] getBooleanArray(SharedPreferences sp, String key) {
        return Util.toBooleanArray(splitForLoad(getString(sp, key)));
    }

    protected static @Nullable Long[] getLongArray(SharedPreferences sp, String key) {
        return Util.toLongArray(splitForLoad(getString(sp, key)));
    }

    // ------------------------------------------------------------
    // StringArrayの保存時に、連結方法に改行コードを使う前提
    // ------------------------------------------------------------
    private static final String CHAR_FOR_SEPARATOR = "\n"; // 区切り文字
    /**
     * A lone tab marks a null element while an empty string stays empty, so null and "" stay
     * distinct after a save and load.
     */
    private static final String CHAR_FOR_NULL = "\t"; // nullの置き換え用 (null!=空文字のため区別用の文字列が必要)
    private static final String[] JOIN_SEARCH_LIST;
    private static final String[] JOIN_REPLACEMENT_LIST;

    static {
        // see: StringUtils.replaceEach
        JOIN_SEARCH_LIST = new String[]{CHAR_FOR_SEPARATOR, CHAR_FOR_NULL};
        // Separators and tabs are stripped from each element, so an element "a\nb" is saved as
        // "ab" and cannot split into two elements on load.
        JOIN_REPLACEMENT_LIST = new String[]{"", ""}; // 値の中の区切り文字とnull置き換え用の文字を削除する
    }

    private static @Nullable String joinForSave(@Nullable String[] values) {
        // Null and zero-length arrays both give null, which the caller turns into a key removal.
        if (values == null || values.length == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                sb.append(CHAR_FOR_SEPARATOR);
            }
            String value = values[i];
            // nullは置き換え用の文字にする
            sb.append(value == null ? CHAR_FOR_NULL : StringUtils.replaceEach(value, JOIN_SEARCH_LIST, JOIN_REPLACEMENT_LIST));
        }
        return sb.toString();
    }

    private static @Nullable String[] splitForLoad(@Nullable String value) {
        if (value == null) {
            return null;
        }

        // splitPreserveAllTokens keeps empty tokens, so "x\n\t\n" splits into "x", "\t", "" and
        // loads back as {"x", null, ""}.
        String[] values = StringUtils.splitPreserveAllTokens(value, CHAR_FOR_SEPARATOR);
        List<String> results = new ArrayList<>(values.length);
        for (String s : values) {
            if (CHAR_FOR_NULL.equals(s)) {
                // NULLに戻す
                results.add(null);
            } else {
                results.add(s);
            }
        }
        return results.toArray(new String[0]);
    }

    protected static int checkSameArraySizes(Object[]... arrays) {
        return Util.checkSameArraySizesQuietly(arrays);
    }
}
