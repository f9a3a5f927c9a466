/*
 * Predicate that accepts storage keys whose last delimited segment is a timestamp below the
 * threshold.
 */
package unnamed

// Filter by TimeStamp
internal class TimestampFilter(private val timestampThreshold: Long) : (String) -> Boolean {

    override fun invoke(eventKey: String): Boolean {
        // If the last segment is not a number, it counts as 0. For example, threshold 200 accepts
        // a key ending in 100, rejects one ending in 300, and accepts one ending in non-digits.
        return (eventKey.split(Const.staticDataStorageKeyDelimitar).last().toLongOrNull() ?: 0L) < timestampThreshold
    }
}
