/*
 * Shows a read-only date field for a BoardingDatesVoset: a label and hint from the Type, a text
 * view holding the formatted outbound date, and a click area that reports the value. setup
 * inflates include_textfoam_boardingdata from a ViewStub when needed. setValue must be called
 * before getValue or before any click, because getValue reads fields of the stored value, which
 * starts as null.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

public class TextFormBoardingDataViewController {

    public enum Type {
        REGISTRATION_RESERVATION_DEPARTUREDATE(R.string.reservation_getInfometion_departureDate, R.string.reservation_getInfometion_departureDate_hint);

        final @StringRes
        int labelResId;
        final @StringRes
        int hintResId;

        Type(@StringRes int labelResId,
             @StringRes int hintResId) {
            this.labelResId = labelResId;
            this.hintResId = hintResId;
        }
    }

    public interface Listener {

        void onClick(BoardingDatesVoset value);
    }

    public static TextFormBoardingDataViewController setup(@NonNull View view,
                                                           @NonNull Type type,
                                                           @NonNull Listener listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_textfoam_boardingdata);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new TextFormBoardingDataViewController(view, type, listener);
    }

    private final View mView;

    private TextView mTextView;

    private BoardingDatesVoset mValue;

    private TextFormBoardingDataViewController(@NonNull View view,
                                               @NonNull Type type,
                                               @NonNull Listener listener) {
        mView = view;

        TextView textLabel = view.findViewById(R.id.label);
        mTextView = view.findViewById(R.id.editText);
        View layout = view.findViewById(R.id.layout);

        // A 0 label resource hides the label view. The single Type constant gives a label, so the
        // label is shown.
        if (type.labelResId != 0) {
            textLabel.setText(type.labelResId);
        } else {
            textLabel.setVisibility(View.GONE);
        }

        mTextView.setHint(type.hintResId);

        // Clicks are taken by the inner view with id layout, not by the root. The value is read
        // through getValue at click time.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(getValue());
            }
        });
    }

    /**
     * Only outboundLocaleTime is displayed, formatted with the Resources of this view.
     * inboundLocaleTime is kept for getValue but is never shown.
     */
    public void setValue(@NonNull BoardingDatesVoset value) {
        mValue = value;

        Resources resources = mView.getResources();
        String text = TextFormatter.format_Year_Month_Day_Short_defaultNull(resources, value.outboundLocaleTime);
        mTextView.setText(text);
    }

    /**
     * Returns a new BoardingDatesVoset rather than the stored one. It is built with false as the
     * first argument and the stored outbound and inbound times.
     */
    public BoardingDatesVoset getValue() {
        return BoardingDatesVoset.create(false,
                mValue.outboundLocaleTime, mValue.inboundLocaleTime);
    }

}
