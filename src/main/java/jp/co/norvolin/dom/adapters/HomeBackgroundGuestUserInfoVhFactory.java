/*
 * Builds the home background row for a guest user and sets its height from the RecyclerView's
 * measured height. The height comes from the member row's getLayoutHeight, so guest and member
 * rows are sized by the same rule. The app button's visibility depends on the store flavor, on the
 * market code passed to bind, and on the isJp flag fixed when the factory is created. The button's
 * click listener is made once and shared by all holders.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.constants.StoreFlavorConstants;
import jp.co.norvolin.dom.enums.StoreFlavorType;
import jp.co.norvolin.dom.viewcontrollers.HomeJmbAppButtonViewController;

public class HomeBackgroundGuestUserInfoVhFactory implements RecyclerXVhFactory<HomeBackgroundGuestUserInfoVhFactory.Vh, String> {

    private final View.OnClickListener onJmbAppClickListener;
    private final boolean isJp;

    private HomeBackgroundGuestUserInfoVhFactory(boolean isJp, final Listener listener) {
        this.onJmbAppClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJmbAppButtonClick();
            }
        };
        this.isJp = isJp;
    }

    public static HomeBackgroundGuestUserInfoVhFactory create(boolean isJp, final Listener listener) {
        return new HomeBackgroundGuestUserInfoVhFactory(isJp, listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.template_home_userinfo_guest, parent, false);
        // The parent's height is read only when the holder is created, so a resize of the parent
        // later does not change rows that already exist. If the parent has not been measured yet
        // its height is 0, and the row gets only its minimum height plus the card margin.
        final int parentHeight = parent.getMeasuredHeight();
        final Resources res = itemView.getResources();
        // Inflating with a parent and attachToRoot false gives the view layout params from the
        // parent, so lp is set here and only its height is replaced.
        final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.height = HomeBackgroundMemberUserInfoVhFactory.getLayoutHeight(res, parentHeight);
        itemView.setLayoutParams(lp);
        return new Vh(itemView, onJmbAppClickListener);
    }

    @Override
    public void bindViewHolder(Vh vh, String marketCode) {
        // The app button stays only when the flavor is not HUAWEI, the market code is exactly
        // "JAL_JR_JP", and isJp is set. Bind hides it otherwise and shows it again when it qualifies.
        if (StoreFlavorConstants.STORE_FLAVOR_TYPE == StoreFlavorType.HUAWEI
            || !Objects.equals(marketCode, "JAL_JR_JP") || !isJp) {
            vh.jmbAppButtonViewController.setVisibility(View.GONE);
        } else {
            vh.jmbAppButtonViewController.setVisibility(View.VISIBLE);
        }
    }

    public static class Vh extends RecyclerView.ViewHolder {
        HomeJmbAppButtonViewController jmbAppButtonViewController;

        public Vh(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            // The controller is kept in a field so bind can toggle the button; the click listener
            // is attached here and never changed.
            jmbAppButtonViewController = HomeJmbAppButtonViewController.setup(itemView.findViewById(R.id.jmb_app_button), onClickListener);
        }
    }

    public interface Listener {
        void onJmbAppButtonClick();
    }
}
