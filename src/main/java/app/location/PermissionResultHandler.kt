package app.location

import channel.MethodResult

/**
 * Answers a location permission request on the plugin call [result].
 */
class PermissionResultHandler(
    @JvmField val result: MethodResult,
    @JvmField val permissions: LocationPermissions,
    @JvmField val kind: Int,
) : (PermissionOutcome) -> Unit {

    /**
     * @param askResult result from the OS asking for permissions.
     */
    override fun invoke(askResult: PermissionOutcome) {
        // Every kind answers in the same way.
        when (askResult) {
            PermissionOutcome.GRANTED -> {
                val isForegroundGranted = permissions.isForegroundGranted()
                val isBackgroundGranted = permissions.isBackgroundGranted()

                // Status codes: 1 means foreground and background, 5 means foreground only, and 2
                // means neither, even though the request was granted.
                val permissionStatusIndex = when {
                    isForegroundGranted && isBackgroundGranted -> 1
                    isForegroundGranted -> 5
                    else -> 2
                }
                result.success(permissionStatusIndex)
            }
            // Denied maps to 4 and an upgrade to fine location maps to 3. The receiving side must
            // use the same numbering.
            PermissionOutcome.DENIED -> result.success(4)
            PermissionOutcome.UPGRADE_TO_FINE -> result.success(3)
            // This is reported as an error, so the caller gets no status index.
            PermissionOutcome.NULL_ACTIVITY -> result.error(
                "NullActivity",
                "Cannot ask for location permission.",
                "Looks like called from non-Activity."
            )
        }
    }
}
