package jp.co.norvolin.dom.enums;

/**
 * Enum of result error for FetchTask.
 * SDK用フィード取得結果のエラーを示すenum。<br>
 */
public enum FetchSalesForceTaskErrorEnum {
    FAILED_NETWORK_ERROR,
    FAILED_NETWORK_TIMEOUT,
    FAILED_PARSE_ERROR,
    FAILED_RESPONSE_ERROR,  // リクエストは成功したがレスポンス内容に不備がありレスポンスとして扱えない場合。
    /**
     * This is the catch-all for failures that none of the values above cover.
     */
    FAILED_OTHERS // Other error.
}
