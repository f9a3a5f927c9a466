/*
 * Gson-mapped master file entity that holds an identifier and an infant flag, both as strings.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.enums.MasterFileEnum;

public class MasterfileJsonVacancySearchDefinitionEntity extends MasterfileJsonEntity<MasterfileJsonVacancySearchDefinitionEntity> {
  @SerializedName("identifier")
  public final String identifier;
  @SerializedName("infantFlag")
  public final String infantFlag;

  /**
   * Nulls meet the final-field rule; Gson then overwrites them by reflection with the parsed
   * values.
   */
  protected MasterfileJsonVacancySearchDefinitionEntity() {
    super(MasterFileEnum.VACANCY_SEARCH_DEFINITION);
    this.identifier = null;
    this.infantFlag = null;
  }

  protected MasterfileJsonVacancySearchDefinitionEntity(String identifer, String infantFlag) {
    super(MasterFileEnum.VACANCY_SEARCH_DEFINITION);
    this.identifier = identifer;
    this.infantFlag = infantFlag;
  }

  @Override
  public MasterfileJsonVacancySearchDefinitionEntity trimOrException() throws Exception {
    // After the identifier check, a new instance is returned with both values copied as is;
    // infantFlag is neither trimmed nor validated.
    checkIdentifer(identifier);

    return new MasterfileJsonVacancySearchDefinitionEntity(
        identifier,
        infantFlag);
  }
}
