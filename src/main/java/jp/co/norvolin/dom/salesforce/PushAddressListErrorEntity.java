/*
 * Gson-bound error body of the push address search call, carrying errorcode, message and
 * documentation. The fields are final with null initialisers and the constructor is private, so
 * their values come from Gson's reflective assignment. trimOrException then requires errorCode to
 * be present, and logger prints all three fields at debug level.
 */
package jp.co.norvolin.dom.salesforce;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Logger;

public class PushAddressListErrorEntity extends JsonEntity<PushAddressListErrorEntity> {

  @SerializedName("errorcode")
  public final String errorCode = null;

  @SerializedName("message")
  public final String message = null;

  @SuppressWarnings("SpellCheckingInspection")
  @SerializedName("documentation")
  public final String documentation = null;

  //--------------------//

  private PushAddressListErrorEntity() {
  }

  @Override
  public PushAddressListErrorEntity trimOrException() throws Exception {
    ValidationHelper.checkNonNull(this.errorCode);
    return this;
  }

  //--------------------//

  public void logger() {
    Logger.d("MarketingCloudManager PushAddressListErrorEntity"
        + "\nerrorCode     = " + this.errorCode
        + "\nmessage       = " + this.message
        + "\ndocumentation = " + this.documentation
    );
  }

  /**
   * Null-tolerant wrapper, so callers can log a parsed error that may be absent.
   */
  public static void logger(PushAddressListErrorEntity obj) {
    if (obj != null) {
      obj.logger();
    }
  }
}
