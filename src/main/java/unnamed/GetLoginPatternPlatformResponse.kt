/*
 * Pairs a current string with an untyped availables list, compared by value.
 */
package unnamed

data class GetLoginPatternPlatformResponse(
    val current: String,
    val availables: List<Any?>
)
