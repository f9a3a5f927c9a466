/*
 * Maps an XML tree rooted at smpif to an ApiJmbAuthEntity. The result code is read from
 * smpif/result/resultCode with findValueNonNull, and the authInfo and customerInfo elements under
 * smpif/response become the nested objects. Each nested object is null when findElement gives null
 * for its element. The single INSTANCE has no state.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.parsers.Parser;
import jp.co.norvolin.dom.utils.XmlElement;

public class ApiJmbAuthParser implements Parser<XmlElement, ApiJmbAuthEntity> {
    private static final ApiJmbAuthParser INSTANCE = new ApiJmbAuthParser();

    public static ApiJmbAuthParser getInstance() {
        return INSTANCE;
    }

    private ApiJmbAuthParser() {
    }

    @Override
    public ApiJmbAuthEntity parse(XmlElement rootElement) {
        return new ApiJmbAuthEntity(
                rootElement.findValueNonNull("smpif", "result", "resultCode"),
                createAuthInfo(rootElement.findElement("smpif", "response", "authInfo")),
                createCustomerInfo(rootElement.findElement("smpif", "response", "customerInfo"))
        );
    }

    /**
     * A null element yields null, which getAuthInfo later turns into NullPointerException.
     */
    private static ApiJmbAuthEntity.AuthInfo createAuthInfo(XmlElement element) {
        if (element == null) {
            return null;
        }
        return new ApiJmbAuthEntity.AuthInfo(
                element.findValueNonNull("jmb"),
                element.findValueNonNull("authKey")
        );
    }

    private static ApiJmbAuthEntity.CustomerInfo createCustomerInfo(XmlElement element) {
        if (element == null) {
            return null;
        }
        // nbName and kanjiName are read with findValue and the rest with findValueNonNull;
        // argument order must match the CustomerInfo constructor: points before counts, domestic
        // before international.
        return new ApiJmbAuthEntity.CustomerInfo(
                element.findValue("nbName"),
                element.findValue("kanjiName"),
                element.findValueNonNull("jmbStatus"),
                element.findValueNonNull("jfpEnable"),
                element.findValueNonNull("jfpTotalMile"),
                element.findValueNonNull("personalMile"),
                element.findValueNonNull("currYearFlyonPointDomes"),
                element.findValueNonNull("currYearFlyonPointInter"),
                element.findValueNonNull("currYearFlyonCountDomes"),
                element.findValueNonNull("currYearFlyonCountInter")
        );
    }
}
