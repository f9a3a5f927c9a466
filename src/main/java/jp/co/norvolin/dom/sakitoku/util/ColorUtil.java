/*
 * Blends two packed ARGB colors channel by channel, alpha included, using linear interpolation.
 */
package jp.co.norvolin.dom.sakitoku.util;

import android.graphics.Color;

/**
 * カラー計算用
 */
public class ColorUtil {

    /**
     * 2色の合成色を取得
     * @param ratio color2の割合[0.0-1.0]:percent/100
     */
    public static int calcMixedColor(int color1, int color2, float ratio) {

        int a1, r1, g1, b1;
        a1 = Color.alpha(color1);
        r1 = Color.red(color1);
        g1 = Color.green(color1);
        b1 = Color.blue(color1);

        int a2, r2, g2, b2;
        a2 = Color.alpha(color2);
        r2 = Color.red(color2);
        g2 = Color.green(color2);
        b2 = Color.blue(color2);

        int a3, r3, g3, b3;
        // A ratio of 0 gives color1 and a ratio of 1 gives color2; for example, red 200 and 100 at
        // ratio 0.25 gives round(150 + 25) = 175.
        a3 = Math.round(a1 * (1f - ratio) + a2 * ratio);
        r3 = Math.round(r1 * (1f - ratio) + r2 * ratio);
        g3 = Math.round(g1 * (1f - ratio) + g2 * ratio);
        b3 = Math.round(b1 * (1f - ratio) + b2 * ratio);

        return Color.argb(a3, r3, g3, b3);

    }
}
