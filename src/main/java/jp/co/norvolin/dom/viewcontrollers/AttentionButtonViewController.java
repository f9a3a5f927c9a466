/*
 * Sets up a tappable attention banner with HTML-formatted text from a string resource and a
 * drawable at its start. Clicks are reported with a value supplied earlier: Value is whatever the
 * caller stores through setValue, and a click hands the most recently stored one to the Listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import jp.co.norvolin.dom.R;

public class AttentionButtonViewController<Value> {
    private final View mView;
    private Value mValue;

    public interface Listener<Value> {
        void onClick(@NonNull Value obj);
    }

    public static <Value> AttentionButtonViewController<Value> setup(@NonNull View view, @StringRes int textResId,@DrawableRes int drawableResId,@NonNull Listener<Value> listener) {
        return new AttentionButtonViewController<>(inflateIfViewStub(view),textResId,drawableResId,listener);
    }

    private static View inflateIfViewStub(@NonNull View view) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_attention_button);
            // Gives the inflated view the stub's id, so later lookups by that id still find it.
            viewStub.setInflatedId(viewStub.getId());
            return viewStub.inflate();
        }
        return view;
    }

    private AttentionButtonViewController(@NonNull View view, @StringRes int textResId,@DrawableRes int drawableResId,@NonNull Listener<Value> listener) {
        mView = view;
        final Resources res = mView.getResources();
        TextView txtView = (TextView) mView.findViewById(R.id.text);

        // The string resource is parsed as HTML, so markup in it becomes styled spans.
        Spanned text = Html.fromHtml(res.getString(textResId));
        txtView.setText(text);
        // Relative placement puts the icon at the start edge, which is the right side in
        // right-to-left layouts.
        txtView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableResId, 0, 0, 0);

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads mValue at click time, so setValue should be called before the view can be
                // clicked.
                listener.onClick(mValue);
            }
        });
    }

    public void setValue(@NonNull Value value) {
        mValue = value;
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }
}
