/*
 * Sends form-style HTTPS requests to one configured host and keeps the cookies that responses set.
 * The constructor fixes a header map and seeds the cookie store from the session object.
 * sendWithParams turns the arguments into a POST body or GET query, stores the URL, and resets the
 * counters. sendRequest then opens and configures the connection, and executeConnection sends it,
 * stores cookies, reads the result and logs both sides. The fields url, requestBody and retryCount
 * carry state between these calls. So sendWithParams must run before sendRequest or retry, which
 * reuse the stored URL and body.
 */
package app.http;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;

import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.network.http.HttpsURLConnectionFactory;
import jal.login.session.JalLoginSessionManager;

public final class HttpApiClient {
    public final JalLoginLogger logger;
    /**
     * Set only by buildUrl. sendRequest opens it, and executeConnection takes the host and path
     * for received cookies from it.
     */
    public URL url;
    /**
     * Assigned only on the POST path of sendWithParams. executeConnection writes it only for POST
     * when non-empty, and logRequest prints it with values masked.
     */
    public String requestBody;
    /**
     * Reset to 0 by sendWithParams and raised by each retry call, which gives up once it passes 3.
     */
    public int retryCount;
    public int redirectCount;
    public final CookieStore cookieStore;
    /**
     * Built once in the constructor and applied to every connection in sendRequest before the
     * Cookie header.
     */
    public final Map<String, String> headers;
    /**
     * Used as the encoded URL authority in buildUrl, so it goes into the URL as given.
     */
    public final String host;
    public EndpointConfig endpoint;

    /**
     * Each setting is read from a field of the session object by cast, so a field of another type
     * throws ClassCastException here.
     */
    public HttpApiClient(JalLoginSessionManager config) {
        Map<String, String> requestHeaders;

        {
            HashMap<String, String> map;
            map = new HashMap<>();

            // 全リクエスト共通のヘッダー
            map.put("Accept-Language", (String) config.state);
            map.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            map.put("Cache-Control", "no-store");
            map.put("Pragma", "no-cache");

            // 末尾の値は0で埋めて先頭5文字に揃える
            map.put("User-Agent",
                    "ExampleClient/" + "1.5.0" + " " +
                    "android" + " " + (String) config.context + " " +
                    (((String) config.extra + "00000").substring(0, 5)));
            requestHeaders = map;
        }

        // The wrapped map cannot be changed after construction, so every request sends the same
        // base headers.
        requestHeaders = Collections.unmodifiableMap(requestHeaders);
        headers = requestHeaders;
        host = (String) config.config;
        endpoint = (EndpointConfig) config.handler;

        JalLoginLogger loginLogger = (JalLoginLogger) config.store;
        logger = loginLogger;
        CookieStore replyChannel = new CookieStore(20);
        cookieStore = replyChannel;
        // Seeding the store here lets the first request carry cookies that the session already
        // holds.
        for (AppCookie loginCookie : (List<AppCookie>) config.logger) {
            replyChannel.addCookie(loginCookie);
        }
    }

    /**
     * Reads the body as text through the error stream when the status is 400 or more. Lines are
     * joined with no separator, so "a\nb" comes back as "ab". If the chosen stream is null, the
     * result is the empty string.
     */
    public static String readResponseBody(final HttpsURLConnection httpsURLConnection) throws IOException {
        StringBuilder responseBuilder = new StringBuilder();
        String encoding = StandardCharsets.UTF_8.name();
        // The body is always read as UTF-8. Content-Encoding names a compression scheme, not a
        // charset, so it is not used here.

        // エラー応答の場合はエラーストリームから読み込む
        boolean isError = httpsURLConnection.getResponseCode() >= 400;
        InputStream inputStream = isError
                ? httpsURLConnection.getErrorStream()
                : httpsURLConnection.getInputStream();

        if (inputStream != null) {
            // The try-with-resources closes the reader chain and the stream, even when a read
            // fails.
            try (InputStream stream = inputStream;
                 InputStreamReader streamReader = new InputStreamReader(stream, encoding);
                 BufferedReader reader = new BufferedReader(streamReader)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
            }
        }
        return responseBuilder.toString();
    }

    /**
     * HTTPリクエストを実行し、レスポンスを取得します。
     * <p>
     * このメソッドは以下の処理を順番に行います：
     * <ol>
     *   <li>HTTPS接続を確立し、ヘッダーを設定</li>
     *   <li>保存されているクッキーがある場合はCookieヘッダーに追加</li>
     *   <li>接続をオープンしてレスポンスを取得</li>
     *   <li>レスポンスヘッダー内のクッキーを抽出して保存</li>
     *   <li>HTTPステータスコードとレスポンスボディを結果オブジェクトに保存</li>
     * </ol>
     *
     * @return 結果オブジェクト
     */
    public final HttpResult sendRequest() {
        try {
            // Any IOException from opening or configuring the connection is logged and turned into
            // an empty HttpResult. In that case executeConnection never runs.
            HttpsURLConnection connection = (HttpsURLConnection) this.url.openConnection();
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                connection.setRequestProperty(key, value);
            }

            // Asks the store for the Cookie value that matches this URL. A null or empty value
            // adds no header.
            String cookie = this.cookieStore.getCookieHeader(this.url);
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }

            // Connecting and reading may each wait up to 60,000 ms, which is 60 seconds.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            // Each endpoint decides whether HttpsURLConnection follows redirects by itself.
            connection.setInstanceFollowRedirects(endpoint.followRedirects);

            HttpsURLConnectionFactory.HttpMethod method = endpoint.method;
            // The enum constant name becomes the HTTP verb, for example POST gives "POST".
            connection.setRequestMethod(method.name());
            return executeConnection(connection);
        } catch (IOException e) {
            logger.error("リクエスト生成失敗", e);
            return new HttpResult();
        }
    }

    /**
     * Logs the request first, because request properties can no longer be read once the connection
     * is open. Writing the body or calling connect opens it. The finally block always disconnects
     * and logs the response, whether the result holds a status and body or an exception.
     */
    public final HttpResult executeConnection(HttpsURLConnection connection) {
        HttpResult result = new HttpResult();

        try {
            logRequest(connection);

            // POSTでパラメータがある場合のみリクエストボディを書き込む
            if (HttpsURLConnectionFactory.HttpMethod.POST.equals(endpoint.method)
                    && !TextUtils.isEmpty(requestBody)) {
                // setDoOutput(true) must come before getOutputStream. getOutputStream also opens
                // the connection, so the later connect() changes nothing in that case.
                connection.setDoOutput(true);
                try (OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream())) {
                    writer.write(requestBody);
                }
            }

            connection.connect();

            // レスポンスで受け取ったクッキーを保存する
            List<String> cookieStrings = connection.getHeaderFields().get("Set-Cookie");
            if (cookieStrings != null) {
                Iterator<String> iterator = cookieStrings.iterator();
                while (iterator.hasNext()) {
                    String cookieStr = iterator.next();
                    Iterator<HttpCookie> cookieIterator = HttpCookie.parse(cookieStr).iterator();
                    while (cookieIterator.hasNext()) {
                        HttpCookie httpCookie = cookieIterator.next();
                        AppCookie loginCookie = new AppCookie(httpCookie, url.getHost(), url.getPath());
                        cookieStore.addCookie(loginCookie);
                    }
                }
            }

            // Reading the status and body here, inside the try, means it happens before the
            // finally block disconnects. An IOException while reading still becomes an exception
            // result.
            result = new HttpResult(connection, connection.getResponseCode(), readResponseBody(connection));
        } catch (IOException e) {
            result = new HttpResult(connection, e);
        } finally {
            connection.disconnect();
            logResponse(result);
        }
        return result;
    }

    /**
     * Status lines go to info, while the body, headers and stack trace go only to debug.
     * Set-Cookie values are written as "***".
     */
    public final void logResponse(HttpResult clientResult) {
        JalLoginLogger appLogger = this.logger;
        appLogger.info("---- Response API Log Start ----");

        HttpsURLConnection connection = clientResult.connection;
        IOException error = clientResult.exception;

        appLogger.info("Url: " + connection.getURL().toString());

        // 例外で終了した場合は例外の内容を出力する
        if (clientResult.hasException()) {
            String exceptionMessage = error.getMessage();
            if (!TextUtils.isEmpty(exceptionMessage)) {
                appLogger.info("Exception Message: " + exceptionMessage);
            }

            String localizedExceptionMessage = error.getLocalizedMessage();
            if (!TextUtils.isEmpty(localizedExceptionMessage)) {
                appLogger.info("Exception Localized Message: " + localizedExceptionMessage);
            }

            // The stack trace is printed into a StringWriter, so it can go out as one debug
            // message.
            StringWriter stackTraceWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stackTraceWriter);
            error.printStackTrace(printWriter);
            printWriter.flush();

            appLogger.debug(String.format("%s: %s", "Exception StackTrace", stackTraceWriter));
        } else {
            appLogger.info("Response Status: " + clientResult.status);

            String responseBody = clientResult.body;
            if (!TextUtils.isEmpty(responseBody)) {
                appLogger.debug("Response Body: " + responseBody);
            }

            // HttpURLConnection lists the status line under a null header name, so it prints as "
            // null".
            if (!connection.getHeaderFields().isEmpty()) {
                appLogger.debug("Response-Headers: ");

                Iterator<Map.Entry<String, List<String>>> headerIterator = connection.getHeaderFields().entrySet().iterator();
                while (headerIterator.hasNext()) {
                    Map.Entry<String, List<String>> headerEntry = (Map.Entry) headerIterator.next();

                    String headerName = headerEntry.getKey();

                    String key = "  " + headerName;
                    String value = TextUtils.join(", ", headerEntry.getValue());
                    // クッキーの値はログに残さない
                    if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                        value = "***";
                    }
                    appLogger.debug(key + ": " + value);
                }
            }
        }

        appLogger.info("---- Response API Log End ----");
    }

    /**
     * リクエストの URL を構築するメソッドです。 このメソッドは以下の手順で URL を構築します： 1. 基本的なURL情報（プロトコル、ホスト、パス）を設定 2. GETリクエストの場合のみ、引数をクエリパラメータとして追加 3.
     * 構築したURLをオブジェクトに保存
     *
     * @param arguments URLに含まれるパラメータを含むHashMap
     * @throws MalformedURLException URLの構築に失敗した場合にスロー
     */
    public final void buildUrl(HashMap<String, String> arguments) throws MalformedURLException {
        Uri.Builder uriBuilder = new Uri.Builder();
        // URLのプロトコルスキームを設定（常にHTTPSを使用）
        uriBuilder.scheme("https");
        // ホスト名を設定
        uriBuilder.encodedAuthority(host);
        // エンドポイントのパスを設定
        uriBuilder.path(endpoint.path);

        // HTTPメソッドがGETの場合のみ、引数をクエリ文字列として追加
        // POSTの場合は引数はリクエストボディとして送信されるため、URLに含めない
        if (HttpsURLConnectionFactory.HttpMethod.GET.equals(endpoint.method)) {
            // HashMap iteration order is not defined, so query parameters may come out in any
            // order.
            Iterator<Map.Entry<String, String>> iterator = arguments.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                Map.Entry<String, String> keyValue = entry;

                if (TextUtils.isEmpty(keyValue.getValue())) {
                    continue; // 値が空のパラメータはスキップ
                }
                String paramKey = keyValue.getKey();
                String paramValue = keyValue.getValue();
                uriBuilder.appendQueryParameter(paramKey, paramValue);
            }
        }

        Uri uri = uriBuilder.build();
        String uriString = uri.toString();
        // A MalformedURLException here reaches sendWithParams, which catches it as an IOException.
        this.url = new URL(uriString);
    }

    /**
     * Builds the body or URL, resets the counters, and only then sends. Example POST body for
     * {a="1 2", b=""}: "a=1+2&b=undefined". Keys are appended as given, and only values pass
     * through URLEncoder. Pair order follows HashMap iteration.
     */
    public final HttpResult sendWithParams(HashMap<String, String> arguments) {
        try {
            // POSTの場合は引数をフォーム形式のリクエストボディにする
            if (HttpsURLConnectionFactory.HttpMethod.POST.equals(endpoint.method)) {
                StringBuilder requestBodyBuilder = new StringBuilder();

                Iterator<Map.Entry<String, String>> iterator = arguments.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                    // Puts "&" before every pair except the first.
                    if (requestBodyBuilder.length() > 0) {
                        requestBodyBuilder.append("&");
                    }

                    String key = entry.getKey();
                    requestBodyBuilder.append(key);
                    requestBodyBuilder.append("=");

                    String value = entry.getValue();
                    // 空の値は "undefined" として送信する
                    value = TextUtils.isEmpty(value) ? "undefined" : value;
                    // UnsupportedEncodingException is a subclass of IOException, so it falls into
                    // the same catch as URL errors.
                    String encodedValue = URLEncoder.encode(value, StandardCharsets.UTF_8.name());
                    requestBodyBuilder.append(encodedValue);
                }

                this.requestBody = requestBodyBuilder.toString();
            }

            buildUrl(arguments);
            // Resetting here gives each new request a full set of three retries.
            this.redirectCount = 0;
            this.retryCount = 0;
        } catch (IOException e) {
            logger.error("URL生成失敗", e);
            return new HttpResult();
        }

        // sendRequest sits outside the try, so its own IOException handling applies.
        return sendRequest();
    }

    /**
     * Removes expired cookies from the store's list while holding the store's lock. Removal goes
     * through the iterator, which avoids ConcurrentModificationException. Both lock variables
     * refer to the same ReentrantLock.
     */
    public final List<AppCookie> getCookies() {
        CookieStore store = this.cookieStore;
        ReentrantLock lock = store.lock;

        ReentrantLock auto = store.lock;
        List<AppCookie> cookies = store.items;

        lock.lock();
        try {
            // 有効期限切れのクッキーを取り除く
            Iterator<AppCookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                AppCookie item = iterator.next();

                HttpCookie cookie = item.cookie;
                if (cookie.hasExpired()) {
                    iterator.remove();
                }
            }
        } finally {
            auto.unlock();
        }

        // 呼び出し側から変更できない読み取り専用のビューを返す
        List<AppCookie> cookieList = Collections.unmodifiableList((ArrayList<AppCookie>) cookies);
        return cookieList;
    }

    /**
     * リクエストをリトライします。 最大3回までリトライを行い、3回を超えた場合はnullを返します。
     *
     * @return リトライの結果、3回を超えた場合はnull
     */
    public final HttpResult retry() {
        // リトライ回数が3回を超えた場合は処理を中断する
        if (++this.retryCount > 3) {
            HttpResult result = null;
            return result;
        }

        try {
            // 3秒間スレッドを一時停止する
            Thread.sleep(3000);
            HttpResult result = sendRequest();

            return result;
        } catch (InterruptedException e) {
            logger.error("リトライ異常", e);
            return new HttpResult();
        }
    }

    /**
     * Must run before the connection opens, since getRequestProperties throws
     * IllegalStateException once it is connected. The Cookie header value is masked.
     */
    public final void logRequest(HttpsURLConnection connection) {
        JalLoginLogger appLogger = logger;
        appLogger.info("---- Request API Log Start ----");

        appLogger.info("Url: " + connection.getURL().toString());

        appLogger.info("Method: " + connection.getRequestMethod());

        if (!connection.getRequestProperties().isEmpty()) {
            appLogger.debug("Request-Headers: ");
            Iterator<Map.Entry<String, List<String>>> headerIterator = connection.getRequestProperties().entrySet().iterator();
            while (headerIterator.hasNext()) {
                Map.Entry<String, List<String>> headerEntry = (Map.Entry) headerIterator.next();

                String headerName = headerEntry.getKey();

                String key = "  " + headerName;
                String value = TextUtils.join(", ", headerEntry.getValue());
                // クッキーの値はログに残さない
                if ("Cookie".equalsIgnoreCase(headerName)) {
                    value = "***";
                }
                appLogger.debug(key + ": " + value);
            }
        }

        if (!TextUtils.isEmpty(requestBody)) {
            // パラメータの値は伏せてキーのみ出力する
            appLogger.debug("Request-Parameters: " + requestBody.replaceAll("=[^&]*", "=***"));
        }

        appLogger.info("---- Request API Log End ----");
    }
}
