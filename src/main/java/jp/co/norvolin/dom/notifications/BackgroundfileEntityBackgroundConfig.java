/*
 * JSON model of the downloaded background config, holding an identifier and optional per-period
 * refresh intervals in minutes. trimOrException rejects it unless the identifier matches that of
 * BackgroundfileEnum.SETTING.
 */
package jp.co.norvolin.dom.notifications;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.enums.BackgroundfileEnum;

/**
 * gsonで生成する
 */
public class BackgroundfileEntityBackgroundConfig extends BackgroundfileEntity<BackgroundfileEntityBackgroundConfig> {

    @SerializedName("identifier")
    public final String identifier = null;

    @SerializedName("refreshInterval")
    public final RefreshInterval refreshInterval = null;


    /**
     * Gson creates instances through this no-argument constructor, so the file kind checked is
     * SETTING.
     */
    private BackgroundfileEntityBackgroundConfig() {
        // private-constructor
        super(BackgroundfileEnum.SETTING);
    }

    @NonNull
    @Override
    public BackgroundfileEntityBackgroundConfig trimOrException() throws Exception {
        checkIdentifier(identifier);

        // Returns the same instance unchanged; nothing is actually trimmed.
        return this;
    }


    public static class RefreshInterval {

        /**
         * Each JSON key names a period range; for example, "6-24h" fills the field for 24 to 6
         * hours before.
         */
        @SerializedName("noflight")
        @Nullable
        public final Integer intervalMinutesOfNoFlight = null;

        @SerializedName("48h-")
        @Nullable
        public final Integer intervalMinutesOfTo48hoursBefore = null;

        @SerializedName("24-48h")
        @Nullable
        public final Integer intervalMinutesOfFrom48hoursBeforeTo24hoursBefore = null;

        @SerializedName("6-24h")
        @Nullable
        public final Integer intervalMinutesOfFrom24hoursBeforeTo6hoursBefore = null;

        @SerializedName("-6h")
        @Nullable
        public final Integer intervalMinutesOfFrom6hoursBefore = null;


        private RefreshInterval() {
            // private-constructor
        }
    }
}
