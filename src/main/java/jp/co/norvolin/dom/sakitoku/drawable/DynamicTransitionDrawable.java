/*
 * Draws a stack of layers (text, bitmaps, plain rectangles, fare ranges and animated fare bars)
 * inside the drawable's bounds, each placed by a rectangle spec measured from the bounds' centre
 * and faded or moved by one shared transition ratio. Callers register elements with
 * addDrawingElement, which passes the screen density to each element's onAdd so dp sizes become
 * pixels. A caller builds a TransitionInfo with createTransitionInfo and hands it over with
 * setTransitionInfo. On every draw, each element in insertion order gets the same animation
 * timestamp, its rectangle, an alpha chosen by its type, and then its onDraw call. If any element
 * reports an unfinished animation, the drawable invalidates itself to request another frame.
 */
package jp.co.norvolin.dom.sakitoku.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuFareData;
import jp.co.norvolin.dom.sakitoku.util.ColorUtil;
import jp.co.norvolin.dom.sakitoku.util.ViewUtil;

/**
 * 動的に変化方法が変わる複数のDrawableのレイヤを描画するDrawable。<br>
 * 複数の{@link DrawingElement}を管理し、アニメーションを実装。
 */
public class DynamicTransitionDrawable extends Drawable {

    private static final Interpolator STANDARD_CURVE_INTERPOLATOR = new FastOutSlowInInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    /**
     * Width and height positions both move linearly with the ratio, so in createTransitionInfo
     * both interpolated values equal transitionRatio. The height constant aliases the width one,
     * so changing the width curve also changes the height curve.
     */
    private static final Interpolator INTERPOLATOR_TRANSITION_WIDTH = LINEAR_INTERPOLATOR;
    private static final Interpolator INTERPOLATOR_TRANSITION_HEIGHT = INTERPOLATOR_TRANSITION_WIDTH;

    /**
     * Builds the fade curve for TYPE_REVERSED_ONLY elements; the argument pairs match ratio points
     * with the alpha levels marked inline. createTransitionInfo samples it once per ratio, not
     * once per frame.
     */
    private static final Interpolator INTERPOLATOR_TRANSITION_NON_SHARED_CONTENT_OPACITY_REVERSE =
            new ViewUtil.TwoPointsInterpolator(0.05F, 1.00F /* alpha */,
                    0.50F, 0.00F /* alpha */,
                    DECELERATE_INTERPOLATOR);
    /**
     * Builds the fade curve for TYPE_FORWARDED_ONLY elements, with its ratio and alpha points in
     * the reverse order of the curve above.
     */
    private static final Interpolator INTERPOLATOR_TRANSITION_NON_SHARED_CONTENT_OPACITY_FORWARD =
            new ViewUtil.TwoPointsInterpolator(0.50F, 0.00F /* alpha */,
                    0.95F, 1.00F /* alpha */,
                    ACCELERATE_INTERPOLATOR);

    /**
     * Holds the screen density read at construction; it is passed to every onAdd and used as
     * offsetScale when rectangles are computed.
     */
    private final float mDensity;

    /**
     * onDraw時に使用するCanvasBoundsフィールド。毎回newするとGCが発生するセットホルダ用。<br>
     * {@link #draw(Canvas)}以外で使用することは厳禁。
     */
    private Rect mCanvasBounds;

    /**
     * onDraw時に使用するRectFフィールド。毎回newするとGCが発生するセットホルダ用。<br>
     * {@link #draw(Canvas)}以外で使用することは厳禁。
     */
    private RectF mRectF;

    /**
     * onDraw時に使用するRectフィールド。毎回newするとGCが発生するセットホルダ用。<br>
     * {@link #draw(Canvas)}以外で使用することは厳禁。
     */
    private Rect mRect;

    /**
     * このクラスで保持するdrawingElementsリスト。
     */
    private List<DrawingElement> mDrawingElements;
    /**
     * Holds the transition state read by every element on each draw. It starts at ratio 0, so
     * before any setTransitionInfo call every rectangle uses its first geometry.
     */
    private TransitionInfo mTransitionInfo;

    protected DynamicTransitionDrawable(Context context) {
        // With ratio 0 the linear width and height values are 0, which selects the first set of
        // TransitionableDrawingRect coordinates.
        mTransitionInfo = createTransitionInfo(0, null);
        mDensity = context.getResources().getDisplayMetrics().density;
        mCanvasBounds = new Rect();
        mRectF = new RectF();
        mRect = new Rect();
    }

    /**
     * 指定された{@link DrawingElement}を登録し、{@link DrawingElement#onAdd(float)}を呼び出す。
     */
    public void addDrawingElement(DrawingElement drawingElement) {
        // The list is created on first use; draw treats a null list like an empty one and draws
        // nothing.
        if (mDrawingElements == null) {
            mDrawingElements = new ArrayList<>();
        }
        mDrawingElements.add(drawingElement);
        // onAdd runs immediately so that dp-based values such as text sizes are already in pixels
        // before the element is first drawn.
        drawingElement.onAdd(mDensity);
    }

    /**
     * Drawの描画命令が出され、画面描画が必要となった際にコールされる描画命令メソッド。
     */
    @Override
    public void draw(Canvas canvas) {
        // Returns early when nothing is registered, so no animation time is read and no
        // invalidation is requested.
        if (mDrawingElements == null || mDrawingElements.isEmpty()) {
            return;
        }
        // From here on mCanvasBounds holds the Rect returned by getBounds, which every element's
        // rectangle is measured from.
        mCanvasBounds = getBounds();
        if (mCanvasBounds.isEmpty()) {
            return;
        }
        // Skips all work when the bounds lie wholly outside the canvas clip. A skipped frame calls
        // no shouldInvalidate, so an in-progress bar animation requests no further frames until
        // something else redraws.
        if (canvas.quickReject(
                mCanvasBounds.left, mCanvasBounds.top, mCanvasBounds.right, mCanvasBounds.bottom,
                Canvas.EdgeType.BW)) {
            return;
        }

        // 今回のdrawメソッド全体で使用するアニメーション時刻を取得しておく。
        boolean shouldInvalidateSelf = false;
        // Reads the time once so every element in this pass animates against the same instant;
        // reading it per element would let bars drawn later in the loop run slightly ahead.
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();

        // Elements are drawn in insertion order, so each later element paints over the earlier
        // ones.
        for (DrawingElement drawingElement : mDrawingElements) {
            // 描画対象のDrawingElementに対して、共通で使用する描画命令時刻をセット。
            drawingElement.setCurrentAnimationTimeMillis(currentAnimationTimeMillis);

            // キャンバス領域、密度、切り替え情報からこの要素のRectF描画矩形を取得。
            drawingElement.getDrawingRect(mCanvasBounds, mDensity, mTransitionInfo, mRectF);
            // アルファ値をmTypeとtransitionRatioを考慮して算出し、RectFを四捨五入したRectとともに各DrawingElementのonDrawを順次呼び出し。
            drawingElement.onDraw(canvas, mRectF, DynamicTransitionDrawable.round(mRectF, mRect), drawingElement.getDrawingAlpha(mTransitionInfo), mTransitionInfo);
            // 再描画が必要となったかをチェック。各DrawingElementでtrueの場合はそのまま結果を維持。
            shouldInvalidateSelf |= drawingElement.shouldInvalidate();
        }

        // The flag was OR-combined with |=, which still calls shouldInvalidate on every element;
        // one element still animating is enough to schedule another frame.
        if (shouldInvalidateSelf) {
            invalidateSelf();
        }
    }

    /**
     * 指定された描画座標に対して、四捨五入した整数値を返す。
     */
    private static Rect round(RectF rectF, Rect rect) {
        // A null target gets a new Rect; draw always passes mRect, so no allocation happens there.
        if (rect == null) {
            rect = new Rect();
        }
        // Each edge is rounded on its own, so for example left 10.5 and right 20.4 become 11 and
        // 20, and the width can differ by one pixel from the rounded float width.
        rect.set(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
        return rect;
    }

    /**
     * The result is a reusable transition snapshot: when transitionInfo is non-null it is filled
     * in place and returned, which lets a caller update one object per frame without allocating.
     * With ratio 0.5, both width and height values are 0.5, and the two fade alphas come from
     * their curves scaled to 0 to 255 and rounded.
     */
    public static TransitionInfo createTransitionInfo(float transitionRatio, TransitionInfo transitionInfo) {
        if (transitionInfo == null) {
            transitionInfo = new TransitionInfo();
        }
        transitionInfo.transitionRatio = transitionRatio;
        // Alphas are computed here rather than in draw, so each element only reads them in
        // getDrawingAlpha.
        transitionInfo.alphaForReversedOnly =
                Math.round(255 * INTERPOLATOR_TRANSITION_NON_SHARED_CONTENT_OPACITY_REVERSE.getInterpolation(transitionRatio));
        transitionInfo.alphaForForwardedOnly =
                Math.round(255 * INTERPOLATOR_TRANSITION_NON_SHARED_CONTENT_OPACITY_FORWARD.getInterpolation(transitionRatio));
        transitionInfo.mTransitionWidthInterpolatorValue =
                INTERPOLATOR_TRANSITION_WIDTH.getInterpolation(transitionRatio);
        transitionInfo.mTransitionHeightInterpolatorValue =
                INTERPOLATOR_TRANSITION_HEIGHT.getInterpolation(transitionRatio);

        return transitionInfo;
    }

    /**
     * A null argument leaves the current state unchanged. The object is stored by reference, so
     * later updates to it through createTransitionInfo affect the next draw; this method does not
     * call invalidateSelf.
     */
    public void setTransitionInfo(TransitionInfo transitionInfo) {
        if (transitionInfo == null) {
            return;
        }
        mTransitionInfo = transitionInfo;
    }

    /**
     * Opacity is driven per element through TransitionInfo and element types; the value passed
     * here is not stored.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // UNKNOWN is returned because layers can be translucent and may not cover the bounds.
        return PixelFormat.UNKNOWN;
    }

    /**
     * 1つのレイヤ（もしくは1つの描画要素）を表すことを抽象クラス。<br>
     * レイヤ単位でのRect矩形座標や、アルファ値などを含む。
     */
    protected abstract static class DrawingElement {

        /**
         * Each element's type selects its alpha in getDrawingAlpha. ALWAYS stays fully opaque,
         * while the other two follow the reversed and forwarded fade values in TransitionInfo.
         */
        public static final int TYPE_ALWAYS = 0;
        public static final int TYPE_REVERSED_ONLY = 1;
        public static final int TYPE_FORWARDED_ONLY = 2;

        /**
         * 描画座標情報
         */
        DrawingRect mDrawingRect;

        /**
         * 表示種別（TYPE_ALWAYS、TYPE_REVERSED_ONLY、TYPE_FORWARDED_ONLY）
         */
        int mType;

        public DrawingElement(DrawingRect drawingRect, int type) {
            mDrawingRect = drawingRect;
            mType = type;
        }

        /**
         * Private but reachable from the outer class because it is nested; the rectangle is
         * written into the shared RectF rather than returned, so the caller must use it before the
         * next element overwrites it.
         */
        private void getDrawingRect(Rect canvasBounds, float density, TransitionInfo transitionInfo, RectF dstDrawingRectF) {
            mDrawingRect.getRect(canvasBounds, density, transitionInfo, dstDrawingRectF);
        }

        private int getDrawingAlpha(TransitionInfo transitionInfo) {
            // Any mType other than the two fade types, including TYPE_ALWAYS and unknown values,
            // draws at full alpha 255.
            switch (mType) {
                case TYPE_REVERSED_ONLY:
                    return transitionInfo.alphaForReversedOnly;
                case TYPE_FORWARDED_ONLY:
                    return transitionInfo.alphaForForwardedOnly;
                default:
                    return 255; // transitionRatioに関わらずアルファ値は255。
            }
        }

        /**
         * draw calls this before onDraw and shouldInvalidate on the same element, so both see one
         * timestamp.
         */
        public void setCurrentAnimationTimeMillis(long currentAnimationTimeMillis) {
            mCurrentAnimationTimeMillis = currentAnimationTimeMillis;
        }

        // 本オーバーライドメソッド外で時刻が変動しないようにするためのフィールド。
        private long mCurrentAnimationTimeMillis;

        /**
         * アニメーション処理を行う際に、時刻が変動しないように、{@link #onDraw(Canvas, RectF, Rect, int,
         * TransitionInfo)}内での直接的な時刻取得を避け、本メソッドによって統一化。
         *
         * @return 統一化されたアニメーション時刻（ミリ秒）
         */
        protected long getCurrentAnimationTimeMillis() {
            return mCurrentAnimationTimeMillis;
        }

        /**
         * このDrawingElementが追加された際にコールされる追加処理通知用のメソッド。
         */
        abstract void onAdd(float density);

        /**
         * Canvas描画が必要となった際に動的にコールされる描画処理メソッド。
         */
        abstract void onDraw(Canvas canvas, RectF rectF, Rect rect, int alpha, TransitionInfo transitionInfo);

        /**
         * Returns true when this element still needs frames after the current draw; draw ORs the
         * results of all elements together.
         */
        abstract boolean shouldInvalidate();
    }

    /**
     * TextBox
     */
    protected static class TextDrawingElement extends DrawingElement {

        private String mText;
        private Paint mPaint;
        private int mTextColor;
        private float mTextSizeDp;

        public TextDrawingElement(DrawingRect drawingRect, int type, float textSizeDp, Paint.Align align) {
            super(drawingRect, type);
            // One Paint per element is reused across frames; onDraw resets its colour and alpha
            // each time, so no state leaks between draws.
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setTextAlign(align);
            mTextSizeDp = textSizeDp;
        }

        @Override
        public void onAdd(float density) {
            // Text size is given in dp and converted here, so setting it in the constructor alone
            // would leave the text unscaled. For example, 12 dp at density 2 gives 24 px.
            mPaint.setTextSize(mTextSizeDp * density);
        }

        @Override
        public void onDraw(Canvas canvas, RectF rectF, Rect rect, int alpha, TransitionInfo transitionInfo) {
            // With no text set yet, for example before set is called, nothing is drawn.
            if (mText == null) {
                return;
            }
            if (alpha == 0) {
                // 不透明度が0の場合、非表示となるため以降の描画処理は負荷になるだけの無駄な状態。最速で処理を抜ける。
                return;
            }

            // ベースアルファは色自体のアルファ値、アニメーション区間アルファはalpha値を使用する。
            // 各アルファ値を掛け合わせた結果を四捨五入する。
            int alphaForJoin = Math.round(alpha * Color.alpha(mTextColor) / 255f);
            if (alphaForJoin == 0) {
                // ベースアルファと指定の不透明度とをかけ合わせた結果が0になる場合も同様に以降の不要な描画処理を避けて最速で処理を抜ける。
                return;
            }

            // setColor also overwrites the paint's alpha with the colour's alpha, so setAlpha must
            // come after it or the combined alpha would be lost.
            mPaint.setColor(mTextColor);
            mPaint.setAlpha(alphaForJoin);

            // Adding minus half of (descent + ascent) moves the baseline so the glyphs sit
            // vertically centred on the rounded rectangle. For example, ascent -30 and descent 8
            // put the baseline 11 px below centre. The horizontal position depends on the
            // alignment passed to the constructor.
            canvas.drawText(mText, rect.centerX(), rect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }

        public void set(String text, int textColor) {
            mText = text;
            mTextColor = textColor;
        }

        @Override
        boolean shouldInvalidate() {
            return false;
        }
    }

    /**
     * BitmapDrawable
     */
    protected static class BitmapDrawingElement extends DrawingElement {

        /**
         * The map is supplied by the caller and may be shared; bitmaps are looked up by resource
         * id at draw time, so a bitmap added to it later appears on the next draw.
         */
        private SparseArray<Bitmap> mDrawableData;
        private int mDrawableResId;
        private Paint mPaint;

        public BitmapDrawingElement(DrawingRect drawingRect, int type, SparseArray<Bitmap> drawableData) {
            super(drawingRect, type);
            mDrawableData = drawableData;
            mPaint = new Paint();
            mPaint.setFilterBitmap(true);
        }

        @Override
        public void onDraw(Canvas canvas, RectF rectF, Rect rect, int alpha, TransitionInfo transitionInfo) {
            if (alpha == 0) {
                // 不透明度が0の場合、非表示となるため以降の描画処理は負荷になるだけの無駄な状態。最速で処理を抜ける。
                return;
            }

            // A bitmap missing from the map at draw time is skipped for that frame without any
            // error.
            Bitmap bitmap = mDrawableData.get(mDrawableResId);
            if (bitmap == null) {
                // Bitmapが取得できない場合は処理を抜ける。
                return;
            }

            mPaint.setAlpha(alpha);
            // The whole bitmap is scaled into the unrounded RectF; the filtering set in the
            // constructor smooths that scaling.
            canvas.drawBitmap(bitmap, null, rectF, mPaint);
        }

        public void set(int drawableResId) {
            mDrawableResId = drawableResId;
        }

        @Override
        public void onAdd(float density) {
        }

        @Override
        boolean shouldInvalidate() {
            return false;
        }
    }

    /**
     * 四角形
     */
    protected static class RectDrawingElement extends DrawingElement {

        private Paint mPaint;

        public RectDrawingElement(DrawingRect drawingRect, int type, int color) {
            super(drawingRect, type);
            mPaint = new Paint();
            // Anti-aliasing is off, and the fill uses the rounded integer Rect, so edges land on
            // whole pixels.
            mPaint.setAntiAlias(false);
            mPaint.setColor(color);
        }

        @Override
        public void onDraw(Canvas canvas, RectF rectF, Rect rect, int alpha, TransitionInfo transitionInfo) {
            if (alpha == 0) {
                // 不透明度が0の場合、非表示となるため以降の描画処理は負荷になるだけの無駄な状態。最速で処理を抜ける。
                return;
            }

            // setAlpha replaces the alpha of the colour given in the constructor rather than
            // combining with it.
            mPaint.setAlpha(alpha);
            canvas.drawRect(rect, mPaint);
        }

        @Override
        public void onAdd(float density) {
        }

        @Override
        boolean shouldInvalidate() {
            return false;
        }
    }

    /**
     * TextBox
     */
    protected static class FareTextDrawingElement extends DrawingElement {

        private static final String YEN = "円";
        private static final String WAVE = "～";
        private static final String FULLWIDTH_HYPHEN = "－";
        /**
         * Used only to measure the width reserved for the upper amount. The layout stays the same
         * width whatever the actual digits, as long as they are no wider than this template.
         */
        private static final String AMOUNT_TEMPLATE = "00,000";

        /**
         * These offsets are measured leftwards from rect.left. With right-aligned paints, each
         * text segment ends at rect.left plus its offset, so the whole fare line lies to the left
         * of the rectangle's left edge.
         */
        private float mMaxAmountTextOffsetX;
        private float mWaveTextOffsetX;
        private float mMinAmountYenTextOffsetX;
        private float mMinAmountTextOffsetX;

        private Paint mMinAmountPaint;
        private float mMinAmountTextSizeDp;
        private int mTextColorAlpha;

        private Paint mMaxAmountPaint;
        private float mMaxAmountTextSizeDp;
        private SakitokuFareData mItemData;

        private float mBaselineOffset;

        public FareTextDrawingElement(DrawingRect drawingRect, int type, Context context, float minAmountTextSizeDp, float maxAmountTextSizeDp) {
            super(drawingRect, type);

            // The text colour's own alpha is kept apart so it can be combined with the animation
            // alpha in onDraw.
            int textColor = context.getResources().getColor(R.color.sakitoku_text_black);
            mTextColorAlpha = Color.alpha(textColor);

            mMinAmountPaint = new Paint();
            mMinAmountPaint.setAntiAlias(true);
            mMinAmountPaint.setTextAlign(Paint.Align.RIGHT);
            mMinAmountPaint.setFakeBoldText(true);
            mMinAmountPaint.setColor(textColor);
            mMinAmountTextSizeDp = minAmountTextSizeDp;

            mMaxAmountPaint = new Paint();
            mMaxAmountPaint.setAntiAlias(true);
            mMaxAmountPaint.setTextAlign(Paint.Align.RIGHT);
            mMaxAmountPaint.setFakeBoldText(true);
            mMaxAmountPaint.setColor(textColor);
            mMaxAmountTextSizeDp = maxAmountTextSizeDp;
        }

        @Override
        public void onAdd(float density) {
            // 最小金額パーツ
            {
                mMinAmountPaint.setTextSize(mMinAmountTextSizeDp * density);
            }
            // 最大金額パーツ
            {
                mMaxAmountPaint.setTextSize(mMaxAmountTextSizeDp * density);
            }

            // 描画パーツ位置決め
            {
                // All separator widths are measured with the larger paint, since the yen marks and
                // the wave are drawn with it. Only the lower amount uses the smaller paint.
                float maxAmountTextWidth = mMaxAmountPaint.measureText(AMOUNT_TEMPLATE);
                float yenTextWidth = mMaxAmountPaint.measureText(YEN);
                float waveTextWidth = mMaxAmountPaint.measureText(WAVE);

                // Worked example: with a yen width of 10, a template width of 50 and a wave width
                // of 12, the offsets become -10 (upper amount), -60 (wave), -72 (lower yen mark)
                // and -82 (lower amount), each being where that segment ends.
                mMaxAmountTextOffsetX = -yenTextWidth;
                mWaveTextOffsetX = mMaxAmountTextOffsetX - maxAmountTextWidth;
                mMinAmountYenTextOffsetX = mWaveTextOffsetX - waveTextWidth;
                mMinAmountTextOffsetX = mMinAmountYenTextOffsetX - yenTextWidth;
                // The baseline is centred using the smaller paint's metrics only, and the same
                // offset is reused for the larger-paint segments, so they share one baseline.
                mBaselineOffset = -(mMinAmountPaint.descent() + mMinAmountPaint.ascent()) / 2;
            }
        }

        @Override
        public void onDraw(Canvas canvas, RectF rectF, Rect rect, int alpha, TransitionInfo transitionInfo) {
            // Drawn only after set has supplied fare data; until then the element stays empty.
            if (mItemData == null) {
                return;
            }

            if (alpha == 0) {
                // 不透明度が0の場合、非表示となるため以降の描画処理は負荷になるだけの無駄な状態。最速で処理を抜ける。
                return;
            }

            String minAmountText = mItemData.fareMinAmountText;
            String maxAmountText = mItemData.fareMaxAmountText;

            // ベースアルファは色自体のアルファ値、アニメーション区間アルファはalpha値を使用する。
            // 各アルファ値を掛け合わせた結果を四捨五入する。
            int alphaForJoin = Math.round(mTextColorAlpha * alpha / 255f);
            if (alphaForJoin == 0) {
                // ベースアルファと指定の不透明度とをかけ合わせた結果が0になる場合も同様に以降の不要な描画処理を避けて最速で処理を抜ける。
                return;
            }

            // When either amount text is missing, a single dash is drawn ending at rect.left in
            // place of the whole fare line.
            if (minAmountText == null || maxAmountText == null) {
                // 金額文字がない場合はハイフンのみ描画して処理を抜ける。
                mMaxAmountPaint.setAlpha(alphaForJoin);
                canvas.drawText(FULLWIDTH_HYPHEN, rect.left, rect.centerY() + mBaselineOffset, mMaxAmountPaint);
                return;
            }

            // The colour stays as set in the constructor; only alpha changes per frame, so both
            // paints must be updated before any text is drawn.
            mMinAmountPaint.setAlpha(alphaForJoin);
            mMaxAmountPaint.setAlpha(alphaForJoin);

            float textDrawLeft = rect.left;
            float textDrawY = rect.centerY() + mBaselineOffset;
            canvas.drawText(minAmountText, textDrawLeft + mMinAmountTextOffsetX, textDrawY, mMinAmountPaint);
            canvas.drawText(YEN, textDrawLeft + mMinAmountYenTextOffsetX, textDrawY, mMaxAmountPaint);

            // When both amounts are equal, only the lower amount and its yen mark are drawn, at
            // the same offsets as in a range, so the single fare keeps its column position and the
            // area next to rect.left stays empty.
            if (mItemData.maxAmount != mItemData.minAmount) {
                canvas.drawText(WAVE, textDrawLeft + mWaveTextOffsetX, textDrawY, mMaxAmountPaint);
                canvas.drawText(maxAmountText, textDrawLeft + mMaxAmountTextOffsetX, textDrawY, mMaxAmountPaint);
                canvas.drawText(YEN, textDrawLeft, textDrawY, mMaxAmountPaint);
            }
        }

        public void set(SakitokuFareData itemData) {
            mItemData = itemData;
        }

        @Override
        boolean shouldInvalidate() {
            return false;
        }
    }

    /**
     * 運賃バー
     */
    protected static class BarDrawingElement extends DrawingElement {

        /**
         * Maps the transition ratio to a blend rate for scoped bars; the arguments pass through
         * points (0, 0) and (0.6, 1).
         */
        private static final Interpolator SCOPED_BAR_COLOR_ANIMATION_INTERPOLATOR = new ViewUtil.TwoPointsInterpolator(
                0.00f, 0.00f,
                0.6f, 1.00f,
                ViewUtil.LINEAR_INTERPOLATOR);

        private Paint mPaint;
        private RectF mTempRectF;
        /**
         * Each array holds the background colours at ratio 0 and ratio 1; both arrays end at the
         * same darker grey and differ only in their starting colour.
         */
        private int[] mTransitionBgLighterColors;
        private int[] mTransitionBgDarkerColors;
        private int mFgLighterColor;
        private int mFgDarkerColor;
        private SakitokuFareData mItemData;
        private int mFgSelectedColor;
        private int mFgDisabledColor;

        public BarDrawingElement(DrawingRect drawingRect, int type, Context context) {
            super(drawingRect, type);
            mPaint = new Paint();
            mPaint.setAntiAlias(false);
            mTempRectF = new RectF();

            Resources resources = context.getResources();

            int bgLighterColor = resources.getColor(R.color.sakitoku_bar_bg_gray_lighter);
            int bgNormalColor = resources.getColor(R.color.sakitoku_bar_bg_gray_normal);
            int bgDarkerColor = resources.getColor(R.color.sakitoku_bar_bg_gray_darker);
            mTransitionBgLighterColors = new int[]{
                    bgLighterColor,
                    bgDarkerColor
            };
            mTransitionBgDarkerColors = new int[]{
                    bgNormalColor,
                    bgDarkerColor
            };

            mFgLighterColor = resources.getColor(R.color.sakitoku_bar_pink_lighter);
            mFgDarkerColor = resources.getColor(R.color.sakitoku_bar_pink_normal);
            mFgSelectedColor = resources.getColor(R.color.sakitoku_bar_pink_darker);
            mFgDisabledColor = resources.getColor(R.color.sakitoku_bar_gray);
        }

        @Override
        public void onAdd(float density) {
        }

        @Override
        public void onDraw(Canvas canvas, RectF rectF, Rect rect, int alpha, TransitionInfo transitionInfo) {
            if (alpha == 0) {
                // 不透明度が0の場合、非表示となるため以降の描画処理は負荷になるだけの無駄な状態。最速で処理を抜ける。
                return;
            }

            long currentAnimationTimeMillis = getCurrentAnimationTimeMillis();
            // Records the first time this bar is drawn with visible alpha, plus 100 ms. A value of
            // -1 marks it as not yet recorded, so it is set only once per data object.
            if (mItemData != null && mItemData.firstVisibleAnimationTimeMillis == -1) {
                mItemData.firstVisibleAnimationTimeMillis = currentAnimationTimeMillis + 100 /* ms */;
            }

            float left = rect.left;
            float right = rect.right;
            float top = rect.top;
            float bottom = rect.bottom;
            float height = rect.height();
            float width = rect.width();

            // A corner radius of half the height gives fully rounded, pill-shaped ends.
            float cornerRadius = height / 2;

            // A foreground colour of 0 means there is no bar. It covers missing data, no-data and
            // sales-ended items; otherwise the bar is grey when not accepted, and darker pink for
            // the minimum fare or lighter pink for the rest.
            int fgColor = 0;
            if (mItemData != null && !mItemData.isNoData && !mItemData.isEndSales) {
                if (!mItemData.isAccept) {
                    fgColor = mFgDisabledColor;
                } else {
                    fgColor = mItemData.isMinimum ? mFgDarkerColor : mFgLighterColor;
                }
            }

            float barLength = 0;
            if (fgColor != 0) {
                // The bar length is the full width scaled by a normalized animation value taken
                // from the fare data at this frame's shared timestamp.
                barLength = width * mItemData.getBarAnimationNormalizedLength(currentAnimationTimeMillis);
            }

            // The background starts one bar height before the bar's right end, so it runs under
            // the bar's rounded cap with no gap. Example: width 200, height 20 and bar length 100
            // give a background from left+80 to right; with length 0, max keeps it at left and it
            // spans the full width.
            mTempRectF.set(Math.max(left, left + barLength - height), top, right, bottom);
            final int[] bgColors;
            // Items with an even month value, or no data, use the lighter pair, so neighbouring
            // months alternate shades; the pair is then blended by the transition ratio.
            if (mItemData == null || (mItemData.month11 % 2) == 0) {
                bgColors = mTransitionBgLighterColors;
            } else {
                bgColors = mTransitionBgDarkerColors;
            }
            int bgColor = ColorUtil.calcMixedColor(bgColors[0], bgColors[1], transitionInfo.transitionRatio);
            mPaint.setColor(bgColor);
            mPaint.setAlpha(alpha);
            canvas.drawRoundRect(mTempRectF, cornerRadius, cornerRadius, mPaint);

            // A zero length, from no foreground colour or an animation value of 0, leaves only the
            // background.
            if (barLength == 0) {
                // バーが無い場合は処理を終了。
                return;
            }

            // A bar shorter than its height fades in instead of shrinking below a circle: alpha is
            // scaled by the interpolated fraction of length over height, for example length 10 and
            // height 20 give a fraction of 0.5.
            if (barLength < height) {
                alpha = Math.round(alpha * ViewUtil.ACCELERATE_INTERPOLATOR.getInterpolation(barLength / height));
            }

            if (alpha > 0) {
                // The foreground is at least one height wide so its two rounded ends never overlap
                // into a malformed shape.
                mTempRectF.set(left, top, left + Math.max(barLength, height), bottom);

                int fgColor2 = fgColor;
                // mItemData is non-null here, because a non-zero fgColor, and therefore a non-zero
                // bar length, is only possible with data present.
                if (mItemData.isScoped) {
                    // スコープ処理対象の場合は色を変更させたい。
                    float rate = SCOPED_BAR_COLOR_ANIMATION_INTERPOLATOR.getInterpolation(transitionInfo.transitionRatio);
                    fgColor2 = ColorUtil.calcMixedColor(mFgSelectedColor, fgColor, rate);
                }

                mPaint.setColor(fgColor2);
                mPaint.setAlpha(alpha);
                canvas.drawRoundRect(mTempRectF, cornerRadius, cornerRadius, mPaint);
            }
        }

        @Override
        boolean shouldInvalidate() {
            // The bar keeps requesting frames while its data reports the animation as unfinished
            // at the timestamp this draw used.
            return mItemData != null && mItemData.isBarAnimationNotEnded(getCurrentAnimationTimeMillis());
        }

        public void set(SakitokuFareData itemData) {
            mItemData = itemData;
        }
    }

    /**
     * A rectangle is given per edge as a fraction of the half-size from the bounds' centre (-1 is
     * the left or top edge, 1 the right or bottom edge) plus a dp offset scaled by density.
     */
    private interface DrawingRect {

        /**
         * 正規化座標はキャンバス中心からの半幅・半高さに対する比率、オフセットはdp値にoffsetScaleを掛けた値として、<br>
         * 算出した描画矩形をdstDrawingRectFに出力する。
         *
         * @param canvasBounds     キャンバスの領域（サイズ）。
         */
        void getRect(Rect canvasBounds, float offsetScale, TransitionInfo transitionInfo, RectF dstDrawingRectF);
    }

    /**
     * 切り替え率一定の場合のDrawingElementが保持する座標情報クラス。
     */
    protected static class NonTransitionableDrawingRect implements DrawingRect {

        private final float normalizedLeft;
        private final float offsetLeftDp;
        private final float normalizedTop;
        private final float offsetTopDp;
        private final float normalizedRight;
        private final float offsetRightDp;
        private final float normalizedBottom;
        private final float offsetBottomDp;

        public NonTransitionableDrawingRect(
                float nml, float ofsl,
                float nmt, float ofst,
                float nmr, float ofsr,
                float nmb, float ofsb) {
            normalizedLeft = nml;
            offsetLeftDp = ofsl;
            normalizedTop = nmt;
            offsetTopDp = ofst;
            normalizedRight = nmr;
            offsetRightDp = ofsr;
            normalizedBottom = nmb;
            offsetBottomDp = ofsb;
        }

        @Override
        public void getRect(Rect canvasBounds, float offsetScale, TransitionInfo transitionInfo,
                            RectF dstDrawingRectF) {
            final float centerX = canvasBounds.centerX(), centerY = canvasBounds.centerY();
            final float halfWidth = canvasBounds.width() / 2.0F;
            final float halfHeight = canvasBounds.height() / 2.0F;

            // Example: bounds 0,0,200,100, normalized left -1, left offset 8 dp and density 2 give
            // 100 + 100 × (-1) + 16 = 16 for the left edge.
            dstDrawingRectF.set(
                    centerX + halfWidth * normalizedLeft + offsetLeftDp * offsetScale,
                    centerY + halfHeight * normalizedTop + offsetTopDp * offsetScale,
                    centerX + halfWidth * normalizedRight + offsetRightDp * offsetScale,
                    centerY + halfHeight * normalizedBottom + offsetBottomDp * offsetScale
            );
        }
    }

    /**
     * 切り替え率を考慮するDrawingElementが保持する座標情報クラス。
     */
    protected static class TransitionableDrawingRect implements DrawingRect {

        /**
         * The first set of coordinates is used when the interpolated value is 0.
         */
        private final float normalizedLeft1;
        private final float offsetLeftDp1;
        private final float normalizedTop1;
        private final float offsetTopDp1;
        private final float normalizedRight1;
        private final float offsetRightDp1;
        private final float normalizedBottom1;
        private final float offsetBottomDp1;

        /**
         * The second set of coordinates is used when the interpolated value is 1; values in
         * between blend the two linearly.
         */
        private final float normalizedLeft2;
        private final float offsetLeftDp2;
        private final float normalizedTop2;
        private final float offsetTopDp2;
        private final float normalizedRight2;
        private final float offsetRightDp2;
        private final float normalizedBottom2;
        private final float offsetBottomDp2;

        public TransitionableDrawingRect(
                float nml1, float ofsl1,
                float nmt1, float ofst1,
                float nmr1, float ofsr1,
                float nmb1, float ofsb1,
                float nml2, float ofsl2,
                float nmt2, float ofst2,
                float nmr2, float ofsr2,
                float nmb2, float ofsb2) {
            normalizedLeft1 = nml1;
            offsetLeftDp1 = ofsl1;
            normalizedTop1 = nmt1;
            offsetTopDp1 = ofst1;
            normalizedRight1 = nmr1;
            offsetRightDp1 = ofsr1;
            normalizedBottom1 = nmb1;
            offsetBottomDp1 = ofsb1;

            normalizedLeft2 = nml2;
            offsetLeftDp2 = ofsl2;
            normalizedTop2 = nmt2;
            offsetTopDp2 = ofst2;
            normalizedRight2 = nmr2;
            offsetRightDp2 = ofsr2;
            normalizedBottom2 = nmb2;
            offsetBottomDp2 = ofsb2;
        }

        @Override
        public void getRect(Rect canvasBounds, float offsetScale, TransitionInfo transitionInfo,
                            RectF dstDrawingRectF) {
            final float centerX = canvasBounds.centerX(), centerY = canvasBounds.centerY();
            final float halfWidth = canvasBounds.width() / 2.0F;
            final float halfHeight = canvasBounds.height() / 2.0F;

            // Horizontal edges follow the width value and vertical edges the height value, so the
            // two axes could use different curves.
            final float transitionWidthInterpolatorValue =
                    transitionInfo.mTransitionWidthInterpolatorValue;
            final float transitionHeightInterpolatorValue =
                    transitionInfo.mTransitionHeightInterpolatorValue;

            // Both the normalized fractions and the dp offsets are blended before use. Example at
            // width value 0.5: normalized left -1 to 0 gives -0.5, and offset 0 to 8 dp gives 4
            // dp.
            dstDrawingRectF.set(
                    centerX
                            + halfWidth * calcInterpolatedValue(
                            normalizedLeft1, normalizedLeft2,
                            transitionWidthInterpolatorValue)
                            + offsetScale * calcInterpolatedValue(
                            offsetLeftDp1, offsetLeftDp2,
                            transitionWidthInterpolatorValue),
                    centerY
                            + halfHeight * calcInterpolatedValue(
                            normalizedTop1, normalizedTop2,
                            transitionHeightInterpolatorValue)
                            + offsetScale * calcInterpolatedValue(
                            offsetTopDp1, offsetTopDp2,
                            transitionHeightInterpolatorValue),
                    centerX
                            + halfWidth * calcInterpolatedValue(
                            normalizedRight1, normalizedRight2,
                            transitionWidthInterpolatorValue)
                            + offsetScale * calcInterpolatedValue(
                            offsetRightDp1, offsetRightDp2,
                            transitionWidthInterpolatorValue),
                    centerY
                            + halfHeight * calcInterpolatedValue(
                            normalizedBottom1, normalizedBottom2,
                            transitionHeightInterpolatorValue)
                            + offsetScale * calcInterpolatedValue(
                            offsetBottomDp1, offsetBottomDp2,
                            transitionHeightInterpolatorValue)
            );
        }

        private static float calcInterpolatedValue(float v1, float v2,
                                                   float animatedFraction) {
            // Worked example: v1 = -1, v2 = 1 and fraction 0.25 give -0.75 + 0.25 = -0.5; fraction
            // 0 returns v1 and fraction 1 returns v2.
            return (v1 * (1 - animatedFraction) + v2 * animatedFraction);
        }

    }

    /**
     * {@link DrawingElement}の描画に用いる切り替え率情報。
     */
    public static class TransitionInfo {

        /**
         * These hold alphas from 0 to 255 for TYPE_REVERSED_ONLY and TYPE_FORWARDED_ONLY elements,
         * filled by createTransitionInfo from the same ratio.
         */
        protected int alphaForReversedOnly;
        protected int alphaForForwardedOnly;
        /**
         * 相互切り替え率。
         */
        protected float transitionRatio;

        /**
         * X座標の切り替え率。<br>
         * 0-1。0の時は1番目のデータ。1の時は2番目のデータを表す。
         */
        protected float mTransitionWidthInterpolatorValue;
        /**
         * Y座標の切り替え率。<br>
         * 0-1。0の時は1番目のデータ。1の時は2番目のデータを表す。
         */
        protected float mTransitionHeightInterpolatorValue;

        protected float calcTransitionXValue(float x1, float x2) {
            return calcTransitionValue(x1, x2, mTransitionWidthInterpolatorValue);
        }

        protected float calcTransitionYValue(float y1, float y2) {
            return calcTransitionValue(y1, y2, mTransitionHeightInterpolatorValue);
        }

        /**
         * Writes into dst the rectangle between before and after: left and right use the width
         * value, top and bottom use the height value. For example, with the width value at 0.5, a
         * left edge going from 0 to 100 becomes 50.
         */
        protected void setTransitionRectValue(RectF before, RectF after, RectF dst) {
            dst.set(calcTransitionXValue(before.left, after.left),
                    calcTransitionYValue(before.top, after.top),
                    calcTransitionXValue(before.right, after.right),
                    calcTransitionYValue(before.bottom, after.bottom));
        }

        private static float calcTransitionValue(float v1, float v2, float animatedFraction) {
            // This gives the same linear blend as calcInterpolatedValue, written as v1 plus the
            // scaled difference: v1 = 10, v2 = 30 and fraction 0.25 give 15.
            return (v2 - v1) * animatedFraction + v1;
        }
    }
}
