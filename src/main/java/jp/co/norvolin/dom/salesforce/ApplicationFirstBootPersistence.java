/*
 * Singleton front for reading and writing the first-boot dialog flag held by
 * ApplicationFirstBootPref. Callers get the instance from getInstance, then call
 * saveInputFirstBoot or getIsFirstBoot. Both methods lock on the class object, the same monitor
 * used during lazy creation, so a write and a read from different threads never overlap inside
 * this class.
 */
package jp.co.norvolin.dom.salesforce;

import android.content.SharedPreferences;

/**
 * {@link ApplicationFirstBootPref} にデータを保存するクラス
 */
public class ApplicationFirstBootPersistence {

  /**
   * Private, so getInstance is the only way to obtain the shared instance.
   */
  private ApplicationFirstBootPersistence() {}

  private static ApplicationFirstBootPersistence sInstance;

  public static ApplicationFirstBootPersistence getInstance() {
    if (sInstance == null) {
      synchronized (ApplicationFirstBootPersistence.class) {
        if (sInstance == null) {
          sInstance = new ApplicationFirstBootPersistence();
        }
      }
    }

    return sInstance;
  }

  //-------------------------------------//
  /**
   * {@link ApplicationFirstBootPref.Inputs.MarketingCloudContactsAlert} にデータ保存
   *
   * @param isFirstBoot 初回起動ダイアログ表示フラグ。true: 表示 / false: 非表示
   */
  public void saveInputFirstBoot(final boolean isFirstBoot) {
    synchronized (ApplicationFirstBootPersistence.class) {
      final SharedPreferences.Editor edit = ApplicationFirstBootPref.edit();
      ApplicationFirstBootPref.Inputs.MarketingCloudContactsAlert.putIsFirstBoot(edit, isFirstBoot);
      // apply updates the in-memory preferences before it returns and writes to disk in the
      // background, so a later getIsFirstBoot already sees the new value.
      edit.apply();
    }
  }

  /**
   * {@link ApplicationFirstBootPref.Inputs.MarketingCloudContactsAlert} からデータ読み込み
   *
   * @return 初回起動ダイアログ表示フラグ。true: 表示 / false: 非表示
   */
  public boolean getIsFirstBoot() {
    synchronized (ApplicationFirstBootPersistence.class) {
      return ApplicationFirstBootPref.Inputs.MarketingCloudContactsAlert.getIsFirstBoot();
    }
  }
}
