/*
 * A FrameLayout whose foreground child can be dragged sideways with ViewDragHelper to reveal one
 * of two background children, then settles open on either side or closed. setLayerViews must be
 * called first to find the three views by id. The open positions are computed from the bounds of
 * the background views. All touches go through ViewDragHelper: drag callbacks clamp the position
 * with square-root resistance past the open positions, and on release the side is chosen from
 * fling speed or from whether the view passed the halfway point. isRightOpened and isLeftOpened
 * record the settled side. After onBindViewHolder, computeScroll snaps the foreground to the
 * position these flags name until the next drag starts.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.utils.Logger;

/**
 * 横方向だけのスワイプを実装する。
 * 背景を２つ実装可能。
 * 上下には対応していない。
 */
public class HorizontalDraggableLayeredFrameLayout extends FrameLayout {
    /**
     * Created in init and receives every touch event that this layout handles.
     */
    private ViewDragHelper mViewDragHelper;
    private Listener mListener;

    /**
     * +--------+--------+-----------+-------+ <br>
     * |        |        |           |       | <br>
     * |        |        | 前景View   |       |　<br>
     * | 背景View|        |   Drag... | 背景View| <br>
     * |        |        |<--....... |       | <br>
     * |        |        |           |       | <br>
     * +--------+--------+-----------+-------+ <br>
     */
    private View mForegroundLayerView;

    /** 通常時：右側に表示するView(スワイプで押し出す)　 */
    private View mBackgroundLayerRightView;
    /** 通常時：左側に表示するView(スワイプで押し出す)　 */
    private View mBackgroundLayerLeftView;

    /**
     * 右側の背景Viewが開いた状態か否か。
     */
    private boolean isRightOpened;

    private boolean isLeftOpened;

    /** onBindViewHolder が呼ばれたか否か */
    private boolean isOnBindViewHolderCalled = false;

    public HorizontalDraggableLayeredFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public HorizontalDraggableLayeredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalDraggableLayeredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HorizontalDraggableLayeredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    private void init(Context context) {
        // 最小フリック
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // Minimum fling speed in pixels per second, scaled for the screen density.
        final int mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();

        mViewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

            // ドラッグ量を積算した前景Viewの左端位置（オーバースクロール補正前）
            int originalLeft;

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the foreground view can be dragged. The getter throws if neither background
                // view has been set.
                return (getForegroundLayerView() == child);
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // ViewDragHelper proposes left = current left + dx, but the current left is
                // already damped. Summing the raw dx values instead bases the resistance on the
                // true finger distance.
                originalLeft = originalLeft + dx;
                final int over = overDraggedLeft(originalLeft);

                return over;
            }

            /**
             * 開いた位置を越えた分を減衰させた左端位置を返す。
             *
             * @param value 補正前の左端位置
             * @return 補正後の左端位置
             */
            private int overDraggedLeft(int value) {

                int openedLeft = openedLeft();
                // 左にオーバースクロール
                if (value < openedLeft) {
                    // オーバードロップ
                    int overDragged = openedLeft - value;

                    // オーバースクロール量のステップ
                    int intOverDrag = (int) Math.round(openedLeft - Math.sqrt(overDragged));

                    // For example, with openedLeft -200 and a raw value of -300, the 100 px
                    // overshoot becomes sqrt(100) = 10, giving -210.
                    return intOverDrag;

                // 右にオーバースクロール
                } else {
                    int openedRight = openedRight();
                    // 右側を開いた位置を越えた場合、
                    if (openedRight < value) {
                        // オーバードロップ
                        int overDragged = value - openedRight;

                        // オーバースクロール量のステップ
                        int intOverDrag = (int) Math.round(openedRight + Math.sqrt(overDragged));

                        // For example, with openedRight 150 and a raw value of 250, the 100 px
                        // overshoot becomes 10, giving 160.
                        return intOverDrag;

                    // 範囲内
                    } else {
                        // Positions between the two open positions pass through unchanged.
                        return value;
                    }
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range lets ViewDragHelper capture the child on horizontal movement
                // beyond touch slop.
                return 1;
            }

            @Override
            public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
                // キャプチャー時に位置が決定するので、ドラックした時の基準値を取得
                originalLeft = capturedChild.getLeft();
                // ドラッグ開始後は、開閉フラグに応じた位置合わせを行わない。
                isOnBindViewHolderCalled = false;
            }

            @Override
            public void onViewReleased(@NonNull View released, float xVel, float yVel) {

                // A fast leftward fling while the view is left of 0 opens the right side, and a
                // fast rightward fling while it is right of 0 opens the left side. Slower releases
                // fall back to the halfway test.
                boolean settleToRight = false;
                boolean settleToLeft = false;

                // 右フリック
                if ((xVel < -(mMinFlingVelocity)) && (released.getLeft() < 0)) {
                    settleToRight = true;
                    // 左フリック
                } else if ((mMinFlingVelocity < xVel) && (released.getLeft() > 0)) {
                    settleToLeft = true;
                } else {
                    // 右側を開く場合の折返し位置
                    int originRightX = openedLeft() / 2;
                    // 左側を開く場合の折返し位置
                    int originLeftX = openedRight() / 2;

                    // 右側、左側のどちらかのスクロール割合が50%以上なら、その側を開く。
                    // どちらも50%未満の場合は、元の位置に戻す。
                    if (released.getLeft() < originRightX) {
                        settleToRight = true;
                    } else if (originLeftX < released.getLeft()) {
                        settleToLeft = true;
                    }
                }

                settleAndRefreshFlag(settleToRight, settleToLeft);

                if (isLeftOpened && mListener != null) {
                    mListener.onLeftSwipeOpened(released);

                    // The left side is kept open only when no listener is set. With a listener,
                    // the view is notified and then settles to closed, because settleToRight is
                    // false whenever the left side was chosen, and both flags are cleared.
                    settleAndRefreshFlag(settleToRight, false);
                }

                // Triggers computeScroll, which advances the settle animation frame by frame.
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                switch (state) {
                    // 待機状態
                    case ViewDragHelper.STATE_IDLE:
                        // The parent may intercept again once the view is idle or settling; only
                        // an active drag blocks it.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    // Dragしてます。
                    case ViewDragHelper.STATE_DRAGGING:
                        // ドラックしているので、ViewPagerにスワイプさせない。
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    // 放置状態で、スライド中
                    case ViewDragHelper.STATE_SETTLING:
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                super.onViewDragStateChanged(state);
            }
        });
     }

    /**
     * 前景Viewを指定の位置へ移動させ、開閉フラグを更新します。
     *
     * @param settleToRight 右側の背景Viewを開く場合true
     * @param settleToLeft  左側の背景Viewを開く場合true
     */
    private void settleAndRefreshFlag(boolean settleToRight, boolean settleToLeft) {
        // 左にスライドした場合、
        // [---------------前景View | 背景View---------------]スライド完了時は、
        // ^-- 右寄り         ^-- 左寄り
        if (settleToRight) {
            // settleCapturedViewAt needs a captured view, so these moves only work from within a
            // drag release.
            mViewDragHelper.settleCapturedViewAt(openedLeft(), 0);
            isRightOpened = true;
            isLeftOpened = false;

        // 右にスライドした場合、
        // [---------------背景View | 前景View---------------]スライド完了時は、
        // ^-- 左寄り        ^-- 右寄り
        } else if (settleToLeft) {
            mViewDragHelper.settleCapturedViewAt(openedRight(), 0);

            isRightOpened = false;
            isLeftOpened = true;
        } else {
            // 選択されているViewを「閉じた状態」にする。
            mViewDragHelper.settleCapturedViewAt(closedLeftRight(), 0);
            isRightOpened = false;
            isLeftOpened = false;
        }
    }

    private View getBackgroundLayerRightView() {
        if (mBackgroundLayerRightView == null) {
            // Thrown when setLayerViews has not supplied this view.
            throw new ImplementationException("setLayerViews(...) メソッドでドラッグできるViewを設定しておく必要があります");
        }

        return mBackgroundLayerRightView;
    }

    private View getBackgroundLayerLeftView() {
        if (mBackgroundLayerLeftView == null) {
            throw new ImplementationException("setLayerViews(...) メソッドでドラッグできるViewを設定しておく必要があります");
        }

        return mBackgroundLayerLeftView;
    }

    private View getForegroundLayerView() {
        // Only the background views are checked; the foreground view itself is returned as stored.
        if ((mBackgroundLayerRightView == null) && (mBackgroundLayerLeftView == null)) {
            throw new ImplementationException("setLayerViews(...) メソッドでドラッグできるViewを設定しておく必要があります");
        }

        return mForegroundLayerView;
    }

    /**
     * 右側の背景Viewを開いた時の、前景Viewの左端位置
     */
    private int openedLeft() {
        // For example, with a 1000 px wide layout and the right background's left edge at 800,
        // this returns -200.
        return getBackgroundLayerRightView().getLeft() - getWidth();
    }

    /**
     * 左側の背景Viewを開いた時の、前景Viewの左端位置
     */
    private int openedRight() {
        // The foreground's left edge moves to the left background's right edge, such as 150.
        return getBackgroundLayerLeftView().getRight();
    }

    private int closedLeftRight() {
        return 0;
    }

    /**
     * 背景Layerと、前景Layerを設定します。
     *
     * @param foregroundId       前景ViewのID
     * @param backgoroundRightId 右側の背景ViewのID
     * @param backgroundLeftId   左側の背景ViewのID
     */
    public void setLayerViews(@IdRes int foregroundId, @IdRes int backgoroundRightId, @IdRes int backgroundLeftId) {
        // Each id must match a descendant, or the setClickable calls below throw
        // NullPointerException.
        mForegroundLayerView = findViewById(foregroundId);
        mBackgroundLayerRightView = findViewById(backgoroundRightId);
        mBackgroundLayerLeftView = findViewById(backgroundLeftId);

        // 前景View、背景Viewともにクリックが可能な状態に変更する。
        mForegroundLayerView.setClickable(true);
        mBackgroundLayerRightView.setClickable(true);
        mBackgroundLayerLeftView.setClickable(true);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        Logger.d();
        // Makes computeScroll snap the foreground to the flag position until the next capture
        // clears this flag.
        isOnBindViewHolderCalled = true;

        // A detached item view resets to closed, and an attached one keeps its current side.
        isRightOpened = (holder.itemView.isAttachedToWindow()) && isRightOpened;
        isLeftOpened = (holder.itemView.isAttachedToWindow()) && isLeftOpened;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();

        // キャンセルとして、処理を伝播しない
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL) {
            // Cancels any drag in progress and leaves UP and CANCEL to the children.
            mViewDragHelper.cancel();
            return false;
        }

       return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of each gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // onBindViewHolder 後は、開閉フラグに応じた位置へ前景Viewを合わせる。

        if (isOnBindViewHolderCalled) {
            int dest = closedLeftRight();
            if (isRightOpened) {
                dest = openedLeft();
            } else if (isLeftOpened) {
                dest = openedRight();
            }

            // 前景と背景の位置がずれないように補正する。
            int diff = dest - getForegroundLayerView().getLeft();
            getForegroundLayerView().offsetLeftAndRight(diff);
        }

        // Calls invalidate again until the settle finishes, so each frame calls back into
        // computeScroll.
        if (mViewDragHelper.continueSettling(true)) {
            invalidate();
        }

        super.computeScroll();
    }

    public interface Listener {
        /**
         * 左側の背景Viewをスワイプで開いた場合の通知です。
         *
         * @param view 前景View
         */
        void onLeftSwipeOpened(View view);
    }
}
