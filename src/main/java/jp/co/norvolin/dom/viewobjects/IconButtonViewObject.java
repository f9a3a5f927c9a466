/*
 * Generic button-icon view object that only wraps a value of any type; the constructor is private,
 * so create is the one entry point, and it accepts null.
 */
package jp.co.norvolin.dom.viewobjects;

/**
 * ボタンアイコンViewObject
 */
public class IconButtonViewObject<Value> extends ViewObject<Value> {

    /* constructor */

    private IconButtonViewObject(final Value value) {
        super(value);
    }

    /**
     * 汎用アイコンボタンVoを生成する
     * @param value 登録データ本体
     * @return 生成されたアイコンボタンVo
     */
    public static <Value> IconButtonViewObject<Value> create(final Value value) {
        return new IconButtonViewObject<>(value);
    }

}
