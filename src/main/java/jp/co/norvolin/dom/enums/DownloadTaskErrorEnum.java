package jp.co.norvolin.dom.enums;

/**
 * Enum of result error for DownloadTask.
 * Download結果のエラーを示すenum。<br>
 */
public enum DownloadTaskErrorEnum {

    // Transport area error. connect error.
    FAILED_NETWORK_ERROR,

    // Failed by network timeout error.
    FAILED_NETWORK_TIMEOUT,

    // Disk IO error.
    FAILED_DISK_IO_ERROR,

    // Parse error.
    FAILED_PARSE_ERROR,

    // Other error.
    FAILED_OTHERS

}
