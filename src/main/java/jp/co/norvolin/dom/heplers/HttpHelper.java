/*
 * Builds one shared OkHttp client at class load with 10-second timeouts, a User-Agent header
 * carrying the app version, and a basic-auth authenticator fed by VariantConstants.BASIC_AUTH.
 * Callers obtain that client directly, or a rebuilt copy through an HttpClientRebuilder. Callers
 * can also run several calls in parallel and block until all finish. The authenticator uses
 * findCredential to pick credentials by host and getFailureCount to stop after one retry.
 */
package jp.co.norvolin.dom.heplers;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.norvolin.dom.constants.VariantConstants;
import jp.co.norvolin.dom.utils.Logger;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import okio.Buffer;

public class HttpHelper {

  private static final int DISK_CACHE_SIZE = 2 * 1024 * 1024; // 2 MB

  private static final OkHttpClient HTTP_CLIENT;
  static {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(10, TimeUnit.SECONDS);
    builder.readTimeout(10, TimeUnit.SECONDS);
    // The version is looked up once, so the header stays fixed for the process lifetime; if the
    // lookup returns null, concatenation inserts the text "null".
    builder.addInterceptor(new UserAgentInterceptor("android_app_jal/" + AppHelper.getVersionName()));
    builder.authenticator(new Authenticator() {
      @Override
      public Request authenticate(Route route, Response response) throws IOException {
        String host = response.request().url().host();
        String credential = findCredential(host);
        int count = getFailureCount(response);
        // getFailureCount counts this response and every prior one. The first 401 gives 1, and a
        // credentialed retry is sent. A second 401 reaches 2, and null ends authentication instead
        // of retrying forever.
        if (2 <= count) {
          Logger.d("2nd authentication failure. host=" + host);
          return null; // If we've failed 2 times, give up.
        }
        Logger.d("host=" + host + " hasCredential=" + (credential != null));
        // Returning null when the host has no credentials makes OkHttp deliver the 401 response to
        // the caller.
        return (credential != null) ?
                response.request().newBuilder().header("Authorization", credential).build() : null;
      }
    });
    HTTP_CLIENT = builder.build();
  }

  /**
   * Lets callers derive a customised client from the shared one.
   */
  public interface HttpClientRebuilder {

    OkHttpClient rebuild(OkHttpClient.Builder builder);
  }

  public static final HttpClientRebuilder TIMEOUT_59_SECONDS = new HttpClientRebuilder() {
    @Override
    public OkHttpClient rebuild(OkHttpClient.Builder builder) {
      // The builder comes from the shared client, so the interceptor and authenticator carry over;
      // only the timeouts change.
      return builder.connectTimeout(59, TimeUnit.SECONDS).readTimeout(59, TimeUnit.SECONDS).build();
    }
  };

  private HttpHelper() {
  }

  public static OkHttpClient getHttpClient() {
    return getHttpClient(null);
  }

  public static OkHttpClient getHttpClient(HttpClientRebuilder rebuilder) {
    // newBuilder shares the connection pool and dispatcher with the shared client, so rebuilt
    // clients are cheap.
    return (rebuilder == null) ? HTTP_CLIENT : rebuilder.rebuild(HTTP_CLIENT.newBuilder());
  }

  public static Response[] execute(Request... requests) {
    return execute(newCalls(requests));
  }

  public static Response[] execute(Call... calls) {
    return execute(false, calls);
  }

  public static Response[] execute(final boolean cancelAllIfCauseError, final Call... calls) {
    // Each slot stays null when its call fails, so callers must check every entry; the caller also
    // owns the returned responses and must close them.
    final Response[] responses = new Response[calls.length];
    // One count per call; an empty array gives a zero latch, and the method returns an empty array
    // at once.
    final CountDownLatch latch = new CountDownLatch(calls.length);
    for (int i = 0; i < calls.length; i++) {
      final int index = i;
      calls[i].enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          Logger.d(e);
          if (cancelAllIfCauseError) {
            // Cancelling the others makes their callbacks fail too, so each still counts down and
            // the wait below ends.
            cancelCalls(calls);
          }
          latch.countDown();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          Logger.d();
          // Each callback writes only its own index, so results line up with the input calls.
          responses[index] = response;
          latch.countDown();
        }
      });
    }
    try {
      // すべての呼び出しが完了するまで待つ
      latch.await();
    } catch (InterruptedException e) {
      Logger.w("!!!!!!!!!! 起こり得ない想定 !!!!!!!!!!", e);
    }
    return responses;
  }

  public static Call newCall(Request request) {
    return HTTP_CLIENT.newCall(request);
  }

  public static Call[] newCalls(Request... requests) {
    Call[] calls = new Call[requests.length];
    for (int i = 0; i < requests.length; i++) {
      calls[i] = HTTP_CLIENT.newCall(requests[i]);
    }
    return calls;
  }

  public static void cancelCalls(Call... calls) {
    for (Call call : calls) {
      call.cancel();
    }
  }

  /**
   * Basic認証の情報を解決する。
   *
   * @param host 対象となるホスト
   * @return Credentialsが見つかった場合は basic認証に必要な情報、見つからなければ null
   */
  private static String findCredential(String host) {
    for (String[] authInfo : VariantConstants.BASIC_AUTH) {
      // Entries are read as host, user, password; the host must match exactly, and the first match
      // wins.
      if (host.equals(authInfo[0])) {
        return Credentials.basic(authInfo[1], authInfo[2]);
      }
    }
    return null;
  }

  public static Long findLastmodified(Response response) {
    return findLastmodified(response.headers());
  }

  public static Long findLastmodified(Headers headers) {
    java.util.Date lastModified = headers.getDate("Last-Modified");
    // Epoch milliseconds, or null when the header is absent or cannot be parsed as a date.
    return lastModified == null ? null : lastModified.getTime();
  }

  /**
   * response に対して、authentication の失敗回数をカウントする。
   * <p>
   * NOTE: 引数の response 自身と、priorResponse() でたどれる response の数を数える。
   *
   * @param response response
   * @return 失敗回数
   */
  private static int getFailureCount(Response response) {
    // Starts at 1 for this response itself; each priorResponse link, whether from a redirect or an
    // auth retry, adds one.
    int result = 1;
    Response priorResponse = response.priorResponse();
    while ((priorResponse) != null) {
      result++;
      priorResponse = priorResponse.priorResponse();
    }
    return result;
  }

  /**
   * Logger用のInterceptor
   */
  private static class LoggingInterceptor implements Interceptor {

    private final String mTag;

    private LoggingInterceptor(String tag) {
      this.mTag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();

      long t1 = System.nanoTime();
      // Logs URL, connection, headers and request body before the call proceeds; t1 and t2 time
      // the round trip in nanoseconds.
      Logger.i(String.format(mTag + " - Sending request %s on %s%n%s%n%s",
              request.url(), chain.connection(), request.headers(), getBodyString(request)));

      Response response = chain.proceed(request);

      long t2 = System.nanoTime();
      Logger.i(
          String.format(mTag + " - Received response for %s in %.1fms%n%s", response.request().url(),
                  (t2 - t1) / 1e6d, response.headers()));

      return response;
    }

    /**
     * リクエストボディを文字列として取得する
     */
    private String getBodyString(final Request request) {
      try {
        if (request.body() == null) {
          // Requests without a body, and bodies that fail to serialise, log as null.
          return null;
        }
        Request requestCopy = request.newBuilder().build();
        Buffer buffer = new Buffer();
        requestCopy.body().writeTo(buffer);
        return buffer.readUtf8();
      } catch (IOException e) {
        return null;
      }
    }
  }

  private static class UserAgentInterceptor implements Interceptor {

    private final String mUserAgent;

    private UserAgentInterceptor(String userAgent) {
      this.mUserAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
      // header() replaces any User-Agent already on the request rather than adding a second one.
      return chain.proceed(
              chain.request().newBuilder().header("User-Agent", mUserAgent).build());
    }
  }
}
