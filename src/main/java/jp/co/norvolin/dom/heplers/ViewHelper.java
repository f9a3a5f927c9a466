/*
 * Static helpers for Android view animation and layout: animated height switching between stacked
 * children, animated show/hide through alpha and bottom margin, repositioning views by offsets
 * measured in a common ancestor, text setters that skip no-op writes, and a frame-driven animation
 * base that posts itself on each animation frame. The two property-animator helpers keep their
 * running animator or pending layout listener in a view tag, so a new call can cancel the previous
 * one before starting. The positioning helpers share one scratch Rect and walk parent chains with
 * layout positions only. Interpolators and the progress, interpolation and clamping math are
 * public and reused by the animations.
 */
package jp.co.norvolin.dom.heplers;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.Lifecycle;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;

public class ViewHelper {
    private ViewHelper() {
    }

    /**
     * Measure spec of size 0 with mode UNSPECIFIED, for measuring a view at its natural size with
     * no parent limit.
     */
    public static final int MEASURE_SPEC_UNSPECIFIED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    /**
     * Shared interpolator instances hold no per-animation state, so one instance can serve many
     * animations at once.
     */
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * A factor of 2.3 bends the curve more than the default factor of 1 used by the plain
     * decelerate and accelerate instances below.
     */
    public static final Interpolator SHARP_DECELERATE_INTERPOLATOR = new DecelerateInterpolator(2.3f);
    public static final Interpolator SHARP_ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(2.3f);
    public static final Interpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    public static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    public static final Interpolator STANDARD_CURVE_INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * Scratch rect reused by several positioning methods; its contents are valid only until the
     * next such call.
     */
    private static final Rect TEMP_RECT = new Rect();

    /**
     * Makes activeView fully opaque and fades every inactive view to alpha 0 while animating the
     * height of view toward activeView's height. There are three paths: before the first layout it
     * snaps on the next layout; if activeView has a pending layout it waits and re-enters;
     * otherwise it runs a 400 ms animation. Any listener or animator from an earlier call is found
     * through the view_helper_smooth_height_animator tag and dropped first, so rapid repeated
     * calls never run two switches at once.
     */
    public static void smoothLayoutHeightSwitcher(final View view, final View activeView, final View... inactiveViews) {
        if (view == null) {
            return;
        }

        // 以前にlayout listenerを登録していたらここで削除する。
        Object tag = view.getTag(R.id.view_helper_smooth_height_animator);
        // The tag holds either a pending layout listener or a running animator, never both, so
        // only one of these two checks matches.
        if (tag instanceof OnGlobalLayoutListener) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener((OnGlobalLayoutListener) tag);
        }

        if (tag instanceof Animator) {
            ((Animator) tag).cancel();
        }
        view.setTag(R.id.view_helper_smooth_height_animator, null);


        // Before the first layout activeView has no height yet, so the switch is applied without
        // animation once layout is done.
        if (!view.isLaidOut()) {
            OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Assumes view already has layout params; the height is copied as a pixel
                    // size, replacing values such as WRAP_CONTENT.
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = activeView.getHeight();
                    view.setLayoutParams(params);

                    // Removing the listener here makes it a one-shot; otherwise each later layout
                    // would reset the height and alphas again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    setAlphaAndVisibility(activeView, 1);
                    for (View in : inactiveViews) {
                        setAlphaAndVisibility(in, 0);
                    }


                    // The identity check clears the tag only if no newer call has replaced this
                    // listener in the meantime.
                    if (view.getTag(R.id.view_helper_smooth_height_animator) == this) {
                        view.setTag(R.id.view_helper_smooth_height_animator, null);
                    }
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            view.setTag(R.id.view_helper_smooth_height_animator, onGlobalLayoutListener);
        } else {
            // A pending layout means activeView's current height may be stale, so the target
            // height is read only after the next layout pass.
            if (activeView.isLayoutRequested()) {
                OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Re-entering first may store a new animator in the tag; the identity
                        // check below then leaves that new value in place.
                        ViewHelper.smoothLayoutHeightSwitcher(view, activeView, inactiveViews);

                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (view.getTag(R.id.view_helper_smooth_height_animator) == this) {
                            view .setTag(R.id.view_helper_smooth_height_animator, null);
                        }
                    }
                };
                view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                view.setTag(R.id.view_helper_smooth_height_animator, onGlobalLayoutListener);
            } else {


                // Starts from the layout-param height when it is a pixel size (else the laid-out
                // height), so an interrupted switch continues from the height last written by the
                // update listener.
                final int heightFrom = view.getLayoutParams().height >= 0 ? view.getLayoutParams().height : view.getHeight();
                // Read once at start; later size changes of activeView do not move the end height
                // of a running switch.
                final int heightTo = activeView.getHeight();

                // Starting from each view's current alpha lets an interrupted switch continue
                // smoothly instead of jumping back to full opacity.
                final float alphaFrom = activeView.getAlpha();
                final int inactiveSize = inactiveViews.length;

                // Per-view start and end alphas are captured up front so the update listener does
                // only interpolation on each frame.
                final float[] alphaFromArr = new float[inactiveSize];
                final float[] alphaToArr = new float[inactiveSize];

                for (int i = 0; i < inactiveSize; i++) {
                    alphaFromArr[i] = inactiveViews[i].getAlpha();
                    alphaToArr[i] = 0;
                }

                // Animates a plain 0..1 fraction; alpha and height are derived from it on each
                // update rather than animated as separate properties.
                final ValueAnimator anim = ValueAnimator.ofFloat(0, 1);

                anim.addUpdateListener(new AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animator itself is linear, so the easing curve is applied exactly
                        // once, here. Example: raw fraction 0.5 gives the FastOutSlowIn value,
                        // which is then used for both alpha and height.
                        final float frac = STANDARD_CURVE_INTERPOLATOR.getInterpolation(animation.getAnimatedFraction());

                        setAlphaAndVisibility(activeView, calcFromTo(alphaFrom, 1, frac));
                        for (int i = 0; i < inactiveSize; i++) {
                            setAlphaAndVisibility(inactiveViews[i], calcFromTo(alphaFromArr[i], alphaToArr[i], frac));
                        }

                        // Example: heightFrom 200, heightTo 500, eased fraction 0.5 gives 200 +
                        // 300 * 0.5 = 350 px written as the layout-param height.
                        LayoutParams params = view.getLayoutParams();
                        params.height = calcFromTo(heightFrom, heightTo, frac);
                        view.setLayoutParams(params);
                    }
                });
                anim.addListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the tag only if it still points at this animator, so a newer
                        // switch stored by a later call is kept.
                        if (view.getTag(R.id.view_helper_smooth_height_animator) == anim) {
                            view.setTag(R.id.view_helper_smooth_height_animator, null);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                // Linear timing is required because the easing is applied by hand in the update
                // listener; a second curve here would distort the motion.
                anim.setInterpolator(LINEAR_INTERPOLATOR);
                anim.setDuration(400);
                anim.start();

                // Stored after start so the next call can cancel this animator through the tag.
                view.setTag(R.id.view_helper_smooth_height_animator, anim);

            }
        }
    }

    private static class SmoothLayoutInfo {
        Animator animator;
    }

    /**
     * Shows or hides view by fading alpha to 1 or 0 and sliding its bottom margin to 0 or minus
     * its measured height, so the space it takes collapses or reopens with the fade. Example:
     * measured height 120 while hiding moves bottomMargin from 0 to -120. Views without margin
     * params only fade.
     */
    public static void smoothLayoutVisibilityAnimation(final View view, final boolean willShow) {
        if (view == null) {
            return;
        }
        // Before the first layout the final state is applied on the next layout instead of
        // animating, since the measured height is not known yet.
        if (!view.isLaidOut()) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewHelper.setAlphaAndVisibility(view, willShow ? 1 : 0);

                    if (view.getLayoutParams() instanceof MarginLayoutParams) {
                        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                        // A negative bottom margin equal to the measured height pulls following
                        // content up over the hidden view's space.
                        params.bottomMargin = willShow ? 0 : -view.getMeasuredHeight();
                        view.setLayoutParams(params);
                    }

                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            // Cancels a previous show/hide so two animators never write alpha and margin at the
            // same time; the new one starts from the values left behind.
            Animator animator = (Animator) view.getTag(R.id.view_helper_smooth_layout_animator);
            if (animator != null) {
                animator.cancel();
            }

            final float alphaFrom = view.getAlpha();
            final float alphaTo = willShow ? 1 : 0;

            boolean shouldSetMargin = false;

            final int marginBottomFrom;
            final int marginBottomTo;

            // Both margin bounds are assigned on each branch because they are final locals
            // captured by the update listener.
            if (view.getLayoutParams() instanceof MarginLayoutParams) {
                shouldSetMargin = true;

                MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();

                marginBottomFrom = params.bottomMargin;

                // Measured height is read at start, so a view whose content changes height during
                // the animation keeps the old collapse distance.
                marginBottomTo = willShow ? 0 : -view.getMeasuredHeight();
            } else {
                shouldSetMargin = false;

                marginBottomFrom = 0;
                marginBottomTo = 0;
            }

            final boolean shouldSetMarginBottom = shouldSetMargin;


            final ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
            anim.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // As in the height switcher, the animator is linear and the FastOutSlowIn
                    // curve is applied here once per update.
                    final float frac = STANDARD_CURVE_INTERPOLATOR.getInterpolation(animation.getAnimatedFraction());

                    setAlphaAndVisibility(view, calcFromTo(alphaFrom, alphaTo, frac));

                    if (shouldSetMarginBottom) {
                        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                        params.bottomMargin = calcFromTo(marginBottomFrom, marginBottomTo, frac);
                        view.setLayoutParams(params);
                    }
                }
            });
            anim.addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only clears the tag when it still refers to this animator, leaving a newer
                    // one stored by a later call in place.
                    if (view.getTag(R.id.view_helper_smooth_layout_animator) == anim) {
                        view.setTag(R.id.view_helper_smooth_layout_animator, null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            anim.setInterpolator(LINEAR_INTERPOLATOR);
            anim.setDuration(400);
            anim.start();

            // Kept in the tag so the next call can cancel this animation before starting its own.
            view.setTag(R.id.view_helper_smooth_layout_animator, anim);
        }
    }

    /**
     * Linear interpolation rounded to the nearest int. Example: begin 100, end 300, frac 0.25
     * gives round(100 + 200 * 0.25) = 150.
     */
    public static int calcFromTo(int begin, int end, float frac) {
        return Math.round(begin + (end - begin) * frac);
    }

    /**
     * Moves the view with an offset, not with layout params, so the next layout pass puts it back.
     * Example: left 10, width 40, centerX 100 gives an offset of -10 + 80 = 70, so the new left is
     * 80 and the center is 100.
     */
    public static void setViewCenterX(View target, float centerX) {
        target.offsetLeftAndRight(-target.getLeft() + Math.round(centerX - (target.getWidth() * 0.5f)));
    }

    /**
     * Same as setViewCenterX on the vertical axis; the offset is lost on the next layout pass.
     */
    public static void setViewCenterY(View target, float centerY) {
        target.offsetTopAndBottom(-target.getTop() + Math.round(centerY - (target.getHeight() * 0.5f)));
    }

    /**
     * Center in the parent's coordinates from layout position only; translationY is not included.
     */
    public static float getViewCenterYF(View target) {
        return target.getTop() + (target.getHeight() * 0.5f);
    }

    /**
     * Offsets by the difference from the current left, so the rounded value becomes the new left
     * until the next layout.
     */
    public static void setViewLeft(View target, float left) {
        target.offsetLeftAndRight(-target.getLeft() + Math.round(left));
    }

    public static void setViewTop(View target, float top) {
        target.offsetTopAndBottom(-target.getTop() + Math.round(top));
    }

    /**
     * Maps target to 0..1 inside [min, max], clamping outside values. Example: target 5, min 0,
     * max 10 gives 0.5; target 12 gives 1. Throws when min is not below max.
     */
    public static float normalize(int target, int min, int max) {
        checkMinMax(min, max);

        if (target <= min) {
            return 0f;
        }
        if (max <= target) {
            return 1f;
        }

        // The int subtraction is cast to float before dividing, so the result keeps its fraction
        // instead of truncating to 0.
        return (float) (target - min) / (max - min);
    }

    public static float normalize(float target, float min, float max) {
        checkMinMax(min, max);

        if (target <= min) {
            return 0f;
        }
        if (max <= target) {
            return 1f;
        }

        return (target - min) / (max - min);
    }

    /**
     * An empty or reversed range would divide by zero or invert the mapping in normalize, so both
     * are rejected.
     */
    private static void checkMinMax(int min, int max) {
        if ((min == max) || (max < min)) {
            throw new ImplementationException();
        }
    }

    private static void checkMinMax(float min, float max) {
        if ((min == max) || (max < min)) {
            throw new ImplementationException();
        }
    }

    /**
     * Converts dp to px with the display density, truncating. Example: 10 dp at density 2.625
     * gives (int) 26.25 = 26 px.
     */
    public static void addViewExtraVerticalSpacingDp(View view, float dp) {
        addViewExtraVerticalSpacingPx(view, (int) (dp * view.getResources().getDisplayMetrics().density));
    }

    /**
     * Grows top and bottom padding by px and shrinks top and bottom margins by the same px, so the
     * view's inner spacing grows while the sum of margin and padding stays the same. Views whose
     * params have no margins are left unchanged.
     */
    public static void addViewExtraVerticalSpacingPx(View view, int px) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLP.topMargin -= px;
            marginLP.bottomMargin -= px;
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop() + px, view.getPaddingEnd(), view.getPaddingBottom() + px);
        }
    }

    /**
     * Assumes margin layout params; the cast throws for other params. The dimension is subtracted,
     * so a positive resource value moves the bottom edge outward.
     */
    public static void addAntiMarginBottomByDimenRes(View view, int dimenRes) {
        ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLP.bottomMargin -= view.getResources().getDimensionPixelSize(dimenRes);
        view.setLayoutParams(marginLP);
    }

    /**
     * Subtracts the layout-param height of view, not its measured height, so special values such
     * as MATCH_PARENT (-1) or WRAP_CONTENT (-2) would be subtracted as those numbers.
     */
    public static void addAntiMarginBottomByViewLayoutHeight(View viewGroup, View view) {
        ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
        ViewGroup.LayoutParams viewLP = view.getLayoutParams();
        marginLP.bottomMargin -= viewLP.height;
        viewGroup.setLayoutParams(marginLP);
    }

    /**
     * Adds to the existing top margin, so calling it twice adds the dimension twice.
     */
    public static void addMarginTopByDimenRes(View viewGroup, int dimenRes) {
        ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
        marginLP.topMargin += viewGroup.getResources().getDimensionPixelSize(dimenRes);
        viewGroup.setLayoutParams(marginLP);
    }

    /**
     * Sets an exact pixel height; assumes the view already has layout params.
     */
    public static void setViewPixelHeight(View view, int px) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = px;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Truncates like addViewExtraVerticalSpacingDp before setting the pixel height.
     */
    public static void setViewDpHeight(View view, float dp) {
        setViewPixelHeight(view, (int) (dp * view.getResources().getDisplayMetrics().density));
    }

    /**
     * Like addMarginTopByDimenRes for leftMargin; the value is added to the current margin each
     * call.
     */
    public static void addMarginLeftByDimenRes(View viewGroup, int dimenRes) {
        ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
        marginLP.leftMargin += viewGroup.getResources().getDimensionPixelSize(dimenRes);
        viewGroup.setLayoutParams(marginLP);
    }

    /**
     * Centers each view horizontally on targetView's center with no clamping to the parent.
     */
    public static boolean alignViewCenterX(ViewGroup parent, View targetView, View... views) {
        return alignViewCenterX(parent, targetView, false, views);
    }

    /**
     * All rects are measured in parent's coordinates, so targetView and every view must have
     * parent on their ancestor chain. Always returns true.
     */
    public static boolean alignViewCenterX(ViewGroup parent, View targetView,
            boolean shouldKeepInParent, View... views) {

        Rect temp = TEMP_RECT;
        getViewRectInAncestorInternal(parent, targetView, temp);

        float targetCenterX = temp.exactCenterX();

        // TEMP_RECT is overwritten here, which is safe only because targetCenterX was read from it
        // first.
        for (View view : views) {
            getViewRectInAncestorInternal(parent, view, temp);
            // Example: view center 130, target center 100 gives deltaX -30.
            int deltaX = Math.round(-temp.exactCenterX() + targetCenterX);

            // Clamping uses the view's own parent and its padding, not the ancestor. Example:
            // parent paddingLeft 16 and a shifted left of 10 adds 6 to deltaX. When the view would
            // cross both edges, no adjustment is made.
            if (shouldKeepInParent) {
                int left = view.getLeft() + deltaX;
                int right = view.getRight() + deltaX;

                ViewGroup parentViewGroup = getParentViewGroup(view);

                int parentLeft = parentViewGroup.getPaddingLeft();
                int parentRight = parentViewGroup.getWidth() - parentViewGroup.getPaddingRight();

                boolean isLeftOvered = left < parentLeft;
                boolean isRightOvered = parentRight < right;

                if (isLeftOvered && !isRightOvered) {
                    int leftAdjust = parentLeft - left;
                    deltaX += leftAdjust;
                } else if (isRightOvered && !isLeftOvered) {
                    int rightAdjust = parentRight - right;
                    deltaX += rightAdjust;
                }
            }

            // Offsets are not kept across the next layout pass, so the alignment must be repeated
            // after each layout.
            view.offsetLeftAndRight(deltaX);
        }

        return true;
    }

    /**
     * Builds view's bounds in ancestor's coordinates by adding each intermediate parent's left and
     * top, stopping when ancestor is reached. Uses layout positions only, so scroll and
     * translation are not included; ancestor must be on view's parent chain.
     */
    private static void getViewRectInAncestorInternal(ViewGroup ancestor, View view, Rect result) {
        result.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

        ViewGroup parent = getParentViewGroup(view);
        // Identity comparison: the loop ends only at the exact ancestor instance.
        while (parent != ancestor) {
            result.offset(parent.getLeft(), parent.getTop());

            parent = getParentViewGroup(parent);
        }
    }

    /**
     * Assumes the parent is a ViewGroup; the cast fails for a root whose parent is not one.
     */
    private static ViewGroup getParentViewGroup(View view) {
        return (ViewGroup) view.getParent();
    }

    /**
     * Stacks the views upward: the first is moved so its bottom meets target's top, and each next
     * one so its bottom meets the previous one's top.
     */
    public static void setLayoutAbove(ViewGroup parent, View target, View... viewToChange) {
        Rect rect1 = new Rect();

        View earlierView = target;
        for (View targetView : viewToChange) {
            getViewRectInAncestorInternal(parent, earlierView, rect1);

            int topOfTarget = rect1.top;

            getViewRectInAncestorInternal(parent, targetView, rect1);

            int bottomOfTargetView = rect1.bottom;

            // Example: earlier view top 200, this view bottom 260 gives deltaY -60, moving it up
            // 60 px.
            int deltaY = topOfTarget - bottomOfTargetView;

            targetView.offsetTopAndBottom(deltaY);

            earlierView = targetView;
        }
    }

    /**
     * A resource id of 0 means no resource, so the text is left as it is instead of failing a
     * lookup.
     */
    public static void setTextIfNotZero(TextView view, int stringRes) {
        if (stringRes == 0) {
            return;
        }
        view.setText(stringRes);
    }

    public static void setHintIfNotZero(TextView view, int stringRes) {
        if (stringRes == 0) {
            return;
        }
        view.setHint(stringRes);
    }

    /**
     * Sets the text only when it differs and returns whether it was set. Null and empty on both
     * sides count as equal. Example: text null with current text "" writes nothing and returns
     * false. The second check uses equals, so a current text that is a non-String CharSequence
     * with the same characters still triggers a write.
     */
    public static boolean setText(TextView textView, String text) {
        CharSequence oldText = textView.getText();
        boolean sameText = ((text == null) || text.isEmpty())
                && ((oldText == null) || "".contentEquals(oldText));
        if (!sameText && !Objects.equals(textView.getText(), text)) {
            textView.setText(text);
            return true;
        }
        return false;
    }

    /**
     * Centers each target view on a point between two adjacent reference views. targetLocation is
     * a view index with a fraction: with three reference views, 1.25 gives a point 25% of the way
     * from view 1's center to view 2's center. It is clamped to [0, count - 1], and at least one
     * reference view is expected. Always returns true.
     */
    public static boolean alignRelativeViewCenterX(
            ViewGroup parent,
            View[] referenceViews,
            boolean shouldKeepInParent,
            float targetLocation /* idx + idx+1 800.9f = 800% + 900% <- 0 <= 中央を重ねる <= 100% */,
            View... targetViews) {

        Rect temp = TEMP_RECT;

        int viewsLength = referenceViews.length;

        // Example: with three reference views, 2.7 is clamped to 2 and -0.5 to 0.
        if (targetLocation < 0) {
            targetLocation = 0f;
        } else if (viewsLength - 1 <= targetLocation) {
            targetLocation = viewsLength - 1;
        }

        int viewIdx = (int) targetLocation;
        float fraction = targetLocation - viewIdx;

        // A whole-number location uses one view's center directly, with no second view to blend
        // toward.
        int nextViewIdx = (fraction == 0f) ? -1 : viewIdx + 1;

        View view = referenceViews[viewIdx];

        View nextView = nextViewIdx != -1 ? referenceViews[nextViewIdx] : null;

        getViewRectInAncestorInternal(parent, view, temp);
        float targetCenterX = temp.exactCenterX();

        if (nextView != null) {
            getViewRectInAncestorInternal(parent, nextView, temp);
            float nextCenterX = temp.exactCenterX();
            // Uses the float overload, so the blended center keeps its fraction; rounding happens
            // only when each deltaX is formed.
            targetCenterX = calcFromTo(targetCenterX, nextCenterX, fraction);
        }

        for (View targetView : targetViews) {
            getViewRectInAncestorInternal(parent, targetView, temp);
            int deltaX = Math.round(-temp.exactCenterX() + targetCenterX);

            // Same clamping as alignViewCenterX: the shift is reduced to keep the target inside
            // its own parent's padding unless it would cross both edges.
            if (shouldKeepInParent) {
                int left = targetView.getLeft() + deltaX;
                int right = targetView.getRight() + deltaX;

                ViewGroup parentViewGroup = getParentViewGroup(targetView);

                int parentLeft = parentViewGroup.getPaddingLeft();
                int parentRight = parentViewGroup.getWidth() - parentViewGroup.getPaddingRight();

                boolean isLeftOvered = left < parentLeft;
                boolean isRightOvered = parentRight < right;

                if (isLeftOvered && !isRightOvered) {
                    int leftAdjust = parentLeft - left;
                    deltaX += leftAdjust;
                } else if (isRightOvered && !isLeftOvered) {
                    int rightAdjust = parentRight - right;
                    deltaX += rightAdjust;
                }
            }

            targetView.offsetLeftAndRight(deltaX);
        }

        return true;
    }

    /**
     * Reads through the shared TEMP_RECT, but returns a plain float, so the result stays valid
     * after later calls.
     */
    public static float getViewCenterXInAncestor(ViewGroup parent, View targetView) {
        Rect temp = TEMP_RECT;
        getViewRectInAncestorInternal(parent, targetView, temp);
        return temp.exactCenterX();
    }

    /**
     * Moves targetView by a rounded offset so its center lands at targetCenterX in parent's
     * coordinates; the offset lasts until the next layout.
     */
    public static void setViewCenterXInAncestor(ViewGroup parent, View targetView, float targetCenterX) {
        Rect temp = TEMP_RECT;
        getViewRectInAncestorInternal(parent, targetView, temp);
        int deltaX = Math.round(-temp.exactCenterX() + targetCenterX);

        targetView.offsetLeftAndRight(deltaX);
    }

    /**
     * Alpha 0 hides the view as INVISIBLE, keeping its space in layout.
     */
    public static void setAlphaAndVisibility(View targetView, float alpha) {
        setAlphaAndVisibility(targetView, alpha, View.INVISIBLE);
    }

    /**
     * Alpha 0 gives the view the given hidden visibility (INVISIBLE or GONE).
     */
    public static void setAlphaAndVisibility(View targetView, float alpha, int hiddenVisibility) {
        // Writes alpha and visibility only when they change, so calls made on every animation
        // frame avoid needless invalidations.
        if (targetView.getAlpha() != alpha) {
            targetView.setAlpha(alpha);
        }

        // Any alpha above zero, even a small one such as 0.01, makes the view VISIBLE.
        int visibility = alpha == 0 ? hiddenVisibility : View.VISIBLE;
        if (targetView.getVisibility() != visibility) {
            targetView.setVisibility(visibility);
        }
    }

    /**
     * Fades a view between alpha 0 and 1 with the frame-driven RunnableAnimator. The duration
     * scales with the distance left to fade, so reversing halfway takes half the time.
     */
    @SuppressWarnings("WeakerAccess")
    public static class FadeRunnableAnimator extends RunnableAnimator {
        /**
         * Milliseconds for a full 0-to-1 or 1-to-0 fade.
         */
        private static final long DEFAULT_FADE_DURATION = 275;

        private final View targetView;
        private final FadeType fadeType;
        private final long fadeDuration;

        /**
         * Start alpha and the change over the run; set by start and read on each frame.
         */
        private float alphaDelta;
        private float startAlpha;

        public FadeRunnableAnimator(View targetView, FadeType fadeType) {
            this(targetView, fadeType, DEFAULT_FADE_DURATION);
        }

        public FadeRunnableAnimator(View targetView, FadeType fadeType, long fadeDuration) {
            super(targetView);
            this.targetView = targetView;
            this.fadeType = fadeType;
            this.fadeDuration = fadeDuration;
        }

        /**
         * Before the first layout there are no frames to animate, so the end state is applied at
         * once.
         */
        public void start(boolean isFadeIn) {
            if (!targetView.isLaidOut()) {
                setAlphaAndVisibility(targetView, isFadeIn ? 1 : 0, fadeType.hiddenVisibility);
                return;
            }

            // This local shadows the field of the same name; the field is written only at the end
            // of start.
            float startAlpha = targetView.getAlpha();
            // A fully transparent view may be INVISIBLE or GONE; passing through INVISIBLE leaves
            // it VISIBLE before the fade, whatever its previous visibility.
            if (startAlpha == 0f) {
                targetView.setVisibility(View.INVISIBLE);
                targetView.setVisibility(View.VISIBLE);
            }
            float endAlpha = isFadeIn ? 1f /* isFadeIn */ : 0 /* fadeOut */;

            // START_WITH_ALPHA1 treats a transparent view as opaque. Example: fade-in from 0
            // becomes 1 to 1, zero length, applied at once; fade-out from 0 runs the full 275 ms
            // from 1 to 0.
            if (fadeType.startAlpha1f && startAlpha == 0f) {
                startAlpha = 1f;
            }

            float alphaDelta = endAlpha - startAlpha;
            // Example: fade-in from alpha 0.4 with 275 ms gives 0.6 * 275 = 165 ms.
            long endTime = (long) (Math.abs(alphaDelta) * fadeDuration);

            // A zero-length run applies the end alpha at once and replaces any running fade with
            // a single final frame.
            if (endTime == 0) {
                setAlphaAndVisibility(targetView, endAlpha, fadeType.hiddenVisibility);
                startAlpha = endAlpha;
                alphaDelta = 0f;
            }

            // Fields are set before super.start, so any later frame reads the new values.
            this.alphaDelta = alphaDelta;
            this.startAlpha = startAlpha;
            super.start(endTime);
        }

        /**
         * Progress runs from 0 to 1 and ends with exactly 1, where the alpha equals the end alpha.
         */
        @Override
        protected void onAnimationFrame(float progress) {
            float currentAlpha = alphaDelta * progress + startAlpha;
            setAlphaAndVisibility(targetView, currentAlpha, fadeType.hiddenVisibility);
        }

        /**
         * Chooses the visibility used at alpha 0 and whether fading starts from 1 when the view is
         * transparent.
         */
        public enum FadeType {
            ALWAYS(false, View.INVISIBLE),
            /* 非表示時は GONE */
            ALWAYS_GONE(false, View.GONE),
            START_WITH_ALPHA1(true /* 透明からの場合は 初期値 : 1 */, View.INVISIBLE),
            ;

            final boolean startAlpha1f;
            final int hiddenVisibility;

            FadeType(boolean startAlpha1f, int hiddenVisibility) {
                this.startAlpha1f = startAlpha1f;
                this.hiddenVisibility = hiddenVisibility;
            }
        }
    }

    /**
     * Drives a frame-by-frame animation by posting itself with ViewCompat.postOnAnimation and
     * calling onAnimationFrame with a 0..1 progress on each frame until progress reaches 1. Each
     * global layout of the host also calls run, adding a frame computed from the current time
     * while running. Posting first removes any pending copy, so at most one callback is queued.
     */
    public abstract static class RunnableAnimator implements Runnable {
        private final View mHostView;

        /**
         * False until start and again after the final frame; run returns early while it is false.
         */
        private boolean isRunning;
        /**
         * Frames left to skip before timing starts; decremented once per frame.
         */
        private int mStartOffsetFrames;
        private long mStartOffsetMillis;
        private long mDurationMillis;

        /**
         * Both times are -1 until the first frame that passes the layout and frame-offset checks;
         * start resets them.
         */
        private long mStartedAnimationTimeMillis;
        private long mEndAnimationTimeMillis;

        /**
         * The layout listener is registered once for the lifetime of this object and calls run on
         * every global layout.
         */
        public RunnableAnimator(View hostView) {
            this.mHostView = hostView;

            hostView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RunnableAnimator.this.run();
                }
            });
        }

        public void start(long durationMillis) {
            start(0, 0, durationMillis);
        }

        /**
         * Restarting while running is allowed: the times are reset and the pending callback is
         * replaced, so the new run starts clean.
         */
        public void start(int startOffsetFrames, long startOffsetMillis, long durationMillis) {
            this.isRunning = true;

            this.mStartOffsetFrames = startOffsetFrames;
            this.mStartOffsetMillis = startOffsetMillis;
            this.mDurationMillis = durationMillis;

            // The start time is left unset so the millisecond offset is counted from the first
            // frame after the skipped frames.
            mStartedAnimationTimeMillis = -1;
            mEndAnimationTimeMillis = -1;

            postOnAnimation();
        }

        protected abstract void onAnimationFrame(float progress);

        /**
         * Order per frame: skip while the host is not laid out, then skip the offset frames, then
         * fix the start and end times once, then schedule or stop, and only then call
         * onAnimationFrame.
         */
        @Override
        @Deprecated
        public void run() {
            if (!isRunning) {
                return;
            }

            // The host cannot draw before layout, so the frame is retried without using up any
            // frame offset or time.
            if (!mHostView.isLaidOut()) {
                postOnAnimation();
                return;
            }

            if (0 < mStartOffsetFrames) {
                mStartOffsetFrames--;
                postOnAnimation();
                return;
            }

            long currentTime = AnimationUtils.currentAnimationTimeMillis();

            // Example: offset 100 ms and duration 300 ms at time 1000 give start 1100 and end
            // 1400; frames before 1100 report progress 0.
            if ((mStartedAnimationTimeMillis == -1) || (mEndAnimationTimeMillis == -1)) {
                mStartedAnimationTimeMillis = currentTime + mStartOffsetMillis;
                mEndAnimationTimeMillis = mStartedAnimationTimeMillis + mDurationMillis;
            }

            float progress = calcProgress(mStartedAnimationTimeMillis, mEndAnimationTimeMillis, currentTime);

            // Stopping happens before onAnimationFrame, so a subclass that calls start from its
            // last frame is not undone afterwards.
            if (progress == 1) {
                removeCallback();
                isRunning = false;
            } else {
                postOnAnimation();
            }

            // The frame with progress 1 is always delivered once, so the end state is applied even
            // for a zero duration.
            onAnimationFrame(progress);
        }

        public boolean isRunning() {
            return isRunning;
        }

        private void removeCallback() {
            mHostView.removeCallbacks(this);
        }

        /**
         * Removing first keeps at most one pending post, even when layout and the frame callback
         * both call run.
         */
        private void postOnAnimation() {
            removeCallback();
            ViewCompat.postOnAnimation(mHostView, this);
        }

        /**
         * An end time not after the start, as with a zero duration, yields 1 at once. Otherwise
         * the result is clamped to [0, 1] and divided in double to keep precision with large
         * millisecond values.
         */
        private static float calcProgress(long animationStartMillis, long animationEndMillis, long currentMillis) {
            if (animationStartMillis < animationEndMillis) {
                if (animationEndMillis <= currentMillis) {
                    return 1f;
                }
                if (currentMillis <= animationStartMillis) {
                    return 0f;
                }

                return (float) ((double) (currentMillis - animationStartMillis) / (animationEndMillis - animationStartMillis));
            } else {
                return 1f;
            }
        }
    }

    /**
     * Unrounded linear interpolation; progress outside 0..1 extrapolates beyond from and to.
     */
    public static float calcFromTo(float from, float to, float progress) {
        return from + (to - from) * progress;
    }

    /**
     * Inverse of calcFromTo clamped to [0, 1]. Example: from 10, to 20, current 15 gives 0.5. When
     * from equals to, the division gives infinity, which clamps, or NaN, which is returned as is.
     */
    public static float calcProgress(float from, float to, float current) {
        float result = (current - from) / (to - from);

        if (result < 0) {
            return 0f;
        }
        if (1 < result) {
            return 1f;
        }
        return result;
    }

    /**
     * Same as the float overload for long times, dividing in double before narrowing to float.
     */
    public static float calcProgress(long from, long to, long current) {
        float result = (float) ((double) (current - from) / (to - from));

        if (result < 0) {
            return 0f;
        }
        if (1 < result) {
            return 1f;
        }
        return result;
    }

    /**
     * True only while the fragment is at least RESUMED and neither being removed nor detached.
     */
    public static boolean isStateStabled(Fragment fragment) {
        return !fragment.isRemoving() && !fragment.isDetached()
                && fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Turns off bitmap filtering so scaling keeps hard pixel edges; mutate keeps that change off
     * other drawables that share the same state.
     */
    public static void setQrImage(ImageView targetView, Bitmap bitmap) {
        targetView.setImageBitmap(bitmap);
        Drawable drawable = targetView.getDrawable();

        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).mutate().setFilterBitmap(false);
        }
    }

    /**
     * Recursively clears drawables, listeners, backgrounds and the untagged tag on a view tree,
     * depth-first. Any exception is swallowed, so a failure partway stops the rest of that view's
     * cleanup and its remaining siblings.
     */
    @SuppressWarnings("deprecation")
    public static void cleanupViews(View view) {
        try {
            // A ViewGroup's own background and listeners are cleared after all of its children.
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    cleanupViews(viewGroup.getChildAt(i));
                }
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }

            if (view != null) {
                view.clearAnimation();
                // AdapterView uses item clicks; its setOnClickListener throws, so the item
                // listener is cleared instead.
                if (view instanceof AdapterView) {
                    ((AdapterView) view).setOnItemClickListener(null);
                } else {
                    view.setOnClickListener(null);
                }
                view.setOnFocusChangeListener(null);
                view.setOnKeyListener(null);
                view.setOnTouchListener(null);
                view.setBackgroundDrawable(null);
                // Only the tag set without a key is cleared; keyed tags such as the animator tags
                // above stay.
                view.setTag(null);
            }
        } catch (Exception e) {
            // 解放処理中の例外は無視する
        }
    }

    /**
     * Delivers a time value to a listener whenever it is set and again after each global layout,
     * so the listener can reapply positions that depend on laid-out sizes. Before the host is laid
     * out, delivery is posted to the next animation frame.
     */
    public static class MotionHelper {
        private final View mHost;
        private final Listener mListener;

        /**
         * The last time set; re-sent on every global layout and by the posted runnable.
         */
        private float mTime;
        private Runnable mOnTimeRunnable;

        /**
         * The layout listener stays registered for the lifetime of this object.
         */
        public MotionHelper(View host, Listener listener) {
            this.mHost = host;
            this.mListener = listener;

            // Re-sends the last time because a layout pass may have reset offsets applied by the
            // listener.
            host.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mListener.onTime(mTime);
                }
            });
        }

        /**
         * The time is stored before delivery so the posted runnable and the layout listener always
         * send the newest value.
         */
        public void setTime(float t) {
            View host = this.mHost;
            this.mTime = t;

            if (host.isLaidOut()) {
                mListener.onTime(t);
            } else {
                // One runnable is created lazily and reused, so removeCallbacks can find and
                // replace a pending post.
                if (mOnTimeRunnable == null) {
                    mOnTimeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mListener.onTime(mTime);
                        }
                    };
                }
                // Repeated calls before layout collapse into one pending delivery carrying the
                // latest time.
                host.removeCallbacks(mOnTimeRunnable);
                host.postOnAnimation(mOnTimeRunnable);
            }
        }

        public interface Listener {
            void onTime(float time);
        }
    }

    /**
     * Returns value limited to [min, max]. Example: 1.4 with min 0 and max 1 gives 1.
     */
    public static float clip(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (max < value) {
            return max;
        }
        return value;
    }

    /**
     * Applies a given interpolator only between two input points, holding point1Y before point1X
     * and point2Y after point2X. Example: points (0.2, 0) and (0.8, 1) with a linear interpolator
     * map 0.5 to progress 0.5 and then to 0.5; inputs at or below 0.2 give 0.
     */
    public static class TwoPointsInterpolator implements Interpolator {
        private final float point1X;
        private final float point1Y;
        private final float point2X;
        private final float point2Y;
        private final Interpolator interpolator;

        /**
         * Spans computed once so each call does a single division and multiply.
         */
        private final float interpolatorXLength;
        private final float interpolatorYLength;

        public TwoPointsInterpolator(float point1X, float point1Y, float point2X, float point2Y, Interpolator interpolator) {
            this.point1X = point1X;
            this.point1Y = point1Y;
            this.point2X = point2X;
            this.point2Y = point2Y;
            this.interpolator = interpolator;

            interpolatorXLength = (point2X - point1X);
            interpolatorYLength = (point2Y - point1Y);
        }

        /**
         * Endpoint checks come first, so the division below runs only for inputs strictly between
         * the two points.
         */
        @Override
        public float getInterpolation(float input) {
            if (input <= point1X) {
                return point1Y;
            }

            if (point2X <= input) {
                return point2Y;
            }

            // Rescales the input to 0..1 inside the window before passing it to the wrapped
            // interpolator.
            float progress = (input - point1X) / interpolatorXLength;

            float nomalizedValue = interpolator.getInterpolation(progress);

            return nomalizedValue * interpolatorYLength + point1Y;
        }
    }
}
