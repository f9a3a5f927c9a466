/*
 * Shows a flight's status as a tinted TextView label. setTypeAndVisibility maps the status enum of
 * a FlightInfoVo to a Type, hides the label for UNKNOWN, and otherwise shows it and applies that
 * Type's string and background tint. The last text written is cached so an unchanged label is not
 * rewritten; the target view, or the view a ViewStub inflates, must be a TextView for the cast in
 * the constructor.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.FlightInfoFlightStatusEnum;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class FlightStatusViewController {
    private Type mType;
    private final TextView mView;
    /**
     * Cache of the last text written to mView; it is null until the first refreshView, so the
     * first call writes.
     */
    private String textView;


    public static FlightStatusViewController setup(View targetView) {
        View view = targetView;
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_flightstatus);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new FlightStatusViewController(view);
    }

    private FlightStatusViewController(View targetView) {
        this.mView = (TextView) targetView;
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public void setTypeAndVisibility(FlightInfoVo flightInfoVo) {
        setType(Type.getType(flightInfoVo.flightStatus));
        // UNKNOWN holds 0 for both resource ids, so refreshView is skipped for it; resolving
        // resource id 0 would throw.
        if (mType == Type.UNKNOWN) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            refreshView();
        }
    }

    private void setType(Type status) {
        if (mType == status) {
            return;
        }
        mType = status;
    }

    private void refreshView() {
        // Text and tint both come from the current Type, so setType must run before this.
        setText(mView.getResources().getString(mType.textResId));
        setBackgroundTint(mType.backgroundTintColorResId);
    }

    private void setText(String text) {
        if (Objects.equals(textView, text)) {
            return;
        }
        mView.setText(text);
        textView = text;
    }

    public void setBackgroundTint(@ColorRes int color) {
        // The tint replaces any earlier one, so each status change recolours the label.
        ViewCompat.setBackgroundTintList(mView, mView.getResources().getColorStateList(color));
    }

    public enum Type {
        ON_TIME(R.string.flightStatus_on_time, R.color.green),
        DELAY(R.string.flightStatus_delay, R.color.orange),
        CANCELED(R.string.flightStatus_canceled, R.color.jalRed),
        ARRIVED(R.string.flightStatus_arrived, R.color.black_trans60),
        /**
         * Placeholder with no text or colour, used for statuses this label does not show.
         */
        UNKNOWN(0, 0);

        @StringRes final int textResId;
        @ColorRes final int backgroundTintColorResId;

        Type(@StringRes int text, @ColorRes int color) {
            this.textResId = text;
            this.backgroundTintColorResId = color;
        }

        public static Type getType(FlightInfoFlightStatusEnum flightStatus) {
            // A null status, or any constant not listed below, falls through to UNKNOWN; DELAYED
            // and DEP_DELAYED both map to DELAY.
            if (flightStatus != null) {
                switch (flightStatus) {
                    case ARRIVED:
                        return ARRIVED;
                    case NORMAL:
                        return ON_TIME;
                    case CANCELED:
                        return CANCELED;
                    case DELAYED:
                    case DEP_DELAYED:
                        return DELAY;
                }
            }
            return UNKNOWN;
        }
    }
}
