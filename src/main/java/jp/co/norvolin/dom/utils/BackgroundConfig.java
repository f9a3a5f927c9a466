/*
 * Turns five refresh intervals, given in minutes either directly or from a background file entity,
 * into milliseconds kept in final fields. A null or negative minute value becomes -1. Every value,
 * both the incoming minutes and the converted milliseconds, is written to the debug log.
 */
package jp.co.norvolin.dom.utils;

import jp.co.norvolin.dom.notifications.BackgroundfileEntityBackgroundConfig;

/**
 * バックグラウンド通信を行う基準となる時間間隔の設定値を保持するクラス。
 */
public class BackgroundConfig {
    /**
     * 60,000 ms. Because it is a long, multiplying by the Integer minutes is done in long
     * arithmetic, so even Integer.MAX_VALUE minutes gives about 1.29e14 ms without overflow.
     */
    private static final long MINUTE_MILLIS = 60 * 1000;

    /**
     * Each of these five fields is either a non-negative millisecond count or -1 when its source
     * minutes were null or negative.
     */
    public final long intervalMillisOfNoFlight;
    public final long intervalMillisOfTo48hoursBefore;
    public final long intervalMillisOfFrom48hoursBeforeTo24hoursBefore;
    public final long intervalMillisOfFrom24hoursBeforeTo6hoursBefore;
    public final long intervalMillisOfFrom6hoursBefore;

    private BackgroundConfig(long intervalMillisOfNoFlight, long intervalMillisOfTo48hoursBefore, long intervalMillisOfFrom48hoursBeforeTo24hoursBefore, long intervalMillisOfFrom24hoursBeforeTo6hoursBefore, long intervalMillisOfFrom6hoursBefore) {
        this.intervalMillisOfNoFlight = intervalMillisOfNoFlight;
        this.intervalMillisOfTo48hoursBefore = intervalMillisOfTo48hoursBefore;
        this.intervalMillisOfFrom48hoursBeforeTo24hoursBefore = intervalMillisOfFrom48hoursBeforeTo24hoursBefore;
        this.intervalMillisOfFrom24hoursBeforeTo6hoursBefore = intervalMillisOfFrom24hoursBeforeTo6hoursBefore;
        this.intervalMillisOfFrom6hoursBefore = intervalMillisOfFrom6hoursBefore;
        Logger.d("background-refresh : BackgroundConfig created : intervalMillisOfNoFlight=" + intervalMillisOfNoFlight);
        Logger.d("background-refresh : BackgroundConfig created : intervalMillisOfTo48hoursBefore=" + intervalMillisOfTo48hoursBefore);
        Logger.d("background-refresh : BackgroundConfig created : intervalMillisOfFrom48hoursBeforeTo24hoursBefore=" + intervalMillisOfFrom48hoursBeforeTo24hoursBefore);
        Logger.d("background-refresh : BackgroundConfig created : intervalMillisOfFrom24hoursBeforeTo6hoursBefore=" + intervalMillisOfFrom24hoursBeforeTo6hoursBefore);
        Logger.d("background-refresh : BackgroundConfig created : intervalMillisOfFrom6hoursBefore=" + intervalMillisOfFrom6hoursBefore);
    }

    /**
     * The entity itself must be non-null. If it has no refreshInterval, all five fields become -1.
     */
    public static BackgroundConfig create(BackgroundfileEntityBackgroundConfig entityBackgroundConfig) {
        BackgroundfileEntityBackgroundConfig.RefreshInterval refreshInterval = entityBackgroundConfig.refreshInterval;
        if (refreshInterval == null) {
            return create(null, null, null, null, null);
        } else {
            return create(
                    refreshInterval.intervalMinutesOfNoFlight,
                    refreshInterval.intervalMinutesOfTo48hoursBefore,
                    refreshInterval.intervalMinutesOfFrom48hoursBeforeTo24hoursBefore,
                    refreshInterval.intervalMinutesOfFrom24hoursBeforeTo6hoursBefore,
                    refreshInterval.intervalMinutesOfFrom6hoursBefore);
        }
    }

    /**
     * Each argument is converted on its own, so some intervals can be set while others are -1.
     */
    public static BackgroundConfig create(Integer intervalMinutesOfNoFlight, Integer intervalMinutesOfTo48hoursBefore, Integer intervalMinutesOfFrom48hoursBeforeTo24hoursBefore, Integer intervalMinutesOfFrom24hoursBeforeTo6hoursBefore, Integer intervalMinutesOfFrom6hoursBefore) {
        Logger.d("background-refresh : on create BackgroundConfig : refreshInterval noflight = " + intervalMinutesOfNoFlight);
        Logger.d("background-refresh : on create BackgroundConfig : refreshInterval 48h-     = " + intervalMinutesOfTo48hoursBefore);
        Logger.d("background-refresh : on create BackgroundConfig : refreshInterval 24-48h   = " + intervalMinutesOfFrom48hoursBeforeTo24hoursBefore);
        Logger.d("background-refresh : on create BackgroundConfig : refreshInterval 6-24h    = " + intervalMinutesOfFrom24hoursBeforeTo6hoursBefore);
        Logger.d("background-refresh : on create BackgroundConfig : refreshInterval -6h      = " + intervalMinutesOfFrom6hoursBefore);
        return new BackgroundConfig(
                toMillisOrNegativeValue(intervalMinutesOfNoFlight),
                toMillisOrNegativeValue(intervalMinutesOfTo48hoursBefore),
                toMillisOrNegativeValue(intervalMinutesOfFrom48hoursBeforeTo24hoursBefore),
                toMillisOrNegativeValue(intervalMinutesOfFrom24hoursBeforeTo6hoursBefore),
                toMillisOrNegativeValue(intervalMinutesOfFrom6hoursBefore));
    }

    /**
     * Used for all five intervals despite its parameter name. For example, 15 gives 900,000, 0
     * gives 0, and null or -5 gives -1.
     */
    private static long toMillisOrNegativeValue(Integer intervalMinutesOfNoFlight) {
        return (intervalMinutesOfNoFlight == null || intervalMinutesOfNoFlight < 0) ? -1 : MINUTE_MILLIS * intervalMinutesOfNoFlight;
    }

}
