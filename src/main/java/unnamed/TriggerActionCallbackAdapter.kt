/*
 * Adapts the internal event callback to the public trigger-action callback. Failures pass straight
 * through, while non-empty response strings are wrapped in a response model. When the delegate is
 * null, every call does nothing.
 */
package unnamed

import com.obridex.accountprotection.ITransmitSecurityTriggerActionEventCallback
import com.obridex.accountprotection.collection.datamanagement.ITSEventCallback
import com.obridex.accountprotection.collection.datamanagement.models.TransmitSecurityTriggerActionResponseModel
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import com.ts.coresdk.errors.TransmitSecurityError

/**
 * [ITSEventCallback] that forwards events to [delegate].
 */

@Suppress("DEPRECATION")
internal class TriggerActionCallbackAdapter(
    private val delegate: ITransmitSecurityTriggerActionEventCallback?
) : ITSEventCallback {

    override fun onFailed(error: TransmitSecurityAccountProtectionError) {
        delegate?.onFailed(error)
    }

    /**
     * The parameter is non-null by type, so only the empty string takes the failure branch.
     */
    override fun onResponse(s: String) {
        // Empty responses become failures, so the delegate never receives an empty
        // response model.
        if (!s.isNullOrEmpty()) {
            delegate?.onResponse(TransmitSecurityTriggerActionResponseModel(s))
        } else {
            // The core InternalError is wrapped in the account-protection InternalError, the type
            // onFailed accepts.
            delegate?.onFailed(
                TransmitSecurityAccountProtectionError.InternalError(
                    TransmitSecurityError.InternalError("INTERNAL ERROR")
                )
            )
        }
    }
}
