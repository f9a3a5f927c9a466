/*
 * Wraps a list of display features as a value type whose equality, hash and string form all come
 * from that list alone.
 */
package androidx.window.layout

class WindowLayoutInfo(val displayFeatures: List<Any>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance never equals a WindowLayoutInfo.
        if (other == null || javaClass != other.javaClass) return false

        other as WindowLayoutInfo

        return displayFeatures == other.displayFeatures
    }

    override fun hashCode(): Int {
        return displayFeatures.hashCode()
    }

    override fun toString(): String {
        // Two features a and b print as "WindowLayoutInfo{ DisplayFeatures[a, b] }".
        return displayFeatures.joinToString(", ",
            prefix = "WindowLayoutInfo{ DisplayFeatures[", postfix = "] }"
        )
    }
}
