/*
 * Builds the fare calendar for one departure/arrival pair from two locally cached XML fare files,
 * one sakitoku and one tokubin, and also derives those files' local paths and download URLs.
 * createCalendarData parses both files, merges their month lists, turns each day into a
 * SakitokuFareData by picking the first fare type still on sale, and drops months in which every
 * day has ended sales. It then pads the data with blank margin days before and after, records jump
 * targets between months and the first, last and initial positions, flags the cheapest accepted
 * days and scales each day's bar against the footer maximum. All methods are static and share no
 * mutable state; calendar positions are worked out on the calendar from
 * CalendarUtil.getJstCalendar, measured against the passed currentTimeMillis.
 */
package jp.co.norvolin.dom.sakitoku.manager;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.norvolin.dom.sakitoku.DateTimeUtil;
import jp.co.norvolin.dom.sakitoku.bean.FareItem;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuCalendarData;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuFareData;
import jp.co.norvolin.dom.sakitoku.dto.SakitokuDTO;
import jp.co.norvolin.dom.sakitoku.dto.SakitokuFareDTO;
import jp.co.norvolin.dom.sakitoku.dto.TokubinDTO;
import jp.co.norvolin.dom.sakitoku.dto.TokubinFareDTO;
import jp.co.norvolin.dom.sakitoku.util.JalDomUtil;
import jp.co.norvolin.dom.sakitoku.view.SakitokuCalendarFooter;
import jp.co.norvolin.dom.sakitoku.xml.SakitokuDataHandler;
import jp.co.norvolin.dom.sakitoku.xml.TokubinDataHandler;
import jp.co.norvolin.dom.sakitoku.xml.XmlSaxParser;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.HolidayJudge;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class SakitokuManager {
    /**
     * accDate value that sends makeFareItem down its no-acceptance-date paths: tokubin first, then
     * no-data or end-of-sales.
     */
    protected static final String NON_ACC_DATE = "non";
    private static final String XML_DIR_NAME = "sakitoku_xml";

    /**
     * Each row is {app code, server code}; only used when building server URLs, so local file
     * names keep the app code.
     */
    private static final String[][] SERVER_AIRPORT_CODE_CONVERSIONS = {
            //cur         //server
            {"CTS",       "SPK"}        //千歳
    };

    /**
     * Empties the XML directory but keeps the directory itself; a missing directory is skipped,
     * and any failure is only logged, never thrown to the caller.
     */
    public static void cleanXmlDir(Context context) {
        try {
            File dir = getLocalXmlDir(context);
            if (!dir.exists()) {
                Logger.v("先得XMLディレクトリが存在しないため、ディレクトリのクリーンを実施しませんでした");
                return;
            }

            FileUtils.cleanDirectory(dir);
            Logger.v("先得XMLディレクトリをクリーンしました");
        } catch (Exception e) {
            Logger.v("先得XMLディレクトリのクリーンに失敗しました", e);
        }
    }

    /**
     * Linear lookup in the conversion table; a code with no row, including null, is returned
     * unchanged.
     */
    public static String convertToServerAirportCode(String src) {
        for (String[] conversion : SERVER_AIRPORT_CODE_CONVERSIONS) {
            if (conversion[0].equals(src)) {
                return conversion[1];
            }
        }

        return src;
    }

    /**
     * All cached XML files live in the app's private files directory under sakitoku_xml.
     */
    @NonNull
    private static File getLocalXmlDir(Context context) {
        return FileUtils.getFile(context.getFilesDir(), SakitokuManager.XML_DIR_NAME);
    }

    @NonNull
    private static String getLocalXmlFileNameSuffix(String depAirportCode, String arrAirportCode) {
        return depAirportCode + "_" + arrAirportCode + ".xml";
    }

    /**
     * Local name is sakitoku_DEP_ARR.xml, using the unconverted airport codes.
     */
    @NonNull
    private static String getSakitokuXmlFileName(String depAirportCode, String arrAirportCode) {
        return "sakitoku_" + getLocalXmlFileNameSuffix(depAirportCode, arrAirportCode);
    }

    @NonNull
    private static String getTokubinXmlFileName(String depAirportCode, String arrAirportCode) {
        return "tokubin_" + getLocalXmlFileNameSuffix(depAirportCode, arrAirportCode);
    }

    /**
     * Only builds the path; the file may not exist yet.
     */
    @NonNull
    public static File getSakitokuXmlFile(Context context, String depAirportCode, String arrAirportCode) {
        return FileUtils.getFile(getLocalXmlDir(context), getSakitokuXmlFileName(depAirportCode, arrAirportCode));
    }

    @NonNull
    public static File getTokubinXmlFile(Context context, String depAirportCode, String arrAirportCode) {
        return FileUtils.getFile(getLocalXmlDir(context), getTokubinXmlFileName(depAirportCode, arrAirportCode));
    }

    /**
     * Server file name uses converted codes plus a t query parameter, so each timestamp yields a
     * different request URL.
     */
    @NonNull
    public static String getSakitokuXmlUrl(String depAirportCode, String arrAirportCode, long timestamp) {
        return "https://www.airline.example/dom/sakitoku/xml/fareList/" + getServerXmlFileName(depAirportCode, arrAirportCode, timestamp);
    }

    @NonNull
    public static String getTokubinXmlUrl(String depAirportCode, String arrAirportCode, long timestamp) {
        return "https://www.airline.example/dom/waribiki/tokubin21/xml/fareList/" + getServerXmlFileName(depAirportCode, arrAirportCode, timestamp);
    }

    /**
     * For example, a CTS departure becomes SPK in the file name, followed by ".xml?t=" and the
     * timestamp.
     */
    @NonNull
    private static String getServerXmlFileName(String depAirportCode, String arrAirportCode, long timestamp) {
        return convertToServerAirportCode(depAirportCode) + "_" + convertToServerAirportCode(arrAirportCode) + ".xml?t=" + timestamp;
    }

    /**
     * File.lastModified returns 0 when the file does not exist, so callers see 0 rather than -1
     * for a missing cache.
     */
    public static long getSakitokuXmlFileLastModified(Context context, String depAirportCode, String arrAirportCode) {
        File file = getSakitokuXmlFile(context, depAirportCode, arrAirportCode);
        if (file == null) {
            return -1;
        }
        return file.lastModified();
    }

    public static long getTokubinXmlFileLastModified(Context context, String depAirportCode, String arrAirportCode) {
        File file = getTokubinXmlFile(context, depAirportCode, arrAirportCode);
        if (file == null) {
            return -1;
        }
        return file.lastModified();
    }

    /**
     * Null counts as missing, letting every parse helper bail out before touching the parser.
     */
    private static boolean isFileNotExists(@Nullable File xmlFile) {
        return xmlFile == null || !xmlFile.exists();
    }

    /**
     * Parses an explicit file, first as-is and, if that yields null, again as Shift_JIS; used by
     * getEndYyyymmFromSakitokuXmlFile.
     */
    @Nullable
    private static SakitokuDTO getSakitokuDto(@Nullable File xmlFile) {
        if (isFileNotExists(xmlFile)) {
            return null;
        }

        // 通常のparse
        SakitokuDTO result = (SakitokuDTO) XmlSaxParser.parse(xmlFile, new SakitokuDataHandler());
        if (result != null) {
            return result;
        }

        // SJISとみなしてparse
        return (SakitokuDTO) XmlSaxParser.parseSJIS(xmlFile, new SakitokuDataHandler());
    }

    /**
     * Same two-pass parse as above, but locates the cached sakitoku file for the airport pair
     * itself.
     */
    @Nullable
    private static SakitokuDTO getSakitokuDto(Context context, String depAirportCode, String arrAirportCode) {
        File xmlFile = getSakitokuXmlFile(context, depAirportCode, arrAirportCode);
        if (isFileNotExists(xmlFile)) {
            return null;
        }

        // 通常のparse
        SakitokuDTO result = (SakitokuDTO) XmlSaxParser.parse(xmlFile, new SakitokuDataHandler());
        if (result != null) {
            return result;
        }

        // SJISとみなしてparse
        return (SakitokuDTO) XmlSaxParser.parseSJIS(xmlFile, new SakitokuDataHandler());
    }

    /**
     * Tokubin counterpart of getSakitokuDto, with its own handler and the same Shift_JIS retry.
     */
    @Nullable
    private static TokubinDTO getTokubinDto(Context context, String depAirportCode, String arrAirportCode) {
        File xmlFile = getTokubinXmlFile(context, depAirportCode, arrAirportCode);
        if (isFileNotExists(xmlFile)) {
            return null;
        }

        // 通常のparse
        TokubinDTO result = (TokubinDTO) XmlSaxParser.parse(xmlFile, new TokubinDataHandler());
        if (result != null) {
            return result;
        }

        // SJISとみなしてparse
        return (TokubinDTO) XmlSaxParser.parseSJIS(xmlFile, new TokubinDataHandler());
    }

    /**
     * Returns null only when neither file parses; otherwise returns the days of the kept months in
     * merged month order, which may be an empty list.
     */
    @Nullable
    private static List<SakitokuFareData> createFareDataList(Context context, String depAirportCode, String arrAirportCode, long currentTimeMillis, HolidayJudge holidayJudge) {
        SakitokuDTO sakitokuDto = getSakitokuDto(context, depAirportCode, arrAirportCode);
        TokubinDTO tokubinDto = getTokubinDto(context, depAirportCode, arrAirportCode);
        if (sakitokuDto == null && tokubinDto == null) {
            // 先得と特便どちらのXMLデータも存在しないため、処理しない
            return null;
        }

        List<SakitokuFareData> result = new ArrayList<>();

        List<Map<String, String>> sakitokuYearMonthList = null;
        // An empty map rather than null lets the later get calls return null for a missing source
        // instead of throwing.
        Map<String, List<SakitokuFareDTO>> sakitokuFareMap = new HashMap<>();
        if (sakitokuDto != null) {
            sakitokuYearMonthList = sakitokuDto.getYearMonthList();
            sakitokuFareMap = sakitokuDto.getFareMap();
        }

        List<Map<String, String>> tokubinYearMonthList = null;
        Map<String, List<TokubinFareDTO>> tokubinFareMap = new HashMap<>();
        if (tokubinDto != null) {
            tokubinYearMonthList = tokubinDto.getYearMonthList();
            tokubinFareMap = tokubinDto.getFareMap();
        }

        // Month keys are the concatenated yNum and mNum strings, so the fare maps must use the
        // same text form for lookups to hit.
        List<Map<String, String>> yearMonthList = mergeYearMonth(sakitokuYearMonthList, tokubinYearMonthList);
        int yearMonthSize = yearMonthList.size();
        for (int i = 0; i < yearMonthSize; i++) {
            Map<String, String> yearMonth = yearMonthList.get(i);
            String yNum = yearMonth.get("yNum");
            String mNum = yearMonth.get("mNum");
            // yNum and mNum go through Integer.parseInt, so a year-month entry missing either
            // value throws NumberFormatException here.
            List<SakitokuFareData> fareList = makeFareItemList(context, sakitokuFareMap.get(yNum + mNum), tokubinFareMap.get(yNum + mNum), Integer.parseInt(yNum), Integer.parseInt(mNum), currentTimeMillis, holidayJudge);

            // A month is kept once one day qualifies; days with ended sales never qualify.
            boolean add = false;
            for (SakitokuFareData data : fareList) {
                if (data.isEndSales) {
                    continue;
                }

                // それまでに追加したデータがなく最終月の場合は、データなしの日だけでは追加しない
                if (result.size() == 0 && i == yearMonthSize - 1 && data.isNoData) {
                    continue;
                }

                add = true;
                break;
            }

            // Months are added whole or not at all, so each kept month contributes all of its
            // days.
            if (add) {
                result.addAll(fareList);
            }
        }

        return result;
    }

    /**
     * Result list layout is header margin days, then real fare days, then footer margin days; all
     * positions handed to SakitokuCalendarData index this combined list.
     */
    public static SakitokuCalendarData createCalendarData(Context context, String depAirportCode, String arrAirportCode, long currentTimeMillis, HolidayJudge holidayJudge) {
        // 最新データ期間の開始年月を取得
        Logger.v("depCode=" + depAirportCode +
                " arrCode=" + arrAirportCode +
                " currentTimeMillis=" + JalDomUtil.formatTimeMillis(currentTimeMillis));
        Calendar calendar = CalendarUtil.getJstCalendar();
        calendar.setTimeInMillis(currentTimeMillis);
        // The earliest shown month is the month of now plus 21 days, moved back four months;
        // minMonth is 0-based like Calendar.MONTH.
        calendar.add(Calendar.DAY_OF_MONTH, 21);
        calendar.add(Calendar.MONTH, -4);
        int minYear = calendar.get(Calendar.YEAR);
        int minMonth = calendar.get(Calendar.MONTH);

        List<SakitokuFareData> fareDataList = createFareDataList(context, depAirportCode, arrAirportCode, currentTimeMillis, holidayJudge);

        List<SakitokuFareData> emptyHeaderFareList;
        List<SakitokuFareData> emptyFooterFareList;
        boolean dataIsEmpty;
        int firstIndex;
        int initIndex;
        int lastIndex;
        // Null (no parsable file) and empty (no month kept) are treated the same: a blank
        // calendar.
        if (fareDataList == null || fareDataList.isEmpty()) {
            // ここでダミーのempty fareDataを作成
            // ヘッダーは開始月から４ヶ月後まで
            emptyHeaderFareList = createEmptyFareList(context, minYear, minMonth, 4, holidayJudge);
            // フッターは開始月の５ヶ月後から
            int int_yyyymm = DateTimeUtil.addMonth(minYear * 100 + (minMonth + 1), 5);
            // The month is passed 1-based as minMonth + 1 and turned back to 0-based by
            // subtracting 1 from the low two digits of the result.
            int endYear = int_yyyymm / 100;
            int endMonth = (int_yyyymm % 100) - 1;
            emptyFooterFareList = createEmptyFareList(context, endYear, endMonth, 4, holidayJudge);

            int headerSize = emptyHeaderFareList.size();
            // ヘッダー最終月の１日の位置を取得
            int index = headerSize - emptyHeaderFareList.get(headerSize - 1).date;

            // The header ends on the last day of its final month, so size minus that day's date is
            // day 1 of that month; with 153 entries and a last date of 31, index 122.
            dataIsEmpty = true;
            firstIndex = index;
            initIndex = index;
            lastIndex = index;
        } else {
            // 先得データの最初の月の前月までのヌルデータ
            SakitokuFareData firstFare = fareDataList.get(0);
            // clear() drops the time of day left over from currentTimeMillis so the month
            // arithmetic starts from day 1 at midnight.
            calendar.clear();
            calendar.set(firstFare.year, firstFare.month11, 1);
            calendar.add(Calendar.MONTH, -1);
            // Month count from minMonth to the month before the first data month;
            // createEmptyFareList covers count + 1 months, so with minMonth 5 and first data month
            // 8 the count is 2 and months 5, 6 and 7 are filled.
            int headerMonthCount = (calendar.get(Calendar.YEAR) - minYear) * 12 + (calendar.get(Calendar.MONTH) - minMonth);
            emptyHeaderFareList = createEmptyFareList(context, minYear, minMonth, headerMonthCount, holidayJudge);

            // 先得データの最後の月の翌月以降のヌルデータ
            SakitokuFareData lastFare = fareDataList.get(fareDataList.size() - 1);
            calendar.clear();
            calendar.set(lastFare.year, lastFare.month11, 1);
            calendar.add(Calendar.MONTH, 1);
            int nextYear = calendar.get(Calendar.YEAR);
            int nextMonth = calendar.get(Calendar.MONTH);
            // Footer spans five months, the month after the last data month plus four more.
            emptyFooterFareList = createEmptyFareList(context, nextYear, nextMonth, 4, holidayJudge);

            int headerCount = emptyHeaderFareList.size();
            int firstYyyymm = firstFare.yyyymm;
            int lastYyyymm = lastFare.yyyymm;
            // Positions found in this loop are indexes into fareDataList and only become list
            // positions after headerCount is added.
            int firstEnableIndex = -1;
            int initializeIndex = -1;

            int oldYyyymm = 0;
            int prevJumpDestinationPosition = -1;
            int nextJumpDestinationPosition = -1;
            int oldIndex = 0;
            int lastIndexInt = 0;
            int size = fareDataList.size();
            for (int i = 0; i < size; i++) {
                SakitokuFareData fareData = fareDataList.get(i);

                int yyyymm = fareData.yyyymm;
                // Jump targets are recomputed once per month and then shared by every day of that
                // month.
                if (oldYyyymm != yyyymm) {
                    // oldIndex still holds the first index of the previous month here, so prev
                    // points at that month's first day still on sale; the first data month gets
                    // -1.
                    prevJumpDestinationPosition = yyyymm <= firstYyyymm ? -1 : getMonthlyFirstEnabledPosition(fareDataList, oldIndex) + headerCount;
                    // next points at the first day still on sale in the following month; the last
                    // data month gets -1.
                    nextJumpDestinationPosition = lastYyyymm <= yyyymm ? -1 : getMonthlyFirstEnabledPosition(fareDataList, getNextMonthFirstPosition(fareDataList, i)) + headerCount;
                    oldYyyymm = yyyymm;
                    oldIndex = i;
                }
                fareData.prevJumpDestinationPosition = prevJumpDestinationPosition;
                fareData.nextJumpDestinationPosition = nextJumpDestinationPosition;

                if (firstEnableIndex == -1) {
                    firstEnableIndex = i;
                }

                // Days with ended sales are skipped so the calendar opens on the first day that
                // can still be shown as open.
                if (initializeIndex == -1 && !fareData.isEndSales) {
                    // 初期位置は販売終了でない最初のデータ
                    initializeIndex = i;
                }
                lastIndexInt = i;
            }

            dataIsEmpty = false;
            // firstEnableIndex is set on the first iteration, so firstIndex is the position of the
            // first data day just after the header.
            firstIndex = (firstEnableIndex == -1 ? 0 : firstEnableIndex) + headerCount;

            // When every day has ended sales, the initial position falls back to firstIndex.
            initIndex = initializeIndex == -1 ? firstIndex : initializeIndex + headerCount;

            // Last data day's position, before the footer starts.
            lastIndex = lastIndexInt + headerCount;
        }

        List<SakitokuFareData> fareDataListAll = new ArrayList<>();
        fareDataListAll.addAll(emptyHeaderFareList);
        if (fareDataList != null && !fareDataList.isEmpty()) {
            fareDataListAll.addAll(fareDataList);
        }
        fareDataListAll.addAll(emptyFooterFareList);

        // 最小料金を表すデータを特定
        List<SakitokuFareData> minimumFareList = new ArrayList<>();
        // Sentinels: MAX_VALUE so the first accepted fare always becomes the minimum, MIN_VALUE so
        // any positive fare raises the maximum.
        int minPrice = Integer.MAX_VALUE;
        int maxPrice = Integer.MIN_VALUE;
        SparseIntArray yyyymmIndexMap = new SparseIntArray();
        int oldYyyymm = 0;
        int size = fareDataListAll.size();
        for (int i = 0; i < size; i++) {
            SakitokuFareData data = fareDataListAll.get(i);
            // Margin days and days without a positive amount are left out of both the minimum and
            // the maximum.
            if (data.minAmount > 0) {
                // 先得購入可能な場合のみ、最低料金判定
                if (data.isAccept) {
                    // Ties keep every day at the current minimum; for accepted amounts 9000, 7000,
                    // 7000 the list ends with the two 7000 days.
                    if (data.minAmount == minPrice) {
                        minimumFareList.add(data);
                    }
                    if (data.minAmount < minPrice) {
                        minimumFareList.clear();
                        minimumFareList.add(data);
                        minPrice = data.minAmount;
                    }
                }
                // 最大料金は全料金から
                if (maxPrice < data.minAmount) {
                    maxPrice = data.minAmount;
                }
            }

            // Records the position of the first day of each month in the combined list, keyed by
            // that day's yyyymm.
            if (oldYyyymm != data.yyyymm) {
                yyyymmIndexMap.put(data.yyyymm, i);
                oldYyyymm = data.yyyymm;
            }
        }
        for (SakitokuFareData data : minimumFareList) {
            data.isMinimum = true;
        }

        // Bars are scaled against the footer's maximum, not the raw maximum; with a footer maximum
        // of 20000 a 12000 fare gets length 0.6.
        int footerMaxPrice = SakitokuCalendarFooter.getFooterMaxPrice(maxPrice);
        for (SakitokuFareData data : fareDataListAll) {
            if (data.minAmount > 0) {
                data.barNormalizedLength = (float) data.minAmount / footerMaxPrice;
            }
        }

        // maxPrice is passed raw, separately from the footer maximum used for the bars.
        return new SakitokuCalendarData(context, depAirportCode, arrAirportCode, currentTimeMillis, fareDataListAll, maxPrice, dataIsEmpty, firstIndex, lastIndex, initIndex, yyyymmIndexMap);
    }

    /**
     * Starting at the first index of a month, returns the first day in that month whose sales have
     * not ended; if all have ended it returns the month's first index, and -1 if the start is out
     * of range.
     */
    private static int getMonthlyFirstEnabledPosition(List<SakitokuFareData> fareDataList, int monthFirstIndex) {
        int size = fareDataList.size();

        if (monthFirstIndex < 0 || size <= monthFirstIndex)
            return -1;

        int yyyymm = fareDataList.get(monthFirstIndex).yyyymm;

        for (int i = monthFirstIndex; i < size; i++) {
            SakitokuFareData fareData = fareDataList.get(i);
            if (fareData.yyyymm != yyyymm)
                // 対象月ではない場合は、月初の位置を返す
                break;

            if (!fareData.isEndSales)
                // 販売終了でない最初の位置を返す
                return i;
        }

        // Reached when the month ends or the list runs out without an open day.
        return monthFirstIndex;
    }

    /**
     * Scans forward from the given index and returns the first index whose yyyymm differs, or -1
     * when the given month is the last in the list.
     */
    private static int getNextMonthFirstPosition(List<SakitokuFareData> fareDataList, int monthFirstIndex) {
        int listSize = fareDataList.size();

        int yyyymm = fareDataList.get(monthFirstIndex).yyyymm;
        for (int j = monthFirstIndex + 1; j < listSize; j++) {
            SakitokuFareData fareData = fareDataList.get(j);
            if (fareData.yyyymm != yyyymm) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Builds one margin day per calendar day from day 1 of the start month through the last day of
     * the month size months later, so size 4 yields five whole months; a negative size yields an
     * empty list.
     */
    @NonNull
    private static List<SakitokuFareData> createEmptyFareList(Context context, int startYear, int month, int size, HolidayJudge holidayJudge) {
        Calendar calendar = CalendarUtil.getJstCalendar();
        calendar.clear();
        calendar.set(startYear, month, 1);
        // Steps forward to find the end month, then back to the start; endYyyymm uses the 0-based
        // month, matching the loop's comparison.
        calendar.add(Calendar.MONTH, size);
        int endYyyymm = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH);
        calendar.add(Calendar.MONTH, -size);

        List<SakitokuFareData> emptyList = new ArrayList<>();
        while (true) {
            int year = calendar.get(Calendar.YEAR);
            int month0 = calendar.get(Calendar.MONTH);
            // Stops at the first day whose month passes the end month, so the list always ends on
            // a month's last day.
            if (endYyyymm < year * 100 + month0) {
                return emptyList;
            }

            int day = calendar.get(Calendar.DATE);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // The holiday set is asked for with a 1-based month and matched against the day's
            // midnight millis, since the calendar was cleared and only moved by whole days.
            Set<Long> holidays = holidayJudge.getHolidayInMillisSet(year, month0 + 1);
            boolean isHoliday = holidays.contains(calendar.getTimeInMillis());
            SakitokuFareData fareData = new SakitokuFareData();
            fareData.setYearMonthDate(context, year, month0, day, dayOfWeek, isHoliday);
            fareData.setNoData(true);
            // Marks the day as padding outside the fetched data, in addition to no-data.
            fareData.isMargin = true;
            emptyList.add(fareData);
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Returns the sakitoku month list, extended with tokubin months outside its range, or
     * whichever list is available when the other is null or the sakitoku list is empty.
     */
    private static List<Map<String, String>> mergeYearMonth(@Nullable List<Map<String, String>> sakitokuYearMonthList, @Nullable List<Map<String, String>> tokubinYearMonthList) {
        if (sakitokuYearMonthList == null) {
            return tokubinYearMonthList;
        }

        if (tokubinYearMonthList == null) {
            return sakitokuYearMonthList;
        }

        if (sakitokuYearMonthList.isEmpty()) {
            return tokubinYearMonthList;
        }

        // Both lists are expected in ascending order.
        // Tokubin months before the first sakitoku month are prepended and those after its last
        // are appended. Months inside the sakitoku range come from the sakitoku list only, though
        // their tokubin fares are still looked up by key.
        Map<String, String> yearMonth = sakitokuYearMonthList.get(0);
        int minInt = getIntYearMonth(yearMonth.get("yNum"), yearMonth.get("mNum"));
        List<Map<String, String>> beforeList = new ArrayList<>();
        List<Map<String, String>> afterList = new ArrayList<>();
        for (Map<String, String> map : tokubinYearMonthList) {
            int curInt = getIntYearMonth(map.get("yNum"), map.get("mNum"));
            // Stops at the first tokubin month at or after the first sakitoku month, so only a
            // leading run of earlier months is taken.
            if (minInt <= curInt) {
                break;
            }
            beforeList.add(map);
        }

        yearMonth = sakitokuYearMonthList.get(sakitokuYearMonthList.size() - 1);
        int maxInt = getIntYearMonth(yearMonth.get("yNum"), yearMonth.get("mNum"));
        // Unlike the loop above, this one checks every tokubin month, since later months can
        // appear anywhere in the list.
        for (Map<String, String> map : tokubinYearMonthList) {
            int curInt = getIntYearMonth(map.get("yNum"), map.get("mNum"));
            if (maxInt < curInt) {
                afterList.add(map);
            }
        }

        List<Map<String, String>> mergeList = new ArrayList<>();
        mergeList.addAll(beforeList);
        mergeList.addAll(sakitokuYearMonthList);
        mergeList.addAll(afterList);

        return mergeList;
    }

    /**
     * Builds one day per entry, pairing sakitoku and tokubin entries by index; the sakitoku list
     * decides the day count whenever it exists.
     */
    @NonNull
    private static List<SakitokuFareData> makeFareItemList(Context context, @Nullable List<SakitokuFareDTO> sakitokuFareList, @Nullable List<TokubinFareDTO> tokubinFareList, int year, int month, long currentTimeMillis, HolidayJudge holidayJudge) {
        List<SakitokuFareData> fareItemList = new ArrayList<>();

        int size = 0;
        if (sakitokuFareList != null) {
            size = sakitokuFareList.size();
        } else if (tokubinFareList != null) {
            size = tokubinFareList.size();
        }
        // month is 1-based here, and the set is shared by every day of the month.
        Set<Long> holidayTimeSet = holidayJudge.getHolidayInMillisSet(year, month);
        for (int i = 0; i < size; i++) {
            SakitokuFareDTO sakitokuDto = sakitokuFareList == null ? null : sakitokuFareList.get(i);
            TokubinFareDTO tokubinDto = tokubinFareList == null ? null : tokubinFareList.get(i);
            fareItemList.add(makeFareItem(context, sakitokuDto, tokubinDto, year, month, currentTimeMillis, holidayTimeSet));
        }

        return fareItemList;
    }

    /**
     * Picks one fare for a day and fills its flags, amounts and date; the do-while(false) lets
     * each decided case break out to the shared date setup below.
     */
    private static SakitokuFareData makeFareItem(Context context, @Nullable SakitokuFareDTO sakitokuFareDto, @Nullable TokubinFareDTO tokubinFareDto, int year, int month, long currentTimeMillis, Set<Long> holidayTimeSet) {
        SakitokuFareData fareData = new SakitokuFareData();

        do {
            // With no sakitoku acceptance date, a still-valid tokubin fare decides the day;
            // otherwise a still-valid A end date means no data and anything else means sales have
            // ended.
            if (sakitokuFareDto != null && StringUtils.equals(sakitokuFareDto.getAccDate(), NON_ACC_DATE)) {
                // 先得のaccDateが"non"の場合は、特便データを優先して判定する
                if (tokubinFareDto != null && isEnableDate(currentTimeMillis, tokubinFareDto.getEndDate())) {
                    if (StringUtils.equals(tokubinFareDto.getAccDate(), NON_ACC_DATE)) {
                        fareData.setFareType(FareItem.TYPE_NO_DATA);
                        fareData.setNoData(true);
                        break;
                    } else {
                        // Accepted once the acceptance date has been reached; until then the
                        // acceptance date text is stored for display.
                        fareData.setAccept(isAfter(currentTimeMillis, tokubinFareDto.getAccDate()));
                        if (!fareData.isAccept()) {
                            fareData.setAccDateTextFromDateStr(context, tokubinFareDto.getAccDate());
                        }
                        // Reserve means accepted while the sale date has not yet been reached.
                        fareData.setReserve(fareData.isAccept() && !isAfter(currentTimeMillis, tokubinFareDto.getSaleDate()));
                        int minFare = Integer.parseInt(tokubinFareDto.getMinFare_E());
                        int maxFare = Integer.parseInt(tokubinFareDto.getMaxFare_E());
                        fareData.setMinAmount(minFare);
                        fareData.setMaxAmount(maxFare);
                        fareData.setFareType(FareItem.TYPE_TOKU);
                        break;
                    }
                } else {
                    if (isEnableDate(currentTimeMillis, sakitokuFareDto.getEndDate_A())) {
                        fareData.setFareType(FareItem.TYPE_NO_DATA);
                        fareData.setNoData(true);
                        break;
                    }

                    fareData.setFareType(FareItem.TYPE_END);
                    fareData.setEndSales(true);
                    break;
                }
            }

            // Acceptance flags come from sakitoku whenever it exists, even if the fare chosen
            // below is a later type; the tokubin branch sets them again itself.
            if (sakitokuFareDto != null) {
                fareData.setAccept(isAfter(currentTimeMillis, sakitokuFareDto.getAccDate()));
                if (!fareData.isAccept()) {
                    fareData.setAccDateTextFromDateStr(context, sakitokuFareDto.getAccDate());
                }
                fareData.setReserve(fareData.isAccept() && !isAfter(currentTimeMillis, sakitokuFareDto.getSaleDate()));
            }

            int minFare;
            int maxFare;
            // Fare types are tried in the order U, S, B, A, and the first whose end date has not
            // passed is used.
            if (sakitokuFareDto != null && isEnableDate(currentTimeMillis, sakitokuFareDto.getEndDate_U())) {
                minFare = Integer.parseInt(sakitokuFareDto.getMinFare_U());
                maxFare = Integer.parseInt(sakitokuFareDto.getMaxFare_U());
                fareData.setMinAmount(minFare);
                fareData.setMaxAmount(maxFare);
                fareData.setFareType(FareItem.TYPE_U);
                break;
            }

            if (sakitokuFareDto != null && isEnableDate(currentTimeMillis, sakitokuFareDto.getEndDate_S())) {
                minFare = Integer.parseInt(sakitokuFareDto.getMinFare_S());
                maxFare = Integer.parseInt(sakitokuFareDto.getMaxFare_S());
                fareData.setMinAmount(minFare);
                fareData.setMaxAmount(maxFare);
                fareData.setFareType(FareItem.TYPE_SS);
                break;
            }

            if (sakitokuFareDto != null && isEnableDate(currentTimeMillis, sakitokuFareDto.getEndDate_B())) {
                minFare = Integer.parseInt(sakitokuFareDto.getMinFare_B());
                maxFare = Integer.parseInt(sakitokuFareDto.getMaxFare_B());
                fareData.setMinAmount(minFare);
                fareData.setMaxAmount(maxFare);
                fareData.setFareType(FareItem.TYPE_B);
                break;
            }

            if (sakitokuFareDto != null && isEnableDate(currentTimeMillis, sakitokuFareDto.getEndDate_A())) {
                minFare = Integer.parseInt(sakitokuFareDto.getMinFare_A());
                maxFare = Integer.parseInt(sakitokuFareDto.getMaxFare_A());
                fareData.setMinAmount(minFare);
                fareData.setMaxAmount(maxFare);
                fareData.setFareType(FareItem.TYPE_A);
                break;
            }

            // Tokubin is only the fallback once no sakitoku fare type is still valid.
            if (tokubinFareDto != null && isEnableDate(currentTimeMillis, tokubinFareDto.getEndDate())) {
                if (StringUtils.equals(tokubinFareDto.getAccDate(), NON_ACC_DATE)) {
                    fareData.setFareType(FareItem.TYPE_NO_DATA);
                    fareData.setNoData(true);
                    break;
                } else {
                    fareData.setAccept(isAfter(currentTimeMillis, tokubinFareDto.getAccDate()));
                    if (!fareData.isAccept()) {
                        fareData.setAccDateTextFromDateStr(context, tokubinFareDto.getAccDate());
                    }
                    fareData.setReserve(fareData.isAccept() && !isAfter(currentTimeMillis, tokubinFareDto.getSaleDate()));
                    minFare = Integer.parseInt(tokubinFareDto.getMinFare_E());
                    maxFare = Integer.parseInt(tokubinFareDto.getMaxFare_E());
                    fareData.setMinAmount(minFare);
                    fareData.setMaxAmount(maxFare);
                    fareData.setFareType(FareItem.TYPE_TOKU);
                    break;
                }
            }

            // Reached when neither source has a valid fare: the day is marked as ended sales with
            // no amounts.
            fareData.setFareType(FareItem.TYPE_END);
            fareData.setEndSales(true);
        } while (false);

        // fareDate holds the day of the month and is taken from sakitoku when present, else from
        // tokubin.
        String fareDate = sakitokuFareDto != null ? sakitokuFareDto.getFareDate() : tokubinFareDto.getFareDate();
        int month0 = month - 1;
        // Midnight of the day on the cleared calendar, so it can be matched against the month's
        // holiday millis.
        int day = Integer.parseInt(fareDate);
        Calendar calendar = CalendarUtil.getJstCalendar();
        calendar.clear();
        calendar.set(year, month0, day);
        fareData.setYearMonthDate(context, year, month0, day, calendar.get(Calendar.DAY_OF_WEEK), holidayTimeSet.contains(calendar.getTimeInMillis()));

        return fareData;
    }

    /**
     * datetimeMillis が指定日の終わり（23:59:59）以前の場合にtrueを返す
     * @param datetimeMillis 対象時刻（ミリ秒計算値）
     * @param dateStr 終了日を表す文字列 例：yyyyMMdd
     * @return datetimeMillis がdateStrの日の終わり以前の場合はtrue、そうでない場合やdateStrがnullの場合はfalse
     */
    private static boolean isEnableDate(long datetimeMillis, @Nullable String dateStr) {
        if (dateStr == null) {
            return false;
        }

        Date endDate = DateTimeUtil.parseDate(dateStr + "235959");
        boolean result = datetimeMillis <= endDate.getTime();
        return result;
    }

    /**
     * True when the moment in dateStr is at or before currentTimeMillis; a null date is never
     * reached.
     */
    private static boolean isAfter(long currentTimeMillis, @Nullable String dateStr) {
        if (dateStr == null) {
            return false;
        }

        // Right-padding to 14 digits with zeros turns an 8-digit date into midnight of that day,
        // so the acceptance or sale day counts from its start.
        String paddedDateStr = StringUtils.rightPad(dateStr, 14, '0');
        Date d = DateTimeUtil.parseDate(paddedDateStr);
        boolean result = d.getTime() <= currentTimeMillis;
        return result;
    }

    /**
     * Combines year and 1-based month as year * 100 + month, so month 3 of year Y gives Y * 100 +
     * 3; both parts must be numeric.
     */
    private static int getIntYearMonth(String year, String month) {
        return Integer.parseInt(year) * 100 + Integer.parseInt(month);
    }

    /**
     * Returns the last month listed in the given sakitoku file as year * 100 + month; throws when
     * the file is missing or cannot be parsed, and when its month list is null or empty.
     */
    public static int getEndYyyymmFromSakitokuXmlFile(@Nullable File xmlFile) throws Exception {
        SakitokuDTO sakitokuDto = getSakitokuDto(xmlFile);
        if (sakitokuDto == null) {
            throw new Exception("XMLの解析に失敗しました");
        }

        List<Map<String, String>> yearMonthList = sakitokuDto.getYearMonthList();
        if (yearMonthList == null || yearMonthList.isEmpty()) {
            throw new Exception("データがありません");
        }

        Map<String, String> yearMonth = yearMonthList.get(yearMonthList.size() - 1);
        String year = yearMonth.get("yNum");
        String month = yearMonth.get("mNum");

        return Integer.parseInt(year) * 100 + Integer.parseInt(month);
    }
}
