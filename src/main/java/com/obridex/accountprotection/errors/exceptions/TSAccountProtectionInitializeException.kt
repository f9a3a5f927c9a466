/*
 * Exception for an initialization that lacks required parameters, which it names in its string
 * form.
 */
package com.obridex.accountprotection.errors.exceptions

import androidx.annotation.Keep

@Keep
class TSAccountProtectionInitializeException(private val missingParameters: List<String>) : Exception() {

    /**
     * For the list a and b this gives "The following parameters are missing: [a, b]".
     */
    override fun toString(): String {
        return "The following parameters are missing: $missingParameters"
    }
}
