/*
 * Parses the bundled temperature resource with Gson into one instance per process, on first use,
 * and answers lookups by airport code and month from the parsed arrays. getInstance is
 * synchronized, so concurrent first calls do not parse the file twice.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;

/**
 * Monthly average temperatures by airport, read once from res/raw/temperature_info.json:
 * {"airport":[{"code":"HND","avgTemperature":[January, ..., December]}]}. An airport or month
 * the file does not hold gives null.
 */
public class VoTemperatureInfoList {
    private static VoTemperatureInfoList instance;

    @SerializedName("airport")
    private Airport[] airport;

    private static class Airport {
        @SerializedName("code")
        private String code;
        @SerializedName("avgTemperature")
        private Float[] avgTemperature;
    }

    public static synchronized VoTemperatureInfoList getInstance() {
        if (instance == null) {
            // Try-with-resources closes the reader and the resource stream even when parsing
            // throws.
            try (Reader reader = new InputStreamReader(
                    App.getInstance().getResources().openRawResource(R.raw.temperature_info),
                    StandardCharsets.UTF_8)) {
                instance = new Gson().fromJson(reader, VoTemperatureInfoList.class);
            } catch (IOException e) {
                // The checked IOException is rethrown unchecked, so callers of getInstance need no
                // throws clause.
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /**
     * month is 1-based, as LocalTime.month.
     */
    @Nullable
    public Float getAvgTemperatureByMonth(String airportCode, int month) {
        if (airport == null || airportCode == null) {
            return null;
        }
        // Linear scan where the first entry with the code and a long enough array wins. An earlier
        // entry with the same code but too few months is skipped.
        for (Airport a : airport) {
            if (airportCode.equals(a.code) && a.avgTemperature != null
                    && month >= 1 && month <= a.avgTemperature.length) {
                // Month 1 reads index 0 and month 12 reads index 11. A null element in the JSON
                // array is returned as null.
                return a.avgTemperature[month - 1];
            }
        }
        return null;
    }
}
