/*
 * Wraps mutable HolidayData behind a getter and setter. trimOrException returns this same instance
 * with no identifier check and no cleaning, so later setHolidayData calls also change what it
 * returned.
 */
package jp.co.norvolin.dom.entities;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.HolidayData;

public class MasterfileXmlHolidayEntity extends MasterfileXmlEntity<MasterfileXmlHolidayEntity> {

    private HolidayData holidayData;

    public HolidayData getHolidayData() {
        return holidayData;
    }

    public void setHolidayData(HolidayData holidayData) {
        this.holidayData = holidayData;
    }

    public MasterfileXmlHolidayEntity(HolidayData holidayData) {
        super(MasterFileEnum.HOLIDAY);
        this.holidayData = holidayData;
    }

    @Override
    public MasterfileXmlHolidayEntity trimOrException() throws Exception {
        return this;
    }
}
