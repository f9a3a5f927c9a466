/*
 * Builds the home foreground row shown to guests: a login button and a membership sign-up button,
 * each forwarding its click to the Listener. Both buttons are set up once when the holder is
 * created, using listeners that are made once per factory and shared by every holder. Bind only
 * shows or hides the sign-up button, depending on whether the view object has an enrollment URL.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewobjects.HomeForegroundGuestLoginViewObject;

public class HomeForegroundGuestLoginVhFactory implements RecyclerXVhFactory<HomeForegroundGuestLoginVhFactory.Vh, HomeForegroundGuestLoginViewObject> {

    private final View.OnClickListener onLoginButtonClickListener;
    private final View.OnClickListener onJmbEnrollmentClickListener;
    private final boolean isJp;

    /**
     * The listeners call Listener methods with no arguments, so the enrollment URL never travels
     * with the click and the Listener has to obtain it by its own means.
     */
    private HomeForegroundGuestLoginVhFactory(boolean isJp, final Listener listener) {
        this.isJp = isJp;
        this.onLoginButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoginClick();
            }
        };
        this.onJmbEnrollmentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJmbEnrollmentClick();
            }
        };
    }

    public static HomeForegroundGuestLoginVhFactory create(boolean isJp, final Listener listener) {
        return new HomeForegroundGuestLoginVhFactory(isJp, listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.template_home_guest_login, parent, false);
        return new Vh(itemView, isJp, onLoginButtonClickListener, onJmbEnrollmentClickListener);
    }

    @Override
    public void bindViewHolder(Vh vh, HomeForegroundGuestLoginViewObject vo) {
        // A null view object leaves the holder untouched, so a recycled holder keeps the sign-up
        // button's visibility from its previous binding.
        if (vo == null) {
            return;
        }
        // Only whether enrollUrl is present is checked here; its value is not used in this class.
        if (vo.enrollUrl == null) {
            vh.jmbEnrollmentButtonViewController.setVisibility(View.GONE);
        } else {
            vh.jmbEnrollmentButtonViewController.setVisibility(View.VISIBLE);
        }
    }

    public static class Vh extends RecyclerView.ViewHolder {
        /**
         * Only the sign-up controller is stored, because bind changes only that button; the login
         * button controller from setup is not kept.
         */
        final ListButtonViewController jmbEnrollmentButtonViewController;
        public Vh(View itemView, boolean isJp, View.OnClickListener onLoginButtonClickListener, View.OnClickListener onJmbEnrollmentClickListener) {
            super(itemView);
            this.jmbEnrollmentButtonViewController = ListButtonViewController.setup(itemView.findViewById(R.id.jmbEnrollment_button), R.string.item_membership_link_jmbSignup, 0, 0, onJmbEnrollmentClickListener);
            PrimaryButtonViewController.setup(itemView.findViewById(R.id.login_button), R.string.button_login, 0, onLoginButtonClickListener);
        }
    }

    public interface Listener {
        void onJmbEnrollmentClick();
        void onLoginClick();
    }
}
