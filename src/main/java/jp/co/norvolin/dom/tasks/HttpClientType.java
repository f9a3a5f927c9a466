/*
 * Enumerates HttpClient variants, each carrying an optional rebuilder: DEFAULT holds null, while
 * TIMEOUT_59_SECONDS holds HttpHelper.TIMEOUT_59_SECONDS.
 */
package jp.co.norvolin.dom.tasks;

import jp.co.norvolin.dom.heplers.HttpHelper;

/**
 * HTTP通信時の HttpClient の種類
 */
public enum HttpClientType {
    /** 通常のHttpClient */
    DEFAULT(null),

    /** タイムアウトが59秒のHttpClient */
    TIMEOUT_59_SECONDS(HttpHelper.TIMEOUT_59_SECONDS),
    ;

    /** HttpClientの再構築処理（通常のHttpClientではnull） */
    final HttpHelper.HttpClientRebuilder httpClientRebuilder;

    /**
     * コンストラクタ
     * @param httpClientRebuilder HttpClientの再構築処理
     */
    HttpClientType(HttpHelper.HttpClientRebuilder httpClientRebuilder) {
        // The field is package-private, so code in this package reads it directly and must handle
        // the null that DEFAULT stores.
        this.httpClientRebuilder = httpClientRebuilder;
    }
}
