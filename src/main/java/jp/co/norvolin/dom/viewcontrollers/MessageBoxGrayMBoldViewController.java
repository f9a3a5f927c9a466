/*
 * Wraps a speech-bubble message box. setup inflates the bubble layout from a ViewStub when needed.
 * The two setText overloads put into the message label either a string resource, or a plain string
 * with one bold, enlarged range. After every change, refreshViews hides the whole bubble while the
 * label is empty and shows it otherwise, so visibility follows the text. The last resource ID and
 * the last plain string are remembered so that repeated identical calls are skipped, and setting
 * one form clears the other.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

/*
 * 吹き出しViewController
 */

public class MessageBoxGrayMBoldViewController {

    //***********************************************************************
    // field

    private View mView;
    private TextView mTextView;
    /**
     * Remembered inputs for the duplicate checks; after each setText only one of the pair is
     * meaningful, and the other is reset to null or 0.
     */
    private String textView;
    private int textResIdView;


    //***********************************************************************
    // setUp

    private MessageBoxGrayMBoldViewController(View view) {
        mView = view;
        mTextView = view.findViewById(R.id.message_text);
        // At setup the bubble is hidden if the layout's label starts out empty.
        refreshViews();
    }

    public static MessageBoxGrayMBoldViewController setup(View view) {

        if (view instanceof ViewStub) {
            ViewStub vs = (ViewStub) view;
            vs.setLayoutResource(R.layout.include_messagebox_gray_cancel);
            vs.setInflatedId(vs.getId());
            view = vs.inflate();
        }
        return new MessageBoxGrayMBoldViewController(view);
    }


    ////////////////////////////////////////////////////////////////////////
    // views

    private void refreshViews() {
        String text = mTextView.getText().toString();
        // Any non-empty text, even a single space, makes the bubble visible.
        mView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }


    //***********************************************************************
    // action

    public void setTag(Object data) {
        // The tag is stored on the bubble root, not on the label.
        mView.setTag(data);
    }

    /**
     * メッセージコメントを設定します。
     *
     * @param stringResId メッセージコメントの文字列リソースID
     */
    public void setText(int stringResId) {
        // Repeating the last resource ID returns early, without touching the label or the
        // visibility.
        if (Objects.equals(textResIdView, stringResId))
            return;

        this.textResIdView = stringResId;
        // Clearing the remembered string lets a later setText(String, int, int) with the previous
        // string take effect again.
        this.textView = null;

        mTextView.setText(stringResId);
        refreshViews();
    }

    /**
     * メッセージコメントを設定します。
     *
     * @param text     メッセージコメント
     * @param boldFrom 太字・18spにする範囲の開始位置
     * @param boldTo   太字・18spにする範囲の終了位置
     */
    public void setText(String text, int boldFrom, int boldTo) {
        // Only the string is compared, so the same text with a different bold range returns early
        // and keeps the old styling.
        if (Objects.equals(textView, text))
            return;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The true flag makes 18 a density-independent size rather than raw pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
        // boldFrom and boldTo are character offsets into text; for "Hello world" with 0 and 5,
        // "Hello" becomes bold and large. Offsets outside the text make setSpan throw.
        ssb.setSpan(boldSpan, boldFrom, boldTo, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(sizeSpan, boldFrom, boldTo, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView = text;
        // Resetting the remembered ID lets a later setText(int) with the previous resource take
        // effect again.
        textResIdView = 0;
        mTextView.setText(ssb);
        refreshViews();
    }

    /**
     * 表示・非表示の切り替えを行います。
     *
     * @param visibility View.GONEを指定すると、レイアウト上の領域も確保されません。
     */
    public void setVisibility(int visibility) {
        // The next setText can undo this, because refreshViews recomputes visibility from the
        // label text.
        mView.setVisibility(visibility);
    }
}
