/*
 * Controls an airport picker cell for departure or arrival. The icon and hint are fixed by Type,
 * the main text and sub text come from an AirportIconViewObject, and a click reports the current
 * object's value, or null, to the listener. set stores a new object and refreshes the texts unless
 * they are locked. The package-level lock methods let a caller pin the texts to another object
 * while it moves and fades them, and unlocking redraws from the stored object.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;

public class AirportIconViewController<Value> {

    public interface Listener<Value> {
        void onAirportClick(Value value);
    }

    public enum Type {
        DEP(R.drawable.common_24px_icon_airplane_takeoff, R.string.vacancy_dom_allfare_dep),
        ARR(R.drawable.common_24px_icn_arrival, R.string.vacancy_dom_allfare_arr);

        final int iconResId;
        final int hintTextResId;

        Type(int iconResId, int hintTextResId) {
            this.iconResId = iconResId;
            this.hintTextResId = hintTextResId;
        }
    }

    public static <Value> AirportIconViewController<Value> setup(View view, Type type, Listener<Value> listener) {
        return new AirportIconViewController<>(view, type, listener);
    }

    // Views
    private final ImageView iconView;
    private final TextView textView;
    private final TextView subTextView;

    // ViewObjects
    private final Type type;
    private boolean isLocked;
    private AirportIconViewObject<Value> viewObject;
    // ViewValues
    private String mViewText;
    private String mViewSubText;

    private AirportIconViewController(View view, Type type, Listener<Value> listener) {
        iconView = view.findViewById(R.id.icon);
        textView = view.findViewById(R.id.text);
        subTextView = view.findViewById(R.id.subText);

        this.type = type;
        view.setOnClickListener(v ->
                listener.onAirportClick(viewObject == null ? null : viewObject.value));
        iconView.setImageResource(type.iconResId);
        textView.setHint(type.hintTextResId);
    }

    private void refreshTextViews() {
        // While locked, set still updates viewObject, but the screen keeps the pinned texts until
        // unlockTextViewsText.
        if (isLocked) {
            return;
        }
        setTextViews(viewObject);
    }

    private void setTextViews(AirportIconViewObject<Value> viewObject) {
        // A null object clears both texts.
        setTextViews(viewObject == null ? null : viewObject.text,
                viewObject == null ? null : viewObject.subText);
    }

    private void setTextViews(String viewText, String viewSubText) {
        // Each text is written only when it differs from its cached value, so clearing an already
        // empty text costs nothing.
        if (!Objects.equals(mViewText, viewText)) {
            textView.setText(viewText);
            mViewText = viewText;
        }

        if (!Objects.equals(mViewSubText, viewSubText)) {
            subTextView.setText(viewSubText);
            mViewSubText = viewSubText;
        }
    }

    public AirportIconViewObject<Value> get() {
        return viewObject;
    }

    public void set(AirportIconViewObject<Value> viewObject) {
        // This is a reference check, so the same instance passed again does nothing.
        if (this.viewObject == viewObject) {
            return;
        }
        this.viewObject = viewObject;

        // Refresh
        refreshTextViews();
    }

    void lockTextViewsText(AirportIconViewObject<Value> viewObject) {
        // The given object's texts are written at once, skipping the lock check in
        // refreshTextViews, and any stored object is left untouched.
        isLocked = true;
        setTextViews(viewObject);
    }

    void setTextViewsAlpha(float alpha) {
        textView.setAlpha(alpha);
        subTextView.setAlpha(alpha);
    }

    void setTextViewsTranslationY(float translationY) {
        textView.setTranslationY(translationY);
        subTextView.setTranslationY(translationY);
    }

    void unlockTextViewsText() {
        // The flag is cleared first, because refreshTextViews returns early while it is set.
        isLocked = false;
        refreshTextViews();
    }
}
