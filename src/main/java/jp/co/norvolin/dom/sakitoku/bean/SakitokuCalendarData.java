/*
 * Snapshots a built fare calendar for one departure and arrival code pair, and tells whether it
 * has gone stale. At construction it records today's JST date as a yyyymmdd integer and reads the
 * current last-modified times of the sakitoku and tokubin XML files from SakitokuManager.
 * shouldRecreate later reads the same three values again and reports a change in any of them. The
 * fare list, scroll positions and month index are stored exactly as passed in.
 */
package jp.co.norvolin.dom.sakitoku.bean;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.Calendar;
import java.util.List;

import jp.co.norvolin.dom.sakitoku.manager.SakitokuManager;
import jp.co.norvolin.dom.sakitoku.util.JalDomUtil;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.Logger;

public class SakitokuCalendarData {
    public final String depCode;
    public final String arrCode;
    /**
     * JST date of construction, packed as year*10000 + month*100 + day.
     */
    private final int baseDateYyyymmdd;
    /**
     * Last-modified times read at construction; shouldRecreate compares them for exact equality.
     */
    private final long sakitokuXmlFileLastModified, tokubinXmlFileLastModified;
    public final List<SakitokuFareData> fareDataList;

    public final int maxMinAmount;

    public final boolean isEmpty;

    /**
     * Unlike the other positions, this one is not final and can be changed after construction.
     */
    public int scrollRangeStartPosition;
    public final int scrollRangeEndPosition;

    public final int firstAcceptedFareDataPosition;

    public final SparseIntArray monthlyFirstPositionFromYyyymm;

    public SakitokuCalendarData(Context context, String depCode, String arrCode, long now,
                                List<SakitokuFareData> fareDataList, int maxMinAmount,
                                boolean isEmpty,
                                int scrollRangeStartPosition, int scrollRangeEndPosition, int firstAcceptedFareDataPosition,
                                SparseIntArray monthlyFirstPositionFromYyyymm) {
        this.depCode = depCode;
        this.arrCode = arrCode;
        // The date is reduced to a JST calendar day, so a later time on the same JST day still
        // matches.
        this.baseDateYyyymmdd = toYyyymmdd(now);
        // Read here rather than passed in, so both timestamps reflect the files when the snapshot
        // is built.
        this.sakitokuXmlFileLastModified = SakitokuManager.getSakitokuXmlFileLastModified(context, depCode, arrCode);
        this.tokubinXmlFileLastModified = SakitokuManager.getTokubinXmlFileLastModified(context, depCode, arrCode);
        this.fareDataList = fareDataList;
        this.maxMinAmount = maxMinAmount;
        this.isEmpty = isEmpty;
        this.scrollRangeStartPosition = scrollRangeStartPosition;
        this.scrollRangeEndPosition = scrollRangeEndPosition;
        this.firstAcceptedFareDataPosition = firstAcceptedFareDataPosition;
        this.monthlyFirstPositionFromYyyymm = monthlyFirstPositionFromYyyymm;
    }

    /**
     * 再生成が必要かどうかを調べる。
     */
    public boolean shouldRecreate(Context context, long now) {
        // Checks run in order (date, sakitoku file, tokubin file), and the first mismatch returns
        // true without reading the remaining files.
        final int yyymmdd = toYyyymmdd(now);
        Logger.v("baseDateYyyymmdd=" + baseDateYyyymmdd + " yyymmdd=" + yyymmdd);
        // Any JST day change forces recreation, even if neither file has changed since
        // construction.
        if (baseDateYyyymmdd != yyymmdd) {
            return true;
        }

        final long sakitokuXmlFileCurrentLastModified = SakitokuManager.getSakitokuXmlFileLastModified(context, depCode, arrCode);
        Logger.v("sakitokuXmlFileLastModified=" + JalDomUtil.formatTimeMillis(sakitokuXmlFileLastModified) +
                " sakitokuXmlFileCurrentLastModified=" + JalDomUtil.formatTimeMillis(sakitokuXmlFileCurrentLastModified));
        // Any difference counts, older as well as newer, so a replaced file with an earlier
        // timestamp also triggers recreation.
        if (this.sakitokuXmlFileLastModified != sakitokuXmlFileCurrentLastModified) {
            return true;
        }

        final long tokubinXmlFileCurrentLastModified = SakitokuManager.getTokubinXmlFileLastModified(context, depCode, arrCode);
        Logger.v("tokubinXmlFileLastModified=" + JalDomUtil.formatTimeMillis(tokubinXmlFileLastModified) +
                " tokubinXmlFileCurrentLastModified=" + JalDomUtil.formatTimeMillis(tokubinXmlFileCurrentLastModified));
        if (this.tokubinXmlFileLastModified != tokubinXmlFileCurrentLastModified) {
            return true;
        }

        // Reached only when the day and both file timestamps all match the values stored at
        // construction.
        return false;
    }

    private static int toYyyymmdd(long millis) {
        final Calendar calendar = CalendarUtil.getJstCalendar();
        calendar.setTimeInMillis(millis);
        // MONTH is 0-based, so 1 is added first. For example, MONTH 11 on day 31 contributes 1231
        // to the year*10000 base.
        final int yyyymmdd = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        return yyyymmdd;
    }

}
