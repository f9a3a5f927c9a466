/*
 * Immutable record of a configuration code with a name, a URL and four yes-or-no features, built
 * only through createOrNull.
 */
package jp.co.norvolin.dom.utils;

import androidx.annotation.Nullable;

import org.apache.commons.lang3.BooleanUtils;

public class Conf {
    public final String confCode;
    public final String airframeName;
    public final String url;
    public final boolean freeWifi;
    public final boolean power;
    public final boolean audioVisualUserDevice;
    public final boolean audioVisualSeatMonitor;

    /**
     * Private so that only createOrNull, with its null checks, can build one.
     */
    private Conf(String confCode,
         String airframeName,
         String url,
         boolean freeWifi,
         boolean power,
         boolean audioVisualUserDevice,
         boolean audioVisualSeatMonitor) {
        this.confCode = confCode;
        this.airframeName = airframeName;
        this.url = url;
        this.freeWifi = freeWifi;
        this.power = power;
        this.audioVisualUserDevice = audioVisualUserDevice;
        this.audioVisualSeatMonitor = audioVisualSeatMonitor;
    }

    public static Conf createOrNull(@Nullable String confCode,
                                    @Nullable String airframeName,
                                    @Nullable String url,
                                    @Nullable Boolean freeWifi,
                                    @Nullable Boolean power,
                                    @Nullable Boolean audioVisualUserDevice,
                                    @Nullable Boolean audioVisualSeatMonitor) {
        // Null unless confCode and all four flags are present; airframeName and url may still be
        // null. Example: a null freeWifi on its own makes the whole result null.
        if (confCode != null &&
                freeWifi != null &&
                power != null &&
                audioVisualUserDevice != null &&
                audioVisualSeatMonitor != null) {
            // The flags are known to be non-null here, so BooleanUtils.isTrue only unboxes them.
            return new Conf(confCode, airframeName, url,
                    BooleanUtils.isTrue(freeWifi),
                    BooleanUtils.isTrue(power),
                    BooleanUtils.isTrue(audioVisualUserDevice),
                    BooleanUtils.isTrue(audioVisualSeatMonitor));
        }
        else {
            return null;
        }
    }
}
