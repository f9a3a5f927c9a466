/*
 * Shows a favorite toggle as two image views, one for the normal state and one for the active
 * state, and swaps their visibility from a selection flag. The Type chooses which pair of view IDs
 * inside the row is used. Clicks go straight to the caller's listener, and the flag changes only
 * through set or setSelected, so the caller must update it after handling a click.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.IdRes;

import jp.co.norvolin.dom.R;

public class InFlightMediaDetailFavoriteIconViewController {

    private final View mView;
    private int iconNormal;
    private int iconActive;
    private final ImageView mIconNormal;
    private final ImageView mIconActive;
    private boolean mIsSelected;

    /**
     * Each constant holds view IDs, not drawables, for the normal and active icons to look up in
     * the row.
     */
    public enum Type {
        FAVORITE(R.id.media_detail_favorite_icon_normal, R.id.media_detail_favorite_icon_active),
        SERIES(R.id.inflight_favorite_icon_normal, R.id.inflight_favorite_icon_active),
        ;
        final int iconNormalResId;
        final int iconActiveResId;

        Type(@IdRes int iconNormalResId, @IdRes int iconActiveResId) {
            this.iconNormalResId = iconNormalResId;
            this.iconActiveResId = iconActiveResId;
        }
    }

    private InFlightMediaDetailFavoriteIconViewController(View view, final Type type, final View.OnClickListener listener) {
        mView = view;
        this.iconNormal = type.iconNormalResId;
        this.iconActive = type.iconActiveResId;
        mIconNormal = (ImageView) mView.findViewById(iconNormal);
        mIconActive = (ImageView) mView.findViewById(iconActive);
        // Starts unselected and applies that state at once, so the normal icon shows before any
        // call to set.
        mIsSelected = false;
        mView.setOnClickListener(listener);

        refreshViews();
    }

    public static InFlightMediaDetailFavoriteIconViewController setup(View view, final Type type, View.OnClickListener listener) {
        if (view instanceof ViewStub) {
            final ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_inflight_media_detail_favorite_item);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }

        return new InFlightMediaDetailFavoriteIconViewController(view, type, listener);
    }

    public void set(boolean isSelected) {
        mIsSelected = isSelected;
        refreshViews();
    }

    private void refreshViews() {
        // The hidden icon is INVISIBLE rather than GONE, so the row keeps its size when the state
        // flips.
        if (mIsSelected) {
            mIconNormal.setVisibility(View.INVISIBLE);
            mIconActive.setVisibility(View.VISIBLE);
        } else {
            mIconNormal.setVisibility(View.VISIBLE);
            mIconActive.setVisibility(View.INVISIBLE);
        }
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
        refreshViews();
    }

    public boolean isSelected () {
        return mIsSelected;
    }

    /**
     * The tag is stored on the root view, which is the same view passed to the click listener, so
     * the listener can read it back from its argument.
     */
    public void setTag(Object tag) {
        mView.setTag(tag);
    }

}
