/*
 * Holds a URL, an optional Referer value and an optional POST body for a WebView load, and passes
 * them between components as a Parcelable. A Builder collects query parameters in insertion order
 * in its own map, then either appends them URL-encoded to the base URL (buildGet) or turns them
 * into a body with no URL prefix (buildPost). Each builder is created through a charset-specific
 * factory, and that charset drives the URL encoding of every key and value. The static
 * encodeToSJIS helpers turn characters that fail the Shift_JIS round trip into a space, optionally
 * stopping at a length limit.
 */
package jp.co.norvolin.dom.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * WebViewにパラメタを渡す。
 */
public class WebParam implements Parcelable {

    public static final String CHARSET_NAME_UTF8 = "UTF-8";
    public static final String CHARSET_NAME_SJIS = "Shift_JIS";

    /**
     * Two-byte sequence compared against each character's Shift_JIS bytes in encodeToSJIS to spot
     * characters that could not be converted.
     */
    private static final byte[] UNCONVERTABLE_CHARACTER = {(byte) 0xFC, (byte) 0xFC};
    public static final String SPACE_SJIS;
    static {
        String tmp = "";
        try {
            tmp = new String(" ".getBytes(CHARSET_NAME_SJIS), CHARSET_NAME_SJIS);
        } catch (UnsupportedEncodingException e) {}
        SPACE_SJIS = tmp;
    }

    /**
     * URL
     */
    public String url;

    /**
     * HTTPヘッダー Refererに付加する値
     */
    public String referer;

    /**
     * bodyに付加する値(POST)
     */
    public byte[] postData;

    /**
     * Private, so instances come only from the Builder or from a Parcel; for GET the url already
     * carries the query string and bodyData is null.
     */
    private WebParam(String url, byte[] bodyData, String referer) {
        this.url = url;
        this.referer = referer;
        this.postData = bodyData;
    }

    public static class Builder {

        /**
         * LinkedHashMap keeps first-insertion order, so parameters appear in the order first put;
         * overwriting a key changes its value but keeps its original position.
         */
        private LinkedHashMap<String, String> map = new LinkedHashMap<>();

        private String url;
        private String referer;
        /**
         * Fixed per builder by the factory method, so one builder never mixes encodings.
         */
        private final String ENCODE_CHARSET;

        /**
         * Private; referer starts null until setReferer is called.
         */
        private Builder(String baseUrl, String encodeCharset, String referer) {
            this.url = baseUrl;
            this.referer = referer;
            ENCODE_CHARSET = encodeCharset;
        }

        /**
         * UTF-8でエンコードするビルダーを生成する。
         *
         * @param baseUrl webview元url
         * @return WebParamのビルダー
         */
        public static Builder createBuilder4Utf8(String baseUrl) {
            return new Builder(baseUrl, CHARSET_NAME_UTF8, null);
        }

        /**
         * Shift_JISでエンコードするビルダーを生成する。
         *
         * @param baseUrl webview元url
         * @return WebParamのビルダー
         */
        public static Builder createBuilder4Sjis(String baseUrl) {
            return new Builder(baseUrl, CHARSET_NAME_SJIS, null);
        }

        /**
         * Refererを設定する。
         *
         * @param referer リファラ
         * @return WebParamのビルダー
         */
        public Builder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        /**
         * Strng型の値を設定する。keyの重複時上書き。
         *
         * @param key
         * @param value NULLはブランクに変換する
         * @return WebParamのビルダー
         */
        public Builder put(String key, String value) {
            // A null value is stored as an empty value, so the key still appears, e.g. put("q",
            // null) yields "q=".
            putInternal(true, key, StringUtils.defaultString(value));
            return this;
        }

        /**
         * int型の値を設定する。keyの重複時上書き。
         *
         * @param key
         * @param value 0の場合も値を設定される。
         * @return WebParamのビルダー
         */
        public Builder put(String key, int value) {
            // Zero and negatives are stored too, e.g. put("n", 0) yields "n=0", whereas
            // putIfPositive("n", 0) adds nothing.
            putInternal(true, key, String.valueOf(value));
            return this;
        }

        /**
         * String型の値を設定する。keyの重複時上書き。<BR>
         * valueがnullまたは空文字の場合、設定されない。
         *
         * @param key
         * @param value
         * @return WebParamのビルダー
         */
        public Builder putIfNotEmpty(String key, String value) {
            putInternal(StringUtils.isNotEmpty(value), key, value);
            return this;
        }

        /**
         * int型の値を設定する。keyの重複時上書き。<BR>
         * valueが0以下の場合、設定されない。
         *
         * @param key
         * @param value
         * @return WebParamのビルダー
         */
        public Builder putIfPositive(String key, int value) {
            putInternal(value > 0, key, String.valueOf(value));
            return this;
        }

        /**
         * Stringの値を設定する。keyの重複時上書き。<BR>
         * conditionの値が {@code false} の場合、設定されない。
         *
         * @param condition {@code true}の場合のみ設定する
         * @param key
         * @param value
         * @return WebParamのビルダー
         */
        public Builder putIf(boolean condition, String key, String value) {
            putInternal(condition, key, value);
            return this;
        }

        /**
         * conditionが {@code true} かつint型のvalueが正の整数の場合、設定する。<BR>
         * それ以外の場合、設定しない。
         *
         * @param condition
         * @param key
         * @param value
         * @return WebParamのビルダー
         */
        public Builder putIfPositiveAnd(boolean condition, String key, int value) {
            // Both tests must pass: (true, "p", 0) and (false, "p", 5) add nothing, while (true,
            // "p", 5) adds "p=5".
            putInternal((condition && value > 0), key, String.valueOf(value));
            return this;
        }

        /**
         * condition が {@code true} の場合、value を設定する。<BR>
         * conditionが {@code false} の場合、空文字を設定する。
         *
         * @param condition
         * @param key
         * @param value
         * @return WebParamのビルダー
         */
        public Builder putBlankIfUnmatched(boolean condition, String key, String value) {
            putDefaultIfUnmatched(condition, key, value, "");
            return this;
        }

        /**
         * condition が {@code true} の場合、value を設定する。<BR>
         * conditionが {@code false} の場合、defaultValue を設定する。
         *
         * @param condition
         * @param key
         * @param value
         * @param defaultValue
         * @return WebParamのビルダー
         */
        public Builder putDefaultIfUnmatched(boolean condition, String key, String value, String defaultValue) {
            // Either branch writes, so this always replaces any earlier value for the key, even
            // when condition is false.
            if (condition) {
                putInternal(true, key, value);
            } else {
                putInternal(true, key, defaultValue);
            }
            return this;
        }

        /**
         * utmCampaignの設定を行う。
         *
         * @param utmCampaign
         * @return WebParamのビルダー
         */
        public Builder putUtmParamsIfNotNull(WebParams.UtmCampaign utmCampaign) {
            // Hands this builder and the campaign to WebParams.applyIfNotNull and returns this
            // builder whatever that call does.
            WebParams.applyIfNotNull(this, utmCampaign);
            return this;
        }

        private void putInternal(boolean condition, String key, String value) {
            // A skipped put leaves any earlier value for the same key untouched.
            if (!condition) return;

            map.put(key, value);
        }

        /**
         * GET用のWebParamを生成する。
         *
         * @return
         */
        public WebParam buildGet() {
            return new WebParam(join(url, map), null, referer);
        }

        /**
         * POST用のWebParamを生成する。
         *
         * @return
         */
        public WebParam buildPost() {
            // join gets a null base, so the body is only "a=1&b=x+y"-style pairs; the string is
            // then turned into bytes with the platform default charset.
            return new WebParam(url, join(null, map).getBytes(), referer);
        }

        /**
         * A null baseUrl means no prefix and no leading connector; an empty map returns baseUrl
         * unchanged.
         */
        private String join(String baseUrl, Map<String, String> map) {
            StringBuilder sb = new StringBuilder();

            //http://xxx.xxx/
            if (baseUrl != null) sb.append(baseUrl);

            String connector = "?";
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (isFirst) {
                    isFirst = false;

                    if (baseUrl == null || baseUrl.endsWith("?") || baseUrl.endsWith("&")) { //直前の文字が「？」または「＆」のとき    → 今回は付与しない
                    } else if (baseUrl.contains("?")) {              //baseUrlに「？」が一個以上はいってるとき  → 「＆」で結合
                        connector = "&";
                        sb.append(connector);
                    } else {
                        sb.append(connector);
                    }
                } else {
                    // Every pair after the first is joined with '&' regardless of the base URL.
                    connector = "&";
                    sb.append(connector);
                }

                // Keys and values are both encoded with the builder's charset, so reserved
                // characters such as '&' or '=' inside a value cannot split a pair.
                sb.append(encodeUrl(entry.getKey()))
                    .append("=").append(encodeUrl(entry.getValue()));

                Logger.d("join : " + entry.getKey() + " : " + entry.getValue());
            }

            return sb.toString();
        }

        private String encodeUrl(String str) {
            // A null value, possible through putIf or putDefaultIfUnmatched, is written as an
            // empty string, e.g. "k=".
            if (str == null) return "";
            try {
                return URLEncoder.encode(str, ENCODE_CHARSET);
            } catch (UnsupportedEncodingException e) {
                Logger.w("URLエンコードに失敗しました。input=[" + str + "]", e);
                // If the charset is unsupported, the raw text is sent unencoded after a warning.
                return str;
            }
        }

    }

    /**
     * Shift_JISに変換できない文字は半角スペースとする
     *
     * @param s
     * @return
     */
    public static String encodeToSJIS(String s) {
        return encodeToSJIS(s, -1);
    }

    /**
     * Shift_JISに変換できない文字は半角スペースとする
     *
     * @param s
     * @param limit 桁数
     * @return
     */
    public static String encodeToSJIS(String s, int limit) {
        // Works one character at a time: each is encoded to Shift_JIS and decoded back, and pieces
        // whose bytes equal the unconvertible sequence become SPACE_SJIS. A null input gives null,
        // and a negative limit means no limit.
        if (s == null) return null;
        try {
            StringBuilder builder = new StringBuilder();
            for (String subS : s.split("", -1)) {
                // The check runs before each append: with limit 3 and "abcde", the builder holds
                // "abc" (length 3) when 'd' comes up, so the loop stops there.
                if (limit >= 0 && limit <= builder.length()) break;
                byte[] unicodeByte = subS.getBytes();
                byte[] SJISByte = subS.getBytes(CHARSET_NAME_SJIS);
                subS = new String(SJISByte, CHARSET_NAME_SJIS);

                // The second test keeps a character whose default-charset bytes are that same
                // sequence, so only characters that actually failed conversion are replaced.
                if (Arrays.equals(UNCONVERTABLE_CHARACTER, SJISByte) && !Objects.deepEquals(UNCONVERTABLE_CHARACTER, unicodeByte)) {
                    builder.append(SPACE_SJIS);
                } else {
                    builder.append(subS);
                }
            }

            return builder.toString();

        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<WebParam> CREATOR = new Parcelable.Creator<WebParam>() {
        @Override
        public WebParam createFromParcel(Parcel in) {
            return new WebParam(in);
        }

        @Override
        public WebParam[] newArray(int size) {
            return new WebParam[size];
        }
    };

    /**
     * The read order url, referer, postData must stay in step with writeToParcel; postData may
     * come back null for GET params.
     */
    protected WebParam(Parcel in) {
        url = in.readString();
        referer = in.readString();
        //noinspection ConstantConditions
        postData = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(referer);
        dest.writeByteArray(postData);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
