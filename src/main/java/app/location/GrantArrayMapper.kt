package app.location

import android.content.pm.PackageManager

/**
 * Maps the grant results of a permission request to a [PermissionOutcome] and passes it to [callback].
 */
class GrantArrayMapper(
    @JvmField val permissions: LocationPermissions,
    @JvmField val callback: (PermissionOutcome) -> Unit,
    @JvmField val fineLocation: Boolean,
) : (IntArray) -> Boolean {
    override fun invoke(grantResults: IntArray): Boolean {
        callback(
            when {
                // An empty array counts as granted, because all() holds when there are no
                // elements.
                grantResults.all { it == PackageManager.PERMISSION_GRANTED } -> PermissionOutcome.GRANTED
                // Only the first entry decides the upgrade case. first() is never reached on an
                // empty array.
                fineLocation && grantResults.first() == PackageManager.PERMISSION_GRANTED -> PermissionOutcome.UPGRADE_TO_FINE
                else -> PermissionOutcome.DENIED
            }
        )

        return true
    }
}
