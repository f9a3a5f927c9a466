/*
 * Immutable text-button model carrying a main and a sub text along with a generic value passed to
 * ViewObject. It has the same shape as TextButtonMsViewObject, and create simply forwards to the
 * private constructor. Neither text is checked for null at run time.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

/**
 * テキストボタンISM
 *   主：必須
 *   副：必須
 */
public class TextButtonIsmViewObject<Value> extends ViewObject<Value> {
    @Nonnull
    public final String textMain;
    @Nonnull
    public final String textSub;

    private TextButtonIsmViewObject(@Nonnull Value value, @Nonnull String textMain, @Nonnull String textSub) {
        super(value);
        this.textMain = textMain;
        this.textSub = textSub;
    }

    public static <Value> TextButtonIsmViewObject<Value> create(@Nonnull Value value, @Nonnull String textMain, @Nonnull String textSub) {
        return new TextButtonIsmViewObject<>(value, textMain, textSub);
    }
}
