/*
 * Immutable holder of the UUID sent as the match value in the contact attribute search request;
 * create passes it through unchecked, so null is accepted.
 */
package jp.co.norvolin.dom.salesforce;

public class PushAddressListFetchParam {

  public final String uuid;

  //--------------------//

  private PushAddressListFetchParam(String uuid) {
    this.uuid = uuid;
  }

  public static PushAddressListFetchParam create(String uuid) {
    return new PushAddressListFetchParam(uuid);
  }
}
