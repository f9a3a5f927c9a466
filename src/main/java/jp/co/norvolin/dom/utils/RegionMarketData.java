/*
 * A plain holder for fifteen string entries belonging to a region, each a public final field.
 * Values come either all together from the factory or constructor, or all null from empty().
 */
package jp.co.norvolin.dom.utils;

public class RegionMarketData {
    public final String dispatcher;
    public final String jmbTop;
    public final String passwordRemind;
    public final String jmbEnroll;
    public final String statusConditions;
    public final String interWebCheckin;
    public final String interRefund;
    public final String interContactUs;
    public final String interOpenJaw;
    public final String interFreeTravel;
    public final String interMileUseRoundTrip;
    public final String campaignList;
    public final String faq;
    public final String interServiceOutlook;
    public final String interCodeShareFlightDepArrInfo;

    /**
     * Every parameter is a String, so swapping two arguments still compiles and silently puts a
     * value in the wrong field; the order here must match the field order callers use.
     */
    public RegionMarketData(String dispatcher, String jmbTop, String passwordRemind, String jmbEnroll, String statusConditions, String interWebCheckin, String interRefund, String interContactUs, String interOpenJaw, String interFreeTravel, String interMileUseRoundTrip, String campaignList, String faq, String interServiceOutlook, String interCodeShareFlightDepArrInfo) {
        this.dispatcher = dispatcher;
        this.jmbTop = jmbTop;
        this.passwordRemind = passwordRemind;
        this.jmbEnroll = jmbEnroll;
        this.statusConditions = statusConditions;
        this.interWebCheckin = interWebCheckin;
        this.interRefund = interRefund;
        this.interContactUs = interContactUs;
        this.interOpenJaw = interOpenJaw;
        this.interFreeTravel = interFreeTravel;
        this.interMileUseRoundTrip = interMileUseRoundTrip;
        this.campaignList = campaignList;
        this.faq = faq;
        this.interServiceOutlook = interServiceOutlook;
        this.interCodeShareFlightDepArrInfo = interCodeShareFlightDepArrInfo;
    }

    /**
     * Does the same as the public constructor and adds no checks or defaults.
     */
    public static RegionMarketData create(String dispatcher, String jmbTop, String passwordRemind, String jmbEnroll, String statusConditions, String interWebCheckin, String interRefund, String interContactUs, String interOpenJaw, String interFreeTravel, String interMileUseRoundTrip, String campaignList, String faq, String interServiceOutlook, String interCodeShareFlightDepArrInfo) {
        return new RegionMarketData(dispatcher, jmbTop, passwordRemind, jmbEnroll, statusConditions, interWebCheckin, interRefund, interContactUs, interOpenJaw, interFreeTravel, interMileUseRoundTrip, campaignList, faq, interServiceOutlook, interCodeShareFlightDepArrInfo);
    }

    /**
     * Every field is null, so code reading any entry from this instance must handle null.
     */
    public static RegionMarketData empty() {
        return new RegionMarketData(null,null,null,null,null,null,null,null,null,null,null,null,null,null,null);
    }
}
