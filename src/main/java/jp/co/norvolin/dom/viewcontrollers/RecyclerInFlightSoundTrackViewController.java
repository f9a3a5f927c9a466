/*
 * Lists sound tracks in a vertical list and tracks which one is selected. The caller's list is
 * turned into adapter rows once, through a DataSetCreator run started from the constructor, and
 * the run's request number is checked before its result is applied. A click marks the clicked
 * track as selected across the shared list, remembers it, tells the Listener and rebinds the rows.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.SoundTrackVhFactory;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.SoundTrackItemViewObject;
import jp.co.norvolin.dom.views.AdvLinearLayoutManager;

import org.apache.commons.lang3.StringUtils;

public class RecyclerInFlightSoundTrackViewController {

    private final RecyclerXAdapter adapter;
    /**
     * Held by reference from the caller; the isSelected flags of these same objects are rewritten
     * on every click, so the caller sees the change too.
     */
    private final List<SoundTrackItemViewObject> soundTrackList;
    private final DataSetCreator dataSetCreator;
    private int requestCode = 0;
    /**
     * Starts as the first item flagged as selected, or null if none is flagged; it is replaced by
     * the clicked item on each click.
     */
    private SoundTrackItemViewObject selectedViewObject;
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
        @Override
        public void onWorkComplete(DataSetCreatorInput input, DataSetCreatorResult result) {
            // Applies a result only if it belongs to the latest request.
            if (requestCode != input.requestCode) {
                return;
            }

            Logger.d("dataSetCreatorResult : " + result);
            adapter.set(result.dataSet);
        }
    };

    public SoundTrackItemViewObject getSelectedViewObject() {
        return selectedViewObject;
    }

    private RecyclerInFlightSoundTrackViewController(final RecyclerView recyclerView, final List<SoundTrackItemViewObject> soundTrackList, final Listener listener) {
        final Context context = recyclerView.getContext();
        this.adapter = new RecyclerXAdapter();
        this.soundTrackList = soundTrackList;

        //選択サウンドトラック
        for (SoundTrackItemViewObject item : soundTrackList) {
            if (item.isSelected) {
                selectedViewObject = item;
                break;
            }
        }

        final AdvLinearLayoutManager linearLayoutManager = new AdvLinearLayoutManager(context);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        SoundTrackVhFactory soundTrackVhFactory = SoundTrackVhFactory.create(new SoundTrackVhFactory.Listener() {

            @Override
            public void onSoundTrackClick(SoundTrackItemViewObject item) {
                //サウンドトラック選択更新
                for (SoundTrackItemViewObject i : soundTrackList) {
                    // Selection is matched by langCode with a null-safe comparison, so every entry
                    // whose code equals the clicked one is flagged, including the case where both
                    // codes are null.
                    if (StringUtils.equals(item.langCode, i.langCode)) {
                        i.isSelected = true;
                    } else {
                        i.isSelected = false;
                    }
                }

                selectedViewObject = item;

                listener.onSoundTrackClick(item);
                // The rows are rebound from the same mutated objects instead of rebuilding the
                // data set, so the new isSelected flags show without another DataSetCreator run.
                adapter.notifyDataSetChanged();
            }
        });

        this.dataSetCreator = new DataSetCreator(soundTrackVhFactory);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(animator);

        // This is the only place a build is started, so rows reflect the list as it was passed in,
        // and later changes show only through the click rebind above.
        refreshViews();
    }

    public static RecyclerInFlightSoundTrackViewController setup(RecyclerView recyclerView, List<SoundTrackItemViewObject> soundTrackList, final Listener listener) {
        return new RecyclerInFlightSoundTrackViewController(recyclerView, soundTrackList, listener);
    }

    private void refreshViews() {
        requestCode++;
        dataSetCreator.work(new DataSetCreatorInput(requestCode, soundTrackList), dataSetCreatorListener);
    }

    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

        private final SoundTrackVhFactory soundTrackVhFactory;

        private DataSetCreator(SoundTrackVhFactory soundTrackVhFactory) {
            this.soundTrackVhFactory = soundTrackVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
            List<SoundTrackItemViewObject> soundTrackList = input.soundTrackList;
            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

            for (SoundTrackItemViewObject i : soundTrackList) {
                // Each row's id is the track's langCode.
                builder.add(soundTrackVhFactory, i.langCode, i);
            }

            return new DataSetCreatorResult(builder.build());
        }
    }

    private static class DataSetCreatorInput {
        List<SoundTrackItemViewObject> soundTrackList;
        private final int requestCode;

        private DataSetCreatorInput(int requestCode, List<SoundTrackItemViewObject> soundTrackList) {
            this.requestCode = requestCode;
            this.soundTrackList = soundTrackList;
        }
    }

    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    public interface Listener {

        void onSoundTrackClick(SoundTrackItemViewObject item);

    }
}
