/*
 * Gson-bound success body of the contact attribute search. It holds paging numbers, items that
 * each carry attribute values, request and response identifiers, and result messages. Gson runs
 * the public constructor, which gives every final field a default, and then overwrites the fields
 * from the JSON. trimOrException requires every top-level field to be present, then passes items
 * and resultMessages to Validatables.validate. The element validate methods require id, key and
 * name on each value and all four fields on each result message.
 */
package jp.co.norvolin.dom.salesforce;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

/**
 * POST
 * /contacts/v1/attributes/search
 * <p>
 * 登録済メールアドレス取得API
 */
public class PushAddressListSuccessEntity extends JsonEntity<PushAddressListSuccessEntity> {

  /** 現在表示中のページ */
  @SerializedName("page")
  public final int page;

  /** 一画面あたり表示アイテム数 */
  @SerializedName("pageSize")
  public final int pageSize;

  /** 結果セットの合計 */
  @SerializedName("count")
  public final int count;

  /**
   * 結果リスト
   *
   * @see PushAddressListSuccessEntity.Items
   */
  @SerializedName("items")
  public final Items[] items;

  /** サービスメッセージID */
  @SerializedName("requestServiceMessageID")
  public final String requestServiceMessageID;

  /** レスポンスを返却した日付/時刻 */
  @SerializedName("responseDateTime")
  public final String responseDateTime;

  /**
   * 結果メッセージ
   *
   * @see PushAddressListSuccessEntity.ResultMessages
   */
  @SerializedName("resultMessages")
  public final ResultMessages[] resultMessages;

  /** サービスメッセージID */
  @SuppressWarnings("SpellCheckingInspection")
  @SerializedName("serviceMessageID")
  public final String serviceMessageID;

  //--------------------//

  @SuppressWarnings({"ConstantConditions", "PointlessArithmeticExpression"})
  public PushAddressListSuccessEntity() {
    // These defaults only satisfy final assignment; a field missing from the JSON keeps its value
    // from here, zero or null.
    this.page = 0;
    this.pageSize = 0;
    this.count = 0;
    this.items = null;
    this.requestServiceMessageID = null;
    this.responseDateTime = null;
    this.resultMessages = null;
    this.serviceMessageID = null;
  }

  @Override
  public PushAddressListSuccessEntity trimOrException() throws Exception {
    ValidationHelper.checkNonNull(this.page);
    ValidationHelper.checkNonNull(this.pageSize);
    ValidationHelper.checkNonNull(this.count);
    // A missing items or resultMessages array is still null from the constructor and is caught
    // here, before the Validatables calls below receive it.
    ValidationHelper.checkNonNull(this.items);
    ValidationHelper.checkNonNull(this.requestServiceMessageID);
    ValidationHelper.checkNonNull(this.responseDateTime);
    ValidationHelper.checkNonNull(this.resultMessages);
    ValidationHelper.checkNonNull(this.serviceMessageID);

    Validatables.validate(this.items);
    Validatables.validate(this.resultMessages);

    return this;
  }

  //----------------------------------------//

  public void logger() {
    // The first result message's code is added only when count is zero, that is, when the search
    // matched nothing, and at least one result message is present.
    Logger.d("MarketingCloudManager PushAddressListSuccessEntity"
        + " : count = " + this.count
        + (this.count == 0 && this.resultMessages.length > 0
            ? " / resultMessages = " + this.resultMessages[0].resultCode : "")
    );
  }

  @SuppressWarnings("unused")
  public static void logger(PushAddressListSuccessEntity obj) {
  }

  //----------------------------------------//

  public static class Items implements Validatable {

    @SerializedName("values")
    public final Values[] values = null;

    //--------------------//

    public static class Values implements Validatable {

      /**
       * 属性ID
       */
      @SerializedName("id")
      public final String id = null;

      /**
       * 属性キー
       */
      @SerializedName("key")
      public final String key = null;

      /**
       * 属性名
       */
      @SerializedName("name")
      public final String name = null;

      /**
       * 値
       */
      @SerializedName("value")
      public final String value = null;

      //--------------------//

      private Values() {
      }

      /**
       * value is not checked, so an attribute with an id, key and name but no value still passes.
       */
      @Override
      public void validate() throws Exception {
        ValidationHelper.checkNonNull(this.id);
        ValidationHelper.checkNonNull(this.key);
        ValidationHelper.checkNonNull(this.name);
      }
    }

    //--------------------//

    private Items() {
    }

    @Override
    public void validate() throws Exception {
    }
  }

  //----------------------------------------//

  public static class ResultMessages implements Validatable {

    @SerializedName("resultType")
    public final String resultType = null;

    @SerializedName("resultClass")
    public final String resultClass = null;

    /**
     * logger prints this code for the first result message when count is zero.
     */
    @SerializedName("resultCode")
    public final String resultCode = null;

    @SerializedName("message")
    public final String message = null;

    /**
     * All four fields are required; a result message missing any of them fails validation of the
     * whole response.
     */
    @Override
    public void validate() throws Exception {
      ValidationHelper.checkNonNull(this.resultType);
      ValidationHelper.checkNonNull(this.resultClass);
      ValidationHelper.checkNonNull(this.resultCode);
      ValidationHelper.checkNonNull(this.message);
    }
  }
}
