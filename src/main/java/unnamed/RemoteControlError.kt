/*
 * Pairs an error type with its string error code.
 */
package unnamed

internal data class RemoteControlError(
    val type: RemoteControlErrorType,
    val errorCode: String
)
