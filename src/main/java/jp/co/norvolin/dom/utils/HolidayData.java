/*
 * HolidayData groups holiday rules by month number, and each month holds a list of per-holiday
 * entries. Entries keep their raw string fields and parse them to int only when read. An empty
 * start year reads as 0 and an empty end year reads as Integer.MAX_VALUE, so an entry with neither
 * bound covers every year.
 */
package jp.co.norvolin.dom.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 祝日を月毎に纏めたデータ
 */
public class HolidayData {

    /**
     * Keyed by the parsed month, so "01" and "1" land on the same key 1.
     */
    private Map<Integer, HolidayMonthData> holidayMonthDataMap = new HashMap<>();

    /**
     * Returns null for a month that was never put.
     */
    public HolidayMonthData getMonthData(Integer month) {
        return holidayMonthDataMap.get(month);
    }

    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text; putting a month
     * twice replaces the earlier data.
     */
    public void putMonthData(String month, HolidayMonthData monthData) {
        holidayMonthDataMap.put(Integer.valueOf(month), monthData);
    }
    
    /**
     * 祝日毎データ
     */
    public static class HolidayDayData {
        /**
         * All fields stay as strings, and each getter parses its field on every call.
         */
        private String happyWeek;
        private String happyDayOfWeek;
        private String vernalEquinox;
        private String autumnalEquinox;
        private String startYear;
        private String endYear;
        private String day;

        public HolidayDayData() {}

        public boolean hasHappyWeek() {
            return !isEmptyString(happyWeek);
        }
        /**
         * Call hasHappyWeek first: a null or "" field makes Integer.valueOf throw
         * NumberFormatException.
         */
        public int getHappyWeek() {
            return Integer.valueOf(happyWeek);
        }
        public void setHappyWeek(String happyWeek) {
            this.happyWeek = happyWeek;
        }

        /**
         * Has no has-check of its own, so it throws NumberFormatException when the field is null
         * or empty.
         */
        public int getHappyDayOfWeek() {
            return Integer.valueOf(happyDayOfWeek);
        }
        public void setHappyDayOfWeek(String happyDayOfWeek) {
            this.happyDayOfWeek = happyDayOfWeek;
        }

        /**
         * True for any non-empty text, even "0" or "false"; only null or "" counts as false.
         */
        public boolean isVernalEquinox() {
            return !isEmptyString(vernalEquinox);
        }
        public void setVernalEquinox(String vernalEquinox) {
            this.vernalEquinox = vernalEquinox;
        }

        public boolean isAutumnalEquinox() {
            return !isEmptyString(autumnalEquinox);
        }
        public void setAutumnalEquinox(String autumnalEquinox) {
            this.autumnalEquinox = autumnalEquinox;
        }

        public int getStartYear() {
            // A missing start year reads as 0, so every year from 0 on passes the start bound.
            return !isEmptyString(startYear) ? Integer.valueOf(startYear) : 0;
        }
        public void setStartYear(String startYear) {
            this.startYear = startYear;
        }

        public int getEndYear() {
            // A missing end year reads as Integer.MAX_VALUE, so the entry has no upper year bound.
            return !isEmptyString(endYear) ? Integer.valueOf(endYear) : Integer.MAX_VALUE;
        }
        public void setEndYear(String endYear) {
            this.endYear = endYear;
        }

        public boolean hasDay() {
            return !isEmptyString(day);
        }
        /**
         * Guard with hasDay, since null or "" makes Integer.valueOf throw.
         */
        public int getDay() {
            return Integer.valueOf(day);
        }
        public void setDay(String day) {
            this.day = day;
        }
        /**
         * Treats only null and "" as empty; whitespace such as " " counts as present, and then the
         * int getters throw on it.
         */
        private boolean isEmptyString(String val){
            return ((val == null) || val.equals(""));
        }
    }

    /**
     * 祝日月毎データ
     */
    public static class HolidayMonthData {
        private List<HolidayDayData> holidayDayDataList = new ArrayList<>();

        public HolidayMonthData() {}

        /**
         * Returns the live list itself, so callers see and can change the stored entries, in the
         * order they were added.
         */
        public List<HolidayDayData> getDayDataList() {
            return holidayDayDataList;
        }

        /**
         * Appends without checking duplicates or null.
         */
        public void addDayData(HolidayDayData holidayDayData) {
            holidayDayDataList.add(holidayDayData);
        }
    }
}
