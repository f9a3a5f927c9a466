package jp.co.norvolin.dom.enums;

/**
 * Enum of result error for FetchTask.
 * フィード取得結果のエラーを示すenum。<br>
 */
public enum FetchTaskErrorEnum {

    // Network access error. connect error.
    FAILED_NETWORK_ERROR,

    // Failed by network timeout error.
    FAILED_NETWORK_TIMEOUT,

    // Parse error.
    FAILED_PARSE_ERROR,

    // Other error.
    FAILED_OTHERS

}
