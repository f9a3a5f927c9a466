/*
 * Provides a TSCall that reports a wrong-return-type error instead of running. execute returns one
 * shared error instance, and enqueue passes that instance to callback.error. cancel, the state
 * queries and request delegate to the wrapped Retrofit call.
 */
package app.network.calls

import android.content.Context
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSNetworkResponse
import okhttp3.Request
import retrofit2.Call

class ReturnTypeErrorCall<T>(val context: Context, val call: Call<T>) : TSCall<T> {
    companion object {
        val RETURN_TYPE_ERROR = TSNetworkResponse.TSExternalNetworkError("Return type is incorrect")
    }

    override fun cancel() {
        call.cancel()
    }

    override fun clone(): TSCall<T> {
        return ReturnTypeErrorCall(context, call)
    }

    override fun enqueue(callback: TSCallback<T>) {
        val error = RETURN_TYPE_ERROR
        callback.error(error)
    }

    override fun execute(): TSNetworkResponse<T> {
        return RETURN_TYPE_ERROR
    }

    /**
     * These reflect only the wrapped call; this class's execute and enqueue never run it, so they
     * do not change what these report.
     */
    override fun isCanceled(): Boolean = call.isCanceled

    override fun isExecuted(): Boolean = call.isExecuted

    override fun request(): Request {
        return call.request()
    }
}
