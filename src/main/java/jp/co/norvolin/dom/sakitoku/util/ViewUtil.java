/*
 * Groups static helpers for Android views. Most animation helpers build a legacy Animation, start
 * it on the view with startAnimation, and in the end listener clear it from the view before
 * calling an optional CommonAnimationListener; the rising scroll instead clears itself when its
 * time reaches 1. The alpha helper uses an ObjectAnimator and stores it in a view tag, so a later
 * call can cancel it and isAlphaAnimationRunning can query it. The scroll helpers that take a
 * target view turn it into a Y offset with getTotalTop. The other helpers cover view cleanup, the
 * keyboard, text shadows, system bar sizes and clamped progress ratios. The only mutable shared
 * state is a lazily cached tint ColorStateList.
 */
package jp.co.norvolin.dom.sakitoku.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sakitoku.vo.CodeNameVO;

/**
 * Has no instance state: every field and method is static, and the nested types are static too.
 */
public class ViewUtil {

    /**
     * duration 200ms のフェードイン/アウト。
     */
    private static final long COMMON_FADE_DURATION = 200;

    /**
     * duration 600ms のスムーススクロール。
     * <p>
     * ex) <code>startSmoothScrollTo()</code>
     */
    private static final long SMOOTH_SCROLL_DURATION = 600;

    /**
     * Shared interpolator instances that hold no per-call state. The linear one is the Animation
     * interpolator for linear scrolls and height changes, so any easing in those is applied by
     * hand inside applyTransformation.
     */
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    /**
     * DecelerateInterpolator(2.3f) 。<br>
     * 最初速くて最後に行くにつれ遅くなる変化。<br>
     */
    public static final Interpolator SHARP_DECELERATE_INTERPOLATOR = new DecelerateInterpolator(2.3f);

    /**
     * AccelerateInterpolator(2.3f) 。<br>
     * 次第に速くなる変化。<br>
     */
    public static final Interpolator SHARP_ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(2.3f);

    /**
     * 加速してから減速する Interpolator。
     */
    public static final Interpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * Used by the height animation as the alpha curve when the height shrinks.
     */
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    public static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    /**
     * 加速、減速の緩やかな補間。<br>
     */
    public static final Interpolator STANDARD_CURVE_INTERPOLATOR = new FastOutSlowInInterpolator();

    // --------------------------------------------------
    //	フェードインフェードアウトアニメーション
    // --------------------------------------------------

    /**
     * フェードアウトアニメーションの開始
     * <p>
     * フェードアウトアニメーションを開始します。 View.GONE 状態にします。<br>
     * アニメーション時間のデフォルト値は<code>COMMON_FADE_DURATION</code>です。<br>
     * アニメーション終了後<code>View.clearAnimation()</code>を呼び、アニメーションをクリアします。<br>
     */
    public static void startFadeOutAnimation(View view) {
        // Delegates with no start offset. The view ends GONE rather than INVISIBLE, so it also
        // stops taking layout space.
        ViewUtil.startFadeOutAnimation(view, COMMON_FADE_DURATION, 0);
    }

    /**
     * フェードインアニメーションの開始
     * <p>
     * フェードインアニメーションを開始します。 View.VISIBLE 状態にします。<br>
     * アニメーション時間は<code>COMMON_FADE_DURATION</code>です。<br>
     * アニメーション終了後<code>View.clearAnimation()</code>を呼び、アニメーションをクリアします。<br>
     */
    public static void startFadeInAnimation(View view) {
        // Delegates with no start offset and no end callback.
        ViewUtil.startFadeInAnimation(view, COMMON_FADE_DURATION, 0);
    }

    /**
     * フェードアウトアニメーションの開始
     * <p>
     * フェードアウトアニメーションを開始します。 View.GONE 状態にします。<br>
     * アニメーション終了後<code>View.clearAnimation()</code>を呼び、アニメーションをクリアします。<br>
     *
     * @param duration :アニメーション時間
     */
    public static void startFadeOutAnimation(View view, long duration, long delay) {
        ViewUtil.startFadeOutAnimation(view, duration, delay, null);
    }

    /**
     * フェードインアニメーションの開始
     * <p>
     * フェードインアニメーションを開始します。 View.VISIBLE 状態にします。<br>
     * アニメーション終了後<code>View.clearAnimation()</code>を呼び、アニメーションをクリアします。<br>
     *
     * @param duration :アニメーション時間
     */
    public static void startFadeInAnimation(View view, long duration, long delay) {
        ViewUtil.startFadeInAnimation(view, duration, delay, null);
    }

    /**
     * フェードアウトアニメーションの開始
     * <p>
     * フェードアウトアニメーションを開始します。 View.GONE 状態にします。<br>
     * アニメーション終了後<code>View.clearAnimation()</code>を呼び、アニメーションをクリアします。<br>
     *
     * @param duration :アニメーション時間
     */
    public static void startFadeOutAnimation(final View view, final long duration, final long delay,
                                             final CommonAnimationListener l) {
        // Alpha runs from 1 to 0. The Animation does not keep its end state, so setting GONE in
        // the end listener is what keeps the view hidden once the animation is removed.
        final AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Visibility is changed before clearAnimation, so the view is already GONE when
                // the fade is removed. The caller's callback runs last and sees that final state.
                view.setVisibility(View.GONE);
                view.clearAnimation();
                if (l != null) {
                    l.onAnimationEnd();
                }
            }
        });
        a.setDuration(duration);
        // The delay is a start offset, so the duration is counted after it. For example, duration
        // 200 and delay 100 finish about 300 ms after the call.
        a.setStartOffset(delay);
        view.startAnimation(a);
    }

    /**
     * フェードインアニメーションの開始
     * <p>
     * フェードインアニメーションを開始します。 View.VISIBLE 状態にします。<br>
     * アニメーション終了後<code>View.clearAnimation()</code>を呼び、アニメーションをクリアします。<br>
     *
     * @param duration :アニメーション時間
     */
    public static void startFadeInAnimation(final View view, final long duration, final long delay,
                                            final CommonAnimationListener l) {
        // Alpha runs from 0 to 1. Visibility is set only when the animation reports that it has
        // started, not when this method schedules it.
        final AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Visibility is not touched here. The view was made VISIBLE at the start and
                // simply remains at full alpha once the animation is cleared.
                view.clearAnimation();
                if (l != null) {
                    l.onAnimationEnd();
                }
            }
        });
        a.setDuration(duration);
        a.setStartOffset(delay);
        view.startAnimation(a);
    }

    // --------------------------------------------------
    //	スムーススクロールアニメーション
    // --------------------------------------------------

    /**
     * {@link ScrollView#smoothScrollTo(int, int)} 相当のアニメーションをかける。
     * <p>
     * アニメーション途中でスクロール範囲や内容が変わらないなら基本はこの関数を使う。
     * <p>
     * アニメーションの終了は以下で判定する。
     * <p>
     * ・アニメーション開始中に画面をタッチする。<br>
     * ・アニメーションが完了する。
     */
    public static void startCancelableSmoothScrollTo(final ViewGroup viewGroup, final View view) {

        // The target is the view's top summed through its parents up to viewGroup, which is the
        // scroll offset that brings that top to the container's scroll origin.
        final int toY = getTotalTop(viewGroup, view);
        // isSmoothScroll is false, so every frame calls scrollTo directly. isCancelable is true,
        // so a touch listener is installed that can stop the scroll.
        startSmoothScrollInternal(viewGroup, toY, SMOOTH_SCROLL_DURATION, false, true, null);
    }

    /**
     * このモードでは、スムースのON OFFが選択できる。<br>
     *
     * @param isSmoothScroll true:smoothScroll false:scrollTo
     * @see {@link ViewUtil#startCancelableSmoothScrollTo(ViewGroup, View)}
     */
    public static void startCancelableSmoothScrollTo(final ViewGroup viewGroup, final View view,
                                                     final boolean isSmoothScroll) {

        final int toY = getTotalTop(viewGroup, view);
        startSmoothScrollInternal(viewGroup, toY, SMOOTH_SCROLL_DURATION, isSmoothScroll, true, null);
    }

    /**
     * Not cancelable: touches during the 600 ms scroll do not stop it, and no callback is given.
     */
    public static void startSmoothScrollTo(final ViewGroup viewGroup, final int toY) {

        startSmoothScrollInternal(viewGroup, toY, SMOOTH_SCROLL_DURATION, false, false, null);
    }

    /**
     * @param isSmoothScroll true:smoothScroll false:scrollTo
     * @param isCancelable true:画面をタッチしたらアニメーションをキャンセルする
     */
    private static void startSmoothScrollInternal(final ViewGroup viewGroup, final int toY,
                                                  final long duration, final boolean isSmoothScroll, boolean isCancelable,
                                                  final CommonAnimationListener l) {

        // The touch listener replaces any listener already set on viewGroup and removes itself on
        // the first touch. It is removed only by a touch, so a scroll that finishes normally
        // leaves it in place until the next touch.
        if (isCancelable) {

            viewGroup.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    viewGroup.clearAnimation();
                    viewGroup.setOnTouchListener(null);
                    return false; // viewGroupにイベントを渡す
                }
            });
        }
        // smoothScrollTo is used only when it is requested and the container really is a
        // ScrollView. Otherwise every frame uses plain scrollTo, so a plain ViewGroup falls back
        // to it.
        final boolean isSmoothScrollable = isSmoothScroll && viewGroup instanceof ScrollView;
        final ScrollView scrollView = isSmoothScrollable ? (ScrollView) viewGroup : null;
        // fromY is captured once at the start, so every frame interpolates between fixed
        // endpoints. For example, 0 to 900 at t = 0.5 scrolls to 450, where t has already been
        // shaped by the interpolator.
        final int fromY = viewGroup.getScrollY();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float t, Transformation tr) {

                if (isSmoothScrollable) {
                    scrollView.smoothScrollTo(0, Math.round(fromY + (toY - fromY) * t));
                } else {
                    viewGroup.scrollTo(0, Math.round(fromY + (toY - fromY) * t));
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning false tells the framework that the animation does not change the
                // view's bounds. The whole visible effect comes from scrolling.
                return false;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.clearAnimation();
                if (l != null) {
                    l.onAnimationEnd();
                }
            }
        });
        // The sharp decelerate curve is 1 - (1 - x)^4.6, so most of the distance is covered early.
        // At half the duration about 96% of it is already scrolled.
        a.setInterpolator(SHARP_DECELERATE_INTERPOLATOR);
        a.setDuration(duration);
        viewGroup.startAnimation(a);
    }

    /**
     * 何もしないアニメーション。指定時間の経過後に終了を通知する。
     */
    public static void startBlankAnimation(final View view, final long duration,
                                           final CommonAnimationListener l) {

        // An Animation with no transformation changes nothing on screen. It acts only as a timer
        // whose end listener clears it and then fires the callback after duration ms.
        Animation a = new Animation() {
        };
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                if (l != null) {
                    l.onAnimationEnd();
                }
            }
        });
        a.setDuration(duration);
        view.startAnimation(a);
    }

    /**
     * ScrollViewの下端からの距離を保ったままスクロール位置を追従させるアニメーション。
     * <p>
     * 画面をタッチするとキャンセルされる。
     */
    public static void startCancelableRisingScroll(final ScrollView scrollView,
                                                   final long duration) {

        // dyBottom is the distance from the current position to the bottom of the range, fixed at
        // the start. For example, range 1000 and scrollY 800 give 200; if the content grows so the
        // range becomes 1300, each frame scrolls to 1100.
        final int dyBottom = getScrollRange(scrollView) - scrollView.getScrollY();
        // Uses the same one-shot touch cancel as the smooth scroll: a touch stops the tracking and
        // removes this listener. It replaces any touch listener already set on the ScrollView.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                scrollView.clearAnimation();
                scrollView.setOnTouchListener(null);
                return false; // viewGroupにイベントを渡す
            }
        });
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float t, Transformation tr) {

                // The range is measured again on every frame, which lets the position follow
                // content whose height changes during the animation. The interpolated t is used
                // only to detect the end, never for the position.
                int scrollRange = getScrollRange(scrollView);
                int y = scrollRange - dyBottom;
                scrollView.scrollTo(0, y);
                // There is no end listener. The animation removes itself when t reaches exactly
                // 1.0, and no callback is offered.
                if (t == 1.0) {
                    scrollView.clearAnimation();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }
        };
        // The duration only sets how long the bottom is tracked. The interpolator affects only
        // when t reaches 1, which is at the end in any case.
        a.setInterpolator(SHARP_DECELERATE_INTERPOLATOR);
        a.setDuration(duration);
        scrollView.startAnimation(a);
    }

    /**
     * スクロール可能範囲を算出します。
     */
    private static int getScrollRange(ScrollView v) {

        // The range is the first child's height minus the view's height inside its padding,
        // floored at 0. For example, a child of 2000 in an 800 view with 20 top and 20 bottom
        // padding gives 2000 - 760 = 1240. With no child the range is 0.
        int scrollRange = 0;
        if (v.getChildCount() > 0) {
            View child = v.getChildAt(0);
            scrollRange = Math.max(0, child.getHeight()
                    - (v.getHeight() - v.getPaddingBottom() - v.getPaddingTop()));
        }
        return scrollRange;
    }

    // --------------------------------------------------
    //	リニアスクロールアニメーション
    // --------------------------------------------------

    /**
     * 等速で縦スクロールするアニメーション。<br>
     * {@link View#scrollTo(int, int)},{@link ScrollView#smoothScrollTo(int, int)}
     * <p>
     * speed は dp/秒 で指定する。
     */
    public static void startLinearScrollTo(final ViewGroup viewGroup, final View view,
                                           float speed) {

        // The target comes from getTotalTop, with no start delay and no end callback.
        final int toY = getTotalTop(viewGroup, view);
        startLinearScrollTo(viewGroup, toY, speed, 0, null);
    }

    /**
     * アニメーション終了時の処理が必要なときは{@link CommonAnimationListener#onAnimationEnd()} を使ってください。
     */
    public static void startLinearScrollTo(final View view, final int targetY, float speed,
                                           final CommonAnimationListener l) {

        // Delegates with a zero start delay.
        startLinearScrollTo(view, targetY, speed, 0, l);
    }

    /**
     * アニメーション終了時の処理が必要なときは{@link CommonAnimationListener#onAnimationEnd()} を使ってください。
     */
    public static void startLinearScrollTo(final View view, final int targetY, float speed,
                                           long animationStartDelay, final CommonAnimationListener l) {

        // dstY is signed, so scrolling upward gives a negative delta and abs is taken only for the
        // duration.
        final int fromY = view.getScrollY();
        final int dstY = targetY - fromY;
        // The pixel distance is converted to dp and divided by the speed in dp per second. For
        // example, 900 px at density 3 is 300 dp; at 600 dp/s that is 0.5 s, or 500 ms. A target
        // equal to the current position gives a duration of 0.
        final long duration = (long) (Math.abs(dstY)
                / view.getContext().getResources().getDisplayMetrics().density / speed * 1000.0f);
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float t, Transformation tr) {

                // Frame positions are truncated by the int cast rather than rounded. A ScrollView
                // gets smoothScrollTo on every frame, and any other view gets plain scrollTo.
                if (view instanceof ScrollView) {
                    ((ScrollView) view).smoothScrollTo(0, (int) (fromY + dstY * t));
                } else {
                    view.scrollTo(0, (int) (fromY + dstY * t));
                }
            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                if (l != null) {
                    l.onAnimationEnd();
                }
            }
        });
        // A linear interpolator keeps the speed constant for the whole duration, which is what
        // makes the computed duration match the requested dp per second.
        a.setInterpolator(LINEAR_INTERPOLATOR);
        // The delay is a start offset and is not part of the computed duration.
        a.setStartOffset(animationStartDelay);
        a.setDuration(duration);
        view.startAnimation(a);
    }

    // --------------------------------------------------
    //	レイアウトの高さを変えるアニメーション
    // --------------------------------------------------

    public static void startLayoutHeightAnimation(final View view, final int fromHeight,
                                                  final int toHeight, final long duration, final CommonAnimationListener l) {

        // Without the alpha flag, only the height and the scroll offset change.
        startLayoutHeightAnimationInternal(view, fromHeight, toHeight, duration, false, l);
    }

    /**
     * @param isHardwareAccelerated true:alpha アニメーションも行う。
     */
    public static void startLayoutHeightAnimation(final View view, final int fromHeight,
                                                  final int toHeight, final long duration, final boolean isHardwareAccelerated,
                                                  final CommonAnimationListener l) {

        // Passes the flag through. Alpha still animates only if the view itself turns out to be
        // hardware accelerated.
        startLayoutHeightAnimationInternal(view, fromHeight, toHeight, duration,
                isHardwareAccelerated, l);
    }

    /**
     * @param isHardwareAccelerated true:alpha アニメーションも行う。
     */
    private static void startLayoutHeightAnimationInternal(final View view, final int fromHeight,
                                                           final int toHeight, final long duration, final boolean isHardwareAccelerated,
                                                           final CommonAnimationListener l) {

        // dstHeight is signed: it is negative when collapsing and 0 when the heights are equal.
        final int dstHeight = toHeight - fromHeight;
        final float DENSITY = view.getResources().getDisplayMetrics().density;
        // Alpha is animated only when the caller asks for it and the view is hardware accelerated.
        // The SDK check guards View.isHardwareAccelerated, which was added in API 11.
        final boolean canAlpha = isHardwareAccelerated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && view.isHardwareAccelerated();
        final float fromAlpha;
        final float toAlpha;
        final float fromY;
        final float toY;
        final boolean isDecelerate;
        // Expanding: the content starts scrolled by 24 dp and slides to 0 while the height grows;
        // for example, density 2 gives a 48 px slide. Starting alpha is 0 when growing from zero
        // height, and the view's current alpha otherwise.
        if (fromHeight < toHeight) {
            fromY = (int) (24 * DENSITY);
            if (fromHeight == 0) {
                // 高さ 0 から広げるときは透明から始める
                fromAlpha = 0;
            } else {
                fromAlpha = ViewCompat.getAlpha(view);
            }
            toAlpha = 1;
            toY = 0;
            isDecelerate = false;
        } else if (fromHeight > toHeight) {
            // Collapsing: the content slides from 0 to 24 dp while alpha fades from its current
            // value to 0 on the decelerate curve.
            fromAlpha = ViewCompat.getAlpha(view);
            toAlpha = 0;
            fromY = 0;
            toY = (int) (24 * DENSITY);
            isDecelerate = true;
        } else {
            // Equal heights: there is no slide, the height stays the same, and alpha moves from
            // its current value to 1.
            fromAlpha = ViewCompat.getAlpha(view);
            toAlpha = 1;
            fromY = 0;
            toY = 0;
            isDecelerate = false;
        }
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float t, Transformation tr) {

                // The Animation runs linearly, so t is the real elapsed fraction. The sharp
                // decelerate curve is applied here, and its result is shared by the height and the
                // slide, while alpha uses its own curve further down.
                final float alpha = SHARP_DECELERATE_INTERPOLATOR.getInterpolation(t);
                // Height moves from fromHeight by the signed delta. For example, 0 to 300 at t =
                // 0.5 gives round(300 × 0.959) = 288.
                int h = Math.round(dstHeight * alpha) + fromHeight;
                // 前半で高さが 0 になる場合は 1 にしておく
                view.getLayoutParams().height = t < 0.5f && h == 0 ? 1 : h;
                // Scrolling the view itself shifts its content, which produces the 24 dp slide
                // without moving the view's bounds.
                view.scrollTo(0, Math.round(fromY + (toY - fromY) * alpha));
                // The layout params are changed in place, so requestLayout is needed for the new
                // height to be measured and laid out.
                view.requestLayout();
                if (canAlpha) {
                    Interpolator ai;
                    if (isDecelerate) {
                        ai = DECELERATE_INTERPOLATOR;
                    } else {
                        ai = ACCELERATE_DECELERATE_INTERPOLATOR;
                    }
                    // Alpha is interpolated on real time t with its own curve. For example,
                    // expanding from zero height on the accelerate-decelerate curve gives alpha
                    // 0.5 at t = 0.5.
                    float roundAlpha = fromAlpha + (toAlpha - fromAlpha) * ai.getInterpolation(t);
                    ViewCompat.setAlpha(view, roundAlpha);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                if (l != null) {
                    l.onAnimationEnd();
                }
            }
        });
        // Linear because the easing is applied by hand inside applyTransformation.
        a.setInterpolator(LINEAR_INTERPOLATOR);
        a.setDuration(duration);
        view.startAnimation(a);
    }

    /**
     * point1X 以前は point1Y、point2X 以降は point2Y を返し、<br>
     * その間を指定された Interpolator で補間する Interpolator。<br>
     */
    public static class TwoPointsInterpolator implements Interpolator {

        /**
         * The segment lengths are precomputed. If point1X equals point2X, the first two tests in
         * getInterpolation already cover every input, so the division is never reached.
         */
        private final float point1X, point1Y, point2X, point2Y, interpolatorXLength,
                interpolatorYLength;
        private final Interpolator interpolator;

        /**
         * <code>TwoPointsInterpolator(0.15, 0.05, 0.85, 0.95, STANDARD_CURVE_INTERPOLATOR)</code>
         * @param point1X X-coordinate of Point1
         * @param point1Y Y-coordinate of Point1
         * @param point2X X-coordinate of Point2
         * @param point2Y Y-coordinate of Point2
         * @param interpolator Point1 と Point2 の間の補間
         */
        public TwoPointsInterpolator(float point1X, float point1Y, float point2X, float point2Y,
                                     Interpolator interpolator) {

            this.point1X = point1X;
            this.point1Y = point1Y;
            this.point2X = point2X;
            this.point2Y = point2Y;
            this.interpolator = interpolator;
            this.interpolatorXLength = point2X - point1X;
            this.interpolatorYLength = point2Y - point1Y;
        }

        /**
         * Below point1X the output is flat at point1Y, and at or above point2X it is flat at
         * point2Y. In between, the input is rescaled to 0..1 and the inner curve's output is
         * mapped into point1Y..point2Y. With the documented 0.15, 0.05, 0.85, 0.95 and an input of
         * 0.5, newX is 0.5 and the result is 0.05 + f(0.5) × 0.9.
         */
        @Override
        public float getInterpolation(float input) {

            if (input <= point1X) {
                return point1Y;
            } else if (point2X <= input) {
                return point2Y;
            }
            float newX = (input - point1X) / interpolatorXLength;
            return point1Y + interpolator.getInterpolation(newX) * interpolatorYLength;
        }
    }

    // --------------------------------------------------
    //	Viewの座標計算
    // --------------------------------------------------

    /**
     * 指定された祖先 View から子孫 View までの累計 Top 位置を算出します。
     *
     * @param relativeParent 累計したいルートの画面。
     * @param stop ルートの子孫
     */
    public static int getTotalTop(View relativeParent, View stop) {

        // Walks up the parents from stop, adding each getTop(), until it reaches relativeParent by
        // identity. The parents' scroll offsets are not subtracted; for example, tops of 40 and
        // 100 sum to 140.
        int top = 0;
        View child = stop;
        while (relativeParent != child) {
            // If the chain ends before relativeParent is reached, at a null parent or at one that
            // is not a View, the exception ends the loop and the sum so far is returned.
            try {
                top += child.getTop();
                child = (View) child.getParent();
            } catch (Exception e) {
                break;
            }
        }
        return top;
    }

    // --------------------------------------------------
    //	ViewGroup の解放
    // --------------------------------------------------

    /**
     * 子Viewを解放してメモリを開放します<br>
     */
    public static void cleanupViews(View groupview) {

        // Recurses depth first into the children before detaching this view's own listeners. Each
        // level catches its own exceptions, so a failure in one child does not stop its siblings.
        try {
            if (groupview instanceof ViewGroup) {
                ViewGroup groupview_preloop = (ViewGroup) groupview;
                int childCount = groupview_preloop.getChildCount();
                for (int i = 0; i < childCount; i = i + 1) {
                    ViewUtil.cleanupViews(groupview_preloop.getChildAt(i));
                }
            } else if (groupview instanceof ImageView) {
                ImageView groupview_preloop = (ImageView) groupview;
                // Bitmaps are recycled only on API 10 and below. On newer versions the drawable is
                // only detached from the ImageView.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                    BitmapDrawable bd;
                    Drawable d = groupview_preloop.getDrawable();
                    if (d != null) {
                        if (d instanceof BitmapDrawable) {
                            bd = (BitmapDrawable) d;
                            bd.getBitmap().recycle();
                        }
                    }
                }
                groupview_preloop.setImageDrawable(null);
            }
            if (groupview != null) {
                groupview.clearAnimation();
                // AdapterView throws if setOnClickListener is called on it, so for an AdapterView
                // the item click listener is cleared instead.
                if (groupview instanceof AdapterView) {
                    ((AdapterView<?>) groupview).setOnItemClickListener(null);
                } else {
                    groupview.setOnClickListener(null);
                }
                groupview.setOnFocusChangeListener(null);
                groupview.setOnKeyListener(null);
                groupview.setOnTouchListener(null);
                // Clearing the background and the plain tag drops their references. Keyed tags set
                // with setTag(int, Object), such as the alpha animator, are left untouched.
                groupview.setBackgroundDrawable(null);
                groupview.setTag(null);
            }
        } catch (Exception e) {
        }
    }

    // --------------------------------------------------
    //	グローバルリスナ削除
    // --------------------------------------------------

    /**
     * {@link ViewTreeObserver#removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener)}
     * の古い API 対応版。
     */
    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View targetView,
                                                    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {

        // A null view or a null listener makes this a no-op.
        if (targetView == null || globalLayoutListener == null) {
            return;
        }
        ViewTreeObserver observer = targetView.getViewTreeObserver();
        if (observer != null) {
            // removeOnGlobalLayoutListener exists from API 16. Older versions use the deprecated
            // name, which is why the deprecation warning is suppressed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                observer.removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }
    }

    // --------------------------------------------------
    //	CodeNameVO
    // --------------------------------------------------

    /**
     * CodeNameVO の名称を TextView に設定する。
     */
    public static void setText(TextView tv, CodeNameVO vo) {

        if (tv == null) {
            return;
        }
        // A null value object clears the text rather than leaving the old text in place.
        tv.setText(vo == null ? null : vo.name);
    }

    // --------------------------------------------------
    //	ソフトキーボード表示制御
    // --------------------------------------------------

    /**
     * EditText等の文字入力状態を解除し、キーボードを非表示にする。
     */
    public static void hideSoftKeyboard(View view) {

        if (view == null)
            return;
        // Hiding needs only the view's window token. Flags of 0 hide the keyboard even if it was
        // shown explicitly.
        InputMethodManager ime = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        ime.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(View view) {

        if (view == null)
            return;
        InputMethodManager ime = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested for this particular view, so the caller passes the input view
        // that should receive text.
        ime.showSoftInput(view, 0);
    }

    // --------------------------------------------------
    //	画像加工
    // --------------------------------------------------

    public static void setImageAlpha(ImageView imageView, int alpha) {

        if (imageView == null)
            return;
        // setImageAlpha was added in API 16. Earlier versions use the deprecated setAlpha(int);
        // both take values from 0 to 255.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(alpha);
        } else {
            imageView.setAlpha(alpha);
        }
    }

    // --------------------------------------------------
    //	影表現
    // --------------------------------------------------

    /**
     * 文字に影をつける。
     * <p>
     * {@link TextView#setShadowLayer(float, float, float, int)} の独自オーバーロード
     *
     * @param blurDp 影のぼかし半径 (dp、最大 25px)
     * @param rgb 0xAARRGGBB
     */
    public static void setShadowLayer(Context context, TextView tv, float blurDp, float offsetX,
                                      float offsetY, int rgb) {

        // Delegates to the Resources overload using the context's resources.
        ViewUtil.setShadowLayer(context.getResources(), tv, blurDp, offsetX, offsetY, rgb);
    }

    /**
     * 文字に影をつける。
     * <p>
     * {@link TextView#setShadowLayer(float, float, float, int)} の独自オーバーロード
     *
     * @param blurDp 影のぼかし半径 (dp、最大 25px)
     * @param argb 0xAARRGGBB
     */
    public static void setShadowLayer(Resources res, TextView tv, float blurDp, float offsetX,
                                      float offsetY, int argb) {

        // Only the blur is converted from dp; the offsets are passed through as pixels. The radius
        // is clamped to 0..25 px; for example, 10 dp at density 3 is 30 px and becomes 25.
        float radius = blurDp * res.getDisplayMetrics().density;
        if (radius < 0) {
            radius = 0;
        }
        radius = radius > 25 ? 25 : radius;
        tv.setShadowLayer(radius, offsetX, offsetY, argb);
    }

    // --------------------------------------------------
    //	通常のビューのフェードイン/アウトアニメーションアニメーション
    // --------------------------------------------------

    /**
     * プロパティアニメーションでビューのアルファのアニメーションを行う。
     *
     * @param targetAlpha アニメーション終了時のalpha値。
     * @param duration アニメーション時間、0を指定すると即変わる。
     */
    public static void startAlphaAnimationIfNeeded(View view, float targetAlpha, long duration) {

        startAlphaAnimationIfNeeded(view, targetAlpha, 0, duration);
    }

    /**
     * プロパティアニメーションでビューのアルファのアニメーションを行う。
     *
     * @param targetAlpha アニメーション終了時のalpha値。
     * @param duration アニメーション時間、0を指定すると即変わる。
     */
    public static void startAlphaAnimationIfNeeded(View view, float targetAlpha, long delay,
                                                   long duration) {

        if (view == null)
            return;
        // The previous animator is kept on the view under a dedicated tag id. It is cancelled
        // first, so the new fade starts from whatever alpha the old one left behind.
        ObjectAnimator animator = (ObjectAnimator) view.getTag(R.id.view_util_animator_alpha);
        if (animator != null) {
            animator.cancel();
        }
        float alpha = view.getAlpha();
        // When the view is already at the target, no animator is started. The previous one has
        // still been cancelled, and the tag keeps pointing to it.
        if (alpha == targetAlpha) {
            return; // 同じ値なので変化なし
        }
        // Animates the view's alpha property, which it looks up by name, from its current value to
        // the target.
        animator = ObjectAnimator.ofFloat(view, "alpha", alpha, targetAlpha);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On API 18 and later, auto-cancel makes starting this animator cancel other
            // ObjectAnimators that animate the same property on the same view.
            animator.setAutoCancel(true);
        }
        animator.start();
        // The animator is stored after start so that the next call and isAlphaAnimationRunning can
        // find it.
        view.setTag(R.id.view_util_animator_alpha, animator);
    }

    /**
     * アルファのアニメーション実行中か？
     */
    public static boolean isAlphaAnimationRunning(View view) {

        if (view == null)
            return false;
        ObjectAnimator animator = (ObjectAnimator) view.getTag(R.id.view_util_animator_alpha);
        // Returns false when no animator was ever stored, and also when the stored one has
        // finished or been cancelled.
        return animator != null ? animator.isRunning() : false;
    }

    // --------------------------------------------------
    //	Interfaces
    // --------------------------------------------------

    /**
     * アニメーション終了後に実行するインターフェース<br>
     */
    public interface CommonAnimationListener {

        /**
         * In every helper that takes this listener, it is called after the animation has been
         * cleared from the view.
         */
        void onAnimationEnd();
    }

    // --------------------------------------------------
    //	スクリーン解像度対応メソッドコレクション
    // --------------------------------------------------

    /**
     * ナビゲーションバーの有無を取得
     */
    public static boolean hasNavigationBar(Resources res) {

        // Looks up the framework's bool resource by name in the android package. An id of 0 means
        // the resource does not exist.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        } else { // Checking returns false if uncertain
            return false;
        }
    }

    /**
     * ナビゲーションバーの高さ (pixel) を取得
     */
    public static int getNavigationBarHeight(Resources res) {

        if (!hasNavigationBar(res)) {
            return 0;
        }
        Configuration config = res.getConfiguration();

        int orientation = config.orientation;
        boolean is_smallScreen = config.smallestScreenWidthDp < 600;
        // This method and getNavigationBarWidth split the cases between them. A screen narrower
        // than 600 dp in landscape gives 0 here and a width there, and every other case is the
        // reverse. Any orientation other than portrait reads the landscape height.
        if (is_smallScreen && Configuration.ORIENTATION_LANDSCAPE == orientation) {
            return 0;
        }
        int barHeightId = res
                .getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height"
                        : "navigation_bar_height_landscape", "dimen", "android");
        int result = barHeightId > 0 ? res.getDimensionPixelSize(barHeightId) : 0;
        return result;
    }

    /**
     * ナビゲーションバーの幅 (pixel) を取得
     */
    public static int getNavigationBarWidth(Resources res) {

        if (!hasNavigationBar(res)) {
            return 0;
        }
        Configuration config = res.getConfiguration();

        int orientation = config.orientation;
        boolean is_smallScreen = config.smallestScreenWidthDp < 600;
        if ((orientation != Configuration.ORIENTATION_LANDSCAPE) || !is_smallScreen) {
            return 0;
        }

        // Reached only in landscape on a screen narrower than 600 dp.
        int barWidthId = res.getIdentifier("navigation_bar_width", "dimen", "android");
        int result = barWidthId > 0 ? res.getDimensionPixelSize(barWidthId) : 0;
        return result;
    }

    /**
     * ステータスバーの高さ (pixel) を取得<br>
     */
    public static int getStatusBarHeight(Context context) {

        // Delegates to the Resources overload.
        return getStatusBarHeight(context.getResources());
    }

    /**
     * @see {@link #getStatusBarHeight(Context)}
     */
    public static int getStatusBarHeight(Resources res) {

        // Returns 0 when the platform does not define the dimen.
        int barHeightId = res.getIdentifier("status_bar_height", "dimen", "android");
        int result = barHeightId > 0 ? res.getDimensionPixelSize(barHeightId) : 0;
        return result;
    }

    // --------------------------------------------------
    //	その他（置き場所考え中）
    //	ColorStateListサンプル
    // --------------------------------------------------

    private static ColorStateList mTintColorStateList;

    /**
     * The list is cached in a static field on first use, with whichever context is passed in.
     * Later calls ignore their own context.
     */
    private static ColorStateList getTint(Context context) {

        if (mTintColorStateList == null) {
            mTintColorStateList = ContextCompat.getColorStateList(context,
                    R.color.tint_clickableimage);
        }
        return mTintColorStateList;
    }

    public static int getTintColor(Context context, int[] states) {

        ColorStateList tint = getTint(context);
        // States that no entry in the list matches give fully transparent.
        return tint.getColorForState(states, Color.TRANSPARENT);
    }

    /**
     *
     * @param from 開始値
     * @param to 終了値
     * @param value 現在値
     * @return 0f -> 1f
     */
    public static float calcProgress(float from, float to, float value) {

        // Gives the linear position of value between from and to, clamped to 0..1. For example,
        // from 100 to 200 with value 150 gives 0.5, and value 250 gives 1; a reversed range from
        // 200 to 100 with 150 also gives 0.5. When from equals to, the result is NaN if value
        // equals them, and 0 or 1 otherwise.
        float ratio = (value - from) / (to - from);
        if (ratio < 0) {
            ratio = 0f;
        } else if (ratio > 1) {
            ratio = 1f;
        }
        return ratio;
    }

    /**
     *
     * @param from 開始時間(ms)
     * @param to 終了時間(ms)
     * @param now 現在時間(ms)
     * @return 0f -> 1f
     */
    public static float calcProgress(long from, long to, long now) {

        // The long difference is divided as a double, which keeps the fraction, before it is
        // narrowed to float. For example, from 1000 to 3000 with now 1500 gives 0.25. It uses the
        // same clamping as the float version.
        float ratio = (float) ((double) (now - from) / (to - from));
        if (ratio < 0) {
            ratio = 0f;
        } else if (ratio > 1) {
            ratio = 1f;
        }
        return ratio;
    }
}
