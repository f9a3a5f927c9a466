/*
 * Opens HttpURLConnections with settings chosen per URL and downloads response bodies to local
 * files through a temp directory. createCommonHttpURLConnection applies timeout, URL replacement,
 * Basic auth and Referer entries from variant tables matched by substring. copyToFile requires
 * status 200 and streams the body into a temp file. It then checks the length, copies the server's
 * last-modified time and lets an optional callback reject the result before moving the temp file
 * over the target. isSameFile lets callers skip a download when size and time match, and the temp
 * directory is cached in a static field.
 */
package jp.co.norvolin.dom.sakitoku.util;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.norvolin.dom.sakitoku.constants.VariantConstants;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class HttpUtil {

    /**
     * ダウンロード完了後に呼ばれるcallback。
     * onDownloadedBeforeSuccessがtrueを返したときのみダウンロードが確定されます。
     * コンテンツが破損している場合など、ダウンロード結果を無視したい場合は false を返してください。
     * 残った一時ファイルはcleanDlTempDir()でクリーンアップするようにしてください。
     */
    public interface DownloadCallback {
        /**
         * path is only the URL's path part, without host or query. Returning false makes
         * copyToFile delete the temp file and throw.
         */
        public boolean onDownloadedBeforeSuccess(String path, File tempFile);

    }

    public static HttpURLConnection createCommonHttpURLConnection(String path) throws IOException {
        // The default of 10 seconds is used for both the connect and read timeouts.
        int commonTimeoutMillis = 10000;

        // 指定語を含むURLはタイムアウトを極端に短くする
        if (VariantConstants.HTTP_UTIL_TIMEOUT_URL_WORDS != null) {
            for (String timeoutUrlWord : VariantConstants.HTTP_UTIL_TIMEOUT_URL_WORDS) {
                if (path.contains(timeoutUrlWord)) {
                    commonTimeoutMillis = 1;
                    break;
                }
            }
        }

        // 指定語を含むURLは置き換え先URLに差し替える
        if (VariantConstants.HTTP_UTIL_REPLACEMENT_URLS != null) {
            // Each entry is [substring, full replacement URL], and only the first match applies.
            // The timeout was decided on the original path, while the auth and Referer lookups
            // below use the replaced one.
            for (String[] replacement : VariantConstants.HTTP_UTIL_REPLACEMENT_URLS) {
                if (path.contains(replacement[0])) {
                    path = replacement[1];
                    break;
                }
            }
        }

        URL url = new URL(path);
        // openConnection does not connect yet; request headers must be set before anything reads
        // the response.
        HttpURLConnection huc = (HttpURLConnection) url.openConnection();
        huc.setConnectTimeout(commonTimeoutMillis);
        huc.setReadTimeout(commonTimeoutMillis);

        String basicAut = getBasicAuthValue(path);

        // Accept-Encoding を identity とする
        huc.setRequestProperty("Accept-Encoding", "identity");
        if (basicAut != null) {
            huc.setRequestProperty("Authorization", basicAut);
        }
        {
            String refererVal = getRefererValue(path);
            // Only the URL and Referer are logged; the Authorization value never is.
            Logger.v("url=" + path + " refererValue=" + refererVal);
            if (refererVal != null) {
                huc.setRequestProperty("Referer", refererVal);
            }
        }

        return huc;
    }

    /**
     * パスに該当するBasic認証ヘッダ値を取得。該当しなければnull。
     */
    private static String getBasicAuthValue(String path) {
        try {
            // 機密保護の為にログ出力はしないように
            for (String[] userAndpass : jp.co.norvolin.dom.constants.VariantConstants.BASIC_AUTH) {
                if (path.indexOf(userAndpass[0]) != -1) {
                    String us = userAndpass[1] + ":" + userAndpass[2];
                    // NO_WRAP = 2; //flag
                    // で改行を含めない。他は無設定
                    return "Basic " + Base64.encodeToString(us.getBytes(), Base64.NO_WRAP);
                }
            }
        } catch (Exception e) {
            Logger.d(e);
        }
        return null;
    }

    /**
     * setRequestProperty("Referer", ...)の値を取得。該当しなければnull。
     *
     * @param path 接続先URL
     */
    private static String getRefererValue(String path) {
        try {
            // Entries are [URL substring, Referer value], and the first match wins. This table is
            // not null-checked, but the exception that a null table raises is caught and gives
            // null.
            for (String[] refererSetting : VariantConstants.HTTP_UTIL_REFERRER_SETTINGS) {
                if (path.contains(refererSetting[0])) {
                    return refererSetting[1];
                }
            }
        } catch (Exception e) {
            Logger.d(e);
        }
        return null;
    }

    /**
     * 更新日時とサイズによる軽量な同一ファイルチェック. 例外は握りつぶし.
     * 無ければfalse.
     */
    public static boolean isSameFile(HttpURLConnection huc, File... files) {
        try {
            // These calls send the request if it has not been sent yet. A missing Content-Length
            // gives -1, which no file length equals, so the result is false.
            long lastModifiedDl = huc.getLastModified();
            int length = huc.getContentLength();

            // One file matching both size and time is enough, and passing no files gives false.
            for (File tmp : files) {
                if (length == tmp.length()) {
                    if (lastModifiedDl == tmp.lastModified()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.d(e);
        }
        return false;
    }

    public static long getLastModified(HttpURLConnection huc) {
        return huc.getLastModified();
    }

    /**
     * The int is widened to long; it is -1 when the length is unknown or larger than
     * Integer.MAX_VALUE.
     */
    public static long getContentLength(HttpURLConnection huc) {
        return huc.getContentLength();
    }

    public static void copyToFile(Context context, HttpURLConnection huc, File localFile) throws Exception {
        copyToFile(context, huc, localFile, null);
    }

    /**
     * responseCodeが200以外の場合は例外とする. disconnect()はしない.
     *
     * @param downloadCallback はnullも可能.
     */
    public static void copyToFile(Context context, HttpURLConnection huc, File localFile, final DownloadCallback downloadCallback)
            throws Exception {
        // This sends the request if needed. Any code other than 200, including 206 or 304, throws.
        int responseCode = huc.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new Exception("download failed. ResponseCode:" + responseCode);
        }
        InputStream in = huc.getInputStream();

        // 一時ファイルに保存してから移動する
        File tmpFile = createDlTempFile(context);
        // Writing into a temp file first means a failed or partial download never overwrites the
        // existing localFile.
        FileUtils.copyInputStreamToFile(in, tmpFile);

        // If the server sends no Content-Length, -1 never equals the file size, so the download
        // throws. The temp file stays behind, and cleanDlTempDir removes such leftovers.
        if (tmpFile.length() != huc.getContentLength()) {
            throw new Exception("download failed. unmatched length [tempFile.length=" + tmpFile.length() + "][connection.getContentLength()=" + huc.getContentLength() + "]");
        }

        // Stamping the server time on the file lets a later isSameFile call compare the moved file
        // against the connection.
        tmpFile.setLastModified(huc.getLastModified());

        if (null != downloadCallback
                && !downloadCallback.onDownloadedBeforeSuccess(huc.getURL().getPath(), tmpFile)) {
            if (tmpFile.exists()) {
                FileUtils.forceDelete(tmpFile);
            }
            throw new Exception("onDownloadedBeforeSuccess から false が返されました");
        }

        // The old file is deleted first, because FileUtils.moveFile refuses a destination that
        // already exists.
        if (localFile.exists()) {
            FileUtils.forceDelete(localFile);
        }
        FileUtils.moveFile(tmpFile, localFile);
    }

    /**
     * タイムアウト対応などを行ったHttpURLConnectionでパスからファイルにコピー。
     */
    public static void copyToFile(Context context, String path, File localFile) throws Exception {
        HttpURLConnection huc = null;
        try {
            huc = HttpUtil.createCommonHttpURLConnection(path);
            HttpUtil.copyToFile(context, huc, localFile, null);
        } finally {
            // IOUtils.close disconnects an HttpURLConnection and does nothing for null; the
            // finally block runs even when the copy throws.
            IOUtils.close(huc);
        }
    }

    private static final String DL_TEMP_FILE_NAME_PREFIX = "temp";
    private static final String DL_TEMP_DIR_NAME = "temp_downloading";
    /**
     * Set on first use from that Context's files directory and then reused while the process
     * lives.
     */
    private static File DL_TEMP_DIR = null;

    /**
     * 一時ファイル保持領域に一時ファイルを作成.
     */
    public static File createDlTempFile(Context context) throws IOException {
        // A null suffix makes createTempFile add ".tmp" to a unique name that starts with "temp".
        return File.createTempFile(DL_TEMP_FILE_NAME_PREFIX, null, getDlTempDir(context));
    }

    /**
     * 一時ファイル保持用ディレクトリを取得. 無ければ作成.
     */
    private static File getDlTempDir(Context context) {
        if (DL_TEMP_DIR == null) {
            DL_TEMP_DIR = FileUtils.getFile(context.getFilesDir(), DL_TEMP_DIR_NAME);
            if (!DL_TEMP_DIR.exists()) {
                DL_TEMP_DIR.mkdirs();
            }
        }
        return DL_TEMP_DIR;
    }

    /**
     * 一時ファイル保持用ディレクトリ内のファイルを全て消します.
     */
    public static void cleanDlTempDir(Context context) {
        File dir = getDlTempDir(context);
        try {
            // Deletes the directory's contents but keeps the directory itself. An IOException is
            // only logged.
            FileUtils.cleanDirectory(dir);
        } catch (IOException e) {
            Logger.d(e);
        }
    }

}
