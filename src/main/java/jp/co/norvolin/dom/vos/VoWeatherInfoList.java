/*
 * Wraps an array of VoWeatherInfo and returns the entry matching a requested time, tolerating a
 * null list or a null array.
 */
package jp.co.norvolin.dom.vos;

import jp.co.norvolin.dom.utils.CalendarUtil;

public class VoWeatherInfoList {
    /**
     * May be null; it is stored as passed, not copied.
     */
    private final VoWeatherInfo[] weatherInfos;

    private VoWeatherInfoList(final VoWeatherInfo[] weatherInfos) {
        this.weatherInfos = weatherInfos;
    }

    public static VoWeatherInfoList create(final VoWeatherInfo[] weatherInfos) {
        return new VoWeatherInfoList(weatherInfos);
    }

    /**
     * Returns the first entry that CalendarUtil.isSameDate matches, or null when the array is null
     * or nothing matches.
     */
    private VoWeatherInfo find(final long dateTimeMillis) {
        if (weatherInfos == null) {
            return null;
        }

        for (VoWeatherInfo weatherInfo: weatherInfos) {
            if (CalendarUtil.isSameDate(weatherInfo.dateTimeMillis, dateTimeMillis)) {
                return weatherInfo;
            }
        }

        return null;
    }

    /**
     * Returns null for a null list instead of throwing.
     */
    public static VoWeatherInfo find(final VoWeatherInfoList weatherInfoList, final long dateTimeMillis) {
        if (weatherInfoList == null) {
            return null;
        }

        return weatherInfoList.find(dateTimeMillis);
    }
}
