// Stand-in for FlutterFire's io.flutter.plugins.firebase.crashlytics.FlutterError (firebase_crashlytics plugin,
// not served): a Dart error recorded as an exception with the Dart stack.
package io.flutter.plugins.firebase.crashlytics;

public class FlutterError extends Exception {
    public FlutterError(String message) {
        super(message);
    }
}
