// Stand-in for FlutterFire's io.flutter.plugins.firebase.core.FlutterFirebasePlugin (firebase_core plugin,
// not served): the shared thread pool the FlutterFire plugins run their work on.
package io.flutter.plugins.firebase.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface FlutterFirebasePlugin {
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
}
