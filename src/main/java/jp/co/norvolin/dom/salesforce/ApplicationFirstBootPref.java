/*
 * SharedPreferences store for the first-boot dialog flag, kept in the file named by PREF_NAME
 * through BasePref's sp(String). Keys are built by chaining the nested PREFIX constants, so the
 * flag's key is PREFIX + ".Inputs.MarketingCloudContactsAlert.isFirstBoot". Changing any prefix
 * strands values already written. Writers take an Editor from edit(), put values on it, and then
 * apply or commit it themselves.
 */
package jp.co.norvolin.dom.salesforce;

import android.content.SharedPreferences;

import jp.co.norvolin.dom.notifications.BasePref;

/**
 * 初回起動ダイアログ有無のPreferenceクラス
 */
public class ApplicationFirstBootPref extends BasePref {

  /** Prefs名 */
  private static final String PREF_NAME = "FirstBootPref";
  /** Prefix. Prefで使用するKeyの頭にこの文字を付ける */
  @SuppressWarnings("SpellCheckingInspection")
  private static final String PREFIX = "V100";

  private static SharedPreferences sp() {
    return sp(PREF_NAME);
  }

  /**
   * @return Editor
   */
  public static SharedPreferences.Editor edit() {
    return sp().edit();
  }
  //--------------------//

  public static class Inputs {

    private static final String PREFIX = ApplicationFirstBootPref.PREFIX + ".Inputs";

    public static class MarketingCloudContactsAlert {

      private static final String PREFIX = Inputs.PREFIX + ".MarketingCloudContactsAlert";

      /** 初回起動ダイアログ表示フラグ。true: 表示 / false: 非表示 */
      private static final String KEY_IS_FIRST_BOOT = PREFIX + ".isFirstBoot";

      /**
       * 初回起動ダイアログ表示フラグ。true: 表示 / false: 非表示
       */
      public static void putIsFirstBoot(SharedPreferences.Editor edit, boolean isFirstBoot) {
        edit.putBoolean(KEY_IS_FIRST_BOOT, isFirstBoot);
      }

      /**
       * @see #putIsFirstBoot(SharedPreferences.Editor, boolean)
       */
      public static boolean getIsFirstBoot() {
        // With nothing stored yet this returns false, so a fresh install reports the dialog as
        // hidden until true is saved.
        return getBoolean(sp(), KEY_IS_FIRST_BOOT, false);
      }
    }
  }
}
