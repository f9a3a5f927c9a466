/*
 * Forwards a PA state change to Flutter on the caller's current dispatcher.
 */
package com.accenture.flutter_ifc

suspend fun FlutterIfcHost.systemApiPaEventLaunch(isPaEvent: Boolean) {
    flutterSystemApi.onPaStateChanged(isPaEvent) {}
}
