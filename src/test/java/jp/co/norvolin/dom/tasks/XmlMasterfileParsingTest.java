/*
 * Reads three XML masters from disk and checks a few parsed values in each, so a change to an
 * entity's field mapping or to the order of its arrays fails here.
 */
package jp.co.norvolin.dom.tasks;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jp.co.norvolin.dom.entities.MasterfileXmlHolidayEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalDomEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The XML master files the stand-in server serves (stubs/web/files) parse through the app's
 * ParsingFunctions into the entities the app reads.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlMasterfileParsingTest {

    /**
     * The basedir property, when set, anchors the path at the module directory; without it the
     * working directory is used, so the relative path only resolves when the tests run from the
     * module.
     */
    private static final File FILES = new File(System.getProperty("basedir", "."), "../stubs/web/files");

    @Test
    public void xmlMasterFilesParseIntoTheirEntities() throws Exception {
        MasterfileXmlJalDomEntity dom = parse(ParsingFunctions.MASTERFILE_JAL_DOM, "sp.airline.example/appli/121/xml/jal_dom.xml");
        assertEquals("jal_dom", dom.identifier);
        // Index 1 checks that the file's order is kept, not only that some matching entry exists.
        assertEquals("J", dom.fareKindListData.param[1].code);

        MasterfileXmlJalIntEntity jalInt = parse(ParsingFunctions.MASTERFILE_JAL_INT, "sp.airline.example/appli/121/xml/jal_int_v2.xml");
        assertEquals("US", jalInt.myBooking[1].countryCode);
        assertEquals("JAL_US", jalInt.myBooking[1].marketCode);

        MasterfileXmlHolidayEntity holiday = parse(ParsingFunctions.MASTERFILE_HOLIDAY, "www.airline.example/common_rn/xml/holiday.xml");
        assertEquals(3, holiday.getHolidayData().getMonthData(5).getDayDataList().size());
    }

    private static <E> E parse(ParsingFunction<E> function, String path) throws Exception {
        // The stream closes as soon as parse returns, so the function must read everything it
        // needs inside the call.
        try (InputStream in = new FileInputStream(new File(FILES, path))) {
            return function.parse(in);
        }
    }
}
