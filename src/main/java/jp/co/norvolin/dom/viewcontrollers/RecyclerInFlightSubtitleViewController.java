/*
 * Lists subtitle choices in a vertical list built from a key-to-value map given at setup. The
 * constructor starts one DataSetCreator run. That run turns each map entry into a
 * SubtitleItemViewObject row, and the result is applied only if its request number is still
 * current. Row clicks are passed to the Listener and the list is then rebound; no selection state
 * is kept in this class.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.SubtitleVhFactory;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.SubtitleItemViewObject;
import jp.co.norvolin.dom.views.AdvLinearLayoutManager;

public class RecyclerInFlightSubtitleViewController {

    private final RecyclerXAdapter adapter;
    private Map<String, String> subtitleMap;
    private final DataSetCreator dataSetCreator;
    private int requestCode = 0;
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

    private RecyclerInFlightSubtitleViewController(final RecyclerView recyclerView, Map<String, String> subtitleMap, final Listener listener) {
        final Context context = recyclerView.getContext();
        this.adapter = new RecyclerXAdapter();
        this.subtitleMap = subtitleMap;

        final AdvLinearLayoutManager linearLayoutManager = new AdvLinearLayoutManager(context);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        SubtitleVhFactory subtitleVhFactory = SubtitleVhFactory.create(new SubtitleVhFactory.Listener() {

            @Override
            public void onSubtitleClick() {
                // The listener receives no item, so the listener side decides which subtitle is
                // meant; the rebind afterwards shows whatever state that leaves in the bound
                // objects.
                listener.onSubtitleClick();
                adapter.notifyDataSetChanged();
            }
        });

        this.dataSetCreator = new DataSetCreator(subtitleVhFactory);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(animator);

        // Starts the only build this controller performs, using the map passed to setup.
        refreshViews();
    }

    public static RecyclerInFlightSubtitleViewController setup(RecyclerView recyclerView, Map<String, String> subtitleMap, final Listener listener) {
        return new RecyclerInFlightSubtitleViewController(recyclerView, subtitleMap, listener);
    }

    private void refreshViews() {
        requestCode++;
        dataSetCreator.work(new DataSetCreatorInput(requestCode, subtitleMap), dataSetCreatorListener);
    }

    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

        private final SubtitleVhFactory subtitleVhFactory;

        private DataSetCreator(SubtitleVhFactory subtitleVhFactory) {
            this.subtitleVhFactory = subtitleVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
            final Map<String, String> subtitleMap = input.subtitleMap;
            List<SubtitleItemViewObject> subtitleList = new ArrayList<>();
            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

            // The list built here replaces the empty list created above.
            subtitleList = createSubVoList(subtitleMap);

            if (subtitleList != null) {
                for (SubtitleItemViewObject i : subtitleList) {
                    builder.add(subtitleVhFactory, subtitleVhFactory.getClass().getName(), i);
                }
            }

            return new DataSetCreatorResult(builder.build());
        }
    }

    private static List<SubtitleItemViewObject> createSubVoList(final Map<String, String> subtitleMap) {
        List<SubtitleItemViewObject> subtitleList = new ArrayList<>();
        SubtitleItemViewObject s = null;

        // One view object is made per map entry, so row order follows the map's own iteration
        // order; a map with no entries yields an empty list and therefore an empty RecyclerView.
        for (Map.Entry<String, String> e : subtitleMap.entrySet()) {
            s = SubtitleItemViewObject.createOrNull(e.getKey(), e.getValue());

            subtitleList.add(s);
        }

        return subtitleList;
    }

    private static class DataSetCreatorInput {
        private final int requestCode;
        Map<String, String> subtitleMap;

        private DataSetCreatorInput(int requestCode, Map<String, String> subtitleMap) {
            this.requestCode = requestCode;
            this.subtitleMap = subtitleMap;
        }
    }

    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    public interface Listener {

        void onSubtitleClick();

    }
}
