/*
 * Shows the tracks of an in-flight audio series in a ListView, one row per map in listData.
 * getView inflates a row or reuses a recycled one through the ViewHolder kept in its tag, then
 * reads string values from the row's map under fixed keys. The favorite and play controls carry
 * the row's media URI in their tag, so the two shared click listeners can tell the caller which
 * track was clicked. The last view returned is kept in mView, and setIconImage loads the icon
 * through that view.
 */
package jp.co.norvolin.dom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.InFlightMediaDetailFavoriteIconViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightMediaDetailPlayButtonViewController;

import org.apache.commons.lang3.BooleanUtils;

public class InFlightAudioSeriesAdapter extends SimpleAdapter {
    public interface Listener {
        void onFavoriteClick(String mediaUri);
        void onPlayButtonClick(String mediaUri);
    }

    /**
     * Caches the views and controllers of one row so a recycled row does not need findViewById
     * again.
     */
    public static class ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView artist;
        final InFlightMediaDetailFavoriteIconViewController favorite;
        final InFlightMediaDetailPlayButtonViewController playButton;
        final View borderTop;

        public ViewHolder(ImageView icon, TextView title, TextView artist,
                          InFlightMediaDetailFavoriteIconViewController favorite,
                          InFlightMediaDetailPlayButtonViewController playButton,
                          View borderTop) {

            this.icon = icon;
            this.title = title;
            this.artist = artist;
            this.favorite = favorite;
            this.playButton = playButton;
            this.borderTop = borderTop;
        }
    }

    private final LayoutInflater inflater;

    private final Listener mListener;
    /**
     * The same list handed to SimpleAdapter, kept here so getView can read each row's map
     * directly.
     */
    private final List<? extends Map<String, ?>> listData;

    private final View.OnClickListener onFavoriteClickListener;
    private final View.OnClickListener onPlayButtonClickListener;

    /**
     * Holds the view from the most recent getView call; setIconImage passes it to Glide.
     */
    private View mView;

    public InFlightAudioSeriesAdapter(Context context,
                               List<? extends Map<String, ?>> listData,
                               int resource,
                               Listener listener,
                               String[] from,
                               int[] to) {
        super(context, listData, resource, from, to);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listData = listData;
        mListener = listener;

        // One listener for all rows: it reads the media URI that getView stored in the clicked
        // view's tag and forwards it to the Listener.
        onFavoriteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mediaUri = (String) v.getTag();
                mListener.onFavoriteClick(mediaUri);
            }
        };
        onPlayButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mediaUri = (String) v.getTag();
                mListener.onPlayButtonClick(mediaUri);
            }
        };
    }

    private void refreshViews(int position) {
    }

    private void setIconImage(ImageView iconView, String url) {
        // Glide binds the request to the lifecycle of the view passed to with and loads the URL
        // into iconView; the placeholder shows while it loads and when the URL is null.
        Glide.with(mView)
                .load(url)
                .placeholder(R.drawable.noimage_80x80)
                .into(iconView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (listData == null) {
            mView.setVisibility(View.GONE);
        } else {
            // A non-null convertView is a recycled row whose tag already holds its ViewHolder.
            mView = convertView;

            ViewHolder holder;
            if (convertView == null) {
                mView = inflater.inflate(R.layout.template_song_item, parent, false);
                ImageView icon = mView.findViewById(R.id.content_pickup_image);
                TextView title = mView.findViewById(R.id.detail_title);
                TextView artist = mView.findViewById(R.id.detail_series_artist);
                View borderTop = mView.findViewById(R.id.detail_series_border_top);

                InFlightMediaDetailFavoriteIconViewController favoriteViewController =
                        InFlightMediaDetailFavoriteIconViewController.setup(
                                mView.findViewById(R.id.favoriteSeries),
                        InFlightMediaDetailFavoriteIconViewController.Type.SERIES,
                        onFavoriteClickListener);
                InFlightMediaDetailPlayButtonViewController playButtonViewController =
                        InFlightMediaDetailPlayButtonViewController.setup(
                                mView.findViewById(R.id.playSeries),
                                InFlightMediaDetailPlayButtonViewController.Type.PLAY,
                                onPlayButtonClickListener);

                holder = new ViewHolder(
                        icon,
                        title,
                        artist,
                        favoriteViewController,
                        playButtonViewController,
                        borderTop);

                // The holder goes into the row's tag so the else branch can get it back when this
                // row is recycled.
                mView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            @SuppressWarnings("unchecked")
            Map<String, String> data = (Map<String, String>) listData.get(position);
            final String mediaUri = data.get("mediaUri");
            final String iconUrl = data.get("icon");
            final String text1 = data.get("text1");
            final String text2 = data.get("text2");
            // BooleanUtils.toBoolean accepts values such as "true", "yes" or "on", ignoring case,
            // and treats null or any other text as false, so a row without "isPair" hides its play
            // button.
            final boolean isPair = BooleanUtils.toBoolean(data.get("isPair"));
            final boolean isFavorite = BooleanUtils.toBoolean(data.get("isFavorite"));
            final boolean isPlaying = BooleanUtils.toBoolean(data.get("isPlaying"));


            setIconImage(holder.icon, iconUrl);
            holder.title.setText(text1);
            holder.artist.setText(text2);
            // Both controls take the media URI as their tag; their click listeners read it back
            // from the tag.
            holder.favorite.setTag(mediaUri);
            holder.favorite.setSelected(isFavorite);
            holder.playButton.setVisibility((isPair) ? View.VISIBLE : View.GONE);
            holder.playButton.setTag(mediaUri);
            // The play button is selected when the track is not playing, so its selected state
            // means ready to play.
            holder.playButton.setSelected(!isPlaying);
            // Only the first row shows the top border; every other row hides it, so recycled rows
            // never keep a stale border.
            holder.borderTop.setVisibility((position==0) ? View.VISIBLE : View.GONE);

            refreshViews(position);
        }
        return mView;
    }
}
