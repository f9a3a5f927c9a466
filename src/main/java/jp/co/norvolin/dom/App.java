/*
 * Stores itself in a static field during onCreate so that getInstance and the static locale
 * helpers can reach the application. Before that point getInstance returns null and the helpers
 * cannot work. onCreate then starts, in this order, process-lifecycle tracking, the background
 * workers, the repository's first initialization and the marketing setup. As a WorkManager
 * Configuration.Provider, the class supplies a configuration built with default settings.
 */
package jp.co.norvolin.dom;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.work.Configuration.Provider;

import java.util.Locale;

import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.notifications.BackgroundWorkers;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.salesforce.MarketingCloudManager;

/**
 * ネイティブアプリの Application です。
 */
public class App extends Application implements Provider {

    private static App instance;

    private AppHelper.ProcessLifecycle processLifecycle;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The field is set before the initializers below run, so any of them can already call
        // getInstance.
        instance = this;
        // Observes the process lifecycle from the main thread, as ProcessLifecycle requires.
        processLifecycle = new AppHelper.ProcessLifecycle();
        BackgroundWorkers.initBackgroundWorkers();
        MainRepository.getInstance().executeInitialize(MainRepository.InitializeType.ON_APPLICATION_CREATE);
        MarketingCloudManager.init(this);
    }

    /** WorkManager は BackgroundWorkers が初めて使う時に、この設定で初期化されます。 */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    /** いずれかの Activity が表示中かどうか。 */
    public boolean isForeground() {
        return processLifecycle.isForegrounded();
    }

    /** 指定ロケールの Context（アプリの設定言語とは独立に文言を取り出すため）。 */
    public static Context getLocalizedContext(Locale locale) {
        // Copies the current configuration and changes only its locale, so the context returned
        // for the locale leaves the app's own resources unchanged.
        Configuration config = new Configuration(instance.getResources().getConfiguration());
        config.setLocale(locale);
        return instance.createConfigurationContext(config);
    }

    public static Resources getLocalizedResources(Locale locale) {
        return getLocalizedContext(locale).getResources();
    }
}
