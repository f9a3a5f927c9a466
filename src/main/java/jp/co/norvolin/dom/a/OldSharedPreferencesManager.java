/*
 * Reads the member number and password saved encrypted in default shared preferences and decrypts
 * each through OldCryptUtil with APP_UNIQUE_KEY. It returns them together only when both come back
 * non-empty.
 */
package jp.co.norvolin.dom.a;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.App;

public class OldSharedPreferencesManager {
    private static final String APP_UNIQUE_KEY = "YOUR_APP_UNIQUE_KEY";
    private static final String KEY_ENC_MEMBER_NO = "member_number";
    private static final String KEY_ENC_MEMBER_PW = "member_password";

    @Nullable
    public static OldMemberInfo findOldMemberInfo() {
        App app = App.getInstance();
        String memberNo = getMemberNo(app, APP_UNIQUE_KEY);
        String password = getPassword(app, APP_UNIQUE_KEY);
        if (isBlank(memberNo) || isBlank(password)) {
            return null;
        }
        return new OldMemberInfo(memberNo, password);
    }

    private static String getMemberNo(@NonNull Context context, @NonNull String key) {
        // A missing entry reads as "" and is returned without decryption, which gives
        // findOldMemberInfo a blank value; getPassword works the same way.
        String encryptMemberNo = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ENC_MEMBER_NO, "");
        if (isBlank(encryptMemberNo)) {
            return encryptMemberNo;
        }
        return OldCryptUtil.decode(context, encryptMemberNo, key);
    }

    private static String getPassword(@NonNull Context context, @NonNull String key) {
        String encryptPassword = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ENC_MEMBER_PW, "");
        if (isBlank(encryptPassword)) {
            return encryptPassword;
        }
        return OldCryptUtil.decode(context, encryptPassword, key);
    }

    private static boolean isBlank(String aString) {
        return (aString == null || "".equals(aString));
    }
}
