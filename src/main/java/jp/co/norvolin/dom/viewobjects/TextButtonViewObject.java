/*
 * Simplest button model: a single text plus a generic value passed to ViewObject, built only
 * through create, which adds no checks.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

/**
 * 単純テキストボタン
 *   文字列：必須
 */
public class TextButtonViewObject<Value> extends ViewObject<Value> {
    @Nonnull
    public final String text;

    private TextButtonViewObject(@Nonnull Value value, @Nonnull String text) {
        super(value);
        this.text = text;
    }

    public static <Value> TextButtonViewObject<Value> create(@Nonnull Value value, @Nonnull String text) {
        return new TextButtonViewObject<>(value, text);
    }
}
