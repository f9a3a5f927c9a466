/*
 * Controls a small icon button made of a root view and two ImageViews, one for the normal icon and
 * one for the selected icon. setup can first inflate a ViewStub into the standard layout. The
 * setters then store resource ids or selection state and call refreshViews, which applies each
 * non-zero drawable id and hides an image whose id is 0. Clicks, touches, visibility, tags and
 * clickability act on the root view.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class SubIconButtonViewController {

    final View mView;
    /**
     * Same object as mView, exposed separately through getListenerView.
     */
    final View mListenerView;
    private final ImageView mIcon;
    private final ImageView mIconSelect;
    private int mIconResId;
    private int mIconSelectResId;
    /**
     * Only guards against repeated setSelected calls. refreshViews does not read it, so the
     * selected look comes from the view's selected state.
     */
    private boolean mIsSelected;

    private SubIconButtonViewController(View view, int iconResId, int iconSelectResId, View.OnClickListener listener) {
        mView = view;
        mListenerView = view;
        mIcon = (ImageView) view.findViewById(R.id.subicon_button_icon);
        mIconSelect = (ImageView) view.findViewById(R.id.subicon_button_icon_select);
        mIconResId = iconResId;
        mIconSelectResId = iconSelectResId;
        mIsSelected = false;
        mView.setOnClickListener(listener);

        // With both ids 0, as in the two-argument setup, the images keep whatever the layout
        // defines until setImageResource is called.
        if (iconResId != 0 || iconSelectResId != 0) {
            refreshViews();
        }
    }

    public static SubIconButtonViewController setup(View view, Type type, View.OnClickListener listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_subicon_button);
            // Giving the inflated view the stub's id keeps lookups by the original id working
            // after inflation.
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new SubIconButtonViewController(view, type.iconResId, type.iconSelectResId, listener);
    }

    public static SubIconButtonViewController setup(View view, int iconResId, int iconSelectResId, View.OnClickListener listener) {
        return new SubIconButtonViewController(view, iconResId, iconSelectResId, listener);
    }

    public static SubIconButtonViewController setup(View view, View.OnClickListener listener) {
        return new SubIconButtonViewController(view, 0, 0, listener);
    }

    public void refreshViews() {
        if (mIconResId != 0) {
            mIcon.setImageResource(mIconResId);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
        if (mIconSelectResId != 0) {
            mIconSelect.setImageResource(mIconSelectResId);
            mIconSelect.setVisibility(View.VISIBLE);
        } else {
            mIconSelect.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return mView;
    }

    public View getListenerView() {
        return mListenerView;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        mView.setOnTouchListener(listener);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public void setClickable(boolean clickable) {
        mView.setClickable(clickable);
        // The clickable and non-clickable states use different colour filters, applied to the main
        // icon only; the selected icon is left as is.
        if (clickable) {
            mIcon.setColorFilter(0x00FFFFFF);
        } else {
            mIcon.setColorFilter(0xFFCCCCCC);
        }
    }

    public void setImageResource(int iconResId, int iconSelectResId) {
        // Unchanged ids return early. Otherwise both images are reapplied, and passing 0 hides the
        // matching image.
        if (Objects.equals(mIconResId, iconResId) && Objects.equals(mIconSelectResId, iconSelectResId)) {
            return;
        }
        mIconResId = iconResId;
        mIconSelectResId = iconSelectResId;
        refreshViews();
    }

    /**
     * Tints the icon and the selected icon with colour resources; 0 removes the tint.
     */
    public void setImageTintColor(int iconColorResId, int iconSelectColorResId) {
        mIcon.setImageTintList(iconColorResId == 0 ? null : ContextCompat.getColorStateList(mView.getContext(), iconColorResId));
        mIconSelect.setImageTintList(iconSelectColorResId == 0 ? null : ContextCompat.getColorStateList(mView.getContext(), iconSelectColorResId));
    }

    public void setSelected(boolean selected) {
        if (mIsSelected == selected) {
            return;
        }
        // Sets the root's selected state, which state-dependent drawables can respond to, then
        // reapplies the current resources.
        mView.setSelected(selected);
        mIsSelected = selected;
        refreshViews();
    }

    public void setTag(Object tag) {
        mView.setTag(tag);
    }

    public enum Type {
        /**
         * SUB_MENU has only a normal icon, so its selected image is hidden, while BRIGHT supplies
         * both.
         */
        SUB_MENU(R.drawable.common_24px_icon_dot, 0),
        BRIGHT(R.drawable.common_24px_icon_bright, R.drawable.common_24px_icon_bright_red),
        ;

        final int iconResId;
        final int iconSelectResId;

        Type(int iconResId, int iconSelectResId) {
            this.iconResId = iconResId;
            this.iconSelectResId = iconSelectResId;
        }
    }

}
