/*
 * Pairs a window's bounds, built from a Rect at construction, with an insets value, and compares,
 * hashes and prints instances by exactly those two fields.
 */
package androidx.window.layout

import android.graphics.Rect
import androidx.window.core.b_2
import q0.m0_2

class WindowMetrics(rect: Rect, val windowInsetsCompat: m0_2) {
    /**
     * The bounds of the current window.
     */
    val bounds = b_2(rect)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null javaClass, so the comparison fails and null returns false.
        if (javaClass != other?.javaClass) return false

        other as WindowMetrics

        if (bounds != other.bounds) return false
        if (windowInsetsCompat != other.windowInsetsCompat) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bounds.hashCode()
        // Uses the same two fields as equals, so equal instances always hash alike.
        result = 31 * result + windowInsetsCompat.hashCode()
        return result
    }

    override fun toString(): String {
        return "WindowMetrics( bounds=$bounds, windowInsetsCompat=$windowInsetsCompat)"
    }
}
