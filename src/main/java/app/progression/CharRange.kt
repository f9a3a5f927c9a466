/*
 * Implements a closed char range in which every empty range (first > last) equals every other
 * empty range and hashes to -1. Non-empty ranges compare and hash by both ends, so 'a'..'c' hashes
 * to 31*97+99 = 3106.
 */
package app.progression

public class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive) {
    override fun equals(other: Any?): Boolean {
        return other is CharRange && (first > last && other.first > other.last ||
                first == other.first && last == other.last)
    }


    override fun hashCode(): Int {
        return if (first > last) -1 else (31 * first.code + last.code)
    }


    override fun toString(): String = "$first..$last"

    companion object {
        init {
            // an empty range (first > last) is built when the class loads
            CharRange('\u0001', '\u0000')
        }
    }
}
