/*
 * Turns a holiday master XML tree into a MasterfileXmlHolidayEntity wrapping one HolidayData. It
 * walks every holiday element, then each month under it, then each day under that month. Each
 * day's six attributes and its text go onto a day record added to its month. Once its days are
 * filled, the month is stored under its "no" attribute. One shared instance is handed out through
 * getInstance.
 */
package jp.co.norvolin.dom.parsers;

import jp.co.norvolin.dom.entities.MasterfileXmlHolidayEntity;
import jp.co.norvolin.dom.utils.HolidayData;
import jp.co.norvolin.dom.utils.XmlElement;

public class MasterfileXmlHolidayParser extends MasterfileXmlParser<MasterfileXmlHolidayEntity> {
    //--------------------------------------------------
    // class
    //--------------------------------------------------
    private static final MasterfileXmlHolidayParser INSTANCE = new MasterfileXmlHolidayParser();
    /**
     * parse touches only local variables, so the single instance serves every caller.
     */
    public static MasterfileXmlHolidayParser getInstance() {
        return INSTANCE;
    }
    private MasterfileXmlHolidayParser() {
        super();
    }
    //--------------------------------------------------
    // implements MasterfileXmlParser
    //--------------------------------------------------
    @Override
    public MasterfileXmlHolidayEntity parse(XmlElement response) throws Exception {
        HolidayData holidayData = new HolidayData();

        for (XmlElement holidayElement : response.getChildrenOrEmpty("holiday")) {
            for (XmlElement monthElement : holidayElement.getChildrenOrEmpty("month")) {

                HolidayData.HolidayMonthData monthData = new HolidayData.HolidayMonthData();

                for (XmlElement dayElement : monthElement.getChildrenOrEmpty("day")) {

                    HolidayData.HolidayDayData dayData = new HolidayData.HolidayDayData();
                    dayData.setHappyWeek(dayElement.findAttribute("happyWeek"));
                    dayData.setHappyDayOfWeek(dayElement.findAttribute("happyDayOfWeek"));
                    dayData.setVernalEquinox(dayElement.findAttribute("vernalEquinox"));
                    dayData.setAutumnalEquinox(dayElement.findAttribute("autumnalEquinox"));
                    dayData.setStartYear(dayElement.findAttribute("startYear"));
                    dayData.setEndYear(dayElement.findAttribute("endYear"));
                    // The day number comes from the element's text rather than from an attribute.
                    dayData.setDay(dayElement.getValue());
                    monthData.addDayData(dayData);
                }

                // Months from several holiday elements all go into the same HolidayData, keyed by
                // their no attribute.
                holidayData.putMonthData(monthElement.findAttribute("no"), monthData);
            }
        }
        return new MasterfileXmlHolidayEntity(holidayData);
    }

}
