/*
 * Binds one in-flight menu row from resource IDs: a one-line variant (icon and text), a two-line
 * variant (icon, text and description), and a right-hand icon. It inflates the row from a ViewStub
 * when needed and reports clicks together with a value set by the caller. The SwitchableLayout's
 * expanded flag is the only record of which variant shows; switchLayout writes that flag and
 * getLayoutType reads it back. Callers create instances through setupTo1Line or setupToSwitchable,
 * then call setValue so that clicks carry that value.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.views.SwitchableLayout;

public class InFlightContentMenuItemViewController<Value> {

    private final View mView;
    private final SwitchableLayout mSwitchableLayout;
    private final ImageView mLayout1IconView;
    private final TextView mLayout1TextView;
    private final ImageView mLayout2IconView;
    private final TextView mLayout2TextView;
    private final TextView mLayout2DescriptionView;
    private final ImageView mRightIconView;

    /**
     * Value handed to the listener on click; it stays null until setValue is called, so a click
     * before then reports null.
     */
    private Value mValue;

    public interface Listener<Value> {
        void onClick(InFlightContentMenuItemViewController<Value> vc, Value value);
    }

    /**
     * Each constant maps to the SwitchableLayout expanded flag: false shows the one-line variant
     * and true shows the two-line one.
     */
    public enum LayoutType {
        LAYOUT1_1LINE_LAYOUT(false),
        LAYOUT2_2LINES_LAYOUT(true),
        ;
        final boolean isSwitchableLayoutExpanded;

        LayoutType(final boolean isSwitchableLayoutExpanded) {
            this.isSwitchableLayoutExpanded = isSwitchableLayoutExpanded;
        }

        /**
         * Derives the type from the layout's current state instead of a stored field, so the
         * result always matches what is on screen.
         */
        static LayoutType from(SwitchableLayout switchableLayout) {
            return switchableLayout.isExpanded() ? LAYOUT2_2LINES_LAYOUT : LAYOUT1_1LINE_LAYOUT;
        }
    }

    private InFlightContentMenuItemViewController(View view, LayoutType layoutType, @DrawableRes int layout1IconResId, @StringRes int layout1TextResId, @DrawableRes int layout2IconResId, @StringRes int layout2TextResId, @StringRes int layout2DescriptionResId, @DrawableRes int rightIconResId, final Listener<Value> listener) {

        mView = view;

        mSwitchableLayout = mView.findViewById(R.id.switchableLayout);
        // Selects the initial variant before the contents are filled. Both variants are populated
        // whichever one is visible, so switchLayout never needs to rebind anything.
        mSwitchableLayout.setExpanded(layoutType.isSwitchableLayoutExpanded);

        mLayout1IconView = mView.findViewById(R.id.layout1_icon);
        mLayout1TextView = mView.findViewById(R.id.layout1_text);
        mLayout2IconView = mView.findViewById(R.id.layout2_icon);
        mLayout2TextView = mView.findViewById(R.id.layout2_text);
        mLayout2DescriptionView = mView.findViewById(R.id.layout2_description);
        mRightIconView = mView.findViewById(R.id.right_icon);

        // A resource ID of 0 hides the view as INVISIBLE rather than GONE, so it keeps its space
        // in the row.
        setImageOrInvisible(mLayout1IconView, layout1IconResId);
        setTextOrInvisible(mLayout1TextView, layout1TextResId);
        setImageOrInvisible(mLayout2IconView, layout2IconResId);
        setTextOrInvisible(mLayout2TextView, layout2TextResId);
        setTextOrInvisible(mLayout2DescriptionView, layout2DescriptionResId);
        setImageOrInvisible(mRightIconView, rightIconResId);

        // The listener is dereferenced on every click, so it must be non-null. mValue is read at
        // click time, so a later setValue takes effect without registering the listener again.
        mView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                listener.onClick(InFlightContentMenuItemViewController.this, mValue);
            }
        });
    }

    public static <Value> InFlightContentMenuItemViewController<Value> setupTo1Line(View view, @DrawableRes int layout1IconResId, @StringRes int layout1TextResId, @DrawableRes int rightIconResId, Listener<Value> listener) {
        // Passes 0 for every two-line resource, so those views end up invisible while the layout
        // stays collapsed.
        return new InFlightContentMenuItemViewController<>(inflateIfViewStub(view), LayoutType.LAYOUT1_1LINE_LAYOUT, layout1IconResId, layout1TextResId, 0, 0, 0, rightIconResId, listener);
    }

    public static <Value> InFlightContentMenuItemViewController<Value> setupToSwitchable(View view, @DrawableRes int layout1IconResId, @StringRes int layout1TextResId, @DrawableRes int layout2IconResId, @StringRes int layout2TextResId, @StringRes int layout2DescriptionResId, @DrawableRes int rightIconResId, LayoutType layoutType, Listener<Value> listener) {
        return new InFlightContentMenuItemViewController<>(inflateIfViewStub(view), layoutType, layout1IconResId, layout1TextResId, layout2IconResId, layout2TextResId, layout2DescriptionResId, rightIconResId, listener);
    }

    private static View inflateIfViewStub(View view) {
        if (!(view instanceof ViewStub)) {
            return view;
        }

        final ViewStub viewStub = (ViewStub) view;
        viewStub.setLayoutResource(R.layout.include_inflight_content_menu_item);
        // Giving the inflated view the stub's own ID keeps that ID findable in the parent after
        // the stub is replaced.
        viewStub.setInflatedId(viewStub.getId());
        return viewStub.inflate();
    }

    private static void setTextOrInvisible(TextView textView, @StringRes int stringResId) {
        if (stringResId == 0) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(stringResId);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private static void setImageOrInvisible(ImageView imageView, @DrawableRes int drawableResId) {
        if (drawableResId == 0) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setImageResource(drawableResId);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void setValue(Value value) {
        mValue = value;
    }

    public void setVisible(final boolean visible) {
        // Hiding uses GONE so the row gives up its space; use setVisibility to get INVISIBLE
        // instead.
        mView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(final int visibility) {
        mView.setVisibility(visibility);
    }

    public void switchLayout(LayoutType layoutType) {
        mSwitchableLayout.setExpanded(layoutType.isSwitchableLayoutExpanded);
    }

    public LayoutType getLayoutType() {
        return LayoutType.from(mSwitchableLayout);
    }

}
