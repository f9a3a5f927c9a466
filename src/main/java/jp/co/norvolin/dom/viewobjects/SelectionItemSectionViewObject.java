/*
 * Describes one section header in a selection list. It holds a tag plus either a literal text, an
 * icon with text, or a text and icon resource pair taken from Type. The value passed to ViewObject
 * is always null, since Void has no instances. Each factory fills the slots it does not use with
 * null or 0: the literal-text forms leave textResId at 0, and the Type form leaves text null.
 */
package jp.co.norvolin.dom.viewobjects;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import jp.co.norvolin.dom.R;

public class SelectionItemSectionViewObject extends ViewObject<Void> {
    @Nonnull
    public final String sectionTag;
    @DrawableRes
    public final int iconResId;
    @StringRes
    public final int textResId;
    @Nullable
    public final String text;

    private SelectionItemSectionViewObject(@Nonnull String sectionTag, @DrawableRes int iconResId, @Nullable String text, @StringRes int textResId) {
        super(null);
        this.sectionTag = sectionTag;
        this.iconResId = iconResId;
        this.text = text;
        this.textResId = textResId;
    }

    public static SelectionItemSectionViewObject create(@Nonnull String sectionTag, @Nonnull String text) {
        // Text-only form: delegates with iconResId 0, the Android null resource id, so no icon
        // resource is set.
        return create(sectionTag, 0, text);
    }

    public static SelectionItemSectionViewObject create(@Nonnull String sectionTag, @DrawableRes int iconResId, @Nullable String text) {
        return new SelectionItemSectionViewObject(sectionTag, iconResId, text, 0);
    }

    /**
     * Both resource ids come from the Type constant and text stays null; for DEFAULT both ids are
     * 0.
     */
    public static SelectionItemSectionViewObject create(@Nonnull String sectionTag, @Nonnull Type type) {
        return new SelectionItemSectionViewObject(sectionTag, type.iconResId, null, type.textResId);
    }

    public enum Type {
        DEFAULT(0, 0),
        HISTORY(R.string.selection_item_section_history, R.drawable.common_16px_icn_history),
        MAJOR_DOM_CITIES(R.string.selection_item_section_major_dom_airports, R.drawable.common_16px_icn_star),
        MAJOR_CITIES(R.string.selection_item_section_major_airports, 0),
        JAPAN_CITIES(R.string.selection_item_section_japan, R.drawable.common_16px_icn_star),
        ;

        @DrawableRes
        int iconResId;
        @StringRes
        int textResId;
        /**
         * Arguments run text first and icon second, the reverse of the outer constructor's order;
         * MAJOR_CITIES, for example, yields its string id and an iconResId of 0.
         */
        Type(@StringRes int textResId, @DrawableRes int iconResId) {
            this.textResId = textResId;
            this.iconResId = iconResId;
        }
    }
}
