/*
 * Fills an in-flight audio series section with a non-scrolling list of tracks, one row per map in
 * the list passed to set. Each row binds the map keys icon, text1 and text2 to an image, a title
 * view and an artist view through InFlightAudioSeriesAdapter. Play and favorite taps in a row
 * reach the adapter's listener and are passed on with the track id to this controller's Listener.
 * A null list hides the list view instead of building an adapter.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.InFlightAudioSeriesAdapter;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.views.NonScrollListView;
import jp.co.norvolin.dom.vos.MediaTrackInfoInFlightVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoVo;

public class InFlightAudioSeriesInfoViewController {

    /**
     * Per instance, so set and refreshViews act on this controller's own list.
     */
    public NonScrollListView listView;
    private final View mView;
    private InFlightAudioSeriesAdapter mInFlightAudioSeriesAdapter;
    private LayoutInflater mInflater;
    private Listener mListener;

    private int originalHeight;
    private MediaTrackInfoVo.AudioTrackInfo mAudioInfo;
    private MediaTrackInfoInFlightVo.AudioTrackInfo mAudioInfoInFlight;
    private boolean mPaired;
    private Sources sources;

    private InFlightAudioSeriesInfoViewController(View view, Listener listener) {
        this.mView = view;
        this.mListener = listener;
        listView = (NonScrollListView) mView.findViewById(R.id.audio_series_info);
    }

    public void set(List<? extends Map<String, ?>> audioSeriesInfo, boolean paired) {
        mPaired = paired;

        // A null list keeps the previous adapter in place, and refreshViews then hides the list.
        if(audioSeriesInfo != null) {
            mInFlightAudioSeriesAdapter = new InFlightAudioSeriesAdapter(
                    this.mView.getContext(), audioSeriesInfo,
                    R.layout.template_song_item, new InFlightAudioSeriesAdapter.Listener() {
                @Override
                public void onFavoriteClick(String selectedTrackId) {
                    mListener.onFavoriteClick(selectedTrackId);
                }

                @Override
                public void onPlayButtonClick(String selectedTrackId) {
                    mListener.onPlayButtonClick(selectedTrackId);
                }
            }, new String[]{
                    "icon", "text1", "text2"}, new int[]{R.id.content_pickup_image,
                    R.id.detail_title, R.id.detail_series_artist});
            // A fresh adapter replaces the old one on every non-null call, so calling set twice
            // rebuilds all rows.
            listView.setAdapter(mInFlightAudioSeriesAdapter);
            listView.setTextFilterEnabled(false);
        }
        this.refreshViews(audioSeriesInfo);
    }

    public static InFlightAudioSeriesInfoViewController setup(View view, Listener listener) {
        return new InFlightAudioSeriesInfoViewController(view, listener);
    }

    public void refreshViews(List<? extends Map<String, ?>> audioSeriesInfo) {
        if (audioSeriesInfo == null) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void setVisibility(int visibility) {
        this.mView.setVisibility(visibility);
    }

    public interface Listener {
        void onPlayButtonClick(String trackId);
        void onFavoriteClick(String trackId);
    }
}
