/*
 * Base for JSON entities that trim themselves: subclasses implement trimOrException, and the
 * static array variant applies it to each element and rebuilds a typed array via Util.listToArray,
 * using the input array for its element type.
 */
package jp.co.norvolin.dom.tasks;

import java.util.ArrayList;

import jp.co.norvolin.dom.utils.Util;

public abstract class JsonEntity<T extends JsonEntity> {
    /**
     * コンストラクタ
     */
    protected JsonEntity() {
        super();
    }

    /**
     * JSONのEntityをトリムする（配列版）
     * @param entitys オブジェクト配列
     * @return トリムされたEntity
     * @throws Exception トリム失敗時のエクスセプション
     */
    public static <T extends JsonEntity<T>> T[] trimOrException(T[] entitys) throws Exception {
        int length = entitys.length;
        // A zero-length array returns the same instance without calling listToArray.
        if (length == 0) {
            // 空配列はそのまま返す
            return entitys;
        }
        // 各要素をトリムする
        ArrayList<T> list = new ArrayList<T>(length);
        for (T entity : entitys) {
            // Any element's exception stops the loop and propagates, discarding the partial list;
            // a null element raises NullPointerException here.
            list.add(entity.trimOrException());
        }
        return Util.listToArray(list, entitys);
    }

    /**
     * JSONのEntityをトリムする
     * @return トリムされたEntity
     * @throws Exception トリム失敗時のエクスセプション
     */
    public abstract T trimOrException() throws Exception;
}
