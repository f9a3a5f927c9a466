// Stand-in for FlutterFire's io.flutter.plugins.firebase.storage.InternalStorageTaskState (firebase_storage
// plugin, not served): task states with the raw values Dart reads.
package io.flutter.plugins.firebase.storage;

public enum InternalStorageTaskState {
    PAUSED(0),
    RUNNING(1),
    SUCCESS(2),
    CANCELED(3),
    ERROR(4);

    private final int raw;

    InternalStorageTaskState(int raw) {
        this.raw = raw;
    }

    public int getRaw() {
        return raw;
    }
}
