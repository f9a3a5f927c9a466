/*
 * Controls one app-bar button with a normal and an active icon, both taken from a Type and placed
 * in a view that setup inflates from a ViewStub when needed. Selection is held in mIsSelected and
 * pushed to the view's selected state by refreshViews, which the constructor also calls so the
 * view starts unselected. Both icons are set once; setSelected only changes the view's selected
 * flag afterwards.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import jp.co.norvolin.dom.R;

public class InFlightAppbarItemViewController {
    private final View mView;
    private final ImageView mIconNormal;
    private final ImageView mIconActive;
    private boolean mIsSelected;

    private InFlightAppbarItemViewController(View view, Type type, View.OnClickListener onClickListener) {
        this.mView = view;
        this.mIconNormal = this.mView.findViewById(R.id.inflight_icon_normal);
        this.mIconActive = this.mView.findViewById(R.id.inflight_icon_active);
        // A resource id of 0, as in DEFAULT or the active icon of most types, is passed to
        // setImageResource as is, which leaves that image empty.
        this.mIconNormal.setImageResource(type.iconNormalResId);
        this.mIconActive.setImageResource(type.iconActiveResId);
        this.mView.setOnClickListener(onClickListener);
        this.refreshViews();
    }

    public static InFlightAppbarItemViewController setup(View maybeView , Type type, View.OnClickListener onClickListener) {
        View view = maybeView;
        if (maybeView instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) maybeView;
            viewStub.setLayoutResource(R.layout.include_inflight_item);
            // Gives the inflated item the stub's id, so the same id finds the item once the stub
            // is gone.
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }

        return new InFlightAppbarItemViewController(view, type, onClickListener);
    }

    private void refreshViews() {
        this.mView.setSelected(this.mIsSelected);
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
        this.refreshViews();
    }

    public boolean isSelected() {
        return this.mIsSelected;
    }

    /**
     * Package-private, so only controllers in this package can reach the underlying view.
     */
    View getView() {
        return this.mView;
    }

    /**
     * Each value pairs a normal icon with an active one, where 0 means none; only INFLIGHT_PARING
     * has an active icon.
     */
    public enum Type {
        DEFAULT(0, 0),
        INFLIGHT_BACK(R.drawable.common_24px_btn_back, 0),
        INFLIGHT_PARING(R.drawable.icon_pairing_off, R.drawable.icon_pairing_on),
        INFLIGHT_SEARCH(R.drawable.icon_search, 0),
        INFLIGHT_MENU(R.drawable.icon_menu, 0);

        final int iconNormalResId;
        final int iconActiveResId;

        Type(int iconNormalResId, int iconActiveResId) {
            this.iconNormalResId = iconNormalResId;
            this.iconActiveResId = iconActiveResId;
        }
    }
}
