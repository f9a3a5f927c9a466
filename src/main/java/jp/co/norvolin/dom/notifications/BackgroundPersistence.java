/*
 * Process-wide entry point for reading and writing the stored background-config state: the time
 * and refresh intervals of the last successful config fetch, and the time of the last failed one.
 * Each read and write holds the class lock, the same lock used to create the instance, so reads
 * and writes made through this class run one at a time. Writes fill an editor from
 * BackgroundPrefBackgroundConfig and are committed with apply().
 */
package jp.co.norvolin.dom.notifications;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.utils.Logger;

public class BackgroundPersistence {

    private static BackgroundPersistence sInstance;

    private BackgroundPersistence() {
    }

    /**
     * singleton
     */
    public static BackgroundPersistence getInstance() {
        // The second null check inside the lock makes two threads that both pass the first check
        // create only one instance.
        if (sInstance == null) {
            synchronized (BackgroundPersistence.class) {
                if (sInstance == null) {
                    sInstance = new BackgroundPersistence();
                }
            }
        }
        return sInstance;
    }

    public @NonNull BackgroundPersistentBackgroundConfig getBackgroundConfig() {
        synchronized (BackgroundPersistence.class) {
            Logger.d("background-refresh : get saved-background-config");
            // Builds a new snapshot on each call; when no success time is stored, its
            // backgroundConfig is null.
            return BackgroundPrefBackgroundConfig.getBackgroundConfig();
        }
    }

    /**
     * background-configファイルの取得に成功した時の処理
     * (取得時刻とリフレッシュ間隔を保存)
     */
    public void applyBackgroundConfigSuccessResult(long lastSuccessTimeMillis, @NonNull BackgroundfileEntityBackgroundConfig backgroundfileEntityBackgroundConfig) {
        synchronized (BackgroundPersistence.class) {
            Logger.d("background-refresh : apply background-config-success-result : lastModified=" + Logger.formatTimeStamp(lastSuccessTimeMillis));
            final SharedPreferences.Editor editor = BackgroundPrefBackgroundConfig.edit();
            // A config without a refreshInterval block stores null for all five intervals, which
            // putSuccessResult turns into key removals, so intervals from an earlier fetch do not
            // survive.
            BackgroundfileEntityBackgroundConfig.RefreshInterval refreshInterval = backgroundfileEntityBackgroundConfig.refreshInterval;
            BackgroundPrefBackgroundConfig.putSuccessResult(editor,
                    lastSuccessTimeMillis,
                    refreshInterval == null ? null : refreshInterval.intervalMinutesOfNoFlight,
                    refreshInterval == null ? null : refreshInterval.intervalMinutesOfTo48hoursBefore,
                    refreshInterval == null ? null : refreshInterval.intervalMinutesOfFrom48hoursBeforeTo24hoursBefore,
                    refreshInterval == null ? null : refreshInterval.intervalMinutesOfFrom24hoursBeforeTo6hoursBefore,
                    refreshInterval == null ? null : refreshInterval.intervalMinutesOfFrom6hoursBefore);
            // apply() updates the in-memory preferences at once and writes to disk later, so a
            // following getBackgroundConfig already sees these values.
            editor.apply();
        }
    }

    /**
     * background-configファイルの取得に失敗した時の処理
     * (エラーが発生したタイミングを保存)
     */
    public void applyBackgroundConfigErrorResult(long lastErrorTimeMillis) {
        synchronized (BackgroundPersistence.class) {
            Logger.d("background-refresh : apply background-config-error-result : lastModified=" + Logger.formatTimeStamp(lastErrorTimeMillis));
            SharedPreferences.Editor editor = BackgroundPrefBackgroundConfig.edit();
            // Only the error time is written here; the stored success time and intervals stay as
            // they were.
            BackgroundPrefBackgroundConfig.putErrorResult(editor, lastErrorTimeMillis);
            editor.apply();
        }
    }
}
