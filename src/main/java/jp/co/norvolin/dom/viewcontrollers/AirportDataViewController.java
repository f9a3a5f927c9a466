/*
 * Drives a two-line data cell that shows a main value with a caption beneath it. The caption comes
 * from the Type: DEFAULT takes it from the view object's textSub, and any other type uses that
 * type's fixed string resource. setViewObject and setType both lead into refreshViews, which
 * compares the wanted texts with the cached mViewText and mViewTextSub and rewrites only when one
 * differs, drawing a double hyphen when the main text is null or empty. The setTextView overloads
 * write the main text without a view object, and every main-text write goes through
 * setTextViewText, which also picks the typeface.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;

public class AirportDataViewController<Value> {

    // Type によって、表示するサブテキスト文言を切り替える
    public enum Type {
        /**
         * DEFAULT carries 0 in place of a resource; its caption is never loaded from this field.
         */
        DEFAULT(0),
        TERMINAL(R.string.timeline_utils_terminal),
        BOARDING_GATE(R.string.timeline_utils_boardingGate),
        SEAT(R.string.timeline_utils_seat),
        DEPARTURE_DATE(R.string.timeline_utils_departureDate),
        BOARDING_DAY(R.string.timeline_utils_boardingDay),
        BOARDING_START_TIME(R.string.home_boarding_time),
        BOARDING_GROUP(R.string.home_boarding_group),
        SEAT_CLASS(R.string.home_seat_class),
        LOUNGE(R.string.home_lounge),
        TICKET_NUMBER(R.string.home_ticket_number),
        SEQUENCE_NUMBER(R.string.home_sequence_number);

        final int textSubResId;

        Type(int textSubResId) {
            this.textSubResId = textSubResId;
        }
    }

    // Views
    private final View mView;
    private final TextView mText;
    private final TextView mTextSub;
    /**
     * The typeface the layout gave the main text, captured before any write so it can be restored
     * whenever the text carries no StyleSpan.
     */
    private final Typeface mDefaultTypeface;

    // ViewObjects
    private TextMsViewObject<Value> mViewObject;
    // ViewValues
    private CharSequence mViewText;
    private CharSequence mViewTextSub;
    // ViewConfig
    private Type mType;

    private AirportDataViewController(View viewOrStub, Type type) {
        mView = viewOrStub;
        mType = type;
        mText = viewOrStub.findViewById(R.id.text);
        mTextSub = viewOrStub.findViewById(R.id.text_sub);
        // View Style
        if (type != Type.DEFAULT) {
            // Writing the caption here and caching it as a String lets a later refresh for the
            // same type find it unchanged.
            mTextSub.setText(mType.textSubResId);
            mViewTextSub = mTextSub.getText().toString();
        }
        mDefaultTypeface = mText.getTypeface();
    }

    // ViewStub ~ include 中のView を setup する場合は、インフレートする
    public static <Value> AirportDataViewController<Value> setup(View viewOrStub, Type type) {
        final View view;
        if (viewOrStub instanceof ViewStub) {
            final ViewStub stub = (ViewStub) viewOrStub;
            stub.setLayoutResource(R.layout.include_airport_date);
            stub.setInflatedId(stub.getId());
            view = stub.inflate();
        } else {
            view = viewOrStub;
        }
        return new AirportDataViewController<>(view, type);
    }

    // 書き込みメソッド
    // 本ViewObject を利用していないViewの表示に向けたConvと呼ばれるメソッドも提供する。

    //Convenience: String
    public void setTextView(String textMain) {
        // The comparison is with the last text written, whether it came from here or from
        // refreshViews.
        if (Objects.equals(mViewText, textMain)) {
            return;
        }

        // TextView textMain
        setTextViewText(textMain);
    }

    //Convenience: CharSequence
    public void setTextView(CharSequence textMainSpanned) {
        if (Objects.equals(mViewText, textMainSpanned)) {
            return;
        }

        setTextViewText(textMainSpanned);
    }

    private void setTextViewText(CharSequence text) {
        mText.setText(text);
        mViewText = text;

        // Typeface 適用
        final boolean isTypefaceChange;
        if (text instanceof Spanned) {
            final Spanned spanned = (Spanned) text;
            // Any StyleSpan anywhere in the text counts; for example, a bold span over one
            // character still switches the typeface.
            isTypefaceChange = spanned.getSpans(0, text.length(), StyleSpan.class).length != 0;
        } else {
            isTypefaceChange = false;
        }
        if (isTypefaceChange) {
            // When style spans are present, the face is set to the default family in normal style,
            // so the spans alone add the styling.
            mText.setTypeface(null, Typeface.NORMAL);
        } else {
            mText.setTypeface(mDefaultTypeface);
        }
    }

    // 読み込みメソッド
    // 本ViewObject のgetter

    public Value getValue() {
        return mViewObject == null ? null : mViewObject.value;
    }

    public void setViewObject(TextMsViewObject<Value> viewObject) {
        // ViewObject
        mViewObject = viewObject;

        // 共有系の属性のRefresh
        refreshViews();
    }

    private void refreshViews() {
        // With no view object set yet (setType called first), the main text is empty and shows
        // the placeholder, and a DEFAULT caption is empty.
        final CharSequence textMain = mViewObject == null ? null : mViewObject.textMain;
        // For a non-DEFAULT type the caption is read from resources as a String, matching the
        // String cached in mViewTextSub so that equals can find the two equal.
        final CharSequence textSub = mType == Type.DEFAULT
                ? (mViewObject == null ? null : mViewObject.textSub) : mTextSub.getResources().getString(mType.textSubResId);

        // Text 更新
        if (Objects.equals(textMain, mViewText)
                && Objects.equals(textSub, mViewTextSub)) {
            return;
        }
        // TextView textMain
        if (textMain == null || textMain.length() == 0) {
            // The cache then holds the placeholder rather than the null or empty input, so a later
            // refresh with empty text compares unequal and writes the placeholder again.
            final Resources resources = mText.getResources();
            setTextViewText(resources.getText(R.string.double_hyphen));
        } else {
            setTextViewText(textMain);
        }
        // TextView textSub
        if (mType == Type.DEFAULT) {
            mTextSub.setText(textSub);
            mViewTextSub = textSub;
        } else {
            // Reads the caption back through the TextView so that mViewTextSub holds exactly what
            // is displayed.
            mTextSub.setText(mType.textSubResId);
            mViewTextSub = mTextSub.getText().toString();
        }
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public void setType(Type type) {
        // A change of type refreshes both texts, because the caption source switches between the
        // view object and the resource.
        if (mType == type) {
            return;
        }

        // Type, View反映
        mType = type;
        refreshViews();
    }
}
