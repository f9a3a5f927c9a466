/*
 * Hands out long IDs from a per-instance counter starting at 1. Each non-null key keeps the first
 * ID it receives. A null key always consumes a fresh ID, for example get("a")=1, get(null)=2,
 * get("a")=1, get("b")=3.
 */
package jp.co.norvolin.dom.heplers;

import java.util.HashMap;

/**
 * アイテム(View部品など)のIDを払い出すヘルパー
 */
public class ItemIdHelper {

  private long idCounter = 0;

  private HashMap<String, Long> map = new HashMap<>();

  public ItemIdHelper() {
  }

  /**
   * 任意のIDとひもづいた一意のロング値IDを取得する。 引数にnullを入れた場合は便宜上、使い捨ての値となる
   *
   * @param key 取得したいID(nullも可)
   * @return 任意のIDとひもづいた一意のロング値ID
   */
  public long get(String key) {
    // keyがnullの場合はIDを再利用せず払い出す
    if (key == null) {
      return ++idCounter;
    }

    // 払い出し済みの場合
    Long id = map.get(key);
    if (id != null) {
      return id;
    }

    // 未払い出しの場合
    long newId = ++idCounter;
    map.put(key, newId);
    return newId;
  }
}
