/*
 * Writes the application context and the fixed account ID into the SDK's shared LLConfiguration
 * singleton, so later readers of that singleton see both values once initialize has run.
 */
package jp.co.norvolin.dom.utils;

import android.content.Context;

import com.dorvomex.sdk.llpublic.LLConfiguration;

import jp.co.norvolin.dom.App;

/**
 * LocusLabsのSDK管理クラス
 */
public class DorvoMexManager {

    private static final String ACCOUNT_ID = "YOUR_DORVOMEX_ACCOUNT_ID";

    /**
     * Uses the context held by the App singleton rather than any caller's context.
     */
    private static Context getApplicationContext() {
        return App.getInstance().getApplicationContext();
    }

    /**
     * The class has only static members and is never instantiated.
     */
    private DorvoMexManager() {
        // do nothing.
    }

    public static void initialize() {
        LLConfiguration.Companion.getSingleton().setApplicationContext(getApplicationContext());
        LLConfiguration.Companion.getSingleton().setAccountID(ACCOUNT_ID);
    }
}
