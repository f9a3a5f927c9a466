// Stand-in for FlutterFire's io.flutter.plugins.firebase.storage.FlutterError (firebase_storage plugin,
// not served): an error with the code and message sent to Dart.
package io.flutter.plugins.firebase.storage;

public class FlutterError extends RuntimeException {
    private final String code;
    private final Object details;

    public FlutterError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public String getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
