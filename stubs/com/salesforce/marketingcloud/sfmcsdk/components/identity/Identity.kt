// Stand-in for the Salesforce Marketing Cloud SDK's com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity
// (marketingcloudsdk, not served): the contact's profile id and attributes.
package com.salesforce.marketingcloud.sfmcsdk.components.identity

class Identity internal constructor() {
    var profileId: String? = null
    val profileAttributes = LinkedHashMap<String, String>()

    fun setProfileAttribute(key: String, value: String) {
        profileAttributes[key] = value
    }

    fun clearProfileAttribute(key: String) {
        profileAttributes.remove(key)
    }
}
