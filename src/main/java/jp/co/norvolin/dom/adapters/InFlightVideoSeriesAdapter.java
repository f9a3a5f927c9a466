/*
 * Fills rows of a list of video series episodes from a list of string-keyed maps and reports
 * favorite and play taps to a caller-supplied Listener. The constructor builds one favorite
 * handler and one play handler, and every row shares them. getView inflates a row on first use and
 * caches its child views and view controllers in a ViewHolder stored as the row's tag. Later calls
 * reuse that holder, read the map at the row's position and write the media URI into the
 * controllers' tags. The shared click handlers then read that URI back from the clicked view's
 * tag.
 */
package jp.co.norvolin.dom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.InFlightMediaDetailFavoriteIconViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightMediaDetailPlayButtonViewController;

import org.apache.commons.lang3.BooleanUtils;

/**
 * The data list is passed to SimpleAdapter, so the superclass's count and item lookups use the
 * same list that getView reads.
 */
public class InFlightVideoSeriesAdapter extends SimpleAdapter {

    // List data
    private final List<? extends Map<String, ?>> listData;

    // Listener
    public interface Listener {
        /**
         * Receives the media URI that getView stored as the tag for the tapped row.
         */
        void onFavoriteClick(String mediaUri);

        /**
         * Receives the media URI of the row whose play button was tapped, read from the same tag
         * that getView sets.
         */
        void onPlayButtonClick(String mediaUri);
    }

    /**
     * Every row's click handler calls this listener, so it must be non-null before any row can be
     * tapped.
     */
    private final Listener mListener;

    // ListView status
    private View mView;

    /**
     * from and to go only to SimpleAdapter; getView here reads its own fixed keys and view ids
     * instead.
     */
    public InFlightVideoSeriesAdapter(
            final Context context,
            final List<? extends Map<String, ?>> data,
            final int resource,
            final Listener listener,
            final String[] from,
            final int[] to) {
        super(context, data, resource, from, to);
        // The inflater has to be set here because getView uses it for every new row and the field
        // is final.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listData = data;
        mListener = listener;

        //favorite click listener
        onFavoriteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The tag is cast to String, so the tapped view must carry a String tag or null,
                // or this cast fails.
                final String mediaUri = (String) view.getTag();
                mListener.onFavoriteClick(mediaUri);

                refreshViews();
            }
        };

        //play button click listener
        onPlayButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String mediaUri = (String) view.getTag();
                mListener.onPlayButtonClick(mediaUri);

                refreshViews();
            }
        };

    }

    /**
     * Reuses convertView when it is present; otherwise it inflates template_tv_series_item and
     * builds a new ViewHolder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (listData == null) {
            mView.setVisibility(View.GONE);
        } else {
            //recycle view
            final ViewHolder vh;

            // A non-null convertView already carries the ViewHolder that was set on it when it was
            // first inflated.
            mView = convertView;
            if (mView == null) {
                mView = inflater.inflate(R.layout.template_tv_series_item, parent, false);
                TextView titleView = (TextView) mView.findViewById(R.id.detail_title);
                TextView descriptionView = (TextView) mView.findViewById(R.id.detail_description);
                View borderTop = mView.findViewById(R.id.detail_series_border_top);

                //favorite icon
                final InFlightMediaDetailFavoriteIconViewController favoriteIcon =
                        InFlightMediaDetailFavoriteIconViewController.setup(
                                mView.findViewById(R.id.favoriteSeries),
                                InFlightMediaDetailFavoriteIconViewController.Type.SERIES,
                                onFavoriteClickListener);

                // play button
                final InFlightMediaDetailPlayButtonViewController playButton =
                        InFlightMediaDetailPlayButtonViewController.setup(
                                mView.findViewById(R.id.playSeries),
                                InFlightMediaDetailPlayButtonViewController.Type.PLAY, onPlayButtonClickListener);

                // The holder keeps the lookups and controller setup to once per inflated row
                // instead of once per bind.
                vh = new ViewHolder(titleView, descriptionView, favoriteIcon, playButton, borderTop);
                mView.setTag(vh);
            } else {
                // Read from convertView, which is the same object mView was set to just above.
                vh = (ViewHolder) convertView.getTag();
            }

            final Map<String, ?> data = listData.get(position);

            // Each value is cast to String, so a map entry holding another type throws
            // ClassCastException at this point.
            final String mediaUri = (String) data.get("mediaUri");
            final String text1 = (String) data.get("text1");
            final String text3 = (String) data.get("text3");
            // BooleanUtils.toBoolean treats null and unrecognised text as false; for example
            // "true" or "yes" give true and "false" gives false.
            final boolean isNotAlone = BooleanUtils.toBoolean((String) data.get("isPair"));
            final boolean isFavorite = BooleanUtils.toBoolean((String) data.get("isFavorite"));
            final boolean isPlaying = BooleanUtils.toBoolean((String) data.get("isPlaying"));
            // Numbers rows from one. For example, position 0 with text1 "Pilot" gives "1.Pilot".
            final String title = (position + 1) + "." + text1;

            // title
            vh.title.setText(title);

            // description
            vh.description.setText(text3);

            // favorite
            vh.favorite.setTag(mediaUri);
            // Every bound row sets the selected state, so a recycled row never keeps the favorite
            // state of the item it showed before.
            vh.favorite.setSelected(isFavorite);

            //play button
            vh.playButton.setVisibility(isNotAlone ? View.VISIBLE : View.GONE);
            vh.playButton.setTag(mediaUri);
            // The play button is selected when the item is not playing, so isPlaying "true" leaves
            // it unselected.
            vh.playButton.setSelected(!isPlaying);

            // border
            vh.borderTop.setVisibility(
                    position == 0
                            ? View.VISIBLE
                            : View.GONE);

            refreshViews();
        }

        return mView;
    }

    private void refreshViews() {
        //nothing
    }

    //View holder
    private static class ViewHolder {
        /**
         * The ViewHolder fields are set once in the constructor and reused on each rebind of the
         * same row.
         */
        final TextView title;
        final TextView description;
        final InFlightMediaDetailFavoriteIconViewController favorite;
        final InFlightMediaDetailPlayButtonViewController playButton;
        final View borderTop;

        private ViewHolder(
                final TextView title, final TextView description,
                final InFlightMediaDetailFavoriteIconViewController favorite,
                final InFlightMediaDetailPlayButtonViewController playButton,
                final View borderTop) {
            this.title = title;
            this.description = description;
            this.favorite = favorite;
            this.playButton = playButton;
            this.borderTop = borderTop;
        }
    }

    /**
     * Set in the constructor from the Context's LAYOUT_INFLATER_SERVICE.
     */
    private final LayoutInflater inflater;

    //favorite click action
    private final View.OnClickListener onFavoriteClickListener;

    //play button click action
    private final View.OnClickListener onPlayButtonClickListener;
}
