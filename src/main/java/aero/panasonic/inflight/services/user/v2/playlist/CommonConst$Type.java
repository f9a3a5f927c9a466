package aero.panasonic.inflight.services.user.v2.playlist;

/**
 * Both values share the "jsonwsp/" prefix, so compare the full string.
 */
public class CommonConst$Type {


    public static final String PROPERTY_SYNC = "jsonwsp/propertySync";
    public static final String RESPONSE = "jsonwsp/response";
}
