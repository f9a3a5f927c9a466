/*
 * Holds the entities parsed from every downloaded master file, one public final field per file, in
 * a single immutable object. createOrThrow is the only way in: it throws when any of twelve
 * required entities is null and otherwise passes all twenty to the private constructor unchanged.
 * The other eight, for mobile campaigns, notices, important notices, in-flight meals, notification
 * words, RM config, review config and the LCC domain list, may be null, so code reading those
 * fields has to check.
 */
package jp.co.norvolin.dom.entities;

import jp.co.norvolin.dom.utils.Util;

/**
 * マスタファイルダウンロード時のEntity群です。
 */
public class MasterfileEntities {
    /**
     * Set once by the private constructor; this field and the next four are required by
     * createOrThrow.
     */
    public final MasterfileXmlHolidayEntity holidayEntity;
    public final MasterfileXmlJalDomEntity jalDomEntity;
    public final MasterfileXmlJalDomAirportEntity jalDomAirportEntity;
    public final MasterfileXmlJalIntEntity jalIntEntity;
    public final MasterfileXmlJalIntAirportEntity jalIntAirportEntity;
    /**
     * Optional: createOrThrow does not check it, so it may be null.
     */
    public final MasterfileXmlMobileCampaignsEntity mobileCampaignsEntity;
    /**
     * This field, the next one and confMasterEntity are required.
     */
    public final MasterfileJsonJalDomDpEntity jalDomDpEntity;
    public final MasterfileJsonJalDomDpAirportEntity jsonJalDomDpAirportEntity;
    public final MasterfileJsonConfMasterEntity confMasterEntity;
    /**
     * This notice entity, the important notice and the in-flight meal entity below are optional
     * and may be null.
     */
    public final MasterfileJsonJalNoticeEntity jalNoticeEntity;
    public final MasterfileJsonJalImportantNoticeEntity jalImportantNoticeEntity;
    public final MasterFileJsonInflightMealEntity inflightMealEntity;
    /**
     * Notification words are optional; region config, just below, is required.
     */
    public final MasterfileJsonJalNotificationWordEntity notificationWordEntity;
    public final MasterfileJsonRegionConfigEntity regionConfigEntity;
    /**
     * RM config and review config are optional; hide2dbc config is required.
     */
    public final MasterfileJsonJalDomRmConfigEntity jsonJalDomRmConfigEntity;
    public final MasterfileJsonReviewConfigEntity reviewConfigEntity;
    public final MasterfileJsonHide2dbcConfigEntity jsonHide2dbcConfigEntity;
    /**
     * The LCC domain list is optional; the access list and promotion delete times are required.
     */
    public final MasterfileJsonLCCDomainListEntity jsonLccDomainListEntity;
    public final MasterfileJsonAccessListEntity jsonAccessListEntity;
    public final MasterfileJsonPromotionDeleteTimesEntity jsonPromotionDeleteTimesEntity;


    /**
     * Private so that every instance passes through the null check in createOrThrow.
     */
    private MasterfileEntities(MasterfileXmlHolidayEntity holidayEntity, MasterfileXmlJalDomEntity jalDomEntity, MasterfileXmlJalDomAirportEntity jalDomAirportEntity, MasterfileXmlJalIntEntity jalIntEntity, MasterfileXmlJalIntAirportEntity jalIntAirportEntity, MasterfileXmlMobileCampaignsEntity mobileCampaignsEntity, MasterfileJsonJalDomDpEntity jalDomDpEntity, MasterfileJsonJalDomDpAirportEntity jsonJalDomDpAirportEntity, MasterfileJsonConfMasterEntity confMasterEntity, MasterfileJsonJalNoticeEntity jalNoticeEntity, MasterfileJsonJalImportantNoticeEntity jalImportantNoticeEntity, MasterFileJsonInflightMealEntity inflightMealEntity, MasterfileJsonJalNotificationWordEntity notificationWordEntity, MasterfileJsonRegionConfigEntity regionConfigEntity, MasterfileJsonJalDomRmConfigEntity jsonJalDomRmConfigEntity, MasterfileJsonReviewConfigEntity reviewConfigEntity, MasterfileJsonHide2dbcConfigEntity jsonHide2dbcConfigEntity, MasterfileJsonLCCDomainListEntity jsonLccDomainListEntity, MasterfileJsonAccessListEntity jsonAccessListEntity, MasterfileJsonPromotionDeleteTimesEntity jsonPromotionDeleteTimesEntity) {
        this.holidayEntity = holidayEntity;
        this.jalDomEntity = jalDomEntity;
        this.jalDomAirportEntity = jalDomAirportEntity;
        this.jalIntEntity = jalIntEntity;
        this.jalIntAirportEntity = jalIntAirportEntity;
        this.mobileCampaignsEntity = mobileCampaignsEntity;
        this.jalDomDpEntity = jalDomDpEntity;
        this.jsonJalDomDpAirportEntity = jsonJalDomDpAirportEntity;
        this.confMasterEntity = confMasterEntity;
        this.jalNoticeEntity = jalNoticeEntity;
        this.jalImportantNoticeEntity = jalImportantNoticeEntity;
        this.inflightMealEntity = inflightMealEntity;
        this.notificationWordEntity = notificationWordEntity;
        this.regionConfigEntity = regionConfigEntity;
        this.jsonJalDomRmConfigEntity = jsonJalDomRmConfigEntity;
        this.reviewConfigEntity = reviewConfigEntity;
        this.jsonHide2dbcConfigEntity = jsonHide2dbcConfigEntity;
        this.jsonLccDomainListEntity = jsonLccDomainListEntity;
        this.jsonAccessListEntity = jsonAccessListEntity;
        this.jsonPromotionDeleteTimesEntity = jsonPromotionDeleteTimesEntity;
    }

    public static MasterfileEntities createOrThrow(MasterfileXmlHolidayEntity holidayEntity, MasterfileXmlJalDomEntity jalDomEntity, MasterfileXmlJalDomAirportEntity jalDomAirportEntity, MasterfileXmlJalIntEntity jalIntEntity, MasterfileXmlJalIntAirportEntity jalIntAirportEntity, MasterfileXmlMobileCampaignsEntity mobileCampaignsEntity, MasterfileJsonJalDomDpEntity jalDomDpEntity, MasterfileJsonJalDomDpAirportEntity jsonJalDomDpAirportEntity, MasterfileJsonConfMasterEntity confMasterEntity, MasterfileJsonJalNoticeEntity jalNoticeEntity, MasterfileJsonJalImportantNoticeEntity jalImportantNoticeEntity, MasterFileJsonInflightMealEntity inflightMealEntity, MasterfileJsonJalNotificationWordEntity notificationWordEntity, MasterfileJsonRegionConfigEntity regionConfigEntity, MasterfileJsonJalDomRmConfigEntity jsonJalDomRmConfigEntity, MasterfileJsonReviewConfigEntity reviewConfigEntity, MasterfileJsonHide2dbcConfigEntity jsonHide2dbcConfigEntity, MasterfileJsonLCCDomainListEntity jsonLccDomainListEntity, MasterfileJsonAccessListEntity jsonAccessListEntity, MasterfileJsonPromotionDeleteTimesEntity jsonPromotionDeleteTimesEntity) throws Exception {
        // Only twelve of the twenty arguments are checked: a null inflightMealEntity passes, while
        // a null holidayEntity throws.
        if (Util.isAnyNull(holidayEntity, jalDomEntity, jalDomAirportEntity, jalIntEntity, jalIntAirportEntity, jalDomDpEntity, jsonJalDomDpAirportEntity, confMasterEntity, regionConfigEntity, jsonHide2dbcConfigEntity, jsonAccessListEntity, jsonPromotionDeleteTimesEntity)) {
            // The message prints each checked entity so a log shows which were null; it also
            // prints the LCC domain list, labeled jsonDomainListEntity, and leaves out the other
            // optional entities.
            throw new Exception("contains null. holidayEntity=" + holidayEntity + ", jalDomEntity=" + jalDomEntity + ", jalDomAirportEntity=" + jalDomAirportEntity
                    + ", jalIntEntity=" + jalIntEntity + ", jalIntAirportEntity=" + jalIntAirportEntity + ", jalDomDpEntity=" + jalDomDpEntity
                    + ", jsonJalDomDpAirportEntity=" + jsonJalDomDpAirportEntity + ", confMasterEntity=" + confMasterEntity + ", regionConfigEntity=" + regionConfigEntity
                    + ", jsonHide2dbcConfigEntity=" + jsonHide2dbcConfigEntity + ", jsonDomainListEntity=" + jsonLccDomainListEntity
                    + ", jsonAccessListEntity=" + jsonAccessListEntity + ", jsonPromotionDeleteTimesEntity=" + jsonPromotionDeleteTimesEntity);
        }
        // Each of the twenty parameters has its own type, so passing arguments in the wrong order
        // fails to compile instead of filling the wrong field. Adding a master file means a new
        // field, constructor and factory parameter, and an entry in the null check if it is
        // required.
        return new MasterfileEntities(holidayEntity, jalDomEntity, jalDomAirportEntity, jalIntEntity, jalIntAirportEntity, mobileCampaignsEntity, jalDomDpEntity, jsonJalDomDpAirportEntity, confMasterEntity, jalNoticeEntity, jalImportantNoticeEntity, inflightMealEntity, notificationWordEntity, regionConfigEntity, jsonJalDomRmConfigEntity, reviewConfigEntity, jsonHide2dbcConfigEntity, jsonLccDomainListEntity, jsonAccessListEntity, jsonPromotionDeleteTimesEntity);
    }
}
