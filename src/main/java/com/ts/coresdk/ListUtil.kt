/*
 * Null-aware equality helpers: two nulls count as equal, exactly one null as unequal, otherwise
 * contents are compared with ==.
 */
package com.ts.coresdk

import androidx.annotation.Keep

@Keep
object ListUtil {

    fun <T> compareLists(first: List<T>?, second: List<T>?): Boolean {
        if (first == null && second == null) return true
        if (first == null || second == null) return false
        if (first.size != second.size) return false
        // Pairs elements by index and returns false at the first mismatch, e.g. [1,2] vs [1,3]
        // fails on the second pair; equal-size empty lists fall through to true.
        first.zip(second).takeIf { it.isNotEmpty() }?.forEach {
            if (it.first != it.second) return false
        }
        return true
    }

    fun <T> compareObjects(first: T?, second: T?): Boolean {
        if (first == null && second == null) return true
        if (first == null || second == null) return false
        return first == second
    }

    fun <T, E> compareMaps(first: Map<T, E>?, second: Map<T, E>?): Boolean {
        if (first == null && second == null) return true
        if (first == null || second == null) return false
        return first == second
    }
}
