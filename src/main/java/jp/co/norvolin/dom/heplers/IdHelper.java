/*
 * Returns a random version-4 UUID as a 36-character hyphenated string.
 */
package jp.co.norvolin.dom.heplers;

import java.util.UUID;

public class IdHelper {

  private IdHelper() {
  }

  /**
   * ランダムなIDを取得する
   *
   * @return 計算されたID
   */
  public static String generateRandomId() {
    return UUID.randomUUID().toString();
  }
}
