/*
 * parse builds one JMB auth response with fixed auth and customer data and passes it through
 * ParsingFunctions.API_JMB_AUTH. Only jfpEnable varies between calls. The test checks that the
 * family-club flag decides which mile count becomes mile, and that the domestic and international
 * FLY ON figures are added together.
 */
package jp.co.norvolin.dom.apis;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import jp.co.norvolin.dom.enums.JmbStatusEnum;
import jp.co.norvolin.dom.tasks.ParsingFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JMB auth response gives the auto-login key and the member's card data. */
@RunWith(RobolectricTestRunner.class)
public class ApiJmbAuthParserTest {

    /**
     * jfpEnable is the only input that differs between calls, so it alone decides between
     * jfpTotalMile and personalMile.
     */
    private static ApiJmbAuthEntity parse(String jfpEnable) throws Exception {
        String xml = "<smpif><result><resultCode>0</resultCode></result><response>"
                + "<authInfo><jmb>123456789</jmb><authKey>AK1</authKey></authInfo>"
                + "<customerInfo><nbName>NORVOLIN/TARO</nbName><jmbStatus>1</jmbStatus><jfpEnable>" + jfpEnable + "</jfpEnable>"
                + "<jfpTotalMile>12000</jfpTotalMile><personalMile>3000</personalMile>"
                + "<currYearFlyonPointDomes>1000</currYearFlyonPointDomes><currYearFlyonPointInter>500</currYearFlyonPointInter>"
                + "<currYearFlyonCountDomes>3</currYearFlyonCountDomes><currYearFlyonCountInter>2</currYearFlyonCountInter>"
                + "</customerInfo></response></smpif>";
        return ParsingFunctions.API_JMB_AUTH.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void authKeyAndCardDataWithFamilyMilesOnlyWhenTheFamilyClubIsOn() throws Exception {
        ApiJmbAuthEntity family = parse("1");
        assertEquals("AK1", family.getAuthInfo().authKey);
        // The jmbStatus value 1 in the XML parses to this enum constant.
        assertEquals(JmbStatusEnum.J01_JAL_MILEAGE_BANK, family.getCustomerInfo().jmbStatus);
        // With jfpEnable 1, mile takes jfpTotalMile, 12000, instead of personalMile.
        assertEquals(Long.valueOf(12000), family.getCustomerInfo().mile);
        // The points are the domestic plus the international figure: 1000 + 500 = 1500.
        assertEquals(1500, family.getCustomerInfo().currYearFlyonPoint);
        // The counts are added the same way: 3 + 2 = 5.
        assertEquals(5, family.getCustomerInfo().currYearFlyonCount);

        // With jfpEnable 0, mile falls back to personalMile, 3000.
        assertEquals(Long.valueOf(3000), parse("0").getCustomerInfo().mile);
    }
}
