/*
 * Immutable text-button model with a required main text, two optional sub texts, an icon resource
 * id and a generic value passed to ViewObject. create forwards every argument unchanged to the
 * private constructor.
 */
package jp.co.norvolin.dom.viewobjects;

import androidx.annotation.DrawableRes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * テキストボタンMSSI
 *   主：必須
 *   副1：任意
 *   副2：任意
 *   アイコン：任意
 */
public class TextButtonMssiViewObject<Value> extends ViewObject<Value> {
    @Nonnull
    public final String textMain;
    @Nullable
    public final String textSub1;
    @Nullable
    public final String textSub2;
    @DrawableRes
    public final int iconResId;

    private TextButtonMssiViewObject(@Nonnull Value value, @Nonnull String textMain, @Nullable String textSub1, @Nullable String textSub2, @DrawableRes int iconResId) {
        super(value);
        this.textMain = textMain;
        this.textSub1 = textSub1;
        this.textSub2 = textSub2;
        this.iconResId = iconResId;
    }

    public static <Value> TextButtonMssiViewObject<Value> create(@Nonnull Value value, @Nonnull String textMain, @Nullable String textSub1, @Nullable String textSub2, @DrawableRes int iconResId) {
        return new TextButtonMssiViewObject<>(value, textMain, textSub1, textSub2, iconResId);
    }
}
