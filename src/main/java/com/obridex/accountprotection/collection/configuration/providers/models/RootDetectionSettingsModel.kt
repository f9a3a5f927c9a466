package com.obridex.accountprotection.collection.configuration.providers.models

import androidx.annotation.Keep
import com.ts.coresdk.ListUtil

/**
 * Represents a model for root detection settings.
 * This model holds information about the paths and applications that are considered dangerous,
 * as well as properties used for root detection.
 *
 *  @property suPathsList List of file paths associated with root access.
 *  @property rootAppsList List of application package names related to root functionality.
 *  @property dangerousAppsList List of application package names considered dangerous.
 *  @property rootCloakAppsList List of application package names associated with root cloaking.
 *  @property readOnlyPathsList List of file paths that are read-only but may indicate root access.
 *  @property dangerousPropertiesList Map of system property keys and their associated dangerous values.
 */
@Keep
internal data class RootDetectionSettingsModel(
    val suPathsList: List<String>,
    val rootAppsList: List<String>,
    val dangerousAppsList: List<String>,
    val rootCloakAppsList: List<String>,
    val readOnlyPathsList: List<String>,
    val dangerousPropertiesList: HashMap<String, String>
) {
    /**
     * Compares this [RootDetectionSettingsModel] with another object for equality.
     *
     * @param other The object to compare with this [RootDetectionSettingsModel].
     * @return true if the other object is a [RootDetectionSettingsModel] and all properties are equal; false otherwise.
     */
    override fun equals(other: Any?): Boolean {
        // Any exception thrown while comparing is turned into false instead of being propagated.
        return try {
            if(other != null && other is RootDetectionSettingsModel) {
                // The checks stop at the first list or map that ListUtil reports as different. The
                // five lists are compared first and the properties map last.
                ListUtil.compareLists(this.suPathsList, other.suPathsList)
                        && ListUtil.compareLists(this.rootAppsList, other.rootAppsList)
                        && ListUtil.compareLists(this.dangerousAppsList, other.dangerousAppsList)
                        && ListUtil.compareLists(this.rootCloakAppsList, other.rootCloakAppsList)
                        && ListUtil.compareLists(this.readOnlyPathsList, other.readOnlyPathsList)
                        && ListUtil.compareMaps(this.dangerousPropertiesList, other.dangerousPropertiesList)
            }else {
                false
            }
        }catch(ignored: Throwable) {
            // A comparison that fails is treated as "not equal", which means equals never throws.
            // hashCode is not overridden here, so it still comes from the data class fields.
            false
        }

    }
}
