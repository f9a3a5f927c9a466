/*
 * Public entry point for the preferences service. initService checks the service against a minimum
 * API version. When the check passes, it builds a Preferences bound to a new PreferencesController
 * and hands it to the callback. Every other method forwards to that controller and checks
 * arguments only for field keys and brightness. Key lists the preference and genre key names, and
 * ConflictKeys holds the key used when a conflict names no field.
 */
package aero.panasonic.inflight.services.user.v2.preferences;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class Preferences extends Sync {

    /**
     * Set by initService; it must be set before any other method is called.
     */
    public PreferencesController controller;

    public static void initService(Context context, IInFlightCallback callback, InFlight inflight) {

        final String serviceName = InFlightServices.PREFERENCES_V2_SERVICE.getServiceName();
        final String minApiVersion = "04.37.00.0";

        // A null InFlight is replaced with a new one, so callers may pass null.
        if (inflight == null) {
            inflight = new InFlight();
        }

        // When the check fails, this method creates nothing and does not call
        // onInitServiceComplete.
        if (inflight.checkCompatibility(context, serviceName, minApiVersion, callback)) {
            Preferences preferences = new Preferences();
            preferences.controller = new PreferencesController(context);
            // With a null callback the instance is built but not handed to anyone.
            if (callback != null) {
                Log.v("Preferences", "Call initServiceComplete");
                callback.onInitServiceComplete(preferences, serviceName);
            }
        }
    }

    public List<String> getAlbumGenreReferenceList() {
        return controller.getAlbumGenreReferenceList();
    }

    public List<String> getMovieGenreReferenceList() {
        return controller.getMovieGenreReferenceList();
    }

    public PreferenceItem getPreferences() {
        return controller.getPreferences();
    }

    public List<String> getTvseriesGenreReferenceList() {
        return controller.getTvSeriesGenreReferenceList();
    }

    @Override
    public void setConflictStrategy(ConflictStrategy strategy) {
        controller.setConflictStrategy(strategy);
    }

    public void setField(String key, Object value) {
        // Only the key is checked; a null value is passed through to the controller.
        if (key == null) {
            throw new IllegalArgumentException("Key name cannot be null");
        }
        controller.setField(key, value);
    }

    public void setGenres(Map<String, List<String>> genreList) {
        controller.setGenres(genreList);
    }

    public void setInteractiveBrightness(Integer brightness) throws IllegalArgumentException {
        // Accepts 1 to 100 inclusive: 100 passes, while 0, 101 and null all throw.
        if ((brightness == null) || (brightness > 100) || (brightness <= 0)) {
            throw new IllegalArgumentException("Invalid brightness value");
        }
        controller.setInteractiveBrightness(brightness);
    }

    public void setInteractiveTheme(String theme) {
        controller.setInteractiveTheme(theme);
    }

    public void setLanguage(String language) {
        controller.setLanguage(language);
    }

    public void setParentalControlRating(String rating) {
        controller.setParentalControlRating(rating);
    }

    public void setSoundtrackLanguage(String soundtrack) {
        controller.setSoundtrackLanguage(soundtrack);
    }

    public void setSubtitleLanguage(String subtitle) {
        controller.setSubtitleLanguage(subtitle);
    }

    @Override
    public void setSyncListener(Sync.SyncListener syncListener) {
        controller.setSyncListener(syncListener);
    }

    @Override
    public void synchronize() {
        controller.synchronize();
    }

    /**
     * The first six names match the JSON keys PreferenceItem.Field reads. The names from
     * CHRONOTYPE onward have no typed field there and are reached only through setField and
     * getField.
     */
    public class Key {

        public static final String INTERACTIVE_THEME = "interactive_theme";
        public static final String INTERACTIVE_BRIGHTNESS = "interactive_brightness";
        public static final String INTERACTIVE_LANGUAGE = "interactive_language";
        public static final String SUBTITLE_LANGUAGE = "subtitle_language";
        public static final String SOUNDTRACK_LANGUAGE = "soundtrack_language";


        public static final String GENRE = "genre";
        public static final String GENRE_TVSERIES = "tvseries";
        public static final String GENRE_MOVIE = "movie";
        public static final String GENRE_ALBUM = "album";

        public static final String PARENTAL_CONTROL_RATING = "parental_control_rating";

        public static final String CHRONOTYPE = "chronotype";
        public static final String SLEEP_PATTERN = "sleep_pattern";
        public static final String SLEEP_PATTERN_WAKE = "wake";
        public static final String SLEEP_PATTERN_SLEEP = "sleep";
        public static final String DRINK_PREFERENCES = "drink_preferences";
        public static final String MEAL_PREFERENCES = "meal_preferences";
        public static final String FOOD_ALLERGIES = "food_allergies";
        public static final String CREW_NOTES = "crew_notes";
        public static final String TEMPERATURE_DEGREE = "temperature_degree";
        public static final String CAFFEINE_USE = "caffeine_use";
        public static final String MELATONIN_USE = "melatonin_use";
    }

    /**
     * PreferencesConflictItem uses PREFERENCES as its conflicting key when the raw conflict has an
     * empty conflict_key.
     */
    public class ConflictKeys {
        public static final String PREFERENCES = "preferences";
    }
}
