/*
 * Converts a profile response XML tree into a trimmed, validated ApiProfileEntity. The result code
 * comes from smpif/result/resultCode. The authInfo and customerInfo elements under smpif/response
 * each become a section only when findElement returns an element; otherwise that section stays
 * null. The parser keeps no state and is shared through getInstance.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.apis.ApiProfileEntity.AuthInfo;
import jp.co.norvolin.dom.apis.ApiProfileEntity.CustomerInfo;
import jp.co.norvolin.dom.parsers.Parser;
import jp.co.norvolin.dom.utils.XmlElement;

/**
 * Parser class for responses of application-side API related to profile information acquisition.
 *
 */

public class ApiProfileParser implements Parser<XmlElement, ApiProfileEntity> {

    private static final ApiProfileParser INSTANCE = new ApiProfileParser();

    private ApiProfileParser() {
    }

    public static ApiProfileParser getInstance() {
        return INSTANCE;
    }

    @Override
    public ApiProfileEntity parse(XmlElement xml) throws Exception {
        ApiProfileEntity entity = new ApiProfileEntity(
                xml.findValueNonNull("smpif", "result", "resultCode")
                , createAuthInfo(xml.findElement("smpif", "response", "authInfo"))
                , createCustomerInfo(xml.findElement("smpif", "response", "customerInfo"))
        );
        // Returns the trimmed copy, so a validation failure such as a null result code is thrown
        // from parse instead of the raw entity being returned.
        return entity.trimOrException();
    }

    private static AuthInfo createAuthInfo(XmlElement xml) {
        if (xml == null) return null;
        return new AuthInfo(
                xml.findValueNonNull("jmb")
        );
    }

    private static CustomerInfo createCustomerInfo(XmlElement xml) {
        if (xml == null) return null;
        // Arguments follow the CustomerInfo constructor's order. The mile strings read here are
        // parsed there with Long.parseLong, so a non-numeric value fails while parsing.
        return new CustomerInfo(
                xml.findValue("nbName")
                , xml.findValue("kanjiName")
                , xml.findValueNonNull("jmbStatus")
                , xml.findValueNonNull("jfpEnable")
                , xml.findValueNonNull("jfpTotalMile")
                , xml.findValueNonNull("personalMile")
                , xml.findValueNonNull("currYearFlyonPointDomes")
                , xml.findValueNonNull("currYearFlyonPointInter")
                , xml.findValueNonNull("currYearFlyonCountDomes")
                , xml.findValueNonNull("currYearFlyonCountInter")
        );
    }
}
