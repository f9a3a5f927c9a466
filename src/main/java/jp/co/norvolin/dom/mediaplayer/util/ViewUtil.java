/*
 * Static helpers for Android views. They cover fades, scroll and layout-height animations, alpha
 * property animations, soft-keyboard control, system bar size lookups, progress clamping and a
 * piecewise interpolator. The scroll and height animations subclass Animation and override
 * applyTransformation, so each frame sets scroll position or layout height directly instead of
 * transforming the drawing. Most of these animations, on end, clear the view's animation and then
 * call an optional CommonAnimationListener. Two pieces of state are shared: a lazily cached tint
 * ColorStateList, and a per-view tag slot that holds the current alpha ObjectAnimator so a later
 * call can cancel it or ask whether it is running.
 */
package jp.co.norvolin.dom.mediaplayer.util;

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
import jp.co.norvolin.dom.mediaplayer.vo.CodeNameVO;

/**
 * View の拡張
 *
 */
public class ViewUtil {

	/**
	 * Duration in milliseconds for both startCancelableSmoothScrollTo overloads and
	 * startSmoothScrollTo.
	 */
	private static final long SMOOTH_SCROLL_DURATION = 600;
	/**
	 * Duration in milliseconds used by the single-argument fade overloads.
	 */
	private static final long COMMON_FADE_DURATION = 200;

	/**
	 * Called after the view's animation has been cleared. The fade, blank, smooth-scroll,
	 * linear-scroll and height animations use it; startCancelableRisingScroll takes no listener.
	 */
	public static interface CommonAnimationListener {
		public void onAnimationEnd();
	}

	public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
	/**
	 * With factor 2.3 the curve is 1-(1-t)^4.6, which is much steeper than
	 * DECELERATE_INTERPOLATOR's 1-(1-t)^2. At t=0.5 it already gives about 0.959. The scroll and
	 * height animations below use it.
	 */
	public static final Interpolator SHARP_DECELERATE_INTERPOLATOR = new DecelerateInterpolator(2.3f);
	public static final Interpolator SHARP_ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(2.3f);
	public static final Interpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
	public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
	public static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
	public static final Interpolator STANDARD_CURVE_INTERPOLATOR = new FastOutSlowInInterpolator();

	public static void startFadeOutAnimation(View view) {
		startFadeOutAnimation(view, COMMON_FADE_DURATION, 0, null);
	}

	public static void startFadeInAnimation(View view) {
		startFadeInAnimation(view, COMMON_FADE_DURATION, 0, null);
	}

	public static void startFadeOutAnimation(View view, long duration, long startOffset) {
		startFadeOutAnimation(view, duration, startOffset, null);
	}

	public static void startFadeInAnimation(View view, long duration, long startOffset) {
		startFadeInAnimation(view, duration, startOffset, null);
	}

	/**
	 * An AlphaAnimation without fillAfter restores full opacity when it ends. Setting GONE before
	 * clearAnimation keeps the view from reappearing at alpha 1 once the fade finishes.
	 */
	public static void startFadeOutAnimation(final View view, long duration, long startOffset, final CommonAnimationListener listener) {
		Animation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
				view.clearAnimation();
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationStart(Animation arg0) {
			}
		});
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);

		view.startAnimation(animation);
	}

	/**
	 * The view becomes VISIBLE in onAnimationStart rather than before the call, so a view that was
	 * hidden is made visible from the animation's start callback.
	 */
	public static void startFadeInAnimation(final View view, long duration, long startOffset, final CommonAnimationListener listener) {
		Animation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
				view.setVisibility(View.VISIBLE);
			}

			public void onAnimationEnd(Animation arg0) {
				view.clearAnimation();
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}

			public void onAnimationRepeat(Animation arg0) {
			}
		});
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);

		view.startAnimation(animation);
	}

	/**
	 * The target Y is the destination's top offset inside viewGroup, found by getTotalTop. With
	 * the cancelable flag set, the user's first touch stops the scroll.
	 */
	public static void startCancelableSmoothScrollTo(ViewGroup viewGroup, View destinationView) {
		startSmoothScrollInternal(viewGroup, getTotalTop(viewGroup, destinationView), SMOOTH_SCROLL_DURATION, false, true, null);
	}

	public static void startCancelableSmoothScrollTo(ViewGroup viewGroup, View destinationView, boolean smoothScroll) {
		startSmoothScrollInternal(viewGroup, getTotalTop(viewGroup, destinationView), SMOOTH_SCROLL_DURATION, smoothScroll, true, null);
	}

	public static void startSmoothScrollTo(ViewGroup viewGroup, int toY) {
		startSmoothScrollInternal(viewGroup, toY, SMOOTH_SCROLL_DURATION, false, false, null);
	}

	/**
	 * fromY is captured once at the call, so each frame places the scroll at fromY+(toY-fromY)*t,
	 * where t has already passed through SHARP_DECELERATE_INTERPOLATOR. Example: fromY 100, toY
	 * 500, halfway through the duration t≈0.959, giving round(483.6)=484. The framework
	 * ScrollView.smoothScrollTo is used per frame only when smoothScroll is true and the group is
	 * a ScrollView; otherwise scrollTo jumps directly.
	 */
	private static void startSmoothScrollInternal(final ViewGroup viewGroup, final int toY, long duration, final boolean smoothScroll, final boolean isCancelable, final CommonAnimationListener listener) {
		if (isCancelable) {
			// This replaces any existing touch listener on the group. The first touch clears the
			// animation and removes itself, and it returns false so the touch is still handled
			// normally.
			viewGroup.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View view, MotionEvent motionEvent) {
					viewGroup.clearAnimation();
					viewGroup.setOnTouchListener(null);

					return false;
				}
			});
		}

		final ScrollView scrollView;
		if (smoothScroll && (viewGroup instanceof ScrollView)) {
			scrollView = (ScrollView) viewGroup;
		} else {
			scrollView = null;
		}
		final int fromY = viewGroup.getScrollY();

		Animation animation = new Animation() {

			@Override
			public boolean willChangeBounds() {
				// Only the scroll offset changes, not the view's bounds, so the framework has no
				// need to invalidate the parent for bounds changes.
				return false;
			}

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (scrollView != null) {
					scrollView.smoothScrollTo(0, Math.round(fromY + (toY - fromY) * interpolatedTime));
				} else {
					viewGroup.scrollTo(0, Math.round(fromY + (toY - fromY) * interpolatedTime));
				}
			}
		};

		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				viewGroup.clearAnimation();
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});
		animation.setInterpolator(SHARP_DECELERATE_INTERPOLATOR);
		animation.setDuration(duration);
		viewGroup.startAnimation(animation);
	}

	/**
	 * The anonymous Animation applies no transformation, so it acts purely as a timer. The
	 * listener fires once the view has run the animation for the given duration.
	 */
	public static void startBlankAnimation(final View view, long duration, final CommonAnimationListener listener) {
		Animation animation = new Animation() {
		};

		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * dyBottom is the distance from the current scroll position to the bottom of the scroll range.
	 * Each frame re-reads the range and scrolls so that this distance stays the same, which keeps
	 * content anchored to the bottom while the child grows. Example: range 1000 and scrollY 800
	 * give dyBottom 200; if the range grows to 1300, scrollY becomes 1100. The interpolated time
	 * only decides when to stop, at exactly 1.0, not the position.
	 */
	public static void startCancelableRisingScroll(final ScrollView scrollView, final long duration) {
		final int dyBottom = getScrollRange(scrollView) - scrollView.getScrollY();
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent motionEvent) {
				scrollView.clearAnimation();
				scrollView.setOnTouchListener(null);

				return false;
			}
		});

		Animation animation = new Animation() {
			@Override
			public boolean willChangeBounds() {
				return false;
			}

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {

				int newY = getScrollRange(scrollView) - dyBottom;
				scrollView.scrollTo(0, newY);
				if (interpolatedTime == 1.0f) {
					scrollView.clearAnimation();
				}
			}
		};
		animation.setInterpolator(ViewUtil.SHARP_DECELERATE_INTERPOLATOR);
		animation.setDuration(duration);
		scrollView.startAnimation(animation);
	}

	/**
	 * The scroll range is the child's height minus the viewport height inside vertical padding,
	 * floored at 0. Example: child 2000, ScrollView 800, padding 16 top and 16 bottom gives
	 * 2000-768=1232. With no child the range is 0.
	 */
	private static int getScrollRange(ScrollView scrollView) {
		int scrollRange = 0;
		if (scrollView.getChildCount() > 0) {
			View child = scrollView.getChildAt(0);
			scrollRange = Math.max(
					0,
					child.getHeight()
							- (scrollView.getHeight()
									- scrollView.getPaddingBottom() - scrollView
									.getPaddingTop()));
		}
		return scrollRange;
	}

	/**
	 * The target is the destination's offset inside viewGroup; there is no start offset and no
	 * listener.
	 */
	public static void startLinearScrollTo(ViewGroup viewGroup, View destinationView, float dpPerSecond) {
		startLinearScrollTo(viewGroup, getTotalTop(viewGroup, destinationView), dpPerSecond, 0, null);
	}

	public static void startLinearScrollTo(View view, int toY, float dpPerSecond, CommonAnimationListener listener) {
		startLinearScrollTo(view, toY, dpPerSecond, 0, listener);
	}

	/**
	 * Duration comes from speed: |dstY| pixels converted to dp, divided by dpPerSecond, times 1000
	 * ms. Example: 600 px at density 3 is 200 dp, and at 400 dp/s that takes 500 ms. A zero
	 * distance gives duration 0. A dpPerSecond of 0 makes the float quotient infinite, and the
	 * long cast turns that into Long.MAX_VALUE. Positions are truncated with (int), not rounded.
	 */
	public static void startLinearScrollTo(final View view, final int toY, float dpPerSecond, long startOffset, final CommonAnimationListener listener) {
		final int fromY = view.getScrollY();
		final int dstY = toY - fromY;
		Animation animation = new Animation() {
			@Override
			public boolean willChangeBounds() {
				return false;
			}

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (view instanceof ScrollView) {
					((ScrollView) view).smoothScrollTo(0, (int) (fromY + dstY * interpolatedTime));
				} else {
					view.scrollTo(0, (int) (fromY + dstY * interpolatedTime));
				}
			}
		};

		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});
		animation.setInterpolator(LINEAR_INTERPOLATOR);
		animation.setStartOffset(startOffset);
		animation.setDuration((long) (Math.abs(dstY) / view.getContext().getResources().getDisplayMetrics().density / dpPerSecond * 1000));
		view.startAnimation(animation);
	}

	/**
	 * Heights are in pixels; this overload never fades the alpha.
	 */
	public static void startLayoutHeightAnimation(View view, int startHeightPx2, int endHeightPx2, long duration, CommonAnimationListener listener) {
		startLayoutHeightAnimationInternal(view, startHeightPx2, endHeightPx2, duration, false, listener);
	}

	public static void startLayoutHeightAnimation(View view, int startHeightPx2, int endHeightPx2, long duration, boolean useAlphaAnimation, CommonAnimationListener listener) {
		startLayoutHeightAnimationInternal(view, startHeightPx2, endHeightPx2, duration, useAlphaAnimation, listener);
	}

	/**
	 * The Animation itself uses LINEAR_INTERPOLATOR, and applyTransformation applies its own
	 * curves. SHARP_DECELERATE drives the height and the content scroll, and a separate curve
	 * drives alpha. When growing, the content scrolls from 24 dp down to 0, and alpha starts at 0
	 * if the start height is 0. When shrinking, the content scrolls from 0 to 24 dp and alpha
	 * heads to 0. Example: at density 2 the slide is 48 px.
	 */
	private static void startLayoutHeightAnimationInternal(final View view, final int startHeight, final int endHeight, final long duration,
			boolean useAlphaAnimation, final CommonAnimationListener listener) {

		final int dstHeight = endHeight - startHeight;
		final float density = view.getResources().getDisplayMetrics().density;
		// Alpha changes only when requested, on API 11 or newer, and on a hardware-accelerated
		// view.
		final boolean alphaAnimationEnabled = useAlphaAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && view.isHardwareAccelerated();

		final boolean reverse;
		final float alphaFrom;
		final float alphaTo;
		final float scrollFrom;
		final float scrollTo;
		if (startHeight < endHeight) {
			reverse = false;
			alphaFrom = startHeight == 0 ? 0.0f : ViewCompat.getAlpha(view);
			alphaTo = 1.0f;
			scrollFrom = (int) (24 * density);
			scrollTo = 0;
		} else if (startHeight > endHeight) {
			reverse = true;
			alphaFrom = ViewCompat.getAlpha(view);
			alphaTo = 0.0f;
			scrollFrom = 0;
			scrollTo = (int) (24 * density);
		} else {
			reverse = false;
			alphaFrom = ViewCompat.getAlpha(view);
			alphaTo = 1.0f;
			scrollFrom = 0;
			scrollTo = 0;
		}
		Animation animation = new Animation() {
			@Override
			public boolean willChangeBounds() {
				return false;
			}

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				final float progress = SHARP_DECELERATE_INTERPOLATOR.getInterpolation(interpolatedTime);
				final int modHeight = Math.round(dstHeight * progress) + startHeight;
				// During the first half of the time, a computed height of 0 is replaced by 1 px,
				// so zero height can appear only in the second half. Example: growing 0→200 starts
				// at 1 px. Shrinking 200→0 at t=0.5 gives round(-200*0.959)+200=8.
				view.getLayoutParams().height = (interpolatedTime < 0.5f && modHeight == 0) ? 1 : modHeight;
				view.scrollTo(0, Math.round(scrollFrom + (scrollTo - scrollFrom) * progress));
				// Changing LayoutParams.height in place does not trigger a new layout by itself,
				// so the layout request is needed for the height to show.
				view.requestLayout();
				if (alphaAnimationEnabled) {
					final Interpolator alphaInterpolator = reverse ? DECELERATE_INTERPOLATOR : ACCELERATE_DECELERATE_INTERPOLATOR;
					ViewCompat.setAlpha(view, alphaFrom + (alphaTo - alphaFrom) * alphaInterpolator.getInterpolation(interpolatedTime));
				}
			}
		};

		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});
		animation.setInterpolator(LINEAR_INTERPOLATOR);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * Despite the names, the first argument is the ancestor where the walk stops and the second is
	 * the descendant whose offset is wanted. The method adds the descendant's top and each
	 * parent's top until the ancestor is reached. Example: a view at top 30 inside a layout at top
	 * 100 within the ScrollView gives 130. The same view for both gives 0. If the ancestor is
	 * never reached, the cast or null parent throws, and the sum so far is returned.
	 */
	public static int getTotalTop(View childView, View topView) {
		int result = 0;
		try {
			while (childView != topView) {
				result += topView.getTop();
				topView = (View) topView.getParent();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Loaded on the first getTint call from whatever Context is passed then; later contexts do not
	 * reload it.
	 */
	private static ColorStateList mTintColorStateList;

	private static ColorStateList getTint(Context context) {
		if (mTintColorStateList == null) {
			mTintColorStateList = ContextCompat.getColorStateList(context, R.color.mediaplayer_tint_clickableimage);
		}
		return mTintColorStateList;
	}

	/**
	 * Resolves the tint color for the given drawable state set, such as pressed or enabled.
	 */
	public static int getTintColor(Context context, int[] states) {
		// Transparent is returned when no state set matches.
		return getTint(context).getColorForState(states, Color.TRANSPARENT);
	}

	/**
	 * Depth-first teardown: for a ViewGroup the children are cleaned before the group's own
	 * listeners and background. Each recursive call has its own try, so an exception in one child
	 * does not stop its siblings. On API 10 and below, an ImageView's bitmap is recycled before
	 * its drawable is cleared.
	 */
	public static void cleanupViews(View view) {
		try {
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
					cleanupViews(viewGroup.getChildAt(i));
				}
			} else if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
					Drawable drawable = imageView.getDrawable();
					if ((drawable != null) && (drawable instanceof BitmapDrawable)) {
						((BitmapDrawable) drawable).getBitmap().recycle();
					}
				}
				imageView.setImageDrawable(null);
			}

			if (view != null) {
				view.clearAnimation();
				// AdapterView throws on setOnClickListener, so its item-click listener is cleared
				// instead.
				if (view instanceof AdapterView) {
					((AdapterView) view).setOnItemClickListener(null);
				} else {
					view.setOnClickListener(null);
				}
				view.setOnFocusChangeListener(null);
				view.setOnKeyListener(null);
				view.setOnTouchListener(null);
				view.setBackgroundDrawable(null);
				view.setTag(null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * API levels below 16 only provide the older removeGlobalOnLayoutListener name. A null view,
	 * null listener or null observer does nothing.
	 */
	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
		if (view != null && onGlobalLayoutListener != null) {
			ViewTreeObserver vto = view.getViewTreeObserver();
			if (vto != null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					vto.removeGlobalOnLayoutListener(onGlobalLayoutListener);
				} else {
					vto.removeOnGlobalLayoutListener(onGlobalLayoutListener);
				}
			}
		}
	}

	/**
	 * A null value object clears the text; a null TextView is ignored.
	 */
	public static void setText(TextView textView, CodeNameVO codeNameVO) {
		if (textView == null) {
			return;
		}
		textView.setText(codeNameVO == null ? null : codeNameVO.name);
	}

	/**
	 * Uses the view's window token, so the view should be attached to a window.
	 */
	public static void hideSoftKeyboard(View view) {
		if (view != null) {
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftKeyboard(View view) {
		if (view != null) {
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
		}
	}

	/**
	 * imageAlpha is the 0–255 image alpha. API 16 added setImageAlpha, and older levels use the
	 * older setAlpha(int).
	 */
	public static void setImageAlpha(ImageView imageView, int imageAlpha) {
		if (imageView == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imageView.setImageAlpha(imageAlpha);
		} else {
			imageView.setAlpha(imageAlpha);
		}
	}

	public static void setShadowLayer(Context context, TextView textView, float shadowSize, float shadowDx, float shadowDy, int shadowColor) {
		setShadowLayer(context.getResources(), textView, shadowSize, shadowDx, shadowDy, shadowColor);
	}

	/**
	 * shadowSize is in dp and converted to pixels, then clamped to 0..25. Example: 10 dp at
	 * density 3 is 30 px, which becomes 25. The offsets are passed through unscaled.
	 */
	public static void setShadowLayer(Resources resources, TextView textView, float shadowSize, float shadowDx, float shadowDy, int shadowColor) {
		float shadowRadius = shadowSize * resources.getDisplayMetrics().density;
		if (shadowRadius < 0.0f) {
			shadowRadius = 0.0f;
		}
		if (25.0f < shadowRadius) {
			shadowRadius = 25.0f;
		}
		textView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
	}

	public static void startAlphaAnimationIfNeeded(View view, float toAlpha, long duration) {
		startAlphaAnimationIfNeeded(view, toAlpha, 0, duration);
	}

	/**
	 * The previous animator stored in the view tag is cancelled first, so fromAlpha is read where
	 * that animation stopped. If that alpha already equals the target, the method returns and the
	 * tag still holds the cancelled animator. Storing the new animator under the tag lets the next
	 * call or isAlphaAnimationRunning find it. On API 18 and newer, auto-cancel also stops other
	 * animators on the same property.
	 */
	public static void startAlphaAnimationIfNeeded(View view, float toAlpha, long startDelay, long duration) {
		if (view == null) {
			return;
		}

		ObjectAnimator oldAnimator = (ObjectAnimator) view.getTag(R.id.media_player_view_util_animator_alpha);
		if (null != oldAnimator) {
			oldAnimator.cancel();
		}

		final float fromAlpha = view.getAlpha();
		if (fromAlpha == toAlpha) {
			return;
		}

		final ObjectAnimator newAnimator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
		newAnimator.setInterpolator(new LinearInterpolator());
		newAnimator.setDuration(duration);
		newAnimator.setStartDelay(startDelay);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			newAnimator.setAutoCancel(true);
		}
		newAnimator.start();
		view.setTag(R.id.media_player_view_util_animator_alpha, newAnimator);
	}

	/**
	 * Reports only on animators started by startAlphaAnimationIfNeeded, since those are the ones
	 * recorded in the tag.
	 */
	public static boolean isAlphaAnimationRunning(View view) {
		if (view == null) {
			return false;
		}
		ObjectAnimator oldAnimator = (ObjectAnimator) view.getTag(R.id.media_player_view_util_animator_alpha);
		if (null != oldAnimator) {
			return oldAnimator.isRunning();
		}
		return false;
	}

	/**
	 * Reads the platform's config_showNavigationBar boolean. If the identifier is missing, the
	 * method reports no navigation bar.
	 */
	public static boolean hasNavigationBar(Resources resources) {
		int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId > 0) {
			return resources.getBoolean(resourceId);
		}
		return false;
	}

	/**
	 * Height is reported for large screens (smallest width at least 600 dp) in any orientation and
	 * for small screens when not in landscape. Portrait reads navigation_bar_height and other
	 * orientations read the landscape dimension. A small screen in landscape returns 0 here,
	 * because getNavigationBarWidth covers that case.
	 */
	public static int getNavigationBarHeight(Resources resources) {
		if (!hasNavigationBar(resources)) {
			return 0;
		}

		final int orientation = resources.getConfiguration().orientation;
		final boolean isSmallScreen = resources.getConfiguration().smallestScreenWidthDp < 600;
		if (!isSmallScreen || Configuration.ORIENTATION_LANDSCAPE != orientation) {
			final int resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height"
					: "navigation_bar_height_landscape", "dimen", "android");
			if (resourceId > 0) {
				return resources.getDimensionPixelSize(resourceId);
			}
		}

		return 0;
	}

	/**
	 * A width is returned only for small screens in landscape, the one case getNavigationBarHeight
	 * leaves at 0.
	 */
	public static int getNavigationBarWidth(Resources resources) {
		if (!hasNavigationBar(resources)) {
			return 0;
		}

		final int orientation = resources.getConfiguration().orientation;
		final boolean isSmallScreen = resources.getConfiguration().smallestScreenWidthDp < 600;
		if (Configuration.ORIENTATION_LANDSCAPE == orientation && isSmallScreen) {
			final int resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
			if (resourceId > 0) {
				return resources.getDimensionPixelSize(resourceId);
			}
		}

		return 0;
	}

	public static int getStatusBarHeight(Context context) {
		return getStatusBarHeight(context.getResources());
	}

	/**
	 * Returns 0 if the platform dimension cannot be found.
	 */
	public static int getStatusBarHeight(Resources resources) {
		final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * Gives the fraction of the way from startPoint to endPoint, clamped to 0..1. Example: 100→300
	 * with value 250 gives 0.75, and a reversed range 300→100 with value 250 gives 0.25. If start
	 * equals end, a value past start divides to infinity and clamps to 1 or 0, while value equal
	 * to start gives NaN, which passes both checks unchanged.
	 */
	public static float calcProgress(float startPoint, float endPoint, float value) {
		float progress = ((value - startPoint) / (endPoint - startPoint));
		if(progress < 0.0f) {
			progress = 0.0f;
		} else if(1.0f < progress) {
			progress = 1.0f;
		}
		return progress;
	}

	/**
	 * The long differences are divided in double before narrowing to float. Example: 1000→3000
	 * with value 1500 gives 0.25.
	 */
	public static float calcProgress(long startPoint, long endPoint, long value) {
		float progress = (float)((value - startPoint) / (double)(endPoint - startPoint));
		if(progress < 0.0f) {
			progress = 0.0f;
		} else if(1.0f < progress) {
			progress = 1.0f;
		}
		return progress;
	}

	/**
	 * 2点間のみ指定の補間を適用し、その前後は端点の値に固定する
	 *
	 */
	public static class TwoPointsInterpolator implements Interpolator {
		private final float point1X;
		private final float point1Y;
		private final float point2X;
		private final float point2Y;
		/**
		 * Span lengths are computed once so getInterpolation only rescales.
		 */
		private final float interpolatorXLength;
		private final float interpolatorYLength;
		private final Interpolator interpolator;

		/**
		 * If point1X equals point2X, every input falls into one of the two end branches, so the
		 * wrapped interpolator is never used.
		 */
		public TwoPointsInterpolator(float point1X, float point1Y, float point2X, float point2Y, Interpolator interpolator) {
			this.point1X = point1X;
			this.point1Y = point1Y;
			this.point2X = point2X;
			this.point2Y = point2Y;
			this.interpolator = interpolator;
			this.interpolatorXLength = point2X - point1X;
			this.interpolatorYLength = point2Y - point1Y;
		}

		@Override
		public float getInterpolation(float input) {
			if (input <= this.point1X) {
				return this.point1Y;
			} else if (this.point2X <= input) {
				return this.point2Y;
			}

			return this.interpolator.getInterpolation((input - this.point1X) / this.interpolatorXLength) * this.interpolatorYLength + this.point1Y;
		}
	}
}
