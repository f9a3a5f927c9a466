package com.accenture.flutter_ifc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Forwards the PA state to Flutter on the main thread.
suspend fun FlutterIfcHost.systemApiPaLaunch(isPa: Boolean) = withContext(Dispatchers.Main) {
    // The empty lambda discards the reply from the Flutter side.
    flutterSystemApi.onPaStateChanged(isPa) {}
}
