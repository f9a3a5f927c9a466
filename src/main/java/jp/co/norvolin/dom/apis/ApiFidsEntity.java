/*
 * Holds one flight-information API response: a raw result code plus an optional FlightInfo block
 * built from XML by ApiFidsParser. The result code string is stored unconverted and mapped to an
 * enum on each getter call, with the same string fed to two different enum lookups. FlightInfo
 * turns each time string into epoch milliseconds at construction and resolves gate and status
 * strings into enums. A malformed time string therefore fails the whole object with
 * ParseException.
 */
package jp.co.norvolin.dom.apis;

import java.text.ParseException;

import jp.co.norvolin.dom.enums.ApiFidsFlightStatusMsgEnum;
import jp.co.norvolin.dom.enums.ApiFidsGateStatusEnum;
import jp.co.norvolin.dom.enums.ApiFidsResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiFidsRmResultCodeEnum;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.Logger;

public class ApiFidsEntity implements ApiFidsBaseEntity {
    public final String resultCode;
    public final FlightInfo flightInfo;

    public ApiFidsEntity(String resultCode, FlightInfo flightInfo) throws ParseException {
        this.resultCode = resultCode;
        this.flightInfo = flightInfo;
    }

    @Override
    public ApiFidsResultCodeEnum getResultCode() {
        // The lookup runs on every call. What an unknown or null code yields depends on
        // ApiFidsResultCodeEnum.findByApiValue.
        return ApiFidsResultCodeEnum.findByApiValue(resultCode);
    }

    @Override
    public ApiFidsRmResultCodeEnum getRmResultCode() {
        // Reads the same raw resultCode as getResultCode but interprets it through the Rm enum, so
        // one response answers both getters.
        return ApiFidsRmResultCodeEnum.findByApiValue(resultCode);
    }

    @Override
    public FlightInfo getFlightInfo() {
        return this.flightInfo;
    }

    @Override
    public void fixFlightInfo() {
    }

    /**
     * Immutable snapshot of one flight's times, gate and status. Each time is stored twice, as the
     * raw string and as parsed millis.
     */
    public static class FlightInfo {
        public final String std;
        public final Long stdDateTimeMillis;
        public final String etd;
        public final Long etdDateTimeMillis;
        public final String sta;
        public final Long staDateTimeMillis;
        public final String eta;
        public final Long etaDateTimeMillis;
        public final String ata;
        public final Long ataDateTimeMillis;
        public final String depGate;
        public final String depTerminal;
        public final String depTerminal_en;
        public final ApiFidsGateStatusEnum gateSts;
        public final String irregularFlag;
        public final ApiFidsFlightStatusMsgEnum flightStatusMsg;
        public final String flightStatusMsg_ja;
        public final String flightStatusMsg_en;
        public final String irregularReasonMsg;
        public final String irregularReasonMsg_en;

        public FlightInfo(String std, String etd, String sta, String eta, String ata
                , String depGate, String depTerminal, String depTerminal_en, String gateSts
                , String irregularFlag
                , String flightStatusMsg, String flightStatusMsg_en
                , String irregularReasonMsg, String irregularReasonMsg_en) throws ParseException {
            Logger.d("flightInfo-time : create ApiFidsEntity.FlightInfo ******");
            this.std = std;
            // Null and empty strings both map to a null Long and never reach the parser. Any other
            // value parseJst rejects throws ParseException and aborts construction. The next four
            // times follow the same rule, e.g. ata="" gives ataDateTimeMillis=null.
            this.stdDateTimeMillis = (std == null || std.equals("")) ? null : DateParser.YYYYMMDDHHMMSS.parseJst(std);
            this.etd = etd;
            this.etdDateTimeMillis = (etd == null || etd.equals("")) ? null : DateParser.YYYYMMDDHHMMSS.parseJst(etd);
            this.sta = sta;
            this.staDateTimeMillis = (sta == null || sta.equals("")) ? null : DateParser.YYYYMMDDHHMMSS.parseJst(sta);
            this.eta = eta;
            this.etaDateTimeMillis = (eta == null || eta.equals("")) ? null : DateParser.YYYYMMDDHHMMSS.parseJst(eta);
            this.ata = ata;
            this.ataDateTimeMillis = (ata == null || ata.equals("")) ? null : DateParser.YYYYMMDDHHMMSS.parseJst(ata);
            this.depGate = depGate;
            this.depTerminal = depTerminal;
            this.depTerminal_en = depTerminal_en;
            // Only the enum form of gateSts is kept; the raw API string is dropped after the
            // lookup.
            this.gateSts = ApiFidsGateStatusEnum.findByApiValue(gateSts);
            this.irregularFlag = irregularFlag;
            this.flightStatusMsg = ApiFidsFlightStatusMsgEnum.findByApiValue(flightStatusMsg);
            // The raw status string is kept beside the enum, so the original API value stays
            // available whatever the enum lookup returns.
            this.flightStatusMsg_ja = flightStatusMsg;
            this.flightStatusMsg_en = flightStatusMsg_en;
            this.irregularReasonMsg = irregularReasonMsg;
            this.irregularReasonMsg_en = irregularReasonMsg_en;
            // Logging runs after every field is assigned, so the millis logged are the stored
            // values.
            Logger.d("flightInfo-time :               std=" + std);
            Logger.d("flightInfo-time : stdDateTimeMillis=", this.stdDateTimeMillis);
            Logger.d("flightInfo-time :               etd=" + etd);
            Logger.d("flightInfo-time : etdDateTimeMillis=", this.etdDateTimeMillis);
            Logger.d("flightInfo-time :               sta=" + sta);
            Logger.d("flightInfo-time : staDateTimeMillis=", this.staDateTimeMillis);
            Logger.d("flightInfo-time :               eta=" + eta);
            Logger.d("flightInfo-time : etaDateTimeMillis=", this.etaDateTimeMillis);
            Logger.d("flightInfo-time :               ata=" + ata);
            Logger.d("flightInfo-time : ataDateTimeMillis=", this.ataDateTimeMillis);
            Logger.d("flightInfo-status = " + this.flightStatusMsg + " : apivalue = " + this.flightStatusMsg_ja);
        }
    }
}
