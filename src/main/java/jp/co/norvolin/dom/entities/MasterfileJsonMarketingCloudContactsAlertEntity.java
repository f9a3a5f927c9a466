/*
 * Gson-mapped master file entity that keeps an identifier and an interval time, with the interval
 * held as an unparsed string.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.enums.MasterFileEnum;

public class MasterfileJsonMarketingCloudContactsAlertEntity extends MasterfileJsonEntity<MasterfileJsonMarketingCloudContactsAlertEntity> {
  @SerializedName("identifier")
  public final String identifier;
  @SerializedName("intervalTime")
  public final String intervalTime;

  /**
   * Final fields must be assigned, so this constructor sets them to null, and Gson then overwrites
   * them by reflection with the parsed values.
   */
  protected MasterfileJsonMarketingCloudContactsAlertEntity() {
    super(MasterFileEnum.MARKETING_CLOUD_CONTACTS_ALERT);
    this.identifier = null;
    this.intervalTime = null;
  }

  protected MasterfileJsonMarketingCloudContactsAlertEntity(String identifer, String intervalTime) {
    super(MasterFileEnum.MARKETING_CLOUD_CONTACTS_ALERT);
    this.identifier = identifer;
    this.intervalTime = intervalTime;
  }

  @Override
  public MasterfileJsonMarketingCloudContactsAlertEntity trimOrException() throws Exception {
    // Only the identifier is checked; intervalTime is copied into the new instance unchanged, with
    // no trimming or parsing.
    checkIdentifer(identifier);

    return new MasterfileJsonMarketingCloudContactsAlertEntity(
        identifier,
        intervalTime);
  }
}
