/*
 * Drives the boarding date button, showing a BoardingDatesVoset as either one outbound date or an
 * outbound–inbound range, and returns the current selection on click. setValue stores the voset
 * and the round-trip flag. getValue rebuilds a voset from that flag and the stored dates, so
 * setValue must run before getValue or any click.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

public class BoardingDateViewController {
    /**
     * Mirrors useInbound of the last value; true means both dates are shown.
     */
    private boolean mIsLeftTabSelected;
    private final TextButtonViewController<Void> mTextButton;

    private final View mView;

    public interface Listener {
        void onClick(@NonNull BoardingDatesVoset value);
    }

    public static BoardingDateViewController setup(@NonNull View view,boolean isLeftTabSelected,final @NonNull Listener listener) {
        return new BoardingDateViewController(view,isLeftTabSelected, listener);
    }

    private BoardingDatesVoset mValue;

    private BoardingDateViewController(@NonNull View view,boolean isLeftTabSelected,final @NonNull Listener listener) {
        mView = view;

        mIsLeftTabSelected = isLeftTabSelected;

        mTextButton = TextButtonViewController.setup(view, TextButtonViewController.Type.BOARDING_DATE, new TextButtonViewController.Listener<Void>() {
            @Override
            public void onClick(Void obj) {
                listener.onClick(getValue());
            }
        });
    }

    public void setValue(@NonNull BoardingDatesVoset value) {
        mValue = value;

        mIsLeftTabSelected = value.useInbound;

        Resources resources = mView.getResources();
        // Example: with useInbound true, both the outbound and inbound times go into the from-to
        // formatter; with false, only the outbound time is formatted and the inbound one is
        // ignored.
        String s = mIsLeftTabSelected ? TextFormatter.format_FromTo_Month_Day_DayOfWeek_Short(resources,
                value.outboundLocaleTime,
                value.inboundLocaleTime) : TextFormatter.format_Month_Day_DayOfWeek_Short(resources, value.outboundLocaleTime);


        mTextButton.setViewObject(TextButtonViewObject.create((Void) null, s));
    }

    public BoardingDatesVoset getValue() {
        BoardingDatesVoset b = BoardingDatesVoset.create(Boolean.valueOf(mIsLeftTabSelected), mValue.outboundLocaleTime, mValue.inboundLocaleTime);
        return b;
    }

}
