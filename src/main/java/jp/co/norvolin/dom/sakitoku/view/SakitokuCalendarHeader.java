/*
 * Calendar header with two states: a fare row for the selected day, and a month row with buttons
 * that jump to the previous and next month. setData fills both rows and records the jump
 * positions. setTransitionRate cross-fades the rows and moves clickability from one to the other
 * at the midpoint. changeScrollState slides the whole header up out of view while the list
 * scrolls, and slides it back after an idle delay. Clicks are forwarded to the registered
 * Listener.
 */
package jp.co.norvolin.dom.sakitoku.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuFareData;
import jp.co.norvolin.dom.sakitoku.util.ViewUtil;

public class SakitokuCalendarHeader extends FrameLayout implements SakitokuCalendarList.Transitional {
    /**
     * Height in dp that the header scrolls away when hiding; init converts it to pixels as
     * mMaxAppearingY.
     */
    private static final long DISAPPEARING_Y_DP = 120;
    /**
     * Durations in ms; the two maxima apply to a full-distance slide and are scaled down for a
     * partial one, and PENDING_DURATION is the idle wait before the header returns.
     */
    private static final int MAX_DISAPPEARING_DURATION = 300;
    private static final int MAX_APPEARING_DURATION = 600;
    private static final int PENDING_DURATION = 500;

    /**
     * The forward curve drives the month row and jump buttons, the reverse curve drives the fare
     * views, so one fades in as the other fades out.
     */
    private static final Interpolator FORWARD_ALPHA_INTERPOLATOR =
        new ViewUtil.TwoPointsInterpolator(0.5f, 0f, 0.95f, 1f, ViewUtil.ACCELERATE_INTERPOLATOR);
    private static final Interpolator REVERSE_ALPHA_INTERPOLATOR =
        new ViewUtil.TwoPointsInterpolator(0.05f, 1f, 0.5f, 0f, ViewUtil.DECELERATE_INTERPOLATOR);

    View mMonthLayout;
    TextView mYearTxt;
    TextView mMonthTxt;

    ImageView mJumpToPrevMonthBtn;
    ImageView mJumpToNextMonthBtn;
    /**
     * Day positions to jump to, copied from the jump-destination data; a value of 0 or less hides
     * the matching button.
     */
    int mPrevJumpDestinationPosition;
    int mNextJumpDestinationPosition;

    View mFareLayout;
    View mFareClickableLayout;

    int mYear;
    /**
     * Zero-based month, since setData adds 1 before showing it.
     */
    int mMonth11;
    TextView mFareYmdTxt;
    ImageView mFareTypeSakitokuIcon;
    ImageView mFareTypeTokubinIcon;
    TextView mFareMinAmountUnitTxt;
    TextView mFareWaveDashTxt;
    TextView mFareMaxAmountTxt;
    TextView mFareMaxAmountUnitTxt;
    TextView mFareMinAmountTxt;

    TextView mFareHyphen;
    TextView mFareMinAmountUnitHyphenTxt;

    /**
     * Scroll offset in pixels of the fully hidden header; with a display density of 2 it is 240.
     */
    int mMaxAppearingY;
    Listener mListener;


    public SakitokuCalendarHeader(Context context) {
        super(context);
        init(context);
    }
    public SakitokuCalendarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public SakitokuCalendarHeader(
        Context context, AttributeSet attrs, int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mMaxAppearingY = Math.round(context.getResources().getDisplayMetrics().density * DISAPPEARING_Y_DP);
        LayoutInflater.from(context).inflate(
                R.layout.widget_sakitoku_calendar_header, this);
        // Consumes every touch on the base layout, so touches on the header do not reach the views
        // behind it.
        findViewById(R.id.header_base_layout).setOnTouchListener(
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            }
        );
        mMonthLayout = findViewById(R.id.month_layout);
        mYearTxt = (TextView)findViewById(R.id.year_txt);
        mMonthTxt = (TextView)findViewById(R.id.month_txt);

        mJumpToPrevMonthBtn = (ImageView)findViewById(R.id.prev_btn);
        mJumpToNextMonthBtn = (ImageView)findViewById(R.id.next_btn);

        mFareLayout = findViewById(R.id.fare_layout);
        mFareYmdTxt = (TextView)findViewById(R.id.fare_ymd_txt);
        mFareTypeSakitokuIcon = (ImageView)findViewById(R.id.fare_type_sakitoku_icon);
        mFareTypeTokubinIcon = (ImageView)findViewById(R.id.fare_type_tokubin_icon);

        mFareMinAmountTxt = (TextView)findViewById(R.id.fare_min_amount_txt);
        mFareMinAmountUnitTxt = (TextView)findViewById(R.id.fare_min_amount_unit);
        mFareWaveDashTxt = (TextView)findViewById(R.id.fare_wave_dash);
        mFareMaxAmountTxt = (TextView)findViewById(R.id.fare_max_amount_txt);
        mFareMaxAmountUnitTxt = (TextView)findViewById(R.id.fare_max_amount_unit);

        mFareHyphen = (TextView)findViewById(R.id.fare_hyphen_txt);
        mFareMinAmountUnitHyphenTxt = (TextView)findViewById(R.id.fare_min_amount_hyphen_unit);

        setChildrenDrawingCacheEnabled(false);
        // Starts with both arguments null: the fare row shows the hyphen placeholder and both jump
        // buttons are hidden.
        setData(null, null);

    }

    public void setData(
        SakitokuFareData data,
        SakitokuFareData jmpDesData
    ) {
        String fareYmd = null;
        String fareAmountMin = null;
        String fareAmountMax = null;
        boolean isFappeMinHidden = true;
        boolean isFappeMaxHidden = true;

        int year = -1;
        int month11 = -1;
        boolean isTokubin = false;
        boolean isSakitoku = false;

        // With no fare data all fare texts stay null, the icons are hidden and the hyphen is shown
        // in place of the amounts.
        if (data == null) {
            isFappeMinHidden = true;
            isFappeMaxHidden = true;
        } else {
            fareYmd = data.fareYmdText;

            isSakitoku = data.isFareTypeSakitoku;
            isTokubin = data.isFareTypeTokubin;

            fareAmountMin = data.fareMinAmountText;
            // A minimum of 0 or less swaps the amount for the hyphen and its unit; a range shows
            // only when the maximum is positive and differs from the minimum, so 8000 to 8000
            // shows just the minimum amount.
            isFappeMinHidden = (data.minAmount <= 0);
            isFappeMaxHidden = !(data.maxAmount > 0
                            && data.maxAmount != data.minAmount);
            fareAmountMax = data.fareMaxAmountText;
        }

        // Without jump data the year and month11 stay -1, so the month text shows 0, and both
        // positions become 0.
        if(jmpDesData == null) {
            mPrevJumpDestinationPosition = 0;
            mNextJumpDestinationPosition = 0;
        } else {
            year = jmpDesData.year;
            month11 = jmpDesData.month11;
            mPrevJumpDestinationPosition = jmpDesData.prevJumpDestinationPosition;
            mNextJumpDestinationPosition = jmpDesData.nextJumpDestinationPosition;
        }

        mFareYmdTxt.setText(fareYmd);
        mFareTypeSakitokuIcon.setVisibility(isSakitoku ? VISIBLE : INVISIBLE);
        mFareTypeTokubinIcon.setVisibility(isTokubin ? VISIBLE : INVISIBLE);

        mFareMinAmountTxt.setText(fareAmountMin);
        mFareMinAmountTxt.setVisibility(isFappeMinHidden ? INVISIBLE : VISIBLE);
        mFareWaveDashTxt.setVisibility(isFappeMaxHidden ? INVISIBLE : VISIBLE);
        mFareMaxAmountTxt.setText(fareAmountMax);
        mFareMaxAmountTxt.setVisibility(isFappeMaxHidden ? INVISIBLE : VISIBLE);
        // The minimum's unit follows the range flag rather than the minimum flag, so it appears
        // only together with the wave dash and the maximum.
        mFareMinAmountUnitTxt.setVisibility(isFappeMaxHidden ? INVISIBLE : VISIBLE);
        mFareMaxAmountUnitTxt.setVisibility(isFappeMaxHidden ? INVISIBLE : VISIBLE);

        mFareHyphen.setVisibility(isFappeMinHidden ? VISIBLE : INVISIBLE);
        mFareMinAmountUnitHyphenTxt.setVisibility(isFappeMinHidden ? VISIBLE : INVISIBLE);

        mYearTxt.setText(TextFormatter.format_Year(getResources(), year));
        mMonthTxt.setText(getResources().getString(R.string.format_month, String.valueOf(month11 + 1)));

        mYear = year;
        mMonth11 = month11;

        // Only positive positions make a button visible.
        mJumpToPrevMonthBtn.setVisibility(
            mPrevJumpDestinationPosition > 0 ? VISIBLE : INVISIBLE);
        mJumpToNextMonthBtn.setVisibility(
            mNextJumpDestinationPosition > 0 ? VISIBLE : INVISIBLE);

    }

    @Override
    public void setTransitionRate(float rate) {
        // rate 0 is the fare state and rate 1 the month state; each curve output is scaled to
        // 0–255 and written into text colors and image alphas.
        final float forwardAlpha = FORWARD_ALPHA_INTERPOLATOR.getInterpolation(rate);
        final float reverseAlpha = REVERSE_ALPHA_INTERPOLATOR.getInterpolation(rate);
        final int forwardAlphaInt = Math.round(forwardAlpha * 0xFF);
        final int reverseAlphaInt = Math.round(reverseAlpha * 0xFF);
        setTextColorAlpha(mFareYmdTxt, reverseAlphaInt);
        ViewUtil.setImageAlpha(mFareTypeSakitokuIcon, reverseAlphaInt);
        ViewUtil.setImageAlpha(mFareTypeTokubinIcon, reverseAlphaInt);
        setTextColorAlpha(mFareMinAmountTxt, reverseAlphaInt);
        setTextColorAlpha(mFareMinAmountUnitTxt, reverseAlphaInt);
        setTextColorAlpha(mFareWaveDashTxt, reverseAlphaInt);
        setTextColorAlpha(mFareMaxAmountTxt, reverseAlphaInt);
        setTextColorAlpha(mFareMaxAmountUnitTxt, reverseAlphaInt);

        setTextColorAlpha(mFareHyphen, reverseAlphaInt);
        setTextColorAlpha(mFareMinAmountUnitHyphenTxt, reverseAlphaInt);

        ViewUtil.setImageAlpha(mJumpToPrevMonthBtn, forwardAlphaInt);
        ViewUtil.setImageAlpha(mJumpToNextMonthBtn, forwardAlphaInt);

        setTextColorAlpha(mYearTxt, forwardAlphaInt);
        setTextColorAlpha(mMonthTxt, forwardAlphaInt);

        // Clickability flips at the midpoint: below 0.5 only the fare layout responds, from 0.5 on
        // only the two jump buttons.
        if (rate < 0.5f) {
            setBtnEnabled(mFareLayout, mOnFareClickableLayoutClickListener, true);
            setBtnEnabled(mJumpToPrevMonthBtn, mOnJumpToPrevMonthBtnClickListener, false);
            setBtnEnabled(mJumpToNextMonthBtn, mOnJumpToNextMonthBtnClickListener, false);
        } else {
            setBtnEnabled(mFareLayout, mOnFareClickableLayoutClickListener, false);
            setBtnEnabled(mJumpToPrevMonthBtn, mOnJumpToPrevMonthBtnClickListener, true);
            setBtnEnabled(mJumpToNextMonthBtn, mOnJumpToNextMonthBtnClickListener, true);
        }
    }

    private static void setBtnEnabled(
        View view, OnClickListener listener, boolean onFare
    ) {
        // The flag sets the listener, the clickable state and the enabled state together; false
        // also detaches the listener.
        view.setOnClickListener(onFare ? listener : null);
        view.setClickable(onFare);
        view.setEnabled(onFare);
    }

    private static void setTextColorAlpha(
        TextView textView,
        int alpha
    ) {
        // Keeps the RGB of the current text color and replaces its top byte, e.g. 0xFF336699 with
        // alpha 0x80 becomes 0x80336699; an unchanged alpha returns early and skips setTextColor.
        final int color = textView.getCurrentTextColor();
        if(Color.alpha(color) == alpha) return;
        textView.setTextColor((alpha << 24) | (color & 0x00FFFFFF));
    }

    public void changeScrollState(int scrollState) {
        // Idle schedules the delayed return; any other scroll state hides the header at once.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            startAppearAnimation();
        } else {
            startDisappearAnimation();
        }
    }



    public static interface Listener {
        void onJumpToPrevMonthBtnClick(int dayPosition);
        void onJumpToNextMonthBtnClick(int dayPosition);
        void onFareInfoClick();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private OnClickListener mOnFareClickableLayoutClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFareInfoClick();
                }
            }
        };

    private OnClickListener mOnJumpToPrevMonthBtnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mPrevJumpDestinationPosition >= 0) {
                    // The stored position is passed as the day position for the listener to jump
                    // to.
                    mListener.onJumpToPrevMonthBtnClick(
                            mPrevJumpDestinationPosition);
                }
            }
        };

    private OnClickListener mOnJumpToNextMonthBtnClickListener =
        new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mNextJumpDestinationPosition >= 0) {
                    mListener.onJumpToNextMonthBtnClick(
                            mNextJumpDestinationPosition);
                }
            }
        };

    public void startDisappearAnimation() {
        // Cancels a pending return first, so a scroll that starts within the idle delay keeps the
        // header hidden.
        removeCallbacks(mStartAppearAnimationRunnable);
        startAppearanceAnimation(false);
    }

    public void startAppearAnimation() {
        // Idle calls can queue the runnable more than once, but the first copy to run removes the
        // others.
        postDelayed(mStartAppearAnimationRunnable, PENDING_DURATION);
    }

    private void startAppearanceAnimation(final boolean isAppearance) {
        // Stops any running slide, so the new one starts from the current scroll offset.
        clearAnimation();

        final int fromScrollY = getScrollY();
        final int dist = mMaxAppearingY;
        final int toScrollY = isAppearance ? 0 : dist;
        // Already at the target offset, so no animation is started.
        if (fromScrollY == toScrollY) return;

        Animation scrollAnimation = new Animation() {
            final int scrollDistance = toScrollY - fromScrollY;
            final int startScrollY = fromScrollY;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Moves the scroll offset linearly in interpolated time from start to target;
                // reaching the end clears the animation.
                final int y = Math.round(scrollDistance * interpolatedTime) + startScrollY;
                scrollTo(0, y);
                if (interpolatedTime == 1f) {
                    clearAnimation();
                }
            }
            // The animation only scrolls the view, so it reports no matrix or bounds change.
            @Override
            public boolean willChangeTransformationMatrix() {
                return false;
            }
            @Override
            public boolean willChangeBounds() {
                return false;
            }
        };
        final int max_duration = isAppearance
                ? MAX_APPEARING_DURATION : MAX_DISAPPEARING_DURATION ;
        // Scales the duration by the share of the distance left: appearing from 120 of 240 px
        // takes 600 * 120 / 240 = 300 ms.
        final int duration = Math.round(
                (float)max_duration * Math.abs(toScrollY - fromScrollY) / dist);
        scrollAnimation.setDuration(duration);
        scrollAnimation.setInterpolator(ViewUtil.STANDARD_CURVE_INTERPOLATOR);

        startAnimation(scrollAnimation);
    }


    private Runnable mStartAppearAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops other queued copies of itself before sliding back to offset 0.
            removeCallbacks(this);
            startAppearanceAnimation(true);
        }
    };
}
