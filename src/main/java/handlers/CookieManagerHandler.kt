/*
 * Builds a Set-Cookie string from each Dart cookie map and stores it in the WebView CookieManager
 * for one url. It then flushes and replies true, and every other method is not implemented.
 */
package handlers

import android.webkit.CookieManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Handler of the host's cookieManagerExtension channel: setCookies(url, cookies) writes each cookie
 * map into the WebView CookieManager for url and replies true. The same code stands, merged, in
 * jal.channel.handlers.JalMethodHandler.onMethodCall.
 */
class CookieManagerHandler(private val kind: Int) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "setCookies") {
            val url = call.argument<String>("url")
            val cookies = call.argument<List<Map<String, Any?>>>("cookies")
            // Nothing is written unless there is a url and at least one cookie.
            if (url.isNullOrBlank() || cookies.isNullOrEmpty()) {
                result.error("BAD_ARGS", "Required args: url:String, cookies:List<Map>", null)
                return
            }
            val cm = CookieManager.getInstance()
            for (c in cookies) {
                val sb = StringBuilder()
                // For example, {name: sid, value: 42, path: /, isSecure: true} becomes sid=42;
                // Path=/; Secure.
                sb.append("${c["name"]}=${c["value"]}")
                c["domain"]?.let { sb.append("; Domain=$it") }
                c["path"]?.let { sb.append("; Path=$it") }
                // A flag is added only when its value is the Boolean true, so a string or a
                // missing key adds nothing.
                if (c["isSecure"] == true) sb.append("; Secure")
                if (c["isHttpOnly"] == true) sb.append("; HttpOnly")
                c["expiresDate"]?.let {
                    // Expiry is epoch milliseconds shown in GMT with US names, so 0 becomes Thu,
                    // 01 Jan 1970 00:00:00 GMT.
                    val fmt = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                    fmt.timeZone = TimeZone.getTimeZone("GMT")
                    sb.append("; Expires=${fmt.format(Date(it as Long))}")
                }
                cm.setCookie(url, sb.toString())
            }
            // Persists the cookies written above before success is replied.
            cm.flush()
            result.success(true)
            return
        }
        result.notImplemented()
    }
}
