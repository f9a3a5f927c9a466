/*
 * Shows a single child at a variable fraction of its full height and animates that fraction
 * between fully hidden and fully shown. The fraction mExpandingRate drives everything else.
 * onMeasure sizes this view to that fraction of the child's natural height. onLayout turns the
 * fraction into a vertical scroll offset and an alpha value, then reports it to the listener.
 * setExpanded starts the inner Animator, whose frame callback updates the rate and requests a new
 * layout, while setExpandedNoAnimation jumps straight to 0 or 1. While an animation runs, touches
 * are intercepted before they reach the child, and while collapsed, focus cannot move into the
 * child.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.co.norvolin.dom.heplers.ViewHelper;

/**
 * アコーディオンレイアウトの、アニメーションを実装します。
 * 内部のViewは【１つのみ】、アニメーションを伴う表示・非表示をする場合に使います。
 * <p>
 * 【高さのみ】をセットするのみとなっている為、横幅は上手く収める想定です
 */
public class ExpandableLayout extends ViewGroup {

    /**
     * コントローラー
     */
    private Animator mAnimator;

    /**
     * 展開されている量／割合
     * ※全て展開の場合「1.0」
     */
    private float mExpandingRate;

    /**
     * 開閉アニメーションの実行時間
     */
    private long mAnimationDurationMillis = DEFAULT_ANIMATION_DURATION_MILLIS;
    /**
     * The actual run time is scaled by the distance still to travel, so a full open takes 400 ms
     * and opening from rate 0.5 takes 200 ms.
     */
    private static final long DEFAULT_ANIMATION_DURATION_MILLIS = 400;
    private boolean mIsExpanded = false;
    /**
     * 画面のピクセル密度。
     */
    private float mDensity;

    /**
     * 最大スクロールオフセット。
     */
    private float mMaxScrollOffset;

    /**
     * 開閉アニメーション中か否か。アニメーション完了時に false に戻す。
     */
    private boolean mIsAnimating = false;

    /** イベントリスナ */
    private Listener mListener;

    public ExpandableLayout(Context context) {
        super(context);
        init();
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Resources res = getResources();
        mDensity = res.getDisplayMetrics().density;
        // Largest vertical offset, 24 dp converted to pixels, so a density of 2.0 gives 48 px.
        mMaxScrollOffset = 24f * mDensity;

        mAnimator = new Animator(this);

        // mIsExpanded starts false, so focus into the child is blocked from construction on.
        refreshFocusableSetting();
    }

    /**
     * 子ビューにタッチフォーカスできるかの設定を変更します。
     * クローズ状態ではフォーカス出来ないように、開いている場合のみ子ビューに遷移できるようにします。
     */
    private void refreshFocusableSetting() {
        // When expanded, this view gets focus before its child; when collapsed, descendants can
        // never receive focus.
        setDescendantFocusability(mIsExpanded
                ? ViewGroup.FOCUS_BEFORE_DESCENDANTS
                : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 子ビューは１つのみ
        if (getChildCount() >= 2) {
            // The same check runs in onLayout, so adding a second child fails on the next measure
            // or layout pass.
            throw new IllegalStateException("子ビューは１つのみとしてください。");
        }

        // 子ビューがあれば、子ビューを測定する。
        int expandingViewHeight = 0;
        if (getChildCount() != 0) {
            View child = getChildAt(0);

            // The child is measured again only when it has requested layout or this layout's
            // width has changed. Otherwise its previous measured height is reused.
            if (child.isLayoutRequested() || getMeasuredWidth() != getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)) {
                // 子ビューのレイアウト・パラメータを取得する。
                LayoutParams lp = child.getLayoutParams();

                // 子ビューの幅はこの View の幅と一致させ、高さは制限なしとする。
                int hPad = getPaddingLeft() + getPaddingRight();
                // The child's width follows the parent spec minus the horizontal padding, and it
                // respects the child's own layout width.
                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, hPad, lp.width);
                // An UNSPECIFIED height lets the child report its natural height, and that height
                // is treated as rate 1.0.
                int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

                // 子ビューの実際の測定
                child.measure(childWidthSpec, childHeightSpec);
            }

            // 全展開時の高さ
            int defaultExpandingViewHeight = child.getMeasuredHeight();

            // 現在の展開の割合・量
            expandingViewHeight = Math.round(defaultExpandingViewHeight * mExpandingRate);
        }

        // 自分自身の測定
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The height is forced to the rounded fraction, so a 300 px child at rate 0.5 makes this
        // view exactly 150 px tall.
        int h = MeasureSpec.makeMeasureSpec(expandingViewHeight, MeasureSpec.EXACTLY);

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 子ビューは１つのみ
        if (getChildCount() >= 2) {
            throw new IllegalStateException("子ビューは１つのみとしてください。");
        }

        // 子ビューがあれば、横幅を合わせるようにレイアウトする。
        if (getChildCount() > 0) {
            View child = getChildAt(0);

            int top = 0;
            int left = getPaddingLeft();
            int right = getMeasuredWidth() - getPaddingRight();
            int bottom = child.getMeasuredHeight();
            // The child always gets its full measured height from top 0, so a shorter parent only
            // shows part of it.
            child.layout(left, top, right, bottom);
        }

        // フェードイン・アウトさせる為、自身のアルファ値を変更
        scrollTo(0, Math.round(mMaxScrollOffset * (1f - mExpandingRate)));
        // With the scroll just above, the content slides from a 24 dp offset at rate 0 to no
        // offset at rate 1, and it fades in at the same pace. For example, rate 0.5 at density 2
        // scrolls by round(48 × 0.5) = 24 px with alpha 0.5.
        setAlpha(mExpandingRate);

        if (mListener != null) {
            // This runs on every layout pass, not only when the rate changes, so the same rate can
            // be reported more than once.
            mListener.onExpandingRateChanged(mExpandingRate);
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * 展開・折りたたみの設定をします。
     * <p>
     * 展開・折りたたみのアニメーションが実行されます。
     *
     * @param expanded trueだと展開する。false だと折りたたみする。
     */
    public void setExpanded(boolean expanded) {
        // レイアウト前に呼ばれた場合は、即座にExpand / Collapse
        if (!isLaidOut()) {
            // Before the first layout there is nothing to animate, so the state and rate are
            // applied at once.
            setExpandedNoAnimation(expanded);
            return;
        }

        // 前の状態と同じならば何もしない。
        if (mIsExpanded == expanded) {
            return;
        }

        mIsExpanded = expanded;
        refreshFocusableSetting();

        // Set before the animation starts, so touches are intercepted from this point until a
        // frame reports progress 1.0.
        mIsAnimating = true;

        startExpandAnimationInternal(expanded);
    }

    /**
     * 展開・折りたたみを、アニメーションなしで即時に実行します。
     * <p>
     * 展開・折りたたみのアニメーションが【実行されません】
     *
     * @param expanded trueだと展開する。false だと折りたたみする。
     */
    public void setExpandedNoAnimation(boolean expanded) {
        // 前の状態と同じ場合は何もしない
        if (mIsExpanded == expanded) {
            return;
        }

        mIsExpanded = expanded;
        refreshFocusableSetting();

        mExpandingRate = (expanded) ? 1f : 0f;
        // 実行中のアニメーションがあっても、この値を保持させる
        mAnimator.setBase(mExpandingRate);
        // With delta 0, any frame still arriving from a running animation computes base + 0, which
        // keeps the value just set.
        mAnimator.setDelta(0f);
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating, the whole gesture is taken here, so the child never sees it.
        return (mIsAnimating || super.onInterceptTouchEvent(ev));
    }

    /**
     * このフリップを呼び出すことで、開閉アニメーションを遷移します。
     */
    public void flip() {
        setExpanded(!mIsExpanded);
    }

    public void setAnimationDurationMillis(long animationDurationMillis) {
        mAnimationDurationMillis = animationDurationMillis;
    }

    public long getAnimationDurationMillis() {
        return mAnimationDurationMillis;
    }

    private void startExpandAnimationInternal(boolean willExpand) {
        float base = mExpandingRate;
        // The animation starts from the current rate, so reversing midway works. For example,
        // collapsing from 0.3 gives delta -0.3 and a duration of 400 × 0.3 = 120 ms.
        float delta = (willExpand ? 1f : 0f) - base;
        // 残りの変化量に比例した実行時間とする
        long duration = (long) ((double) mAnimationDurationMillis * Math.abs(delta));

        mAnimator.setDelta(delta);
        mAnimator.setBase(base);
        mAnimator.start(duration);
    }

    /**
     * Holds the start value and the change for one run; each frame writes the outer mExpandingRate
     * from them.
     */
    class Animator extends ViewHelper.RunnableAnimator {
        // 基準値
        float base;
        // 増減値
        float delta;

        public Animator(View target) {
            super(target);
        }

        @Override
        public void start(long duration) {
            super.start(duration);
        }

        @Override
        protected void onAnimationFrame(float progress) {
            // 標準曲線
            float interpolated = ViewHelper.STANDARD_CURVE_INTERPOLATOR.getInterpolation(progress);

            // 値を変更
            mExpandingRate = base + (delta * interpolated);

            // 再レイアウトを要求
            ExpandableLayout.this.requestLayout();

            // mIsAnimating is cleared only by a frame whose progress equals exactly 1.0.
            if (progress == 1.0) {
                mIsAnimating = false;
            }
        }

        public void setDelta(float delta) {
            this.delta = delta;
        }

        public void setBase(float base) {
            this.base = base;
        }
    }

    /** イベントリスナインターフェース */
    public interface Listener {
        /**
         * Receives the current rate, from 0 to 1, on every layout pass.
         */
        void onExpandingRateChanged(float rate);
    }
}
