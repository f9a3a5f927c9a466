package io.flutter.plugins.sharedpreferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Maps each emitted [Preferences] snapshot to the value stored under [key]. */
class ValueMappingCollector(
    val upstream: FlowCollector<Any?>,
    val key: Preferences.Key<*>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A snapshot of any other type throws ClassCastException here.
        val prefs = value as Preferences
        // A missing key emits null.
        val rawValue = prefs[key]
        upstream.emit(rawValue)
    }
}
