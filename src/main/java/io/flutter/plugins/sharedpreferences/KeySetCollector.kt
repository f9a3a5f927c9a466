package io.flutter.plugins.sharedpreferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Maps each emitted [Preferences] snapshot to its set of keys. */
class KeySetCollector(
    val upstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Only keys are emitted; an empty store emits an empty set.
        upstream.emit((value as Preferences).asMap().keys)
    }
}
