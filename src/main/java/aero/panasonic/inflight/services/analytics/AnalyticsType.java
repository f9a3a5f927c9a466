package aero.panasonic.inflight.services.analytics;

/**
 * The types of analytics that will be collected
 */
public enum AnalyticsType {

    /**
     * The string values are the names reported for each type.
     */
    SCREEN_CHANGE("screen_change"),
    LANGUAGE_CHANGE("language_change"),
    APPLICATION_STATE("application_state"),
    GAME_STATE("game_state"),
    APP_LOG("app_log"),
    JSON_APPLOG("json_applog");
    private String mAnalyticsType;

    AnalyticsType(String type) {
        mAnalyticsType = type;
    }

    /**
     * Retrieves the type of analytic.
     *
     * @return the type of analytic
     */
    @SuppressWarnings("PMD.RedundantModifier")
    public final String getAnalyticsType() {
        // Returns the lowercase name given to the constant, not name().
        return mAnalyticsType;
    }

}
