/*
 * Decides whether a background job should call the PNR FIDS API or the RsvFlt API again, from the
 * time of the last response and the boarding time of a flight. The member methods take the
 * member's flight nearest to the current time, while the guest methods look a flight up by
 * identifier and return false at once when none is found. Both routes pass into a private static
 * check that asks getIntervalMillis for an interval chosen by how close boarding is. It then
 * refreshes only when that interval is non-negative and Util.isWithinInterval returns false. The
 * PNR FIDS and RsvFlt checks share the same steps and differ only in their log labels.
 */
package jp.co.norvolin.dom.utils;

import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

/**
 * APIリフレッシュするかどうか判断
 */
public class BackgroundWorkerApiRefreshSetting {
    /**
     * Source of the five millisecond intervals that getIntervalMillis picks between; a negative
     * value turns refreshing off for that phase, because the checks require 0 <= interval.
     */
    private final BackgroundConfig backgroundConfig;
    /**
     * Either side can be null, as read from Sources; the finder methods below return null for a
     * missing side instead of throwing.
     */
    @Nullable
    private final Member member;
    @Nullable
    private final Guest guest;

    ////////////////
    // 定数
    ////////////////
    private static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);

    ////////////////
    // インスタンス
    ////////////////
    private BackgroundWorkerApiRefreshSetting(BackgroundConfig backgroundConfig,
                                              @Nullable Member member,
                                              @Nullable Guest guest) {
        this.backgroundConfig = backgroundConfig;
        this.member = member;
        this.guest = guest;
    }

    /**
     * The only way to build an instance; member and guest are read from sources once here, so
     * later reassignment of those fields on sources is not seen.
     */
    public static BackgroundWorkerApiRefreshSetting create(BackgroundConfig backgroundConfig, Sources sources) {
        return new BackgroundWorkerApiRefreshSetting(backgroundConfig, sources.member, sources.guest);
    }

    /**
     * 次のフライト
     *
     * @param time 現在の時刻
     * @return フライト情報
     */
    private FlightInfoVo findNearestFlightInfoVoMember(long time) {
        // No member means no flight, which getIntervalMillis then treats as the no-reservation
        // case on the member path.
        if (member == null) {
            return null;
        }

        FlightInfoListVo flightInfoListVo = member.flightInfoList;
        // Whatever the list returns for the given time, including null, is passed on unchanged.
        return flightInfoListVo.findNearlestFlightInfo(time);
    }

    private FlightInfoListVo findFlightInfoListVoGuest() {
        if (guest == null) {
            return null;
        }

        return guest.flightInfoList;
    }

    /**
     * Null when there is no guest, otherwise whatever findGuestFlightInfo returns for the
     * identifier.
     */
    private FlightInfoVo findFlightInfoVoGuest(String identifier) {
        FlightInfoListVo flightInfoListVo = findFlightInfoListVoGuest();
        if (flightInfoListVo == null) {
            return null;
        }

        return flightInfoListVo.findGuestFlightInfo(identifier);
    }

    /**
     * PNRのFIDSを取得すべきか
     * 前回リフレッシュ時刻チェック
     */
    public boolean shouldExecutePnrFidsInBackgroundApiRefreshForMember(Long lastResponseTimePnrFids, long currentTime) {
        FlightInfoVo flightInfoVo = findNearestFlightInfoVoMember(currentTime);
        return shouldExecutePnrFidsInBackgroundApiRefresh(backgroundConfig, flightInfoVo, lastResponseTimePnrFids, currentTime);
    }

    public boolean shouldExecutePnrFidsInBackgroundApiRefreshForGuest(String identifier, long lastResponseTimePnrFids, long currentTime) {
        FlightInfoVo flightInfoVo = findFlightInfoVoGuest(identifier);
        // Unlike the member path, a missing guest flight does not fall back to the no-flight
        // interval: it logs a warning and returns false, so nothing is fetched.
        if (flightInfoVo == null) {
            Logger.w("background-refresh : guest : flightInfoVo=null shouldRefresh=false");
            return false;
        }

        return shouldExecutePnrFidsInBackgroundApiRefresh(backgroundConfig, flightInfoVo, lastResponseTimePnrFids, currentTime);
    }

    /**
     * PnrFidsバックグラウンド取得の間隔
     *
     * @param backgroundConfig      バックグラウンドコンフィグ
     * @param flightInfoVo          フライト情報
     * @param lastResponseTimePnrFids PnrFids最終取得時刻
     * @return バックグラウンド更新すべAPIかどうか
     */
    private static boolean shouldExecutePnrFidsInBackgroundApiRefresh(BackgroundConfig backgroundConfig,
                                                                      @Nullable FlightInfoVo flightInfoVo,
                                                                      Long lastResponseTimePnrFids,
                                                                      long currentTime) {
        // The phase is judged from the current time against the boarding time; with no flight, a
        // null board time selects intervalMillisOfNoFlight.
        long intervalMillis = getIntervalMillis(backgroundConfig, flightInfoVo == null ? null : flightInfoVo.appBoardTime, currentTime);
        // Refresh needs both a non-negative interval and Util.isWithinInterval returning false for
        // the last response time; a negative interval short-circuits to false before
        // isWithinInterval is called.
        boolean shouldRefresh = 0 <= intervalMillis && !Util.isWithinInterval(lastResponseTimePnrFids, intervalMillis, currentTime);

        // Used only in the log line: null when there was no previous response, otherwise the
        // elapsed milliseconds.
        Long deltaMillis = lastResponseTimePnrFids != null ? currentTime - lastResponseTimePnrFids : null;
        // Only the member path reaches here with a null flight, since the guest path returns
        // earlier.
        if (flightInfoVo == null) {
            Logger.d("background-refresh : flightInfoVo=null" +
                    " lastResponseTimePnrFids=" + Logger.formatTimeStamp(lastResponseTimePnrFids) +
                    " currentTime=" + Logger.formatTimeStamp(currentTime) +
                    " deltaMillis=" + deltaMillis +
                    " appBoardTime=null " +
                    " shouldRefresh=" + shouldRefresh);
        } else {
            //noinspection ConstantConditions
            Logger.d("background-refresh : flightInfoVo.identifier=" + flightInfoVo.identifier +
                    " depAirportName=" + flightInfoVo.depAirportName +
                    " arrAirportName" + flightInfoVo.arrAirportName +
                    " lastResponseTimePnrFids=" + Logger.formatTimeStamp(lastResponseTimePnrFids) +
                    " currentTime=" + Logger.formatTimeStamp(currentTime) +
                    " deltaMillis=" + deltaMillis +
                    " appBoardTime=" + Logger.formatTimeStamp(flightInfoVo.appBoardTime.utcTimeMillis) +
                    " shouldRefresh=" + shouldRefresh);
        }
        return shouldRefresh;
    }

    /**
     * RsvFltを取得すべきか
     */
    public boolean shouldExecuteRsvFltInBackgroundApiRefreshForMember(Long lastResponseTimeRsvFlt, long currentTime) {
        FlightInfoVo flightInfoVo = findNearestFlightInfoVoMember(currentTime);
        return shouldExecuteRsvFltInBackgroundApiRefresh(backgroundConfig, flightInfoVo, lastResponseTimeRsvFlt, currentTime);
    }

    public boolean shouldExecuteRsvFltInBackgroundApiRefreshForGuest(String identifier, long lastResponseTimeRsvFlt, long currentTime) {
        FlightInfoVo flightInfoVo = findFlightInfoVoGuest(identifier);
        if (flightInfoVo == null) {
            Logger.w("background-refresh : guest : flightInfoVo=null shouldRefresh=false");
            return false;
        }

        return shouldExecuteRsvFltInBackgroundApiRefresh(backgroundConfig, flightInfoVo, lastResponseTimeRsvFlt, currentTime);
    }

    /**
     * RsvFltバックグラウンド取得の間隔
     *
     * @param backgroundConfig      バックグラウンドコンフィグ
     * @param flightInfoVo          フライト情報
     * @param lastResponseTimeRsvFlt RsvFlt最終取得時刻
     * @return バックグラウンド更新すべAPIかどうか
     */
    private static boolean shouldExecuteRsvFltInBackgroundApiRefresh(BackgroundConfig backgroundConfig,
                                                                     @Nullable FlightInfoVo flightInfoVo,
                                                                     Long lastResponseTimeRsvFlt,
                                                                     long currentTime) {
        // Same steps as the PNR FIDS check, applied to the RsvFlt last response time.
        long intervalMillis =
                getIntervalMillis(backgroundConfig, flightInfoVo == null ? null : flightInfoVo.appBoardTime, currentTime);
        boolean shouldRefresh = 0 <= intervalMillis && !Util.isWithinInterval(lastResponseTimeRsvFlt, intervalMillis, currentTime);

        Long deltaMillis = lastResponseTimeRsvFlt != null ? currentTime - lastResponseTimeRsvFlt : null;
        if (flightInfoVo == null) {
            Logger.d("background-refresh : flightInfoVo=null" +
                    " lastResponseTimeRsvFlt=" + Logger.formatTimeStamp(lastResponseTimeRsvFlt) +
                    " currentTime=" + Logger.formatTimeStamp(currentTime) +
                    " deltaMillis=" + deltaMillis +
                    " appBoardTime=null " +
                    " shouldRefresh=" + shouldRefresh);
        } else {
            //noinspection ConstantConditions
            Logger.d("background-refresh : flightInfoVo.identifier=" + flightInfoVo.identifier +
                    " depAirportName=" + flightInfoVo.depAirportName +
                    " arrAirportName" + flightInfoVo.arrAirportName +
                    " lastResponseTimeRsvFlt=" + Logger.formatTimeStamp(lastResponseTimeRsvFlt) +
                    " currentTime=" + Logger.formatTimeStamp(currentTime) +
                    " deltaMillis=" + deltaMillis +
                    " appBoardTime=" + Logger.formatTimeStamp(flightInfoVo.appBoardTime.utcTimeMillis) +
                    " shouldRefresh=" + shouldRefresh);
        }
        return shouldRefresh;
    }

    /**
     * Picks an interval by where the given time, the current time at both call sites, lies before
     * boardTime, checked from furthest to nearest. Example: with boarding at B, a time of B minus
     * 30 hours is not before B minus 48 hours but is before B minus 24 hours, so the 48-to-24-hour
     * interval is returned; B minus 3 hours, or any time after B, falls through to the 6-hour
     * interval.
     */
    private static long getIntervalMillis(BackgroundConfig backgroundConfig, LocalTime appBoardTime, long lastResponseTime) {
        Logger.d("background-refresh : appBoardTime=" + appBoardTime);

        // A null board time, which includes having no flight at all, uses the no-reservation
        // interval.
        if (appBoardTime == null) {
            // 予約無し
            long intervalMillis = backgroundConfig.intervalMillisOfNoFlight;
            Logger.d("background-refresh : 予約なし : intervalMillis=" + intervalMillis);
            return intervalMillis;
        }

        // Board time is compared as UTC epoch milliseconds, the same scale as the time passed in.
        long boardTime = appBoardTime.utcTimeMillis;
        Logger.d("background-refresh : boardTime=", boardTime);

        // Boundaries are strict: a time exactly 48 hours before boarding is not less than
        // before48hoursTime and so moves on to the next phase.
        long before48hoursTime = boardTime - (DateUtils.MILLIS_PER_DAY * 2);
        Logger.d("background-refresh : before48hoursTime=", before48hoursTime);
        if (lastResponseTime < before48hoursTime) {
            // ～48時間前
            long intervalMillis = backgroundConfig.intervalMillisOfTo48hoursBefore;
            Logger.d("background-refresh : ～48時間前 : intervalMillis=" + intervalMillis);
            return intervalMillis;
        }

        long before24hoursTime = boardTime - DateUtils.MILLIS_PER_DAY;
        Logger.d("background-refresh : before24hoursTime=", before24hoursTime);
        if (lastResponseTime < before24hoursTime) {
            // 48時間前～24時間前
            long intervalMillis = backgroundConfig.intervalMillisOfFrom48hoursBeforeTo24hoursBefore;
            Logger.d("background-refresh : 48時間前～24時間前 : intervalMillis=" + intervalMillis);
            return intervalMillis;
        }

        long before6hoursTime = boardTime - (DateUtils.MILLIS_PER_HOUR * 6);
        Logger.d("background-refresh : before6hoursTime=", before6hoursTime);
        if (lastResponseTime < before6hoursTime) {
            // 24時間前～6時間前
            long intervalMillis = backgroundConfig.intervalMillisOfFrom24hoursBeforeTo6hoursBefore;
            Logger.d("background-refresh : 24時間前～6時間前 : intervalMillis=" + intervalMillis);
            return intervalMillis;
        }

        // 6時間前～
        long intervalMillis = backgroundConfig.intervalMillisOfFrom6hoursBefore;
        Logger.d("background-refresh : 6時間前～ : intervalMillis=" + intervalMillis);
        return intervalMillis;
    }
}
