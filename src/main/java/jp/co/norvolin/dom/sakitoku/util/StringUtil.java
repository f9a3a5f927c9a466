/*
 * Offers string helpers: comma grouping, full-width digits, lenient int parsing and Shift_JIS URL
 * encoding. encodeToSJISUrl walks the input one char at a time. It replaces chars that Shift_JIS
 * cannot hold with SPACE_SJIS, a space round-tripped through Shift_JIS in the static block, and
 * then URL-encodes the result in Shift_JIS.
 */
package jp.co.norvolin.dom.sakitoku.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 文字列系の共通関数群
 */
public class StringUtil {

    public static final String CHARSET_NAME_SJIS = "Shift_JIS";
    public static final String CHARSET_NAME_UTF8 = "UTF-8";
    public static final String SPACE_SJIS;
    /**
     * This two-byte pattern is what encodeToSJISUrl compares with each char's Shift_JIS bytes.
     */
    private static final byte[] UNCONVERTABLE_CHARACTER = new byte[] { -4, -4 };

    static {
        String spaceSjis = "";
        try {
            spaceSjis = new String(" ".getBytes(CHARSET_NAME_SJIS), CHARSET_NAME_SJIS);
        } catch (UnsupportedEncodingException e) {
        }
        SPACE_SJIS = spaceSjis;
    }

    // フォーマット(1000の位でカンマ区切り)
    private static final DecimalFormat FORMAT_FARE = new DecimalFormat("#,###");

    /**
     * int型の数字を1000の位ごとにカンマで区切る
     */
    public static String to1000Separated(int fare){
        return FORMAT_FARE.format(fare);
    }

    /**
     * 数字を全角数字に変換
     */
    public static String toZenkaku(int src){

        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append(src);
        for(int i=0;i<sbBuilder.length();i++){
            char c = sbBuilder.charAt(i);
            // 数字
            if(0x30<=c && c<=0x39){
                // Adding 0xFEE0 maps ASCII '0'–'9' onto the full-width digits U+FF10–U+FF19, so
                // 1024 gives "１０２４"; a minus sign stays half-width.
                sbBuilder.setCharAt(i, (char)(c + 0xfee0));
            }
        }

        return sbBuilder.toString();
    }

    /**
     * 文字列数値から数値への変換
     * 数字以外が含まれるなどで変換出来ない場合は0を返す
     *
     * @param strvalue 数字の文字列
     * @return strvalue成功なら変換後の数値、失敗した場合は0
     */
    public static int toInt(String strvalue) {
        try {
            // Catching Throwable turns null, "12a" and out-of-range text such as "3000000000" into
            // 0.
            return Integer.parseInt(strvalue);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 文字列のShift_JISでのURLエンコードを行なう.
     * Shift_JISに変換できない文字は空白に置き換える.
     *
     * @param s 対象文字(編集済)
     * @param multibyteLimit 制限する文字数(負なら制限なし)
     * @return エンコードに成功した場合、入力された文字列へのエンコードされた文字列表現、失敗した場合はnull
     */
    public static String encodeToSJISUrl(String s, int multibyteLimit) {
        if (s == null) {
            return null;
        }
        try {
System.nanoTime();
            StringBuilder builder = new StringBuilder();
            // Splits into single UTF-16 chars, so a surrogate pair is split into two separate
            // halves.
            String[] list = s.split("", -1); // 1文字ずつに分割
            for (String splitStr : list) {
                // 制限文字数に達したら打ち切る
                if (0 <= multibyteLimit) {
                    if (multibyteLimit <= builder.length()) {
                        break;
                    }
                }
                // A char is replaced only when its Shift_JIS bytes equal the pattern and its
                // default-charset bytes do not.
                byte[] defaultCharsetStr = splitStr.getBytes();
                byte[] shiftJISStr = splitStr.getBytes("Shift_JIS");

                if (Arrays.equals(UNCONVERTABLE_CHARACTER, shiftJISStr) && !ArrayUtils.isEquals(UNCONVERTABLE_CHARACTER, defaultCharsetStr)) {
                    builder.append(SPACE_SJIS);
                } else {
                    // A representable char is decoded back from its Shift_JIS bytes and appended.
                    builder.append(new String(shiftJISStr, "Shift_JIS"));
                }
            }
            // URLEncoder applies form encoding, so a space becomes "+" and every other non-safe
            // Shift_JIS byte becomes %XX.
            return URLEncoder.encode(builder.toString(), "Shift_JIS");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }


}
