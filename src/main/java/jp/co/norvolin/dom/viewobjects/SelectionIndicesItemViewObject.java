package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.R;

/**
 * 指定文字リスト項目のビューオブジェクト
 */
public class SelectionIndicesItemViewObject extends ViewObject<Void> {

    public final String sectionTag;
    public final int iconResId;
    public final String text;

    /* constructor */

    private SelectionIndicesItemViewObject(
            final String sectionTag,
            final int iconResId,
            final String text) {
        super(null);
        this.sectionTag = sectionTag;
        this.iconResId = iconResId;
        this.text = text;
    }

    /* factory */

    /**
     * 指定文字リスト項目のビューオブジェクトを生成
     * @param sectionTag セクションリスト項目のタグ文字列
     * @param type セクションリスト項目種別
     * @return 生成されたビューオブジェクト
     */
    public static SelectionIndicesItemViewObject create(
            final String sectionTag,
            final Type type) {

        // Icon form: text is always null here, and DEFAULT gives icon ID 0.
        return create(sectionTag, type.iconResId, null);
    }

    /**
     * 指定文字リスト項目のビューオブジェクトを生成
     * @param sectionTag セクションリスト項目のタグ文字列
     * @param text 文字列
     * @return 生成されたビューオブジェクト
     */
    public static SelectionIndicesItemViewObject create(
            final String sectionTag,
            final String text) {

        // Text form: the icon ID is 0, meaning no icon resource, so for non-default items only one
        // of icon and text is set.
        return create(sectionTag, 0, text);
    }

    /**
     * 指定文字リスト項目のビューオブジェクトを生成
     * @param sectionTag セクションリスト項目のタグ文字列
     * @param iconResId アイコンリソースID
     * @param text 文字列
     * @return 生成されたビューオブジェクト
     */
    private static SelectionIndicesItemViewObject create(
            final String sectionTag,
            final int iconResId,
            final String text) {

        return new SelectionIndicesItemViewObject(sectionTag, iconResId, text);
    }

    /* Nested class */

    public enum Type {
        /**
         * 0 is not a valid resource ID and stands for no icon.
         */
        DEFAULT(0),
        HISTORY(R.drawable.common_16px_icn_history),
        /**
         * MAJOR_CITIES and JAPAN_CITIES share the star icon and differ only as enum constants.
         */
        MAJOR_CITIES(R.drawable.common_16px_icn_star),
        JAPAN_CITIES(R.drawable.common_16px_icn_star);

        // icon resID
        int iconResId;

        Type(final int iconResId) {
            this.iconResId = iconResId;
        }
    }
}
