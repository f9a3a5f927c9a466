package jp.co.norvolin.dom.enums;

/**
 * APIドキュメント 「航空券検索（グローバル対応）」のwebCheckinStatus
 */
public enum WebCheckInStatusEnum {
    /**
     * チェックイン時間外
     */
    UNAVAILABLE,
    /**
     * チェックイン可
     */
    AVAILABLE_NOW,
    /**
     * チェックイン済み（チェックインした事実があるため、時間外扱い）
     */
    DONE
}
