package com.accenture.flutter_ifc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Forwards the seat pairing completion state to Flutter on the main thread.
suspend fun FlutterIfcHost.ixreZoCompleteLaunch(isComplete: Boolean) = withContext(Dispatchers.Main) {
    // The empty lambda discards the reply from the Flutter side.
    flutterIxreZoApi.onPairingCompleteChanged(isComplete) {}
}
