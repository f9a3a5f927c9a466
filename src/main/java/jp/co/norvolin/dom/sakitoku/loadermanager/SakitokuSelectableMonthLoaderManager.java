/*
 * Loads the range of year-months that can be selected for sakitoku fares on a background loader
 * and hands it to a Callback. startLoading puts the request code in a Bundle and starts loader
 * UNIQUE_LOADER_ID. LocalLoaderCallbacks then builds a LocalLoader, whose loadInBackground checks
 * the network and fetches the XML for "HND" to "OKA" through downloadToTemp. It takes the end
 * month from that XML, or reuses the stored end month when the server's Last-Modified matches the
 * stored one, and computes the start month from the current JST date. The outcome returns as a
 * LocalResult, and its resultCode decides which Callback method onLoadFinished calls.
 */
package jp.co.norvolin.dom.sakitoku.loadermanager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Calendar;

import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.sakitoku.manager.SakitokuManager;
import jp.co.norvolin.dom.sakitoku.manager.SakitokuSharedPreferencesManager;
import jp.co.norvolin.dom.sakitoku.util.HttpUtil;
import jp.co.norvolin.dom.sakitoku.util.JalDomUtil;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.io.IOUtils;

/**
 * 先得の選択可能な年月の範囲を取得する。
 */
public class SakitokuSelectableMonthLoaderManager extends BaseLoaderManager {

    /**
     * Every call to startLoading passes this same id to the activity's LoaderManager.
     */
    private static final int UNIQUE_LOADER_ID = 1902;
    private static final String ARGS_REQUEST_CODE = "ARGS_REQUEST_CODE";

    public interface Callback {
        /**
         * Year-months arrive as year*100+month ints, and lastCheckedTime is
         * System.currentTimeMillis() taken at the end of the load.
         */
        void onGettingSakitokuSelectableMonthSucceeded(long requestCode, int tokubinStartYyyymm, int tokubinEndYyyymm, long lastModified, long lastCheckedTime);

        void onGettingSakitokuSelectableMonthFailed();
    }

    /**
     * The loader does not use requestCode itself; it is carried through the Bundle and LocalResult
     * and handed back unchanged in the success callback, so the caller can match a result to its
     * request.
     */
    public static void startLoading(@NonNull FragmentActivity activity, long requestCode, @NonNull Callback callback) {
        /* 引数 */
        Bundle args = new Bundle();
        args.putLong(ARGS_REQUEST_CODE, requestCode);
        /* コールバック */
        LocalLoaderCallbacks loaderCallbacks = new LocalLoaderCallbacks(activity, callback);
        startLoading(LoaderManager.getInstance(activity), UNIQUE_LOADER_ID, args, loaderCallbacks);
    }

    private static class LocalLoaderCallbacks extends BaseLoaderManager.LocalLoaderCallbacks<LocalResult, Callback> {

        public LocalLoaderCallbacks(@NonNull Context context, @NonNull Callback callback) {
            super(context, callback);
            Logger.v();
        }

        @Override
        public Loader<LocalResult> onCreateLoader(int id, @Nullable Bundle args) {
            Logger.v();
            // Reads back the request code that startLoading stored under ARGS_REQUEST_CODE.
            long requestCode = args.getLong(ARGS_REQUEST_CODE);
            return new LocalLoader(getContext(), requestCode);
        }

        @Override
        protected final void onLoadFinished(@NonNull Callback callback, @NonNull LocalResult result) {
            Logger.v();
            // On failure no fields are passed on, since createFailedResult sets them all to zero.
            switch (result.resultCode) {
                case LocalResult.RESULT_CODE_DOWNLOAD_SUCCEEDED:
                    callback.onGettingSakitokuSelectableMonthSucceeded(result.requestCode, result.startYyyymm, result.endYyyymm, result.lastModified, result.lastCheckedTime);
                    break;
                case LocalResult.RESULT_CODE_DOWNLOAD_FAILED:
                    callback.onGettingSakitokuSelectableMonthFailed();
                    break;
            }
        }

        /**
         * テンポラリ書き込み成功/更新なしのコールバック
         */
        private interface DownloadListener {
            /**
             * Called when the server's Last-Modified equals the value passed to downloadToTemp;
             * nothing is downloaded in that case.
             */
            void onSameLastModified();

            /**
             * {@link SakitokuManager#getEndYyyymmFromSakitokuXmlFile}などでファイルDLと同時に解析を行う場合に使う。
             */
            void onDownloaded(@NonNull File downloadedFile, long lastModified);
        }

        /**
         * DLしてテンポラリにコピーする。
         *
         * @throws Exception 404の場合、またはLastModifiedが取得できなかった場合
         */
        private static void downloadToTemp(@NonNull Context context, @NonNull String urlStr, final long lastModified, @NonNull final DownloadListener listener) throws Exception {
            // Allows NUMBER_OF_RETRIES + 1 = 3 requests in total.
            final int NUMBER_OF_RETRIES = 2;
            HttpURLConnection connection = null;
            // Log text is built up through every step and written once in the finally, whether the
            // method returns or throws.
            StringBuilder logBuilder = new StringBuilder("一時DLします : url = [" + urlStr + "] : 前回のlastModified =[" + JalDomUtil.formatTimeMillis(lastModified) + "]");
            try {
                long serverFileLastModified = 0L;
                long serverFileContentLength = 0L;

                /* LastModifiedが取れるまでNUMBER_OF_RETRIES回リトライする */
                retryLoop:
                for (int i = 0; i <= NUMBER_OF_RETRIES; i++) {
                    // Each attempt opens a new connection. After a usable 200 the loop exits with
                    // this connection still open, because copyToFile reads the body from it later;
                    // the other paths close it before the next attempt.
                    connection = HttpUtil.createCommonHttpURLConnection(urlStr);
                    int responseCode = connection.getResponseCode();
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_OK:
                            serverFileLastModified = HttpUtil.getLastModified(connection);
                            serverFileContentLength = HttpUtil.getContentLength(connection);
                            logBuilder.append(" : server LastModified = [" + JalDomUtil.formatTimeMillis(serverFileLastModified) + "], ContentLength = [" + serverFileContentLength + "]");
                            // A 200 whose Last-Modified reads as 0 counts as a failed attempt,
                            // because that value decides whether to download.
                            if (serverFileLastModified == 0L) {
                                logBuilder.append(" : LastModifiedの取得に失敗しました。リトライします。(" + (i + 1) + "回目)");
                                IOUtils.close(connection);
                                continue;
                            }
                            break retryLoop;
                        // A 404 is not retried: the exception skips the remaining attempts and
                        // goes straight to the finally.
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            logBuilder.append(" : 404エラーです。");
                            throw new Exception("responseCode 404");
                        // Any other response code is retried; this break only leaves the switch,
                        // so the loop goes on.
                        default:
                            logBuilder.append(" : responseCode=" + responseCode + " : リトライします。(" + (i + 1) + "回目)");
                            IOUtils.close(connection);
                            break;
                    }
                }
                // Reached after a usable 200 or after all three attempts failed. Attempts that
                // were not a usable 200 never set a non-zero value, so in the second case this is
                // still 0 and the method throws.
                if (serverFileLastModified == 0L) {
                    logBuilder.append(" : LastModifiedの取得に失敗しました。DL失敗とします。");
                    throw new Exception("serverFileLastModified == 0");
                } else if (serverFileLastModified == lastModified) {
                    logBuilder.append(" : 前回のLastModifiedと一致しました。DLしません。");
                    listener.onSameLastModified();
                    return;
                }
                logBuilder.append(" : 一時DLします。");
                // A one-element array, so the anonymous callback can set the flag that the catch
                // below reads.
                final boolean[] downloaded = new boolean[1];
                try {
                    // Copied into a final local so the anonymous class can capture it.
                    final long downloadedFileLastModified = serverFileLastModified;
                    // The callback returns false so that copyToFile drops the temp file, which
                    // ends in an exception that is ignored. An exception before the callback
                    // (a failed copy) is rethrown, so the loader reports failure.
                    HttpUtil.copyToFile(context, connection, null, new HttpUtil.DownloadCallback() {
                        @Override
                        public boolean onDownloadedBeforeSuccess(@NonNull String srcUrl, @NonNull File dstTempFile) {
                            downloaded[0] = true;
                            try {
                                listener.onDownloaded(dstTempFile, downloadedFileLastModified);
                            } catch (Exception e) {
                                // ignore
                            }
                            return false;
                        }
                    });
                } catch (Exception diskE) {
                    if (!downloaded[0]) {
                        throw diskE;
                    }
                }
                // Reached both after a completed copy and after the exception that follows the
                // callback was swallowed.
                logBuilder.append(" : 正常終了しました。");
            } finally {
                // Closes the connection the retry loop left open, including when copyToFile
                // throws.
                IOUtils.close(connection);
                Logger.d(logBuilder.toString());
            }
        }

        /**
         * Keeps the request code so that both result factories stamp it onto each LocalResult they
         * build.
         */
        private static class LocalLoader extends BaseLoaderManager.LocalLoader<LocalResult> {
            long mRequestCode;

            public LocalLoader(@NonNull Context context, long requestCode) {
                super(context);
                Logger.v();
                mRequestCode = requestCode;
            }

            LocalResult createSucceededResult(int startYyyymm, int endYyyymm, long lastModified, long lastCheckedTime) {
                return new LocalResult(mRequestCode, LocalResult.RESULT_CODE_DOWNLOAD_SUCCEEDED, startYyyymm, endYyyymm, lastModified, lastCheckedTime);
            }

            LocalResult createFailedResult() {
                return new LocalResult(mRequestCode, LocalResult.RESULT_CODE_DOWNLOAD_FAILED, 0, 0, 0, 0);
            }

            @Override
            public LocalResult loadInBackground() {
                Logger.v();
                final Context context = getContext();
                try {
                    /* ネットワーク接続状態を確認 */
                    if (!AppHelper.isNetworkConnected()) {
                        Logger.v("ネットワーク未接続");
                        return createFailedResult();
                    }

                    // One-element arrays let the anonymous DownloadListener hand the end month and
                    // Last-Modified back to this method.
                    final int[] tempInt = new int[1];
                    final long[] tempLong = new long[1];

                    /* DL (羽田→沖縄の先得XMLで終了年月を判定する) */
                    String xmlUrl = SakitokuManager.getSakitokuXmlUrl("HND", "OKA", System.currentTimeMillis());
                    // Last-Modified saved from an earlier run; downloadToTemp compares it with the
                    // server's value to decide whether to download.
                    final long lastLastModified = SakitokuSharedPreferencesManager.getDomVacancySakitokuYearMonthRangeLastModified(context);
                    downloadToTemp(context, xmlUrl, lastLastModified, new DownloadListener() {
                        @Override
                        public void onSameLastModified() {
                            // The server has nothing new, so the end month saved earlier is reused
                            // together with the stored Last-Modified.
                            tempInt[0] = SakitokuSharedPreferencesManager.getDomVacancySakitokuYearMonthRangeEnd(context);
                            tempLong[0] = lastLastModified;
                        }

                        @Override
                        public void onDownloaded(@NonNull File downloadedFile, long lastModified) {
                            try {
                                tempInt[0] = SakitokuManager.getEndYyyymmFromSakitokuXmlFile(downloadedFile);
                            } catch (Exception e) {
                                // A parse failure still leads to a succeeded result, with
                                // endYyyymm 0.
                                tempInt[0] = 0;
                            }
                            tempLong[0] = lastModified;
                        }
                    });
                    final int endYyyymm = tempInt[0];
                    final long lastModified = tempLong[0];
                    Logger.v("終了年月 = [" + endYyyymm + "]");

                    // 開始年月は現在日時から算出する
                    Calendar cal = CalendarUtil.getJstCalendar();
                    cal.add(Calendar.DATE, 21);//3週間先
                    // Calendar.MONTH is 0-based, hence the +1: a day 21 days ahead that falls in
                    // December of year Y gives Y*100 + 11 + 1, and one in January gives Y*100 + 0
                    // + 1.
                    int startYyyymm = cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH) + 1;//0~11→1~12
                    return createSucceededResult(startYyyymm, endYyyymm, lastModified, System.currentTimeMillis());
                } catch (Exception e) {
                    Logger.d(e);
                    return createFailedResult();
                }
            }
        }
    }

    /**
     * Carries the outcome from loadInBackground to onLoadFinished, and resultCode tells which
     * fields hold real values.
     */
    static class LocalResult {
        static final int RESULT_CODE_DOWNLOAD_SUCCEEDED = 1;
        static final int RESULT_CODE_DOWNLOAD_FAILED = 2;
        final long requestCode;
        final int resultCode;//DL結果(成功/失敗など)
        final int startYyyymm;
        final int endYyyymm;
        final long lastModified;
        final long lastCheckedTime;

        LocalResult(long requestCode, int resultCode, int startYyyymm, int endYyyymm, long lastModified, long lastCheckedTime) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.startYyyymm = startYyyymm;
            this.endYyyymm = endYyyymm;
            this.lastModified = lastModified;
            this.lastCheckedTime = lastCheckedTime;
        }
    }
}
