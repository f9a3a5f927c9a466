/*
 * Builds the view holder for a home card shown to a member who has no flight infos: a text info
 * row and a primary vacancy button. The model type is Void, so nothing is bound. Both controls are
 * configured once at creation with listeners built in the constructor, and each listener forwards
 * to the matching no-argument Listener method. One factory's two listeners are shared by every
 * holder it creates.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;

public class HomeForegroundMemberNoFlightInfosVhFactory implements RecyclerXVhFactory<HomeForegroundMemberNoFlightInfosVhFactory.Vh
        , Void> {
    private final View.OnClickListener onInfoButtonClickListener;
    private final View.OnClickListener onVacancyButtonClickListener;

    private HomeForegroundMemberNoFlightInfosVhFactory(final Listener listener) {
        // Neither handler reads the clicked view, so a click on any instance of the card reports
        // the same event.
        onInfoButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onInfoButtonClick();
            }
        };
        onVacancyButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onVacancyButtonClick();
            }
        };
    }

    public static HomeForegroundMemberNoFlightInfosVhFactory create(final Listener onClickListener) {
        return new HomeForegroundMemberNoFlightInfosVhFactory(onClickListener);
    }

    @Override
    public HomeForegroundMemberNoFlightInfosVhFactory.Vh createViewHolder(final LayoutInflater inflater
            , final ViewGroup parent) {

        final View view = inflater.inflate(
                R.layout.template_home_member_noflightinfos, parent, false);
        final HomeForegroundMemberNoFlightInfosVhFactory.Vh viewHolder = new HomeForegroundMemberNoFlightInfosVhFactory.Vh(view, onInfoButtonClickListener, onVacancyButtonClickListener);
        return viewHolder;
    }

    /**
     * With a Void model there is nothing to update; the card's content is fixed by the layout and
     * the setup done at creation.
     */
    @Override
    public void bindViewHolder(final HomeForegroundMemberNoFlightInfosVhFactory.Vh viewHolder, final Void viewObject) {
    }

    public static class Vh extends RecyclerView.ViewHolder {

        public Vh(final View itemView, final View.OnClickListener onInfoButtonClickListener, final View.OnClickListener onVacancyButtonClickListener) {
            super(itemView);
            final View infoView = itemView.findViewById(R.id.info);
            // The returned controllers are not kept, because the holder never updates these
            // controls after setup.
            TextInfoViewController.setup(infoView, R.string.home_member_nextflight, onInfoButtonClickListener);
            final View vacancyButtonView = itemView.findViewById(R.id.button);
            PrimaryButtonViewController.setup(vacancyButtonView, R.string.button_vacancy, 0, onVacancyButtonClickListener);

        }
    }

    /**
     * Implemented by the host to handle the info row and the vacancy button.
     */
    public interface Listener {
        void onInfoButtonClick();
        void onVacancyButtonClick();
    }
}
