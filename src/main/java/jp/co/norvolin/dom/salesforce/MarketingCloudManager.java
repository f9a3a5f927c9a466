package jp.co.norvolin.dom.salesforce;

import android.content.SharedPreferences;

import jp.co.norvolin.dom.utils.Logger;

/**
 * Marketing Cloud 送信の窓口です。送信要否のフラグは {@link SalesForcePref.MarketingCloudManager.Common} に保存します。
 */
public class MarketingCloudManager {

    private MarketingCloudManager() {
    }

    /**
     * 送信データが変わった可能性があるので、次回送信するようにします。
     */
    public static void setSendFlg() {
        Logger.d();
        final SharedPreferences.Editor edit = SalesForcePref.edit();
        SalesForcePref.MarketingCloudManager.Common.putSendFlg(edit, true);
        edit.apply();
    }

    /**
     * 内容に関わらず次回送信するようにします（アプリ起動時）。
     */
    public static void setForceSync() {
        Logger.d();
        final SharedPreferences.Editor edit = SalesForcePref.edit();
        SalesForcePref.MarketingCloudManager.Common.putForceSync(edit, true);
        edit.apply();
    }
}
