/*
 * Controls a play button made of two stacked icons, a normal one and an active one, and shows
 * exactly one of them according to the selected flag. setup inflates the play item layout when it
 * is handed a ViewStub, and the whole root view receives the click listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import jp.co.norvolin.dom.R;

public class InFlightMediaDetailPlayButtonViewController {

    /**
     * Each constant pairs the view IDs of a normal and an active icon; the constructor copies them
     * into fields, and the icon lookups use them.
     */
    public static enum Type {
        PLAY(R.id.inflight_play_icon_normal, R.id.inflight_play_icon_active),
        SERIES(R.id.inflight_favorite_icon_normal, R.id.inflight_favorite_icon_active);

        final int iconNormalResId;
        final int iconActiveResId;

        Type(int normalResId, int activeResId) {
            this.iconNormalResId = normalResId;
            this.iconActiveResId = activeResId;
        }
    }

    private final View mView;

    private int iconNormal;
    private int iconActive;
    private int position;

    private final ImageView mIconNormal;
    private final ImageView mIconActive;

    private boolean mIsSelected;

    public static InFlightMediaDetailPlayButtonViewController setup(View view, Type type, View.OnClickListener listener) {
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            stub.setLayoutResource(R.layout.include_inflight_play_item);
            stub.setInflatedId(stub.getId());
            view = stub.inflate();
        }
        return new InFlightMediaDetailPlayButtonViewController(view, type, listener);
    }

    private InFlightMediaDetailPlayButtonViewController(View view, Type type, View.OnClickListener listener) {
        mView = view;

        iconNormal = type.iconNormalResId;
        iconActive = type.iconActiveResId;

        mIconNormal = (ImageView) mView.findViewById(iconNormal);
        mIconActive = (ImageView) mView.findViewById(iconActive);

        // Buttons start unselected, so the normal icon shows first.
        mIsSelected = false;

        mView.setOnClickListener(listener);

        refreshViews();
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden icon's space, so swapping icons does not shift
     * the layout.
     */
    private void refreshViews() {
        if (mIsSelected) {
            mIconNormal.setVisibility(View.INVISIBLE);
            mIconActive.setVisibility(View.VISIBLE);
        } else {
            mIconNormal.setVisibility(View.VISIBLE);
            mIconActive.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the flag and immediately swaps the icons; isSelected returns the stored flag.
     */
    public void setSelected(boolean selected) {
        mIsSelected = selected;
        refreshViews();
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setTag(Object tag) {
        mView.setTag(tag);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }
}
