package com.ts.coresdk

import androidx.annotation.Keep
import java.io.IOException
import okhttp3.ResponseBody

/**
 * Result of one network call. Only Success carries a typed body; the failure cases are typed
 * Nothing, so any of them fits TSNetworkResponse<T> for every T.
 */
@Keep sealed interface TSNetworkResponse<out T> {
  /**
   * Success-response.
   *
   * @property body Present when the API completes successfully (typically 2xx).
   */
  @Keep
  data class Success<out T>(
    val body: T,
    val responseHeaders: Map<String, List<String>>? = null,
    val callTotalTime: Long
  ) : TSNetworkResponse<T>

  /**
   * Failure response with body.
   *
   * @property body Present when the server returns with an error-response (typically 4xx, 5xx).
   * @property code Error code
   */
  @Keep
  data class ApiError(
    val body: ResponseBody,
    val code: Int
  ) : TSNetworkResponse<Nothing>

  /**
   * TS Network error.
   *
   * @property error Present when there's a network error
   */
  @Keep
  data class TSExternalNetworkError(
    val error: String
  ) : TSNetworkResponse<Nothing>

  /**
   * TS Network error.
   *
   * @property error Present when there's a network error
   */
  @Keep
  data class TSNetworkError(
    val error: IOException
  ) : TSNetworkResponse<Nothing>

  /**
   * For example, json parsion error.
   */
  @Keep
  data class UnknownError(
      val code: Int? = null,
      val error: Throwable?
  ) : TSNetworkResponse<Nothing>
}
