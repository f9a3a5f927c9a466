/*
 * Immutable text-button model carrying a main and a sub text along with a generic value passed to
 * ViewObject. create forwards to the private constructor without checks, so the @Nonnull marks act
 * only as static hints.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

/**
 * テキストボタンMS
 *   主：必須
 *   副：必須
 */
public class TextButtonMsViewObject<Value> extends ViewObject<Value> {
    @Nonnull
    public final String textMain;
    @Nonnull
    public final String textSub;

    private TextButtonMsViewObject(@Nonnull Value value, @Nonnull String textMain, @Nonnull String textSub) {
        super(value);
        this.textMain = textMain;
        this.textSub = textSub;
    }

    public static <Value> TextButtonMsViewObject<Value> create(@Nonnull Value value, @Nonnull String textMain, @Nonnull String textSub) {
        return new TextButtonMsViewObject<>(value, textMain, textSub);
    }
}
