/*
 * Holds shared constants: a certificate-pinning flag and the string keys used for seat
 * accessibility settings.
 */
package aero.panasonic.inflight.services.utils;

public class Constants {

    /**
     * Public and not final, so any code can switch it at run time; it stays true until changed.
     */
    public static boolean USE_CERTIFICATE_PINNING = true;

    /**
     * Holds string keys only; the class has no values or logic for the settings themselves.
     */
    public static class SeatAccessibility {

        public static final String SEAT_ACCESSIBILITY_SETTINGS = "accessibility_settings";

        public static final String TTS_STATE = "tts_state";
        public static final String TTS_LANGUAGE = "tts_language";
        public static final String CLOSED_CAPTION = "closed_caption";
        public static final String DESCRIPTIVE_AUDIO = "descriptive_audio";

        public static final String SCREEN_MAGNIFICATION = "screen_magnification";

        public static final String HIGH_CONTRAST = "high_contrast";
        public static final String COLOR_INVERSION = "color_inversion";
        public static final String COLOR_CORRECTION = "color_correction";

        public static final String FONT_SIZE = "font_size";
        public static final String COLOR_CORRECTION_VALUE = "color_correction_value";
    }
}
