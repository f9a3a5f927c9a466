package app.network.calls

import android.content.Context
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSNetworkResponse
import okhttp3.Request
import retrofit2.z_2

/**
 * Never reaches the network: execute and enqueue always report RETURN_TYPE_ERROR, while cancel,
 * state and request come from the wrapped call.
 */
class ReturnTypeErrorCall(val context: Context, val call: z_2) : TSCall {
    companion object {
        val RETURN_TYPE_ERROR = TSNetworkResponse.TSExternalNetworkError("Return type is incorrect")
    }

    override fun cancel() {
        call.cancel()
    }

    /**
     * The clone shares the same wrapped call, so cancelling either one cancels both.
     */
    override fun clone(): TSCall {
        return ReturnTypeErrorCall(context, call)
    }

    override fun enqueue(callback: TSCallback) {
        val error = RETURN_TYPE_ERROR
        callback.error(error)
    }

    override fun execute(): TSNetworkResponse {
        return RETURN_TYPE_ERROR
    }

    override fun isCanceled(): Boolean = call.isCanceled

    override fun isExecuted(): Boolean = call.d()

    override fun request(): Request {
        return call.request()
    }
}
