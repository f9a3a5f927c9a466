/*
 * Keeps an array of flight entries in comparator order and answers time-based queries over it.
 * create sorts the given array in place. Most finders then walk it by index, pairing each entry
 * with the entry right after it and with a flag that is true when some later entry boards on the
 * same date, and pass both to that entry's isAvailable. Lookups by identifier, by PNR locator and
 * the guest-unavailable search run on the output of findAvailableFlightInfos. A null array or no
 * match gives null rather than an empty array, and confirmSameFlightInfoExist compares this list
 * with a fetched one by identifier.
 */
package jp.co.norvolin.dom.vos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import jp.co.norvolin.dom.apis.ApiWeatherParam;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

public class FlightInfoListVo {

    /**
     * Pairs the flight found by findGuestFlightInfoNowUnavailable with its 1-based position among
     * the available flights of the same kind, domestic or not.
     */
    public static class GuestFlightInfoNowUnavailableResult {
        public final FlightInfoVo flightInfoVo;
        public final int ordinal;
        private GuestFlightInfoNowUnavailableResult(final FlightInfoVo flightInfoVo, final int ordinal) {
            this.flightInfoVo = flightInfoVo;
            this.ordinal = ordinal;
        }
    }

    /**
     * May be null; when not null it is in FLIGHT_INFO_VO_COMPARATOR order, and the "next entry"
     * pairing and the first-N limits below depend on that index order.
     */
    private final FlightInfoVo[] flightInfoVos;
    /**
     * Public and mutable; only findNearlestFlightInfo reads it, to skip entries whose isDom() is
     * true.
     */
    public boolean isOverseasMarket;

    private FlightInfoListVo(final FlightInfoVo[] flightInfoVos, final boolean isOverseasMarket) {
        this.flightInfoVos = flightInfoVos;
        this.isOverseasMarket = isOverseasMarket;
    }

    /**
     * Arrays.sort reorders the caller's own array, not a copy; a null array is stored as is and
     * makes the finders return null.
     */
    public static FlightInfoListVo create(final FlightInfoVo[] flightInfoVos, final boolean isOverseasMarket) {
        if (flightInfoVos != null) {
            Arrays.sort(flightInfoVos, FlightInfoVo.FLIGHT_INFO_VO_COMPARATOR);
        }
        return new FlightInfoListVo(flightInfoVos, isOverseasMarket);
    }

    /**
     * Returns the first entry in sorted order that isAvailable accepts, so an earlier entry always
     * wins over a later one that is also available.
     */
    public FlightInfoVo findNearlestFlightInfo(final long utcTimeMillisNow) {
        if (this.flightInfoVos == null) {
            return null;
        }
        int size = this.flightInfoVos.length;

        for (int indexA = 0; indexA < size; indexA++) {
            final FlightInfoVo a = this.flightInfoVos[indexA];

            // 海外マーケットでは国内線を対象外とする
            if (this.isOverseasMarket && a.isDom()) {
                continue;
            }

            // b ends up as the entry right after a, while the loop keeps scanning later entries
            // for one on the same date. Example: boarding dates 1st, 2nd, 1st at indexes 0 to 2
            // give a = index 0, b = index 1 and a same-day flag of true from index 2. The flag is
            // overwritten on each pass, so it stays true only through the break; for the last
            // entry b stays null and the flag false.
            FlightInfoVo b = null;
            boolean isSameDayFlight = false;
            for (int indexB = indexA + 1; indexB < size; indexB++) {
                final FlightInfoVo flightInfoVoB = this.flightInfoVos[indexB];
                if (b == null) {
                    b = flightInfoVoB;
                }
                isSameDayFlight = this.isSameDayFlight(a, flightInfoVoB);
                if (isSameDayFlight) {
                    break;
                }
            }

            // isAvailable decides on its own terms; this method only supplies the current time,
            // the flag and the following entry.
            if (a.isAvailable(utcTimeMillisNow, isSameDayFlight, b)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Same pairing as findNearlestFlightInfo, but collects every accepted entry in sorted order
     * and applies no isOverseasMarket filter.
     */
    public FlightInfoVo[] findAvailableFlightInfos(final long utcTimeMillisNow) {
        if (this.flightInfoVos == null) {
            return null;
        }
        final ArrayList<FlightInfoVo> flightInfoVoList = new ArrayList<>();
        int size = this.flightInfoVos.length;

        for (int indexA = 0; indexA < size; indexA++) {
            final FlightInfoVo a = this.flightInfoVos[indexA];

            FlightInfoVo b = null;
            boolean isSameDayFlight = false;
            for (int indexB = indexA + 1; indexB < size; indexB++) {
                final FlightInfoVo flightInfoVoB = this.flightInfoVos[indexB];
                if (b == null) {
                    b = flightInfoVoB;
                }
                isSameDayFlight = this.isSameDayFlight(a, flightInfoVoB);
                if (isSameDayFlight) {
                    break;
                }
            }

            if (a.isAvailable(utcTimeMillisNow, isSameDayFlight, b)) {
                flightInfoVoList.add(a);
            }
        }

        // An empty result becomes null, so callers must null-check instead of testing for length
        // 0.
        if (flightInfoVoList.size() == 0) {
            return null;
        } else {
            return flightInfoVoList.toArray(new FlightInfoVo[0]);
        }
    }

    /**
     * Unlike the other finders, this one passes null as the following entry. The isDom filter runs
     * only after isAvailable, so non-domestic entries still count in the same-day scan of domestic
     * ones.
     */
    public FlightInfoVo[] findAvailableDomFlightInfos(final long utcTimeMillisNow) {
        if (this.flightInfoVos == null) {
            return null;
        }
        final ArrayList<FlightInfoVo> flightInfoVoList = new ArrayList<>();
        int size = this.flightInfoVos.length;

        for (int indexA = 0; indexA < size; indexA++) {
            final FlightInfoVo a = this.flightInfoVos[indexA];

            boolean isSameDayFlight = false;
            for (int indexB = indexA + 1; indexB < size; indexB++) {
                final FlightInfoVo flightInfoVoB = this.flightInfoVos[indexB];
                isSameDayFlight = this.isSameDayFlight(a, flightInfoVoB);
                if (isSameDayFlight) {
                    break;
                }
            }

            if (a.isAvailable(utcTimeMillisNow, isSameDayFlight, null)) {
                if (a.isDom()) {
                    flightInfoVoList.add(a);
                }
            }
        }

        if (flightInfoVoList.size() == 0) {
            return null;
        } else {
            return flightInfoVoList.toArray(new FlightInfoVo[0]);
        }
    }

    /**
     * Same inputs to isAvailable as findAvailableFlightInfos; it then keeps only entries whose
     * isInt() is true.
     */
    public FlightInfoVo[] findAvailableIntFlightInfos(final long utcTimeMillisNow) {
        if (this.flightInfoVos == null) {
            return null;
        }
        final ArrayList<FlightInfoVo> flightInfoVoList = new ArrayList<>();
        int size = this.flightInfoVos.length;

        for (int indexA = 0; indexA < size; indexA++) {
            final FlightInfoVo a = this.flightInfoVos[indexA];

            FlightInfoVo b = null;
            boolean isSameDayFlight = false;
            for (int indexB = indexA + 1; indexB < size; indexB++) {
                final FlightInfoVo flightInfoVoB = this.flightInfoVos[indexB];
                if (b == null) {
                    b = flightInfoVoB;
                }
                isSameDayFlight = this.isSameDayFlight(a, flightInfoVoB);
                if (isSameDayFlight) {
                    break;
                }
            }

            if (a.isAvailable(utcTimeMillisNow, isSameDayFlight, b)) {
                if (a.isInt()) {
                    flightInfoVoList.add(a);
                }
            }
        }

        if (flightInfoVoList.size() == 0) {
            return null;
        } else {
            return flightInfoVoList.toArray(new FlightInfoVo[0]);
        }
    }

    /**
     * Keeps entries that have a generatedGuestId and are either accepted by isAvailable or are
     * isInt() with arrival time plus 259,200,000 ms (3 × 86,400,000) still after now. The test is
     * strict, so at exactly arrival + 259,200,000 the entry drops out.
     */
    public FlightInfoVo[] findGuestFlightInfosForCleanup(final long utcTimeMillisNow) {
        if (this.flightInfoVos == null) {
            return null;
        }
        final ArrayList<FlightInfoVo> flightInfoVoList = new ArrayList<>();
        int size = this.flightInfoVos.length;

        for (int indexA = 0; indexA < size; indexA++) {
            final FlightInfoVo a = this.flightInfoVos[indexA];

            FlightInfoVo b = null;
            for (int indexB = indexA + 1; indexB < size; indexB++) {
                final FlightInfoVo flightInfoVoB = this.flightInfoVos[indexB];
                // The loop stops at once, so b is the flight right after a.
                // The same-day flag is always passed as false below.
                b = flightInfoVoB;
                break;
            }

            if (a.generatedGuestId != null && a.isAvailable(utcTimeMillisNow, false, b)) {
                flightInfoVoList.add(a);
            } else if (a.generatedGuestId != null && a.isInt()) {
                // 国際線は到着時刻から3日間保持する
                if (a.appArrivalTime.utcTimeMillis + 259200000L > utcTimeMillisNow) {
                    Logger.d("background-refresh : extend validity of this reservation(Int) : identifier = " + a.identifier + " : until " + Logger.formatTimeStamp(a.appArrivalTime.utcTimeMillis + 259200000L));
                    flightInfoVoList.add(a);
                }
            }
        }

        if (flightInfoVoList.size() == 0) {
            return null;
        } else {
            return flightInfoVoList.toArray(new FlightInfoVo[0]);
        }
    }

    /**
     * Searches only entries that findAvailableFlightInfos returns, so a matching identifier on an
     * entry that isAvailable rejects yields null. StringUtils.equals treats two nulls as equal.
     */
    public FlightInfoVo findAvailableFlightInfo(final long utcTimeMillisNow, final String identifier) {
        if (this.flightInfoVos == null) {
            return null;
        }
        final FlightInfoVo[] flightInfoVos = this.findAvailableFlightInfos(utcTimeMillisNow);
        if (flightInfoVos == null) {
            return null;
        }

        for (final FlightInfoVo flightInfoVo : flightInfoVos) {
            if (StringUtils.equals(flightInfoVo.identifier, identifier)) {
                return flightInfoVo;
            }
        }
        return null;
    }

    /**
     * Scans every entry regardless of time and returns the first identifier match in sorted order.
     */
    public FlightInfoVo findFlightInfo(final String identifier) {
        if (this.flightInfoVos == null) {
            return null;
        }
        for (final FlightInfoVo flightInfoVo : this.flightInfoVos) {
            if (StringUtils.equals(flightInfoVo.identifier, identifier)) {
                return flightInfoVo;
            }
        }

        return null;
    }

    /**
     * Matches on flightInfoIdentifier, not identifier. Entries of the requested kind are counted
     * in sorted order; a match within the first 4 domestic or 6 non-domestic entries is returned,
     * and a later match returns null at once. Example: if the 5th domestic entry matches, countDom
     * is 5 and the result is null. The non-domestic branch takes every entry where isDom() is
     * false.
     */
    public FlightInfoVo findFlightInfoFromNotification(final String flightInfoIdentifier, final boolean isDom) {
        if (this.flightInfoVos != null && !StringUtils.isEmpty(flightInfoIdentifier)) {
            if (isDom) {
                // 国内線は先頭4件までのみ紐付け、それ以降で一致した場合は紐付けしない
                final int countMaxDom = 4;
                int countDom = 0;
                for (final FlightInfoVo flightInfoVo : this.flightInfoVos) {
                    if (!flightInfoVo.isDom()) {
                        continue;
                    }

                    // Past the limit the counter still rises, so the log can report the position
                    // of a match that is refused.
                    if (countDom < countMaxDom) {
                        countDom++;

                        if (StringUtils.equals(flightInfoVo.flightInfoIdentifier, flightInfoIdentifier)) {
                            Logger.d("【通知受信処理】受信した情報と国内線の保持予約最新【" + countDom + "】件目の予約を紐付け identifier = " + flightInfoIdentifier);
                            return flightInfoVo;
                        }

                    } else {
                        countDom++;

                        if (StringUtils.equals(flightInfoVo.flightInfoIdentifier, flightInfoIdentifier)) {
                            Logger.d("【通知受信処理】受信した情報と国内線の保持予約最新【" + countDom + "】件目の予約が一致。紐付けしない identifier = " + flightInfoIdentifier);
                            return null;
                        }
                    }

                }

            } else {
                // 国際線は先頭6件までのみ紐付け、それ以降で一致した場合は紐付けしない
                final int countMaxInt = 6;
                int countInt = 0;
                for (final FlightInfoVo flightInfoVo : this.flightInfoVos) {
                    if (flightInfoVo.isDom()) {
                        continue;
                    }

                    if (countInt < countMaxInt) {
                        countInt++;

                        if (StringUtils.equals(flightInfoVo.flightInfoIdentifier, flightInfoIdentifier)) {
                            Logger.d("【通知受信処理】受信した情報と国際線の保持予約最新【" + countInt + "】件目の予約を紐付け identifier = " + flightInfoIdentifier);
                            return flightInfoVo;
                        }

                    } else {
                        countInt++;

                        if (StringUtils.equals(flightInfoVo.flightInfoIdentifier, flightInfoIdentifier)) {
                            Logger.d("【通知受信処理】受信した情報と国際線の保持予約最新【" + countInt + "】件目の予約が一致。紐付けしない identifier = " + flightInfoIdentifier);
                            return null;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Compares each available flight's pnrReference with the locator of either leg.
     * JaloaloInfoVo.createOrNull never builds an object with a null leg, so only jaloaloInfoVo
     * itself needs a null check.
     */
    public FlightInfoVo findAvailablePnrReference(final long utcTimeMillisNow, final JaloaloInfoVo jaloaloInfoVo) {
        if (this.flightInfoVos == null || jaloaloInfoVo == null) {
            return null;
        }
        final FlightInfoVo[] flightInfoVos = this.findAvailableFlightInfos(utcTimeMillisNow);
        if (flightInfoVos == null) {
            return null;
        }

        for (final FlightInfoVo flightInfoVo : flightInfoVos) {
            if (StringUtils.equals(flightInfoVo.pnrReference, jaloaloInfoVo.jaloaloOutboundInfoVo.pnrRecordLocator)
                    || StringUtils.equals(flightInfoVo.pnrReference, jaloaloInfoVo.jaloaloInboundInfoVo.pnrRecordLocator)) {
                return flightInfoVo;
            }
        }
        return null;
    }

    /**
     * Ignores the current time and relies only on each entry's shouldShowPastFlight flag, keeping
     * sorted order.
     */
    public FlightInfoVo[] getPastFlights() {
        if (this.flightInfoVos == null) {
            return null;
        }
        final ArrayList<FlightInfoVo> flightInfoVoList = new ArrayList<>();
        int size = this.flightInfoVos.length;

        for (int i = 0; i < size; i++) {
            final FlightInfoVo flightInfoVo = this.flightInfoVos[i];
            if (flightInfoVo.shouldShowPastFlight) {
                flightInfoVoList.add(flightInfoVo);
            }
        }

        if (flightInfoVoList.size() == 0) {
            return null;
        } else {
            return flightInfoVoList.toArray(new FlightInfoVo[0]);
        }
    }

    /**
     * Compares the year, month and day fields of LocalTime.createUtc applied to each boarding
     * time's utcTimeMillis. Two boardings at 23:30 and 00:30 in those fields count as different
     * days even though they are an hour apart.
     */
    private boolean isSameDayFlight(final FlightInfoVo a, final FlightInfoVo b) {
        LocalTime localTimeA = LocalTime.createUtc(a.getPnrBoardLocalTime().utcTimeMillis);
        LocalTime localTimeB = LocalTime.createUtc(b.getPnrBoardLocalTime().utcTimeMillis);
        return localTimeA.year == localTimeB.year
                && localTimeA.month == localTimeB.month
                && localTimeA.day == localTimeB.day;
    }

    /**
     * A HashSet merges the parameters of all flights, so duplicates collapse by ApiWeatherParam's
     * equals and hashCode. The order of the returned array is therefore not defined.
     */
    public ApiWeatherParam[] findApiWeatherParams() {
        if (this.flightInfoVos == null || this.flightInfoVos.length == 0) {
            return null;
        }

        final HashSet<ApiWeatherParam> apiWeatherParamHashSet = new HashSet<>();
        for (final FlightInfoVo flightInfoVo : this.flightInfoVos) {
            Util.addAllToSetIfNotNull(apiWeatherParamHashSet, flightInfoVo.findApiWeatherParams());
        }

        if (apiWeatherParamHashSet.isEmpty()) {
            return null;
        }
        return apiWeatherParamHashSet.toArray(new ApiWeatherParam[0]);
    }

    /**
     * Counts domestic and non-domestic available flights separately as it walks. Example:
     * available [dom, int, dom with the flag set] returns the third entry with ordinal 2. The flag
     * is read only on entries that isAvailable accepts.
     */
    public GuestFlightInfoNowUnavailableResult findGuestFlightInfoNowUnavailable(final long utcTimeMillisNow) {
        final FlightInfoVo[] flightInfoVos = this.findAvailableFlightInfos(utcTimeMillisNow);
        if (flightInfoVos == null || flightInfoVos.length == 0) {
            return null;
        }
        int countDom = 0;
        int countInt = 0;
        for (final FlightInfoVo flightInfoVo : flightInfoVos) {
            final boolean isDom = flightInfoVo.isDom();
            if (isDom) {
                countDom++;
            } else {
                countInt++;
            }

            if (flightInfoVo.isGuestFlightInfoAndNowUnavailable) {
                return new GuestFlightInfoNowUnavailableResult(flightInfoVo, isDom ? countDom : countInt);
            }
        }

        return null;
    }

    /**
     * Scans all entries; a null generatedGuestId argument matches the first entry whose
     * generatedGuestId is also null.
     */
    public FlightInfoVo findGuestFlightInfo(final String generatedGuestId) {
        if (this.flightInfoVos == null) {
            return null;
        }
        for (final FlightInfoVo flightInfoVo : this.flightInfoVos) {
            if (StringUtils.equals(flightInfoVo.generatedGuestId, generatedGuestId)) {
                return flightInfoVo;
            }
        }
        return null;
    }

    /**
     * 現在保持している便情報と取得した便情報を比較し、同じ便情報か判定する。
     * @param fetchResponseFlightInfoListVo 取得した便情報
     * @return 全て一致：1、一致せず(変更あり)：0、比較不可：-1
     */
    public int confirmSameFlightInfoExist(final FlightInfoListVo fetchResponseFlightInfoListVo) {
        // 0=同じ便情報なし、1=同じ便情報あり、-1=比較対象が無いため処理不可
        int result = 0;

        // 比較対象無しの場合
        if (this.flightInfoVos == null || fetchResponseFlightInfoListVo == null
                || fetchResponseFlightInfoListVo.flightInfoVos == null) {
            Logger.d("【便情報比較】比較不可");
            return -1;
        }

        // 保持便情報リスト
        final int currentCount = this.flightInfoVos.length;
        // 比較対象便情報リスト
        final int fetchResponseCount = fetchResponseFlightInfoListVo.flightInfoVos.length;
        Logger.d("【便情報比較】保持予約数 = " + currentCount + " : 比較対象 = " + fetchResponseCount);

        // 件数が異なる場合は変更ありとする
        if (currentCount != fetchResponseCount) {
            Logger.d("【便情報比較】一致せず 変更あり");
            return 0;
        } else {
            // Counts the held entries whose identifier equals that of some fetched entry. Matches
            // are not consumed, so one fetched entry can match several held ones. Two empty lists
            // pass the count check, but the loop never runs, so the result is 0.
            int equalCount = 0;
            for (final FlightInfoVo currentInfoVo : this.flightInfoVos) {
                for(final FlightInfoVo fetchInfoVo : fetchResponseFlightInfoListVo.flightInfoVos) {
                    if (currentInfoVo.identifier.equals(fetchInfoVo.identifier)) {
                        Logger.d("【便情報比較】一致 : 保持情報 = " + currentInfoVo.identifier + " : 比較対象 = " + fetchInfoVo.identifier);
                        equalCount++;
                        break;
                    }
                }
                // Stops as soon as every held entry has found a match, so the result of 1 can come
                // before the outer loop reaches its end.
                if (equalCount == currentCount) {
                    result = 1;
                    Logger.d("【便情報比較】全て一致");
                    break;
                }
            }

            // 全て一致しなかった場合、結果は0としておく
            if (result == 0) {
                Logger.d("【便情報比較】一致せず");
            }
        }

        return result;
    }
}
