/*
 * A ListView that shows fare rows as a vertical calendar, with row heights that blend between a
 * collapsed and an expanded size by a transition rate from 0 to 1. Pinch gestures, taps and the
 * public transition methods all go through transitTo. transitTo stores a pending rate and resizes
 * the visible children. layoutChildren then shifts the children so the touched row stays put,
 * clamps scrolling to the enabled item range, and commits the pending rate. The inner adapter
 * gives each position an integer height and precomputes per-month tables, which the drawing-order
 * override uses to draw each month's text row on top. Scrollbar metrics are overridden so the
 * enabled range looks like an ordinary list, and a Listener receives scroll, transition and click
 * events.
 */
package jp.co.norvolin.dom.sakitoku.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuCalendarData;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuFareData;
import jp.co.norvolin.dom.sakitoku.drawable.DynamicTransitionDrawable;
import jp.co.norvolin.dom.sakitoku.drawable.SakitokuDynamicTransitionDrawable;
import jp.co.norvolin.dom.sakitoku.util.ViewUtil;
import jp.co.norvolin.dom.utils.Logger;

/**
 * Scroll position is measured against a reference Y that moves with the transition rate, not
 * against the list top, and it is clamped to the items between the enabled start and end
 * positions.
 */
public class SakitokuCalendarList extends ListView {

    /** smoothTransitTo()の所要時間base設定値 */
    private static final long TRANSITION_DURATION = 750;

    /** 遷移アニメーションのInterpolator */
    private final static Interpolator LINEAR_INTERPOLATOR = ViewUtil.LINEAR_INTERPOLATOR;

    /**
     * Created in init and set as this list's adapter; every height calculation in the list goes
     * through it.
     */
    DynamicAdapter mAdapter;

    /**
     * Display density used to turn the dp constants below into pixels.
     */
    float mDensity;

    /**
     * Pixel sizes of the surrounding calendar layout. mHeaderBottom is where auto scroll puts the
     * top of the target row, and the other values size the scrollbar's visible area.
     */
    int mHeaderBottom;
    int mHeaderViewHeight;
    int mHeaderViewDisappearedHeight;
    int mFooterViewHeight;
    int mMinusMarginHeight;

    /**
     * Fractional adapter positions that bound scrolling. They are floats because
     * startScrollRangeStartPositionAnimation moves the start smoothly.
     */
    float mFirstEnabledItemPosition;
    float mLastEnabledItemPosition;

    /**
     * mPendingTransitionRate is written by transitTo and used for height math right away.
     * mTransitionRate is only updated at the end of layoutChildren, so between the two they hold
     * the rate before and after the current layout.
     */
    float mTransitionRate;
    float mPendingTransitionRate;

    /** 最後にタッチされたY座標（遷移時の表示位置補正に使用する） */
    int mLastTouchY;
    /** 前回のスクロールイベントがタッチによる操作か、アニメーションによる自動スクロールかを記録する */
    boolean mIsLastScrollTypeAutoScroll = false;

    /** ユーザによるタッチ操作が行われたことを示すフラグ */
    private boolean mIsTouched;

    /**
     * Optional receiver of scroll, transition and click events; every notification checks it for
     * null.
     */
    Listener mListener;

    /**
     * Logical expanded state, which can lead the animated rate: it flips as soon as a transition
     * is decided, before the rows finish resizing.
     */
    boolean mIsExpanded;

    /**
     * 価格表示対象の中央としてみなすY座標。
     */
    private int mSakitokuCalendarPriceScopeCenterY;
    /**
     * カレンダーヘッダの下端Y座標
     */
    private int mSakitokuCalendarHeaderBottom;

    /**
     * One pinch sample: the scale factor times 1000 and the wall-clock time it was read, used to
     * estimate how fast the pinch is moving when it ends.
     */
    private static class ScaleGestureDetectedData {
        float scaleFactor;
        long detectedTimeMillis;
    }

    /**
     * Non-null only while a temporary start position is waiting to be settled; apply() sets it
     * back to null.
     */
    private ScrollRangeStartPositionRunnable mScrollRangeStartPositionRunnable;

    public SakitokuCalendarList(Context context) {
        super(context);
        init(context);
    }

    public SakitokuCalendarList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SakitokuCalendarList(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared setup for all three constructors. The adapter must exist before the scale listener
     * below is built, because that listener reads min and max row heights from it at construction.
     */
    private void init(Context context) {
        mAdapter = new DynamicAdapter(context, null);
        setAdapter(mAdapter);

        // Also sets the selector and click, scroll, layout and pinch listeners, and converts the
        // fixed layout sizes from dp to pixels.
        setDividerHeight(0);

        // リスト選択時のハイライト
        setSelector(R.drawable.overlay_lightblue_mask);
        setDrawSelectorOnTop(true);

        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // When expanded, a tap reports the fare row to the listener. When collapsed, a tap
                // anywhere expands the whole calendar, so isTransitionTo below is always true on
                // this branch.
                if (mIsExpanded) {
                    if (null != mListener) {
                        Logger.v("position=" + position);
                        mListener.onListItemClick((SakitokuFareData) SakitokuCalendarList.this.getItemAtPosition(position));
                    }
                } else {
                    boolean isTransitionTo = !mIsExpanded;
                    setExpandedInternal(isTransitionTo);
                    smoothTransitTo(isTransitionTo ? 1 : 0);
                }
            }
        });
        // Forwards scroll events to the listener; onScroll first lets this list clamp the position
        // to the enabled range.
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != mListener) {
                    mListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                SakitokuCalendarList.this.onScroll();
                if (null != mListener) {
                    mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        setClipChildren(false);
        // Enabling custom drawing order makes the framework call getChildDrawingOrder below.
        setChildrenDrawingOrderEnabled(true);
        setScrollingCacheEnabled(false);
        setAnimationCacheEnabled(false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDensity = metrics.density;

        // For example, at density 2.0 the header bottom is 496 px and the collapsed header height
        // is 144 px.
        mHeaderBottom = Math.round(248 * mDensity);
        mHeaderViewHeight = Math.round(200 * mDensity);
        mHeaderViewDisappearedHeight = Math.round(72 * mDensity);
        mFooterViewHeight = Math.round(24 * mDensity);
        mMinusMarginHeight = Math.round(48 * mDensity);

        // After every layout pass the current committed rate is pushed to the adapter and the
        // listener again, so they stay in sync with what was just laid out.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 現在の遷移率を反映する
                onTransitionRateChanged(mTransitionRate);
            }
        });

        // Pinch handling. Each scale event resizes rows live, and when the gesture ends the list
        // settles fully expanded or fully collapsed.
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // At most 10 samples are kept. The threshold is in units of (scale factor × 1000) per
            // millisecond.
            final int mMaxSamplingCount = 10;
            final float mThreshold = 0.2f;
            final ArrayList<ScaleGestureDetectedData> mDetectedDataList = new ArrayList<ScaleGestureDetectedData>();
            final ArrayList<ScaleGestureDetectedData> mRecycleDataList = new ArrayList<ScaleGestureDetectedData>();
            float baseItemViewHeight;
            float focusX;
            float focusY;

            // Row heights at rate 0 and rate 1. They bound the height a pinch can ask for.
            final float minHeight = mAdapter.getItemViewHeightF(0);
            final float maxHeight = mAdapter.getItemViewHeightF(1);

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // scaleFactorの履歴を記録し、scaleFactorを基準に開閉の遷移を行う
                ScaleGestureDetectedData data;
                // The samples act as a ring buffer. Below 10 entries a recycled or new object is
                // used; at 10, the oldest entry is removed and reused for the new sample.
                if (mDetectedDataList.size() < mMaxSamplingCount) {
                    if (mRecycleDataList.isEmpty()) {
                        data = new ScaleGestureDetectedData();
                    } else {
                        data = mRecycleDataList.get(0);
                        mRecycleDataList.remove(0);
                    }
                } else {
                    data = mDetectedDataList.get(0);
                    mDetectedDataList.remove(0);
                }
                // Scaling by 1000 puts the threshold in easy units. For example, a change of 0.01
                // in scale factor over 50 ms gives 10 / 50 = 0.2, which is exactly the threshold.
                data.scaleFactor = detector.getScaleFactor() * 1000;
                data.detectedTimeMillis = System.currentTimeMillis();
                mDetectedDataList.add(data);

                // The rate follows the fingers directly during the gesture, with no animation.
                float desiredTransitionRate = calcDesiredTransitionRate(detector);
                transitTo(desiredTransitionRate);

                return super.onScale(detector);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Moves the previous gesture's samples into the recycle list so each gesture
                // starts with an empty history.
                mRecycleDataList.addAll(mDetectedDataList);
                mDetectedDataList.clear();

                // The row height at gesture start is the base that the scale factor multiplies.
                baseItemViewHeight = mAdapter.getItemViewHeightF(mTransitionRate);
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();

                // 遷移アニメーション中に新たにscaleが発生したら開始状態を再設定する
                clearAnimation();

                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);

                // 記録したscaleFactorの平均変化率から遷移先を決定する
                final int size = mDetectedDataList.size();

                float avgScaleFactorAcceleration;
                // The loop adds the rate of change between each pair of neighbouring samples and
                // divides by the sample count. A fast spread gives a large positive value, and a
                // fast pinch-in gives a large negative one.
                if (size < 2) {
                    // onScaleのイベントが発生する以前にonScaleEndが発生した場合、
                    // 加速度を算出できないので以下処理にfallbackする
                    avgScaleFactorAcceleration = 0;
                } else {
                    ScaleGestureDetectedData first = mDetectedDataList.get(0);
                    float sizeOfScaleFactorAccelerationTotal = 0;
                    for (int i = 1; i < size; i++) {
                        ScaleGestureDetectedData current = mDetectedDataList.get(i);
                        try {
                            sizeOfScaleFactorAccelerationTotal += (current.scaleFactor - first.scaleFactor) / (current.detectedTimeMillis - first.detectedTimeMillis);
                        } catch (Exception e) {
                            // ignored.
                        }
                        first = current;
                    }
                    avgScaleFactorAcceleration = sizeOfScaleFactorAccelerationTotal / mDetectedDataList.size();
                    Logger.v("avgScaleFactorAcceleration=" + avgScaleFactorAcceleration);
                }

                // Example: an average of 0.5 expands; -0.3 collapses; 0.1 falls through to the 50%
                // rule below.
                if (mThreshold <= Math.abs(avgScaleFactorAcceleration)) {
                    // 平均加速度が閾値を超えていた場合、scaleFactorの変化方向にスケールを遷移させる
                    boolean isTransitionTo = 0 < avgScaleFactorAcceleration;
                    setExpandedInternal(isTransitionTo);
                    smoothTransitTo(isTransitionTo ? 1 : 0);
                } else {
                    // 平均加速度が閾値を超えていなかった場合、
                    // 遷移率が50%以上なら展開、未満なら縮小する
                    boolean isTransitionTo = 0.5f <= calcDesiredTransitionRate(detector);
                    setExpandedInternal(isTransitionTo);
                    smoothTransitTo(isTransitionTo ? 1 : 0);
                }
            }

            // The target height is the base height times the square of the detector's current
            // scale factor. ViewUtil.calcProgress turns it into a rate by comparing it with the
            // min and max row heights.
            public float calcDesiredTransitionRate(ScaleGestureDetector detector) {
                Logger.v("ScaleGestureDetector [base=" + baseItemViewHeight + "][min=" + minHeight + "][max=" + maxHeight
                        + "][scaleRate=" + (float)Math.pow(detector.getScaleFactor(), 2) + "][desiredTransitionRate=" + ViewUtil.calcProgress(minHeight, maxHeight, baseItemViewHeight * (float)Math.pow(detector.getScaleFactor(), 2)) + "]");
                return ViewUtil.calcProgress(minHeight, maxHeight, baseItemViewHeight * (float)Math.pow(detector.getScaleFactor(), 2));
            }
        });
    }

    /**
     * Built in init and fed every touch event from onTouchEvent.
     */
    private ScaleGestureDetector scaleGestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // mIsTouched stays true from finger down until up or cancel; onScroll reads it to decide
        // whether to stop a fling.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mIsTouched = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsTouched = false;
            break;
        default:
            // ignored.
            break;
        }
        // Any touch settles a pending temporary start position on the next animation frame, so the
        // user never scrolls against the provisional bound.
        ViewCompat.postOnAnimation(this, new Runnable() {

            @Override
            public void run() {
                applyTemporarilyScrollRangeStartPosition();
            }
        });
        // The pinch detector sees every event first; the event is then still passed to ListView,
        // so scrolling and clicks keep working.
        scaleGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // 月ごとのテキスト表示アイテムが同じ月の他のアイテムより手前に描画されるよう描画順を調整する。
        int firstVisiblePosition = getFirstVisiblePosition();
        int lastVisiblePosition = getLastVisiblePosition();
        // Child index i is treated as adapter position firstVisiblePosition + i, which matches
        // while the list has no header views.
        return mAdapter.getDrawingOrder(childCount, i, firstVisiblePosition, lastVisiblePosition, firstVisiblePosition + i);
    }

    /**
     * カレンダーデータを設定する。
     * 
     * @param data
     *            設定するカレンダーデータ
     */
    public void setCalendarData(SakitokuCalendarData data) {
        // Replaces all rows and the scroll bounds. The adapter rebuilds its month tables and calls
        // reset() on every fare item passed in.
        mFirstEnabledItemPosition = data.scrollRangeStartPosition;
        mLastEnabledItemPosition = data.scrollRangeEndPosition;
        mAdapter.setItemsAndDrawingOrderInfo(data.fareDataList);
    }

    /**
     * 選択可能範囲の先頭位置を、アニメーション遷移による補間座標で変化させる。
     * 
     * @param startValue
     *            補間開始位置
     * @param endValue
     *            補間終了位置
     * @param duration
     *            アニメーション遷移に要する時間(ms)
     * @param startDelay
     *            アニメーション遷移の遅延(ms)
     */
    public void startScrollRangeStartPositionAnimation(final int startValue,
            final int endValue, final long duration, final long startDelay) {
        // The start position first jumps to startValue and is held there during startDelay.
        // Example: start 10, end 4, duration 300 ms; 150 ms after the delay, p is 0.5 and the
        // position is 10 + (-6 × 0.5) = 7.
        mFirstEnabledItemPosition = startValue;
        final long startedAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis() + startDelay;
        final long endAnimationTimeMillis = startedAnimationTimeMillis + duration;
        final int d = endValue - startValue;
        // The first run happens after startDelay, and each run reposts itself for the next frame
        // until progress reaches 1.
        ViewCompat.postOnAnimationDelayed(this, new Runnable() {

            @Override
            public void run() {
                long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                float p = ViewUtil.calcProgress(startedAnimationTimeMillis, endAnimationTimeMillis, currentAnimationTimeMillis);
                mFirstEnabledItemPosition = startValue + d * p;
                // Clamping on every frame lets the moving bound push the list contents along with
                // it.
                fixScrollY();

                if (p < 1) {
                    ViewCompat.postOnAnimation(SakitokuCalendarList.this, this);
                }
            }
        }, startDelay);
    }

    /**
     * 選択可能範囲の先頭位置を仮設定し、intermediateDelayMillis経過後にsettlePositionで確定する。
     * 
     * @param intermediatePosition
     *            仮設定位置
     * @param settlePosition
     *            確定位置
     * @param intermediateDelayMillis
     *            確定位置を適用するまでの遅延(ms)
     */
    public void setTemporarilyScrollRangeStartPosition(int intermediatePosition, int settlePosition, long intermediateDelayMillis) {
        // The bound takes the intermediate value right away. A second call before settling reuses
        // the same runnable, so only the latest settle position and delay count.
        mFirstEnabledItemPosition = intermediatePosition;
        if (null == mScrollRangeStartPositionRunnable) {
            mScrollRangeStartPositionRunnable = new ScrollRangeStartPositionRunnable();
        }
        mScrollRangeStartPositionRunnable.start(settlePosition, intermediateDelayMillis);
    }

    /**
     * 一時的に選択可能範囲の先頭位置を設定していた場合、確定位置を即座に適用する。
     */
    public void applyTemporarilyScrollRangeStartPosition() {
        if (null != mScrollRangeStartPositionRunnable) {
            // 進行中のスクロールを止めてから確定位置を適用する。
            smoothScrollBy(0, 0);
            mScrollRangeStartPositionRunnable.apply();
        }
    }

    /**
     * スクロール種別をタッチ操作として記録し、タッチ座標を取得する。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every dispatched touch marks the last scroll as user-driven and records Y;
        // offsetYForTransitionCenter later uses that Y as the pivot for resizing.
        changeLastScrollType(false);
        mLastTouchY = Math.round(ev.getY());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 指定位置のアイテムがスクロール基準位置の中央に来るように表示する。
     * @param positionOfCenterItem 中央に表示するアイテムの位置
     */
    public void scrollToPosition(int positionOfCenterItem) {
        Logger.v("position=" + positionOfCenterItem);
        // Does nothing before the first layout. The row's top is placed half a row above the
        // reference Y, so its center sits on it; for example, a reference of 300 and a row height
        // of 40 give a top of 260.
        if (0 < getChildCount()) {
            float itemViewHeight = mAdapter.getItemViewHeightF(mPendingTransitionRate);
            setSelectionFromTop(positionOfCenterItem, getScrollReferenceY() - Math.round(itemViewHeight * 0.5f));
        }
    }

    /**
     * アイテム位置を指定してスムーズスクロールする。
     * 
     * @param positionOfTargetItem
     *            到着位置を指定するアイテムの位置を指定する
     */
    public void smoothScrollToItem(int positionOfTargetItem) {
        smoothScrollToItem(positionOfTargetItem, 400);
    }

    /**
     * アイテム位置を指定してスムーズスクロールする。
     * 
     * @param positionOfTargetItem
     *            到着位置を指定するアイテムの位置を指定する
     */
    public void smoothScrollToItem(int positionOfTargetItem, int duration) {

        // Both the current offset and the target assume every row has the fully expanded height,
        // whatever the current rate is.
        final float oneItemHeight = mAdapter.getItemViewHeightF(1);
        // 現在のスクロール座標を算出
        int firstVisiblePosition = getFirstVisiblePosition();
        int top = 0;
        if (0 < getChildCount()) {
            View childAt = getChildAt(0);
            top = childAt.getTop();
        }
        // Example with 80 px rows: the first visible position is 5 and its top is -30, so the
        // current offset is 400 + 30 = 430.
        int currentTop = Math.round(oneItemHeight * firstVisiblePosition - top);

        // The target row's top is placed at mHeaderBottom. For position 20 with a 496 px header
        // bottom this is 1600 - 496 = 1104, so d = 674 in the example above.
        int targetTopY = Math.round((positionOfTargetItem * oneItemHeight - mHeaderBottom));

        int d = targetTopY - currentTop;
        // Marked as auto scroll before scrolling starts, so the listener sees the type change
        // first.
        changeLastScrollType(true);
        smoothScrollBy(d, duration);
    }

    /** 指定アイテムが上端スコープ位置のアイテムより下にある場合、そのアイテムまでスクロールする */
    public void smoothScrollToBelowItem(int position, int durationMillis) {
        // Only scrolls when the target lies below the row at the top scope. If no row covers that
        // Y, the lookup gives -1, so any position 0 or above scrolls.
        if (getPositionByY(getTopScopeY()) < position) {
            smoothScrollToItem(position, durationMillis);
        }
    }

    /**
     * 前回のスクロールイベントがタッチか、アニメーションか
     * 
     * @param isAutoScroll
     *            アニメーション認識の場合はtrue
     *            タッチ認識の場合はfalse
     */
    private void changeLastScrollType(boolean isAutoScroll) {
        // The listener is told only when the type actually changes, not on every touch or auto
        // scroll.
        if (mIsLastScrollTypeAutoScroll == isAutoScroll) {
            return;
        }
        mIsLastScrollTypeAutoScroll = isAutoScroll;
        if (null != mListener) {
            mListener.onLastScrollTypeChange(isAutoScroll);
        }
    }

    /**
     * Scrollbarの範囲を算出する。
     * （本メソッドはScrollbarの描画内容を直接制御するものではなく、描画するか否かと描画する場合の大きさなどを算出するもの）
     * 範囲先頭位置＝mFirstEnabledItemPosition、範囲末尾位置＝mLastEnabledItemPosition
     * に対する時点の座標(2.5など)から、擬似的に通常のListViewと同じ状態であるような計算結果を返すことで、現時点のViewの状態と通常のListViewの状態との座標変換をscrollbarにどうにかやらせている。
     */
    @Override
    protected int computeVerticalScrollRange() {
        // The scrollbar range is the enabled content height plus the visible area, multiplied by
        // the view height over the visible area. Everything is scaled by 100 to keep precision in
        // int math.
        if (0 == getChildCount()) {
            return 0;
        }
        
        float itemViewHeight = mAdapter.getItemViewHeightF(mPendingTransitionRate);
        float functionScale = 100f;
        
        // Enabled content height in pixels. It uses the uniform row height at the pending rate.
        float lpx =
            itemViewHeight * (mLastEnabledItemPosition - mFirstEnabledItemPosition)
                    * functionScale;
        // The visible area excludes two margins and the collapsed header; the footer shrinks to
        // nothing as the rate nears 1. For example, at density 2, a height of 1000 and rate 0 give
        // 1000 - 192 - 144 - 48 = 616 px.
        float vpx =
            (getHeight() - mMinusMarginHeight * 2 - mHeaderViewDisappearedHeight - mFooterViewHeight
                    * (1 - mTransitionRate))
                    * functionScale;
        return Math.round((lpx + vpx) * getHeight()
                / (getHeight() - (mMinusMarginHeight * 2 + mHeaderViewDisappearedHeight + mFooterViewHeight
                    * (1 - mTransitionRate))));
    }

    @Override
    protected int computeVerticalScrollExtent() {
        if (0 == getChildCount()) {
            return 0;
        }
        // The thumb size is the visible area from the range calculation, scaled by 100 but not by
        // the height ratio used there.
        return (getHeight() - mMinusMarginHeight * 2 - mHeaderViewDisappearedHeight
                - Math.round(mFooterViewHeight * (1 - mTransitionRate))) * 100;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        if (0 == getChildCount()) {
            return 0;
        }
        
        float itemViewHeight = mAdapter.getItemViewHeightF(mPendingTransitionRate);
        int scrollReferenceY = getScrollReferenceY();

        // Which enabled row sits under the reference Y, counted from the rounded first enabled
        // position.
        int positionByCenterScopeY = getPositionByY(scrollReferenceY) - Math.round(mFirstEnabledItemPosition);
        View itemView = getItemViewByY(scrollReferenceY);
        // If no child covers the reference Y, the scrollbar reports the top.
        if (null == itemView) {
            return 0;
        }

        float functionScale = 100f;
        // Row index × row height, plus how far the reference Y is from that row's center, gives
        // the scrolled distance. A fixed shift, equal to the top margin and collapsed header
        // scaled by the range-to-visible ratio, is then added.
        return Math.round(((itemViewHeight * positionByCenterScopeY + scrollReferenceY - (itemView.getBottom() + itemView
                .getTop()) / 2) * functionScale)
                + (mMinusMarginHeight + mHeaderViewDisappearedHeight)
                * (itemViewHeight * (mLastEnabledItemPosition - mFirstEnabledItemPosition) * functionScale + (getHeight()
                        - mMinusMarginHeight * 2 - mHeaderViewDisappearedHeight - mFooterViewHeight * (1 - mTransitionRate))
                        * functionScale) / (getHeight() - mMinusMarginHeight * 2 - mHeaderViewDisappearedHeight
                        - mFooterViewHeight * (1 - mTransitionRate)));
    }

    /**
     * Computes the price-scope center from the view height with fixed dp sizes. Example at density
     * 2 and height 1000: margin 96, collapsed header 144, expanded area 808, scope 36, center
     * margin round((808 - 36 - 144) / 2) = 314, giving 96 + 144 + 314 + 18 = 572.
     */
    private int calcSakitokuCalendarPriceScopeCenterY() {
        int sakitokuCalendarHeaderVerticalMargin = Math.round(48 * mDensity);
        int sakitokuCalendarHeaderViewDisappearedHeight = Math.round(72 * mDensity);

        // 中央配置の高さを算出
        int sakitokuCalendarHeaderExpandedHeight = getHeight() - sakitokuCalendarHeaderVerticalMargin * 2;
        int sakitokuCalendarPriceScoperHeight = Math.round(18 * mDensity);
        int sakitokuCalendarPriceScopeCenterMargin = Math.round((sakitokuCalendarHeaderExpandedHeight - sakitokuCalendarPriceScoperHeight - sakitokuCalendarHeaderViewDisappearedHeight) / 2.0f);
        int sakitokuCalendarPriceScopeHeight = sakitokuCalendarHeaderViewDisappearedHeight + sakitokuCalendarPriceScopeCenterMargin + Math.round(sakitokuCalendarPriceScoperHeight / 2.0f);
        return sakitokuCalendarHeaderVerticalMargin + sakitokuCalendarPriceScopeHeight;
    }

    /** centerScopeY、headerBottomの座標を設定する */
    public void setReferenceY(int centerScopeY, int headerBottom) {
        // Until this is called both values are 0, so center-scope lookups work on the top edge of
        // the list.
        mSakitokuCalendarPriceScopeCenterY = centerScopeY;
        mSakitokuCalendarHeaderBottom = headerBottom;
    }

    /** 価格表示対象の中央としてみなすY座標を返す */
    private int getCenterScopeY() {
        return mSakitokuCalendarPriceScopeCenterY;
    }

    /** 価格表示対象範囲の上限座標を返す */
    private int getTopScopeY() {
        // A point one eighth of a row below the header bottom; with 80 px rows and a 496 px header
        // bottom this is 506.
        float itemViewHeightF = mAdapter.getItemViewHeightF(mPendingTransitionRate);
        return mHeaderBottom + Math.round(itemViewHeightF * 0.125f);
    }

    /**
     * 価格表示対象の中央としてみなすY座標を、アニメーション遷移による線形補完座標を用いて返す
     * 
     * カレンダー枠の中央から、展開時のカレンダー枠の下部+日付リストアイテム1/2行分の位置へ、アニメーション中は線形補完した位置を返す
     */
    private int getScrollReferenceY() {
        // Blends linearly from the price-scope center at rate 0 to half a row below the header
        // bottom at rate 1. Example at rate 0.5: center 572, row 48 px, so 496 + 24 = 520, and the
        // result is round(286 + 260) = 546.
        float itemViewHeightF = mAdapter.getItemViewHeightF(mPendingTransitionRate);
        return Math.round(mSakitokuCalendarPriceScopeCenterY * (1 - mPendingTransitionRate) + (mHeaderBottom + Math.round(itemViewHeightF * 0.5f))
                * mPendingTransitionRate);
    }

    /**
     * スクロール位置が選択可能範囲を超えている場合は範囲内に補正して画面を更新し、補正を行ったかを返す。
     * 
     * @return 補正を行った場合はtrue 行わなかった場合はfalse
     */
    private boolean fixScrollY() {
        // Treats the list as uniform rows to get the current scroll offset. The lower bound puts
        // the center of the first enabled row on the reference Y; for example, 80 px rows, a first
        // enabled position of 3 and reference 546 give 280 - 546 = -266.
        if (0 < getChildCount()) {
            float itemViewHeight = mAdapter.getItemViewHeightF(mPendingTransitionRate);
            int firstVisiblePosition = getFirstVisiblePosition();
            View topView = getChildAt(0);
            int currentOffsetY = Math.round(firstVisiblePosition * itemViewHeight) - topView.getTop();
            int centerScopeY = getScrollReferenceY();
            int fixedMinOffsetY = Math.round((mFirstEnabledItemPosition + 0.5f) * itemViewHeight) - centerScopeY;
            if (currentOffsetY < fixedMinOffsetY) {
                // A negative difference moves the children up until the offset equals the bound;
                // children move directly, without a layout pass.
                offsetChildrenTopAndBottom(Math.round(currentOffsetY - fixedMinOffsetY));
                invalidateViews();
                return true;
            }
            int fixedMaxOffsetY = Math.round((mLastEnabledItemPosition + 0.5f) * itemViewHeight) - centerScopeY;
            // The mirror case: the last enabled row's center may not go above the reference Y.
            if (fixedMaxOffsetY < currentOffsetY) {
                offsetChildrenTopAndBottom(Math.round(currentOffsetY - fixedMaxOffsetY));
                invalidateViews();
                return true;
            }
        }
        return false;
    }

    /**
     * スクロールイベントが発生した際に呼び出される。
     * 必要が有ればスクロールの調整を行う。
     */
    private void onScroll() {
        // When a fling hits a bound without a finger down, a zero-distance smooth scroll is posted
        // to stop it; while touched, the user keeps control.
        if (fixScrollY() && !mIsTouched) {
            post(mSmoothScrollByZeroRunnable);
        }
    }

    @Override
    protected void layoutChildren() {
        // Order matters: the offset compares the committed rate with the pending one, the clamp
        // uses the shifted children, and only after ListView lays out the resized rows is the
        // pending rate committed.
        offsetYForTransitionCenter(mTransitionRate, mPendingTransitionRate);
        fixScrollY();

        super.layoutChildren();

        // mPendingTransitionRateの値をmTransitionRateに反映させる
        mTransitionRate = mPendingTransitionRate;
    }

    /**
     * 拡大縮小時に、タッチ位置のアイテムの表示位置を保持しようとするように補正する。
     * @param transitionRateFrom 遷移の開始時点の遷移率
     * @param transitionRateTo 遷移の終了時点の遷移率
     */
    private void offsetYForTransitionCenter(float transitionRateFrom, float transitionRateTo) {
        // Shifts the children so the content under the last touch Y stays under it as row heights
        // change. With no children there is nothing to move.
        if (0 == getChildCount()) {
            return;
        }

        View topView = getChildAt(0);
        int firstVisiblePosition = getFirstVisiblePosition();
        int topViewTop = topView.getTop();

        float dstPositionFrom = calcDstPosition(mLastTouchY - topViewTop, firstVisiblePosition, transitionRateFrom);
        float dstPositionTo = calcDstPosition(mLastTouchY - topViewTop, firstVisiblePosition, transitionRateFrom);
        // Example: the touched point is 2.5 rows below the first visible row. With 16 px rows
        // before and 80 px after, the distances are 40 and 200, so the children move by -160.
        float dstTopFrom = calcDistance(firstVisiblePosition, dstPositionFrom, transitionRateFrom);
        float dstTopTo = calcDistance(firstVisiblePosition, dstPositionTo, transitionRateTo);

        int offset = Math.round(dstTopFrom - dstTopTo);
        offsetChildrenTopAndBottom(offset);
    }

    /**
     * 先頭表示アイテムの上端からdstTopだけ離れた位置を、アイテム位置（小数部は行内の割合）で返す
     */
    private float calcDstPosition(int dstTop, int firstVisiblePosition, float transitionRate) {
        // Walks rows from the first visible one, adding integer heights until the row containing
        // dstTop is found. The result is its index plus the fraction into that row; for example,
        // 16 px rows and dstTop 40 give 2 + 8/16 = 2.5.
        int count = getCount();
        int totalItemHeight = 0;
        int h = 0;
        int i;
        for (i = firstVisiblePosition; i < count; i++) {
            h = mAdapter.getItemViewHeight(i, transitionRate);
            if (totalItemHeight + h > dstTop) {
                break;
            }
            totalItemHeight += h;
        }

        // h stays 0 only when the loop never ran, that is when firstVisiblePosition is at or past
        // the count, so there is no division by zero.
        return i + (0 == h ? 0 : (float)(dstTop - totalItemHeight) / h);
    }

    /**
     * Adds the exact per-position heights for whole rows, then the fraction using the uniform
     * height. The fraction is skipped when it would fall past the last item.
     */
    private float calcDistance(int fromIndex, float toIndex, float transitionRate) {
        float distance = 0;
        int toIndex_i = (int)toIndex;
        for (int i = fromIndex; i < toIndex_i; i++) {
            distance += mAdapter.getItemViewHeight(i, transitionRate);
        }
        if (toIndex_i < getCount()) {
            distance += (toIndex - toIndex_i) * mAdapter.getItemViewHeightF(transitionRate);
        }
        return distance;
    }

    /**
     * 価格表示対象の中央に位置するアイテムのポジションを返す。
     * @return 該当するItem位置（見つからない場合は-1）
     */
    public int getCenterScopePosition() {

        // Returns -1 when no child covers the center-scope Y.
        return getPositionByY(getCenterScopeY());
    }

    public View getCenterScopePositionView() {
        return getItemViewByY(getCenterScopeY());
    }

    /**
     * 与えられたY座標に対応するViewを取得する
     * @param y Y座標
     * @return 指定Y座標を含むViewのうち、最初に見つけたViewを返す（Viewが見つからない場合はnullを返す）
     */
    public View getItemViewByY(int y) {
        // Both edges are inclusive, so a Y exactly on a shared border matches the upper child,
        // which comes first.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getTop() <= y && y <= child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** 価格表示対象の中央に位置するアイテムのデータを返す */
    public SakitokuFareData getCenterScopePositionItemData() {
        return getItemDataByY(getCenterScopeY());
    }

    /** 価格表示対象範囲の上限に位置するアイテムのデータを返す */
    public SakitokuFareData getTopScopePositionItemData() {
        return getItemDataByY(getTopScopeY());
    }

    /** 価格表示対象範囲の上限に位置するアイテムのポジションを返す */
    public int getTopScopePosition() {
        return getPositionByY(getTopScopeY());
    }

    /** 指定Y座標に対応する運賃データを返す */
    public SakitokuFareData getItemDataByY(int y) {
        // The position is an adapter position, because getPositionByY adds the first visible
        // position to the child index.
        int position = getPositionByY(y);
        if (-1 == position) {
            return null;
        }
        return (SakitokuFareData)mAdapter.getItem(position);
    }

    /**
     * @param y y座標
     * @return y座標に該当するItem位置
     */
    private int getPositionByY(int y) {
        // Scans the attached children only, so a Y outside the laid-out rows gives -1.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = getChildAt(i);
            if (item.getTop() <= y && y <= item.getBottom()) {
                return i + getFirstVisiblePosition();
            }
        }

        return -1;
    }

    /**
     * Moves each attached child by offset pixels by calling offsetTopAndBottom on it directly;
     * fixScrollY and offsetYForTransitionCenter call this.
     */
    @Override
    public void offsetChildrenTopAndBottom(int offset) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            child.offsetTopAndBottom(offset);
        }
    }

    /**
     * A single shared instance, so repeated posts from onScroll all refer to the same runnable.
     */
    private Runnable mSmoothScrollByZeroRunnable = new Runnable() {

        @Override
        public void run() {
            smoothScrollBy(0, 0);
        }
    };

    /**
     * Called after each global layout with the committed rate, keeping the row drawables and the
     * listener on the rate that is actually shown.
     */
    protected void onTransitionRateChanged(float transitionRate) {
        mAdapter.setTransitionRate(transitionRate);
        if (null != mListener) {
            mListener.onTransitionRateChanged(transitionRate);
        }
    }

    /** リスナを登録する<br>SakitokuCalendarListのリスナ */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 指定transitionRateまで遷移する。遷移のアニメーションはしない。
     * 
     * @param toTransitionRate
     *            0f〜1fの範囲で指定する(1fでElementの展開、0fでElementの縮小)
     */
    public void transitTo(float toTransitionRate) {
        // The early return compares with the committed rate, so a target equal to the pending but
        // not yet committed rate is applied again.
        if (mTransitionRate == toTransitionRate) {
            return;
        }
        mPendingTransitionRate = toTransitionRate;
        // The adapter gets the new rate at once, so rows bound from now on already have the new
        // height and drawable state.
        mAdapter.setTransitionRate(mPendingTransitionRate);

        setTransitionLayoutParams();
    }

    /**
     * Resizes only the rows already on screen; rows created later get their height in getView.
     * Only changed heights are written, because setLayoutParams requests a new layout.
     */
    private void setTransitionLayoutParams() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            int position = getPositionForView(child);
            if (position == INVALID_POSITION) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            int itemViewHeight = mAdapter.getItemViewHeight(position, mPendingTransitionRate);
            if (layoutParams.height != itemViewHeight) {
                layoutParams.height = itemViewHeight;
                child.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * @param isExpanded trueの場合、Elementの展開、falseの場合Elementの縮小
     */
    public void setExpanded(boolean isExpanded) {
        // Jumps straight to fully expanded or collapsed, with no animation.
        setExpandedInternal(isExpanded);
        transitTo(isExpanded ? 1 : 0);
    }

    private void setExpandedInternal(boolean isExpanded) {
        // Adapter and listener updates happen only on a real change, so repeated calls do not send
        // duplicate onTransitionChange events.
        if (mIsExpanded == isExpanded) {
            return;
        }
        mIsExpanded = isExpanded;
        mAdapter.setExpanded(mIsExpanded);
        if (null != mListener) {
            mListener.onTransitionChange(isExpanded);
        }
    }

    /**
     * 指定transitionRateまで遷移し表示内容に変更を反映する。遷移のアニメーションを行う。
     * @param isExpanded trueの場合、Elementの展開、falseの場合Elementの縮小
     */
    public void smoothTransition(boolean isExpanded, int touchedPositionY) {
        // Any pending start position is settled first, even when the state already matches and
        // nothing else happens.
        applyTemporarilyScrollRangeStartPosition();
        if (mIsExpanded == isExpanded) {
            return;
        }
        mLastTouchY = touchedPositionY;
        setExpandedInternal(isExpanded);
        smoothTransitTo(isExpanded ? 1 : 0);
    }

    /**
     * Uses a view Animation only as a per-frame clock: each frame calls transitTo, and the
     * animation leaves the view's bounds and matrix unchanged. The start is the committed rate at
     * call time, and startAnimation replaces any running transition.
     */
    public void smoothTransitTo(final float toTransitionRate) {
        final float fromTransitionRate = mTransitionRate;
        Animation anim = new Animation() {

            final float delta = toTransitionRate - fromTransitionRate;
            final float startRate = fromTransitionRate;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float d = delta * interpolatedTime;
                float transitionRate = startRate + d;
                transitTo(transitionRate);
                // The last frame clears the animation so a finished transition leaves nothing
                // attached to the view.
                if (1 == interpolatedTime) {
                    clearAnimation();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }

            @Override
            public boolean willChangeTransformationMatrix() {
                return false;
            }
        };

        // Duration is proportional to the distance to cover; for example, going from 0.3 to 1
        // takes 0.7 × 750 = 525 ms.
        long duration = (long)(TRANSITION_DURATION * Math.abs(toTransitionRate - fromTransitionRate));
        anim.setDuration(duration);
        anim.setInterpolator(LINEAR_INTERPOLATOR);
        startAnimation(anim);
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * Holds the fare rows and the current rate and expanded state. It gives per-position integer
     * heights and the per-month tables for drawing order.
     */
    static class DynamicAdapter extends BaseAdapter {

        /**
         * Never null: a null item list is replaced with the shared empty list.
         */
        @SuppressWarnings("unchecked")
        List<SakitokuFareData> mItems = Collections.EMPTY_LIST;
        /**
         * Per position: the position of its month's row with a graph image (-1 if none), and the
         * last position of its month.
         */
        int[] mPositionToCurrentMonthTextItemPosition;
        int[] mPositionToCurrentMonthLastItemPosition;
        LayoutInflater mInflater;
        SparseArray<Bitmap> mBitmapResources;
        ItemClickListener mItemClickListener;

        /**
         * Rows grow from 8 dp collapsed to 40 dp expanded; only the 32 dp difference scales with
         * the rate.
         */
        private static final float ITEM_VIEW_TRANSITION_MIN_HEIGHT_DP = 8.0f;
        private static final float ITEM_VIEW_TRANSITION_MAX_HEIGHT_DP = 40.0f;

        private int mItemViewTransitionMinHeight;
        private int mItemViewTransitionMaxOffsetHeight;
        boolean mIsExpanded;
        float mTransitionRate;

        /**
         * Rebuilt on every rate change and handed to each bound row's drawable in getView.
         */
        DynamicTransitionDrawable.TransitionInfo mTransitionInfo;

        public DynamicAdapter(Context context, ItemClickListener itemClickListener) {
            // Builds the bitmaps shared by every row drawable. init passes a null click listener.
            mBitmapResources = SakitokuDynamicTransitionDrawable.createBitmapResources(context);
            float density = context.getResources().getDisplayMetrics().density;
            mItemViewTransitionMinHeight = Math.round(ITEM_VIEW_TRANSITION_MIN_HEIGHT_DP * density);
            mItemViewTransitionMaxOffsetHeight = Math.round((ITEM_VIEW_TRANSITION_MAX_HEIGHT_DP - ITEM_VIEW_TRANSITION_MIN_HEIGHT_DP) * density);
            mItemClickListener = itemClickListener;
            mInflater = LayoutInflater.from(context);

            // Starts at rate 0; mTransitionRate also starts at 0.
            mTransitionInfo = DynamicTransitionDrawable.createTransitionInfo(0, mTransitionInfo);
            
            setItemsAndDrawingOrderInfo(null);
        }

        interface ItemClickListener {

            public void onItemClick();
        }

        // 各リストアイテムの再描画順を制御するためのデータセットの設定を行う。
        private void setItemsAndDrawingOrderInfo(List<SakitokuFareData> items) {
            // Items are grouped into runs of the same year and month11 that sit next to each
            // other, so a month that appears again later starts a new group. Example: months [Jan,
            // Jan, Jan, Feb, Feb] with an image at index 1 give text positions [1, 1, 1, -1, -1]
            // and last positions [2, 2, 2, 4, 4].
            mItems = (null == items) ? Collections.EMPTY_LIST : items;

            // reset() is called on the caller's fare objects themselves before indexing.
            for (SakitokuFareData fd : mItems) {
                fd.reset();
            }
            
            final int size = mItems.size();
            mPositionToCurrentMonthTextItemPosition = new int[size];
            mPositionToCurrentMonthLastItemPosition = new int[size];
            int lastBeforeYear = -1;
            int lastBeforeMonth = -1;
            int lastItemCount = -1;
            int lastItemIndex = -1;
            int lastImageIndex = -1;

            Arrays.fill(mPositionToCurrentMonthTextItemPosition, -1);
            Arrays.fill(mPositionToCurrentMonthLastItemPosition, -1);

            for (int i = 0; i < size; i++) {
                SakitokuFareData fd = mItems.get(i);
                if (fd.year != lastBeforeYear || fd.month11 != lastBeforeMonth) {
                    // 以前のデータを反映する。
                    if (0 != i) {
                        int currentMonthLastItemPosition = i - 1;
                        for (int j = 0; j < lastItemCount; j++) {
                            int p = lastItemIndex + j;
                            mPositionToCurrentMonthTextItemPosition[p] = lastImageIndex;
                            mPositionToCurrentMonthLastItemPosition[p] = currentMonthLastItemPosition;
                        }
                    }

                    // Starts a new group at i; the image index goes back to -1 until a row with an
                    // image appears in this group.
                    lastItemCount = 0;
                    lastImageIndex = -1;
                    lastItemIndex = i;
                    lastBeforeYear = fd.year;
                    lastBeforeMonth = fd.month11;
                }
                lastItemCount++;
                if (0 != fd.graphMonthImageResId) {
                    // 月グラフの画像を持つアイテムの位置を記録する（後に出現したもので上書きする）。
                    lastImageIndex = i;
                }
            }
            // 最後の月のデータを反映する。
            for (int j = 0; j < lastItemCount; j++) {
                // For an empty list lastItemCount is still -1, so this loop does not run.
                mPositionToCurrentMonthTextItemPosition[lastItemIndex + j] = lastImageIndex;
                mPositionToCurrentMonthLastItemPosition[lastItemIndex + j] = size - 1;
            }

            // The old positions mean nothing after this, so the data set is reported invalid
            // rather than just changed.
            notifyDataSetInvalidated();
        }

        @Override
        public boolean isEnabled(int position) {
            // While collapsed every row stays clickable, so tapping any row can expand the
            // calendar; when expanded, rows with no data or ended sales cannot be clicked.
            SakitokuFareData data = mItems.get(position);

            // 初期表示モード：すべて選択可
            if (!mIsExpanded) {
                return true;
            }

            // NO DATAの場合：選択不可
            if (data.isNoData) {
                return false;
            }

            // 販売終了の場合：選択不可
            if (data.isEndSales) {
                return false;
            }

            return true;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public int getViewTypeCount() {
            // One view type, so any recycled row can be rebound to any position.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The background drawable is attached only when a row is inflated; recycled rows keep
            // theirs and are rebound below.
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.template_sakitoku_calendar_list_item, parent, false);
                convertView.setBackgroundDrawable(new SakitokuDynamicTransitionDrawable(parent.getContext(), mBitmapResources));
            }

            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // The height comes from the position as well as the rate, so neighbouring rows can
            // differ by one pixel of rounding.
            int itemViewHeight = getItemViewHeight(position, mTransitionRate);
            if (layoutParams.height != itemViewHeight) {
                layoutParams.height = itemViewHeight;
                convertView.setLayoutParams(layoutParams);
            }

            Drawable background = convertView.getBackground();
            if (background instanceof SakitokuDynamicTransitionDrawable) {
                SakitokuDynamicTransitionDrawable d = (SakitokuDynamicTransitionDrawable) background;
                d.set(mItems.get(position));
                d.setTransitionInfo(mTransitionInfo);
            }

            return convertView;
        }

        /**
         * The uniform height used for estimates and the pinch bounds. For example, at density 2
         * the min is 16 and the offset 64, so rate 0.5 gives 48.
         */
        float getItemViewHeightF(float transitionRate) {
            return mItemViewTransitionMinHeight + mItemViewTransitionMaxOffsetHeight * transitionRate;
        }

        int getItemViewHeight(int position, float transitionRate) {
            float offsetH = mItemViewTransitionMaxOffsetHeight * transitionRate;
            // Each row gets the difference of rounded running totals, so any number of rows adds
            // up to exactly n × min + round(offset × n). Example with offsetH 19.2: rows are
            // 16+19, 16+19 and 16+20 pixels, and 106 in total.
            return mItemViewTransitionMinHeight + calcH(position, offsetH) - calcH(position - 1, offsetH);
        }
        private static int calcH(int position, float offsetH) {
            return position < 0 ? 0 : Math.round(offsetH * (position + 1));
        }

        /**
         * Swaps two drawing slots within a month: its text row is drawn in the slot of the month's
         * last visible row, and that row takes the text row's slot. This only happens when the
         * text row is visible; a value of -1 always fails that check.
         */
        int getDrawingOrder(int childCount, int i, int firstVisiblePosition, int lastVisiblePosition, int position) {
            int textItemPosition = mPositionToCurrentMonthTextItemPosition[position];
            // グラフイメージを持たない場合は-1が入っている
            // 可視範囲内にイメージオブジェクトを持つdrawableがない場合はデフォルトの描画順を返す
            if (firstVisiblePosition <= textItemPosition && textItemPosition <= lastVisiblePosition) {
                // Example: visible 10 to 20, month 8 to 15, text row 12. Slot 2 draws child 5 and
                // slot 5 draws child 2, so the text row is drawn after rows 13 and 14.
                int lastMonthPosition = Math.min(mPositionToCurrentMonthLastItemPosition[position], lastVisiblePosition);
                if (position == textItemPosition) {
                    // テキスト部分は一番手前に描画されるよう、この月の最後の描画順にする。
                    return (lastMonthPosition - firstVisiblePosition);
                } else if (position == lastMonthPosition) {
                    // 最終行は、テキスト表示位置（可視範囲外なら可視範囲先頭）の描画順にする。
                    return (Math.max(textItemPosition, firstVisiblePosition) - firstVisiblePosition);
                }
            }
            return i;
        }

        public void setExpanded(boolean isExpanded) {
            mIsExpanded = isExpanded;
        }

        public void setTransitionRate(float transitionRate) {
            mTransitionRate = transitionRate;

            mTransitionInfo = DynamicTransitionDrawable.createTransitionInfo(transitionRate, mTransitionInfo);
        }
    }

    public interface Transitional {

        public void setTransitionRate(float transitionRate);
    }

    /**
     * Callbacks from the list. All of them run on the UI thread from touch, scroll, layout or
     * animation handling.
     */
    public interface Listener {

        /** スクロールイベントに応じてコールされる */
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        /** スクロールステートの変化に応じてコールされる。 */
        public void onScrollStateChanged(AbsListView view, int scrollState);

        /** 遷移率の変化を通知する */
        public void onTransitionRateChanged(float transitionRate);

        /** 展開状態の変化を通知する */
        public void onTransitionChange(boolean isExpanded);

        /** 前回のスクロールイベントがタッチなら引数はfalse、アニメーションなら引数はtrue */
        public void onLastScrollTypeChange(boolean isAutoScroll);

        /** 展開時のアイテムクリックを通知する */
        public void onListItemClick(SakitokuFareData fareData);

    }

    /**
     * Settles a temporary range start after a delay. It can also be applied early by a touch or by
     * smoothTransition.
     */
    private class ScrollRangeStartPositionRunnable implements Runnable {

        int mPosition;

        public void start(int position, long intermediateDelayMillis) {
            mPosition = position;

            // 確定位置が適用されるまではScrollbarを非表示にする。
            setVerticalScrollBarEnabled(false);
            // Drops an earlier scheduled run, so only the most recent delay counts.
            removeCallbacks(this);
            ViewCompat.postOnAnimationDelayed(SakitokuCalendarList.this, this, intermediateDelayMillis);

        }

        @Override
        public void run() {
            apply();
        }

        public void apply() {
            mFirstEnabledItemPosition = mPosition;
            // The scrollbar is shown again only once the real bound is set, and the clamp then
            // moves the contents inside it.
            setVerticalScrollBarEnabled(true);
            fixScrollY();
            // Clearing the outer field lets the next temporary call create a new runnable, and it
            // stops a later touch from applying this one again.
            mScrollRangeStartPositionRunnable = null;

            // When applied early by a touch, this cancels the scheduled run so the position is not
            // applied twice.
            removeCallbacks(this);
        }
    }
}
