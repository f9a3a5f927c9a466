/*
 * Text view that squeezes its text horizontally, lowering the text scale X until a trial
 * StaticLayout fits the padded content area and stays within the line limit. setText resets the
 * scale to 1, marks the view unfitted and requests layout, and the next onLayout runs fit before
 * normal layout. In the default only-once mode the fit happens once per text; with
 * setOnlyOnce(false) it also reruns whenever layout reports changed bounds.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoScaleXTextView extends AppCompatTextView {
    private boolean mIsFitted;
    /**
     * -1 means no line limit. The value comes from android:maxLines in XML and is kept in step by
     * setMaxLines.
     */
    private int mMaxLines;
    private boolean mOnlyOnce;
    /**
     * Scratch paint, copied from the view's paint before each fit, so trial scales never alter the
     * paint used for drawing.
     */
    private final TextPaint mTextPaint;

    public AutoScaleXTextView(Context context) {
        super(context);
        this.mTextPaint = new TextPaint();
        this.mMaxLines = -1;
        this.mOnlyOnce = true;
        init((AttributeSet) null);
    }

    public AutoScaleXTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mTextPaint = new TextPaint();
        this.mMaxLines = -1;
        this.mOnlyOnce = true;
        init(attributeSet);
    }

    public AutoScaleXTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mTextPaint = new TextPaint();
        this.mMaxLines = -1;
        this.mOnlyOnce = true;
        init(attributeSet);
    }

    private void init(AttributeSet attributeSet) {
        if (attributeSet != null) {
            // Only android:maxLines is read; when it is absent the -1 set by the constructor
            // stays.
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, new int[]{android.R.attr.maxLines});
            this.mMaxLines = obtainStyledAttributes.getInt(0, this.mMaxLines);
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        boolean onlyOnce = this.mOnlyOnce;
        // An unfitted view is always fitted; a changed layout triggers a refit only when onlyOnce
        // is false.
        if ((!onlyOnce && (changed || !this.mIsFitted)) || (onlyOnce && !this.mIsFitted)) {
            fit();
            this.mIsFitted = true;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setOnlyOnce(boolean onlyOnce) {
        this.mOnlyOnce = onlyOnce;
    }

    @Override
    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        this.mIsFitted = false;
        // Resetting the scale first makes the new text start from full width, and requestLayout
        // makes sure onLayout runs to fit it.
        setTextScaleX(1.0f);
        super.setText(charSequence, bufferType);
        requestLayout();
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // fit compares trial line counts against this copy.
        this.mMaxLines = maxLines;
    }

    // Narrows the horizontal text scale step by step until the text fits the available area.
    private void fit() {
        int width = (getWidth() - getCompoundPaddingLeft()) - getCompoundPaddingRight();
        // Zero content width or height skips fitting and keeps the current scale.
        if (width != 0) {
            int height = (getHeight() - getCompoundPaddingTop()) - getCompoundPaddingBottom();
            if (height != 0) {
                CharSequence text = getText();
                if (text != null && text.length() != 0) {
                    this.mTextPaint.set(getPaint());
                    float scaleX = 1.0f;
                    float candidate = 1.0f;
                    // Candidates run 1.00, 0.99, 0.98 and so on; the loop stops once the candidate
                    // reaches 0.1. If none fits, scaleX keeps its initial 1.0.
                    do {
                        this.mTextPaint.setTextScaleX(candidate);
                        // Spacing multiplier 1, extra spacing 0 and no font padding; the height is
                        // measured without those extras.
                        StaticLayout staticLayout = new StaticLayout(text, this.mTextPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        // A candidate is accepted when the laid-out height fits and, if a limit is
                        // set, the line count does too.
                        if (staticLayout.getHeight() <= height && (this.mMaxLines == -1 || staticLayout.getLineCount() <= this.mMaxLines)) {
                            scaleX = candidate;
                            break;
                        }
                        candidate -= 0.01f;
                    } while (!(candidate <= 0.1f));
                    setTextScaleX(scaleX);
                }
            }
        }
    }
}
