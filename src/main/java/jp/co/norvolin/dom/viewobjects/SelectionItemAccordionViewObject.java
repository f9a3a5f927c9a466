/*
 * Describes one accordion header in a selection list, together with a selected flag. The header is
 * labeled either by a literal string or by a string resource ID taken from Type. The string
 * overload of create sets textResId to 0, and the Type overload sets text to null, so a reader
 * must check both. Type also stores an icon resource for each entry, but neither factory copies it
 * into the object.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.R;

/**
 * 指定文字リストアコーディオン項目のビューオブジェクト
 */
public class SelectionItemAccordionViewObject extends ViewObject<Void> {

    public final String accordionTag;
    public final String text;
    /**
     * A value of 0 means no string resource, which is what the string overload and Type.DEFAULT
     * produce.
     */
    public final int textResId;
    public final boolean isSelected;

    /* constructor */

    private SelectionItemAccordionViewObject(final String accordionTag,
                                             final String text,
                                             final int textResId,
                                             final boolean isSelected) {
        super(null);
        this.accordionTag = accordionTag;
        this.text = text;
        this.textResId = textResId;
        this.isSelected = isSelected;
    }

    /* factory */

    /**
     * 指定文字リストアコーディオン項目のビューオブジェクトを生成
     * @param accordionTag アコーディオンアイテムタグ
     * @param text 文字列
     * @param isSelected 選択状態かどうか
     * @return 生成されたビューオブジェクト
     */
    public static SelectionItemAccordionViewObject create(
            final String accordionTag,
            final String text,
            final boolean isSelected) {

        return new SelectionItemAccordionViewObject(accordionTag, text, 0, isSelected);
    }

    /**
     * 指定文字リストアコーディオン項目のビューオブジェクトを生成
     * @param accordionTag アコーディオンアイテムタグ
     * @param type 項目種別
     * @param isSelected 選択状態かどうか
     * @return 生成されたビューオブジェクト
     */
    public static SelectionItemAccordionViewObject create(
            final String accordionTag,
            final Type type,
            final boolean isSelected) {

        return new SelectionItemAccordionViewObject(
                accordionTag, null, type.textResId, isSelected);
    }

    /* Nested class */

    public enum Type {
        /**
         * DEFAULT uses 0 for both IDs, so an accordion built from it gets textResId 0 and text
         * null.
         */
        DEFAULT(0, 0),
        HISTORY(R.string.selection_item_section_history,
                R.drawable.common_16px_icn_history),
        MAJOR_DOM_CITIES(R.string.selection_item_section_major_dom_airports,
                R.drawable.common_16px_icn_star),
        /**
         * MAJOR_CITIES has a text resource but 0 for its icon.
         */
        MAJOR_CITIES(R.string.selection_item_section_major_airports,
                0);

        // text resID
        int textResId;
        // icon resID
        int iconResId;

        Type(final int textResId, final int iconResId) {
            this.textResId = textResId;
            this.iconResId = iconResId;
        }
    }
}
