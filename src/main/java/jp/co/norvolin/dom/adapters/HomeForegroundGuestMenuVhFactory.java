/*
 * Builds the home foreground menu for guests: four icon buttons for vacancy, reservation, flight
 * status and web check-in, each forwarding its click to the matching Listener method. The
 * listeners are made once per factory and shared by all holders, and the buttons get their icon,
 * label and listener once when the holder is created. Bind changes only the web check-in button,
 * showing it when the view object has an intWebCheckInUrl and hiding it when it does not.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.HomeMenuButtonViewController;
import jp.co.norvolin.dom.viewobjects.HomeForegroundGuestMenuViewObject;

public class HomeForegroundGuestMenuVhFactory implements RecyclerXVhFactory<HomeForegroundGuestMenuVhFactory.Vh, HomeForegroundGuestMenuViewObject> {

    private final View.OnClickListener onVacancyButtonClickListener;
    private final View.OnClickListener onReservationButtonClickListener;
    private final View.OnClickListener onFlightServiceButtonClickListener;
    private final View.OnClickListener onIntWebCheckInButtonClickListener;

    /**
     * Each of the four listeners wraps exactly one Listener method and passes no arguments, so the
     * callee tells the buttons apart only by which method runs.
     */
    private HomeForegroundGuestMenuVhFactory(final Listener listener) {
        this.onVacancyButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVacancyButtonClick();
            }
        };
        this.onReservationButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReservationButtonClick();
            }
        };
        this.onFlightServiceButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFlightServiceButtonClick();
            }
        };
        this.onIntWebCheckInButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntWebCheckInButtonClick();
            }
        };
    }

    public static HomeForegroundGuestMenuVhFactory create(final Listener listener) {
        return new HomeForegroundGuestMenuVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.template_home_guest_menu, parent, false);
        return new Vh(itemView, onVacancyButtonClickListener, onReservationButtonClickListener, onFlightServiceButtonClickListener, onIntWebCheckInButtonClickListener);
    }

    @Override
    public void bindViewHolder(Vh vh, HomeForegroundGuestMenuViewObject vo) {
        // A null view object leaves the holder untouched, so the check-in button keeps whatever
        // visibility its last binding gave it.
        if (vo == null) {
            return;
        }
        // Only the web check-in button varies from one item to the next; this class never hides
        // the other three buttons.
        if (vo.intWebCheckInUrl == null) {
            vh.intWebCheckInUrlButtonViewController.setVisibility(View.GONE);
        } else {
            vh.intWebCheckInUrlButtonViewController.setVisibility(View.VISIBLE);
        }
    }

    public static class Vh extends RecyclerView.ViewHolder {
        /**
         * The only controller kept, because it is the only button bind has to change after
         * creation.
         */
        HomeMenuButtonViewController intWebCheckInUrlButtonViewController;

        public Vh(View itemView, View.OnClickListener onVacancyButtonClickListener, View.OnClickListener onReservationButtonClickListener, View.OnClickListener onFlightServiceButtonClickListener, View.OnClickListener onIntWebCheckInButtonClickListener) {
            super(itemView);
            // setup returns a controller for each button, but the first three are discarded
            // because nothing changes those buttons after this point.
            HomeMenuButtonViewController.setup(itemView.findViewById(R.id.home_contentmenu_vacancy), R.drawable.home_icn_airplane, R.string.home_menu_vacancy, onVacancyButtonClickListener);
            HomeMenuButtonViewController.setup(itemView.findViewById(R.id.home_contentmenu_reservation), R.drawable.home_icn_booking, R.string.home_menu_reservation, onReservationButtonClickListener);
            HomeMenuButtonViewController.setup(itemView.findViewById(R.id.home_contentmenu_flightStatus), R.drawable.home_icn_time, R.string.home_menu_flightStatus, onFlightServiceButtonClickListener);
            this.intWebCheckInUrlButtonViewController = HomeMenuButtonViewController.setup(itemView.findViewById(R.id.home_contentmenu_webCheckIn), R.drawable.home_icn_check, R.string.home_menu_webCheckIn, onIntWebCheckInButtonClickListener);
        }
    }

    /**
     * The four methods match the four menu buttons one to one, and each is called on its button's
     * click with no arguments.
     */
    public interface Listener {
        void onVacancyButtonClick();
        void onReservationButtonClick();
        void onFlightServiceButtonClick();
        void onIntWebCheckInButtonClick();
    }
}
