/*
 * Immutable holder for a selectable list row with a main text and a value text, plus a generic
 * value handed to ViewObject. create is the only entry point and forwards its arguments as they
 * are. @Nonnull is not enforced at run time, so nulls are stored unchanged.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

/**
 * 選択アイテムMV
 *   主：必須
 *   値：必須
 */
public class SelectionItemSelectableMvViewObject<Value> extends ViewObject<Value> {
    @Nonnull
    public final String textMain;
    @Nonnull
    public final String textValue;

    private SelectionItemSelectableMvViewObject(@Nonnull Value value, @Nonnull String textMain, @Nonnull String textValue) {
        super(value);
        this.textMain = textMain;
        this.textValue = textValue;
    }

    public static <Value> SelectionItemSelectableMvViewObject<Value> create(@Nonnull Value value, @Nonnull String textMain, @Nonnull String textValue) {
        return new SelectionItemSelectableMvViewObject<>(value, textMain, textValue);
    }
}
