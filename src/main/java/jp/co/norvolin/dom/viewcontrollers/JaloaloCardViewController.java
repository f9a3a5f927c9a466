/*
 * Displays a card image, a clock and an expiry date, styled according to a card info value.
 * setValue picks the YELLOW or ALII style from the business-class flag, stores the expiration date
 * and then calls refreshViews, which applies the image, the formatted date and the clock colour;
 * refreshViews reads mType, so setValue must run before it. Independently, the constructor starts
 * a per-frame loop that fades the clock's colon in and out.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.JaloaloInfoVo;

public class JaloaloCardViewController
{
    private final View mView;
    private final ImageView mJaloaloCard;
    private final TextClock mClockHH;
    private final TextView mClockColon;
    private final TextClock mClockMM;
    private final TextView mExpirationDateView;
    private Type mType;
    /**
     * Set only by setValue.
     */
    private LocalTime mExpirationDate;

    public static JaloaloCardViewController setup(View viewOrViewStub)
    {
        View view = viewOrViewStub;

        if (view instanceof ViewStub)
        {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_jaloalocard);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }

        return new JaloaloCardViewController(view);
    }

    public void setValue(JaloaloInfoVo jaloaloVo)
    {
        Logger.d(jaloaloVo.getLog());

        if (jaloaloVo.isBusinessClass())
        {
            mType = Type.ALII;
        }
        else
        {
            mType = Type.YELLOW;
        }

        mExpirationDate = jaloaloVo.getExpirationDate();

        refreshViews();
    }

    public void setVisibility(int visibility)
    {
        mView.setVisibility(visibility);
    }

    private void refreshViews()
    {
        Resources resources = mView.getResources();

        mJaloaloCard.setImageResource(mType.drawableResId);
        mExpirationDateView.setText(TextFormatter.format_Month_Day_Year_DayOfWeek_Short(resources, mExpirationDate));
        // The same colour goes to hours, colon and minutes, so the whole clock contrasts with the
        // chosen card image.
        mClockHH.setTextColor(resources.getColor(mType.clockColorResId));
        mClockColon.setTextColor(resources.getColor(mType.clockColorResId));
        mClockMM.setTextColor(resources.getColor(mType.clockColorResId));
    }

    /**
     * Period of one full colon fade-in and fade-out.
     */
    private static final int BLINKING_INTERVAL_MILLIS = 2 * 1000;
    /**
     * Folds progress 0..1 into a triangle wave, clamping input to that range first. Example: 0.25
     * becomes 0.5, 0.5 becomes 1, 0.75 becomes 1 - 0.25 * 2 = 0.5; the result is then eased by the
     * accelerate-decelerate curve.
     */
    private static final Interpolator BLINKING_ANIMATION_ALPHA_INTERPOLATOR = new Interpolator()
    {
        @Override
        public float getInterpolation(float v)
        {
            if (v < 0)
            {
                v = 0;
            }
            else if (1 < v)
            {
                v = 1;
            }

            if (v < 0.5f)
            {
                v *= 2;
            }
            else
            {
                v = 1 - (v - 0.5f) * 2;
            }

            return ViewHelper.ACCELERATE_DECELERATE_INTERPOLATOR.getInterpolation(v);
        }
    };

    private JaloaloCardViewController(View view)
    {
        mView = view;
        mJaloaloCard = (ImageView) view.findViewById(R.id.jaloalo_card_image);
        mClockHH = (TextClock) view.findViewById(R.id.clock_hh);
        TextView clockColon = null;
        mClockColon = clockColon = (TextView) view.findViewById(R.id.colon);
        final
        TextView finalClockColon = clockColon;
        mClockMM = (TextClock) view.findViewById(R.id.clock_mm);
        mExpirationDateView = (TextView) view.findViewById(R.id.expiration_date_text);
        // Reposts itself each animation frame, so the colon's alpha is recomputed from the wall
        // clock every frame. Example: 500 ms into the 2000 ms period gives f = 0.25, so the alpha
        // is the eased value of 0.5.
        mClockColon.postOnAnimation(new Runnable()
        {
            @Override
            public void run()
            {
                long millis = System.currentTimeMillis() % BLINKING_INTERVAL_MILLIS;
                float f = (float) millis / (float) BLINKING_INTERVAL_MILLIS;
                f = BLINKING_ANIMATION_ALPHA_INTERPOLATOR.getInterpolation(f);
                finalClockColon.setAlpha(f);

                finalClockColon.postOnAnimation(this);
            }
        });
    }

    /**
     * Card style: background drawable paired with a clock text colour that is readable on it.
     */
    public enum Type
    {
        YELLOW(R.drawable.jaloalo_yellow, R.color.black),
        ALII(R.drawable.jaloalo_alii, R.color.white),
        ;

        final int drawableResId;
        final int clockColorResId;

        Type(int drawableResId, int clockColorResId)
        {
            this.drawableResId = drawableResId;
            this.clockColorResId = clockColorResId;
        }
    }
}
