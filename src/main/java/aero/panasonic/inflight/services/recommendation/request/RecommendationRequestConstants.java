/*
 * Holds the query keys, response keys and URL separators shared by the recommendation request
 * builders and response listener.
 */
package aero.panasonic.inflight.services.recommendation.request;

/**
 * Constants used in creating request path, query parameters and parsing the response.
 * @exclude
 */
public class RecommendationRequestConstants {
    /**
     * Query keys end in "=", so a builder appends the value right after the key.
     */
    static public final String CONTENT_TYPE = "content_type=";
    /**
     * Top-level JSON keys of a response; the listener treats any response with ERROR as a failure.
     */
    static public final String DATA = "data_response";
    static public final String ERROR = "error";

    static public final String LANG_ISO = "lang_iso=";

    static public final String MAX_RATING = "max_rating=";
    static public final String RESPONSE_FIELDS = "response_fields=";
    static public final String REQUEST_LIMIT = "request_limit=";
    static public final String CATEGORY_LIST = "category_list=";
    static public final String BLACKLIST_URIS = "blacklist_uris=";

    static protected final String PARAM_COMMA = ",";
    /**
     * A builder puts QUESTION before the first query parameter and COMBINE before each later one.
     */
    static protected final String COMBINE = "&";
    static protected final String EQUALS = "=";
    static protected final String QUESTION = "?";

}
