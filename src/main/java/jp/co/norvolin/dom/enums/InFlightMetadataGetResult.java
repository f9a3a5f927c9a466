/*
 * Outcomes of a metadata fetch, split by whether the connection dropped before or after the fetch
 * started. Each outcome chooses which offline message, if any, to show.
 */
package jp.co.norvolin.dom.enums;

public enum InFlightMetadataGetResult {
    SUCCEEDED,//正常

    //メタデータ取得前にオフライン
    FAILED_GROUND_TIMEOUT,
    FAILED_GROUND_OTHER, //通信エラー
    FAILED_GROUND_NETWORK_ERROR, //通信エラー【接続不可】

    //メタデータ取得開始後にオフライン
    FAILED_INFLIGHT_TIMEOUT,
    FAILED_INFLIGHT_OTHER,
    FAILED_INFLIGHT_WIFI_DISCONNECT, //通信エラー
    FAILED_INFLIGHT_NETWORK_ERROR, //通信エラー【接続不可】

    ;

    /**
     * Network and wifi failures lead to the offline mode message, and success gives null. Timeouts
     * and other failures, on the ground or in flight, give the metadata refresh error.
     */
    public OfflinemodeMessageEnum getMessageParamIfError() {
        switch (this) {
            case FAILED_GROUND_NETWORK_ERROR: //以下通信エラー時はオフラインモード導線を表示
            case FAILED_INFLIGHT_WIFI_DISCONNECT:
            case FAILED_INFLIGHT_NETWORK_ERROR:
                //オフラインモード
                return OfflinemodeMessageEnum.OFFLINE;
            case SUCCEEDED:
                return null;
            case FAILED_GROUND_TIMEOUT: //地上ではエラーメッセージの種類表記が無い
            case FAILED_GROUND_OTHER:
            //機内ではエラーメッセージの種類表記を非表示
            case FAILED_INFLIGHT_TIMEOUT:
            case FAILED_INFLIGHT_OTHER:
            default:
                //機内更新エラー
                return OfflinemodeMessageEnum.INFLIGHT_METADATA_REFRESH_ERROR;
        }
    }
}
