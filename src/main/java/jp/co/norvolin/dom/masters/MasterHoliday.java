/*
 * Wraps one HolidayJudge in a public final field set by the private constructor.
 */
package jp.co.norvolin.dom.masters;

import jp.co.norvolin.dom.utils.HolidayJudge;

public class MasterHoliday {

    // JP 国内系その他
    public final HolidayJudge holidayJudge;

    private MasterHoliday(final HolidayJudge holidayJudge) {
        this.holidayJudge = holidayJudge;
    }

}
