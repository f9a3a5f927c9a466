/*
 * Text model with a required main line and an optional sub line, plus a generic value for
 * ViewObject. The fields are typed CharSequence rather than String, so a caller can pass styled
 * text as well as plain strings; textSub may be null.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * テキストMS
 *   主：必須
 *   副：任意
 */
public class TextMsViewObject<Value> extends ViewObject<Value> {
    @Nonnull
    public final CharSequence textMain;
    @Nullable
    public final CharSequence textSub;

    private TextMsViewObject(@Nonnull Value value, @Nonnull CharSequence textMain, @Nullable CharSequence textSub) {
        super(value);
        this.textMain = textMain;
        this.textSub = textSub;
    }

    public static <Value> TextMsViewObject<Value> create(@Nonnull Value value, @Nonnull CharSequence textMain, @Nullable CharSequence textSub) {
        return new TextMsViewObject<>(value, textMain, textSub);
    }
}
