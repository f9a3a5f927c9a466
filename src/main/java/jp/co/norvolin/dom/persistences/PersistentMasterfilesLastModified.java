/*
 * Immutable snapshot of last-modified markers for the masterfiles: one overall Long and eighteen
 * per-file Strings. create maps its nineteen parameters one-to-one onto the fields through the
 * private constructor. It does no validation or transformation, so each value comes back exactly
 * as given, null included.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentMasterfilesLastModified {

    /**
     * The only Long among the fields and the only one not named after a single file; it may be
     * null.
     */
    public final Long lastModified;
    /**
     * Each String marker is kept verbatim; nothing here parses or compares them, so their format
     * is whatever the caller stored.
     */
    public final String holidayLastModified;
    public final String jalDomLastModified;
    public final String jalDomAirportLastModified;
    public final String jalIntLastModified;
    public final String jalIntAirportLastModified;
    public final String mobileCampaignsLastModified;
    public final String confMasterLastModified;
    public final String jalDomDpLastModified;
    public final String jalDomDpAirportLastModified;
    public final String inflightMealLastModified;
    public final String notificationWordLastModified;
    public final String regionConfigLastModified;
    public final String jalDomRmConfigLastModified;
    public final String reviewConfigLastModified;
    public final String hide2dbcConfigLastModified;
    /**
     * These two names lack the Last infix the rest use; callers must refer to them exactly as
     * spelled.
     */
    public final String lccDomainListModified;
    public final String accessListModified;
    public final String promotionDeleteTimesLastModified;

    /**
     * Parameter order matches field order; the constructor is private, so create is the only way
     * to build an instance.
     */
    private PersistentMasterfilesLastModified(Long lastModified,
                                              String holidayLastModified,
                                              String jalDomLastModified,
                                              String jalDomAirportLastModified,
                                              String jalIntLastModified,
                                              String jalIntAirportLastModified,
                                              String mobileCampaignsLastModified,
                                              String confMasterLastModified,
                                              String jalDomDpLastModified,
                                              String jalDomDpAirportLastModified,
                                              String inflightMealLastModified,
                                              String notificationWordLastModified,
                                              String regionConfigLastModified,
                                              String jalDomRmConfigLastModified,
                                              String reviewConfigLastModified,
                                              String hide2dbcConfigLastModified,
                                              String lccDomainListModified,
                                              String accessListModified,
                                              String promotionDeleteTimesLastModified) {
        // Plain assignments only; because every field is final, changing one marker means building
        // a new instance.
        this.lastModified = lastModified;
        this.holidayLastModified = holidayLastModified;
        this.jalDomLastModified = jalDomLastModified;
        this.jalDomAirportLastModified = jalDomAirportLastModified;
        this.jalIntLastModified = jalIntLastModified;
        this.jalIntAirportLastModified = jalIntAirportLastModified;
        this.mobileCampaignsLastModified = mobileCampaignsLastModified;
        this.confMasterLastModified = confMasterLastModified;
        this.jalDomDpLastModified = jalDomDpLastModified;
        this.jalDomDpAirportLastModified = jalDomDpAirportLastModified;
        this.inflightMealLastModified = inflightMealLastModified;
        this.notificationWordLastModified = notificationWordLastModified;
        this.regionConfigLastModified = regionConfigLastModified;
        this.jalDomRmConfigLastModified = jalDomRmConfigLastModified;
        this.reviewConfigLastModified = reviewConfigLastModified;
        this.hide2dbcConfigLastModified = hide2dbcConfigLastModified;
        this.lccDomainListModified = lccDomainListModified;
        this.accessListModified = accessListModified;
        this.promotionDeleteTimesLastModified = promotionDeleteTimesLastModified;
    }

    /**
     * Eighteen of the nineteen parameters are adjacent Strings, so swapping two arguments still
     * compiles and silently stores values under the wrong names; callers must pass them strictly
     * in declaration order.
     */
    public static PersistentMasterfilesLastModified create(Long lastModified,
                                                     String holidayLastModified,
                                                     String jalDomLastModified,
                                                     String jalDomAirportLastModified,
                                                     String jalIntLastModified,
                                                     String jalIntAirportLastModified,
                                                     String mobileCampaignsLastModified,
                                                     String confMasterLastModified,
                                                     String jalDomDpLastModified,
                                                     String jalDomDpAirportLastModified,
                                                     String inflightMealLastModified,
                                                     String notificationWordLastModified,
                                                     String regionConfigLastModified,
                                                     String jalDomRmConfigLastModified,
                                                     String reviewConfigLastModified,
                                                     String hide2dbcConfigLastModified,
                                                     String lccDomainListModified,
                                                     String accessListModified,
                                                     String promotionDeleteTimesLastModified) {
        // Forwards arguments positionally in the same order; adding a masterfile means a new
        // field, a new parameter here and a matching argument in both lists.
        return new PersistentMasterfilesLastModified(
                lastModified,
                holidayLastModified,
                jalDomLastModified,
                jalDomAirportLastModified,
                jalIntLastModified,
                jalIntAirportLastModified,
                mobileCampaignsLastModified,
                confMasterLastModified,
                jalDomDpLastModified,
                jalDomDpAirportLastModified,
                inflightMealLastModified,
                notificationWordLastModified,
                regionConfigLastModified,
                jalDomRmConfigLastModified,
                reviewConfigLastModified,
                hide2dbcConfigLastModified,
                lccDomainListModified,
                accessListModified,
                promotionDeleteTimesLastModified
        );
    }
}
