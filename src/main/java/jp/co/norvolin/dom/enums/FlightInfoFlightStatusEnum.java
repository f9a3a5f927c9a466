package jp.co.norvolin.dom.enums;

/**
 * Enum of flight status.
 * 【共通】便状況のenum。<br>
 * 便状況。フライトステータスのenum。
 */
public enum FlightInfoFlightStatusEnum {

    // Landed, (done all)
    ARRIVED("arrived", "到着済み"),

    // Normal schedule. No status message
    NORMAL("normal", "定刻通り"),

    // Delay of departure
    DEP_DELAYED("delayed", "出発遅延"),

    // Delay
    DELAYED("delay", "遅延"),

    // Cancel
    CANCELED("canceled", "欠航"),

    // No status. Don't has status info.
    NONFIDSFLT("nonfids", "Fidsなし"),

    // Unknown status
    UNKNOWN("unknown", null);

    // -------------------- internal values --------------------

    // 便状況の識別値の文字列
    public final String identifier;

    // 表示用の文字列。到着済み、定刻通りなど。
    private final String mApiValue;

    // -------------------- constructor --------------------

    /**
     * @param identifier 識別値の文字列
     * @param apiValue   表示用の文字列
     */
    private FlightInfoFlightStatusEnum(final String identifier, final String apiValue) {
        // Identifiers are close but distinct: DEP_DELAYED is "delayed" while DELAYED is "delay".
        this.identifier = identifier;
        // This is display text. UNKNOWN has none and holds null.
        this.mApiValue = apiValue;
    }

    /**
     * 国内線のPNR到着ステータスとFIDS便ステータスから便状況enum値を取得する。<br>
     * どちらもnullならFids情報なしとする。<br>
     *
     * @param pnrDomRsvArrivalStatus PNR data: Arrival status. 到着ステータス
     * @param fidsDomFlightStatus FIDS Answer data: Flight status.
     * @return FlightInfoFlightStatusEnum. 対応するフライト情報フライトステータス定数
     */
    public static FlightInfoFlightStatusEnum findDomStatus(ApiPnrArrivalStatusEnum pnrDomRsvArrivalStatus, ApiFidsFlightStatusMsgEnum fidsDomFlightStatus) {
        // 両方の情報がないときはFidsなし
        if (pnrDomRsvArrivalStatus == null && fidsDomFlightStatus == null) {
            // This only applies when both inputs are null. If either input is present, the result
            // is never NONFIDSFLT.
            return FlightInfoFlightStatusEnum.NONFIDSFLT;
        }

        // 優先処理：Pnrで到着済。
        if (pnrDomRsvArrivalStatus == ApiPnrArrivalStatusEnum.ARRIVED) {
            // PNR arrival takes precedence over any FIDS status, even CANCELED.
            return FlightInfoFlightStatusEnum.ARRIVED;
        }

        // Fidsのstatusの判定処理
        if (fidsDomFlightStatus != null) {
            // Only these four FIDS values map to a status. Any other FIDS value, or a null FIDS
            // value alongside a non-arrived PNR status, falls through to UNKNOWN.
            switch (fidsDomFlightStatus) {
                case NORMAL:
                    return FlightInfoFlightStatusEnum.NORMAL;

                case CANCELED:
                    return FlightInfoFlightStatusEnum.CANCELED;

                case DEP_DELAYED:
                    return FlightInfoFlightStatusEnum.DEP_DELAYED;

                case DELAYED:
                    return FlightInfoFlightStatusEnum.DELAYED;

                default:
                    break;
            }
        }
        // デフォルト値：不明
        return FlightInfoFlightStatusEnum.UNKNOWN;
    }

    /**
     * 国際線の到着ステータスと出発ステータスから便状況enum値を取得する。<br>
     * どちらもnullならFids情報なしとする。<br>
     *
     * @param fltPaxArrSts 到着ステータス
     * @param fltPaxDepSts 出発ステータス
     * @return 便状況のenum値
     */
    public static FlightInfoFlightStatusEnum findIntStatus(ApiFltPaxArrStsEnum fltPaxArrSts, ApiFltPaxDepStsEnum fltPaxDepSts) {
        // 両方の情報がないときはFidsなし
        if (fltPaxArrSts == null && fltPaxDepSts == null) {
            // This only applies when both inputs are null. If either input is present, the result
            // is never NONFIDSFLT.
            return FlightInfoFlightStatusEnum.NONFIDSFLT;
        }

        // 優先処理：到着済。
        if (fltPaxArrSts == ApiFltPaxArrStsEnum.ARRIVED) {
            // An arrived status takes precedence over any departure status.
            return FlightInfoFlightStatusEnum.ARRIVED;
        }

        // 出発statusの判定処理
        if (fltPaxDepSts != null) {
            // Only these four departure values map to a status. Others, or a null departure status
            // with a non-arrived arrival status, give UNKNOWN.
            switch (fltPaxDepSts) {
                case NORMAL:
                    return FlightInfoFlightStatusEnum.NORMAL;

                case CANCELED:
                    return FlightInfoFlightStatusEnum.CANCELED;

                case DEP_DELAYED:
                    return FlightInfoFlightStatusEnum.DEP_DELAYED;

                case DELAYED:
                    return FlightInfoFlightStatusEnum.DELAYED;

                default:
                    break;
            }
        }
        // デフォルト値：不明
        return FlightInfoFlightStatusEnum.UNKNOWN;
    }
}
