/*
 * Stores a Boolean under a key in the DataStore that DataStoreProvider returns for the plugin's
 * context, as one edit transaction that suspends until the write completes.
 */
package io.flutter.plugins.sharedpreferences

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

class SetBooleanAction(
    private val key: String,
    private val plugin: SharedPreferencesPlugin,
    private val value: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val prefKey = booleanPreferencesKey(key)
        val dataStore = DataStoreProvider.getDataStore(plugin.context)
        dataStore.edit { prefs ->
            prefs[prefKey] = value
        }
    }
}
