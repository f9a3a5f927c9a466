/*
 * Holds small static helpers for log timestamps, string array lookup and taking the last segment
 * of a URL.
 */
package jp.co.norvolin.dom.sakitoku.util;

import org.apache.commons.lang3.time.DateFormatUtils;

public class JalDomUtil extends CommonUtil {

    /**
     * ログ出力用に日時文字列へ変換
     * @return yyyy.MM.dd HH:mm:ss
     */
    public static String formatTimeMillis(long timeMillis) {
        // Quoted literals keep the separators fixed, giving for example "2000.01.02 03:04:05", in
        // the default time zone.
        return DateFormatUtils.format(timeMillis, "yyyy'.'MM'.'dd' 'HH':'mm':'ss");
    }

    /**
     * 配列内に合致値があるか否か.
     * 配列内のnull要素は対応しない.
     */
    public static boolean contains(String[] strings, String target) {
        if (strings != null) {
            for (int j = 0; j < strings.length; j++) {
                // A null element throws NullPointerException. A null target never matches, so the
                // result is false.
                if (strings[j].equals(target)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 最後の/以降を/付きで取得.
     * 無ければfullpathを返す.
     */
    public static String getFileNameFromUrl(String path) {
        final char SLASH = '/';
        if (path != null) {
            int i = path.lastIndexOf(SLASH);
            if (i == -1) {
                return path;
            } else {
                // The slash is kept: "a/b/c.png" gives "/c.png", and a path ending in "/" gives
                // "/".
                return path.substring(i);
            }
        } else {
            return null;
        }
    }

}
