/*
 * Drives a button layout made of a title, a secondary description and an optional icon. setup
 * resolves the string resource ids, mapping 0 to null. It also inflates the button layout if it is
 * given a ViewStub. The constructor binds the icon and the click listener once, then calls
 * refreshViews, which shows or hides each text view according to whether its text is null. After
 * setup, only the description can change, through setDescription.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.Objects;

import jp.co.norvolin.dom.R;

/**
 * ３層ボタンViewの共通処理を定義
 * include_secondary_description_button.xml
 */
public class SecondaryDescriptionViewButtonViewController {

    private final View mView;

    private final TextView mTextView;
    private final TextView mDescriptionView;

    private CharSequence mText;
    private CharSequence mDescription;

    private SecondaryDescriptionViewButtonViewController(View view, CharSequence text, CharSequence description, int icon, View.OnClickListener onClickListener) {
        mView = view;

        mTextView = view.findViewById(R.id.text);
        mDescriptionView = view.findViewById(R.id.description);

        final ImageView iconView = view.findViewById(R.id.icon);

        mText = text;
        mDescription = description;

        // An icon id of 0 hides the icon view completely. Any other value is set as the image and
        // the view is made visible.
        if (icon == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(onClickListener);

        // Must run after mText and mDescription are assigned, because it reads both fields to
        // decide visibility.
        refreshViews();
    }

    public static SecondaryDescriptionViewButtonViewController setup(View view,
                                                                     @StringRes int textResId,
                                                                     @StringRes int descriptionResId,
                                                                     @DrawableRes int icon,
                                                                     View.OnClickListener onClickListener) {
        Resources resources = view.getResources();
        // A text or description id of 0 becomes null, which refreshViews turns into a GONE view
        // instead of an empty one.
        return new SecondaryDescriptionViewButtonViewController(inflateIfViewStub(view),
                textResId == 0 ? null : resources.getText(textResId),
                descriptionResId == 0 ? null : resources.getText(descriptionResId),
                icon,
                onClickListener);
    }

    private static View inflateIfViewStub(View view) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_secondary_description_button);
            // The inflated view takes the stub's id, so later lookups by that id find the real
            // button instead of the removed stub.
            viewStub.setInflatedId(viewStub.getId());
            return viewStub.inflate();
        } else {
            return view;
        }
    }

    /**
     * Both text views are always set in full. A null value hides its view, and a non-null value
     * writes the text and makes the view visible.
     */
    private void refreshViews() {
        if (mText == null) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setText(mText);
            mTextView.setVisibility(View.VISIBLE);
        }
        if (mDescription == null) {
            mDescriptionView.setVisibility(View.GONE);
        } else {
            mDescriptionView.setText(mDescription);
            mDescriptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This affects the whole button root, not the individual text views.
     */
    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public void setDescription(CharSequence description) {
        // Objects.equals accepts null on either side. An unchanged value skips the redraw, and
        // passing null hides the description view.
        if (!Objects.equals(mDescription, description)) {
            mDescription = description;
            refreshViews();
        }
    }

    public void setTag(Object obj) {
        mView.setTag(obj);
    }
}
