/*
 * Read-only snapshot of the stored background-refresh state, built only through create so that the
 * interval settings are exposed only when a successful fetch time exists. A null field means the
 * value was absent from storage.
 */
package jp.co.norvolin.dom.notifications;

import androidx.annotation.Nullable;

import jp.co.norvolin.dom.utils.BackgroundConfig;
import jp.co.norvolin.dom.utils.Logger;

public class BackgroundPersistentBackgroundConfig {

    public final Long lastSuccessTimeMillis;
    public final Long lastErrorTimeMillis;
    /**
     * Null whenever lastSuccessTimeMillis is null, even if interval values were passed to create.
     */
    public final BackgroundConfig backgroundConfig;

    private BackgroundPersistentBackgroundConfig(Long lastSuccessTimeMillis,
                                                 Long lastErrorTimeMillis,
                                                 BackgroundConfig backgroundConfig) {
        this.lastSuccessTimeMillis = lastSuccessTimeMillis;
        this.lastErrorTimeMillis = lastErrorTimeMillis;
        this.backgroundConfig = backgroundConfig;

        Logger.d("background-refresh : BackgroundPersistentBackgroundConfig created : lastSuccessTime=", lastSuccessTimeMillis);
        Logger.d("background-refresh : BackgroundPersistentBackgroundConfig created : lastErrorTime= ", lastErrorTimeMillis);
        Logger.d("background-refresh : BackgroundPersistentBackgroundConfig created : backgroundConfig=" + backgroundConfig);
    }

    public static BackgroundPersistentBackgroundConfig create(@Nullable Long lastSuccessTimeMillis,
                                                              @Nullable Long lastErrorTimeMillis,
                                                              @Nullable Integer intervalMinutesOfNoFlight,
                                                              @Nullable Integer intervalMinutesOfTo48hoursBefore,
                                                              @Nullable Integer intervalMinutesOfFrom48hoursBeforeTo24hoursBefore,
                                                              @Nullable Integer intervalMinutesOfFrom24hoursBeforeTo6hoursBefore,
                                                              @Nullable Integer intervalMinutesOfFrom6hoursBefore) {
        // Intervals are dropped without a success time: create(null, 5L, 30, 60, 60, 30, 15)
        // yields backgroundConfig null and lastErrorTimeMillis 5. With a success time, all five
        // intervals are handed on to BackgroundConfig.create, any of them possibly null.
        @Nullable BackgroundConfig backgroundConfig = lastSuccessTimeMillis == null
                ? null
                : BackgroundConfig.create(intervalMinutesOfNoFlight,
                intervalMinutesOfTo48hoursBefore,
                intervalMinutesOfFrom48hoursBeforeTo24hoursBefore,
                intervalMinutesOfFrom24hoursBeforeTo6hoursBefore,
                intervalMinutesOfFrom6hoursBefore);
        return new BackgroundPersistentBackgroundConfig(lastSuccessTimeMillis, lastErrorTimeMillis, backgroundConfig);
    }
}
