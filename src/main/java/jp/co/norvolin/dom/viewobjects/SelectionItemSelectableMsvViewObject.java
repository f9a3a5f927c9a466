/*
 * Immutable holder for a selectable list row with main, sub and value texts, plus a generic value
 * handed to ViewObject. The constructor is private, so create is the only way in, and it passes
 * its arguments through unchanged. The @Nonnull marks are static hints only and are not checked at
 * run time, so a null argument is stored as given.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

/**
 * 選択アイテムMSV
 *   主：必須
 *   副：必須
 *   値：必須
 */
public class SelectionItemSelectableMsvViewObject<Value> extends ViewObject<Value> {
    @Nonnull
    public final String textMain;
    @Nonnull
    public final String textSub;
    @Nonnull
    public final String textValue;

    private SelectionItemSelectableMsvViewObject(@Nonnull Value value, @Nonnull String textMain, @Nonnull String textSub, @Nonnull String textValue) {
        super(value);
        this.textMain = textMain;
        this.textSub = textSub;
        this.textValue = textValue;
    }

    public static <Value> SelectionItemSelectableMsvViewObject<Value> create(@Nonnull Value value, @Nonnull String textMain, @Nonnull String textSub, @Nonnull String textValue) {
        return new SelectionItemSelectableMsvViewObject<>(value, textMain, textSub, textValue);
    }
}
