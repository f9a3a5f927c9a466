/*
 * Controls one navigation tab. setup inflates it from a ViewStub when needed, and the constructor
 * fills a normal and an active icon and label from the tab's Type. The selected flag is mirrored
 * onto the tab's root view. NavigationViewController creates five of these and calls setSelected
 * whenever the chosen tab changes.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class NavigationItemViewController {

    private final View mView;
    private final ImageView mIconNormal;
    private final ImageView mIconActive;
    private final TextView mTextNormal;
    private final TextView mTextActive;
    /**
     * Starts as false, so a new item shows as unselected until setSelected(true) is called.
     */
    private boolean mIsSelected;

    private NavigationItemViewController(View view,
                                         Type type,
                                         View.OnClickListener listener) {
        mView = view;
        mIconNormal = (ImageView) mView.findViewById(R.id.navigation_icon_normal);
        mIconActive = (ImageView) mView.findViewById(R.id.navigation_icon_active);
        mTextNormal = (TextView) mView.findViewById(R.id.navigation_text_normal);
        mTextActive = (TextView) mView.findViewById(R.id.navigation_text_active);

        // Both variants are filled once here. Later selection changes never touch the icons or
        // texts; they change only the root view's selected state.
        mIconNormal.setImageResource(type.iconNormalResId);
        mIconActive.setImageResource(type.iconActiveResId);
        mTextNormal.setText(type.textResId);
        mTextActive.setText(type.textResId);

        // The same listener instance can be shared by several items, which is why the parent tells
        // the items apart by view id.
        mView.setOnClickListener(listener);

        refreshViews();
    }

    public static NavigationItemViewController setup(View view,
                                                     Type type,
                                                     View.OnClickListener listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_navigation_item);
            // The inflated layout takes the stub's id, so ids such as navigation_item0, which the
            // parent's click handler switches on, stay valid after inflation.
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new NavigationItemViewController(view, type, listener);
    }

    private void refreshViews() {
        mView.setSelected(mIsSelected);
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
        refreshViews();
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Package-private, so only classes in this package can reach the root view.
     */
    View getView() {
        return mView;
    }

    /**
     * Each constant bundles the normal icon, the active icon and the label resource for one tab.
     */
    public enum Type {
        HOME(R.drawable.common_tabbar_home_normal,
                R.drawable.common_tabbar_home_active,
                R.string.navigation_home),
        CONFIRM(R.drawable.common_tabbar_confirm_normal,
                R.drawable.common_tabbar_confirm_active,
                R.string.navigation_reservation),
        BOOKING(R.drawable.common_tabbar_bookinfo_normal,
                R.drawable.common_tabbar_bookinfo_active,
                R.string.navigation_vacancy),
        STATUS(R.drawable.common_tabbar_status_normal,
                R.drawable.common_tabbar_status_active,
                R.string.navigation_flightstatus),
        OTHER(R.drawable.common_tabbar_other_normal,
                R.drawable.common_tabbar_other_active,
                R.string.navigation_more);

        final int iconNormalResId;
        final int iconActiveResId;
        final int textResId;

        Type(int iconNormalResId, int iconActiveResId, int textResId) {
            this.iconNormalResId = iconNormalResId;
            this.iconActiveResId = iconActiveResId;
            this.textResId = textResId;
        }
    }
}
