package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.norvolin.dom.adapters.JalInformationItemVhFactory;
import jp.co.norvolin.dom.adapters.JalInformationNoClickItemVhFactory;
import jp.co.norvolin.dom.adapters.JalInformationNoClickReadedItemVhFactory;
import jp.co.norvolin.dom.adapters.JalInformationNoItemsVhFactory;
import jp.co.norvolin.dom.adapters.JalInformationReadedItemVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.inputs.InputJalInformation;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.JalImportantInformationInfo;
import jp.co.norvolin.dom.utils.JalInformationInfo;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.viewobjects.JalImportantInformationInfoListVo;
import jp.co.norvolin.dom.viewobjects.JalInformationInfoListVo;
import jp.co.norvolin.dom.viewobjects.JalInformationItemViewObject;

/**
 * Shows information items in a vertical list. Each rebuild produces a complete data set that the
 * adapter takes as a whole.
 */
public class RecyclerJalInformationViewController {

    private final RecyclerXAdapter adapter;
    private final DataSetCreator dataSetCreator;
    private JalInformationInfoListVo viewObjectProvider;
    private JalImportantInformationInfoListVo importantViewObjectProvider;
    private String[] readIdentifiers;
    private String marketCode;
    private String languageCode;
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;


    /**
     * Ends with a rebuild while every input is still null, so the list starts out with only the
     * no-items row.
     */
    private RecyclerJalInformationViewController(RecyclerView recyclerView, final Listener listener) {
        Context context = recyclerView.getContext();
        adapter = new RecyclerXAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Both clickable factories, unread and read, pass clicks to the same listener. Read state
        // changes only how a row looks.
        JalInformationItemVhFactory itemFactory = JalInformationItemVhFactory.create(new JalInformationItemVhFactory.Listener() {
            @Override
            public void onItemClick(JalInformationInfo info) {
                listener.onItemClick(info);
            }

            @Override
            public void onImportantItemClick(JalImportantInformationInfo info) {
                listener.onImportantItemClick(info);
            }
        });
        JalInformationReadedItemVhFactory readedFactory = JalInformationReadedItemVhFactory.create(new JalInformationReadedItemVhFactory.Listener() {
            @Override
            public void onItemClick(JalInformationInfo info) {
                listener.onItemClick(info);
            }

            @Override
            public void onImportantItemClick(JalImportantInformationInfo info) {
                listener.onImportantItemClick(info);
            }
        });
        JalInformationNoClickItemVhFactory noClickFactory = JalInformationNoClickItemVhFactory.create();
        JalInformationNoClickReadedItemVhFactory noClickReadedFactory = JalInformationNoClickReadedItemVhFactory.create();
        JalInformationNoItemsVhFactory noItemFactory = JalInformationNoItemsVhFactory.create();
        dataSetCreator = new DataSetCreator(itemFactory, readedFactory, noClickFactory, noClickReadedFactory, noItemFactory);
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput input, DataSetCreatorResult result) {
                // Each finished build replaces the adapter's whole data set rather than patching
                // it.
                adapter.set(result.dataSet);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);
        refreshViews();
    }


    @NonNull
    public static RecyclerJalInformationViewController setup(@NonNull RecyclerView recyclerView, @NonNull Listener listener) {
        return new RecyclerJalInformationViewController(recyclerView, listener);
    }


    /**
     * Providers are compared by reference and read identifiers by content, and two null arrays
     * count as equal. When all three match, the call returns without storing anything or
     * rebuilding.
     */
    public void set(@Nullable JalInformationInfoListVo viewObjectProvider, @Nullable JalImportantInformationInfoListVo importantViewObjectProvider, @Nullable String[] readIdentifiers, @Nullable String marketCode, @Nullable String languageCode) {
        if (this.viewObjectProvider == viewObjectProvider && this.importantViewObjectProvider == importantViewObjectProvider && Arrays.equals(this.readIdentifiers, readIdentifiers))
            return;
        this.viewObjectProvider = viewObjectProvider;
        this.importantViewObjectProvider = importantViewObjectProvider;
        this.readIdentifiers = readIdentifiers;
        this.marketCode = marketCode;
        this.languageCode = languageCode;
        refreshViews();
    }


    private void refreshViews() {
        // The current time is taken when the rebuild is requested and carried in the input. The
        // availability filter therefore uses that moment, not the moment the work runs.
        dataSetCreator.work(new DataSetCreatorInput(viewObjectProvider, importantViewObjectProvider, readIdentifiers, marketCode, languageCode, System.currentTimeMillis()), dataSetCreatorListener);
    }


    public interface Listener {
        void onItemClick(JalInformationInfo jalInformationInfo);

        void onImportantItemClick(JalImportantInformationInfo jalImportantInformationInfo);
    }

    /**
     * Builds rows in a fixed order: info items marked "up" first, then important items, then the
     * remaining info items. Each group keeps its source order. Example: infos A(up), B(unmarked),
     * C(up) with important item X give A, C, X, B.
     */
    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

        private final JalInformationItemVhFactory itemVhFactory;
        private final JalInformationReadedItemVhFactory readedItemVhFactory;
        private final JalInformationNoClickItemVhFactory itemNoClickVhFactory;
        private final JalInformationNoClickReadedItemVhFactory readedItemNoClickVhFactory;
        private final JalInformationNoItemsVhFactory noItemVhFactory;


        private DataSetCreator(JalInformationItemVhFactory itemVhFactory, JalInformationReadedItemVhFactory readedItemVhFactory
                , JalInformationNoClickItemVhFactory itemNoClickVhFactory, JalInformationNoClickReadedItemVhFactory readedItemNoClickVhFactory
                , JalInformationNoItemsVhFactory noItemVhFactory) {
            this.itemVhFactory = itemVhFactory;
            this.readedItemVhFactory = readedItemVhFactory;
            this.itemNoClickVhFactory = itemNoClickVhFactory;
            this.readedItemNoClickVhFactory = readedItemNoClickVhFactory;
            this.noItemVhFactory = noItemVhFactory;
        }


        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
            JalInformationInfoListVo viewObjectProvider = input.viewObjectProvider;
            JalImportantInformationInfoListVo importantViewObjectProvider = input.importantViewObjectProvider;
            String[] readIdentifiers = input.readIdentifiers;
            long currentTimeMillis = input.currentTimeMillis;
            JalInformationInfo[] jalInformationInfos = null;
            if (viewObjectProvider != null) {
                // A null provider and an empty result are handled the same way below.
                jalInformationInfos = viewObjectProvider.getAvailables(currentTimeMillis);
            }
            JalImportantInformationInfo[] jalImportantInformationInfos = null;
            if (importantViewObjectProvider != null) {
                jalImportantInformationInfos = importantViewObjectProvider.getAvailables(input.languageCode, input.marketCode);
            }

            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
            ArrayList<JalInformationInfo> listWithNotUp = new ArrayList<>();
            // The list falls back to the single no-items row only when both arrays are null or
            // empty.
            if ((jalInformationInfos != null && jalInformationInfos.length != 0) || (jalImportantInformationInfos != null && jalImportantInformationInfos.length != 0)) {
                if (jalInformationInfos != null && jalInformationInfos.length != 0) {
                    for (JalInformationInfo jalInformationInfo : jalInformationInfos) {
                        // Only the exact, case-sensitive string "up" pins an item to the top. A
                        // null or any other value defers it until after the important items.
                        if (jalInformationInfo.upDown == null || !jalInformationInfo.upDown.equals("up")) {
                            listWithNotUp.add(jalInformationInfo);
                        } else {
                            // Unread items use the normal factory and read items the read factory.
                            // The unread flag given to the view object always matches the branch
                            // taken.
                            if (jalInformationInfo.isUnread(readIdentifiers)) {
                                // Info rows are keyed by identifier, while important rows below
                                // are keyed by title.
                                builder.add(itemVhFactory, jalInformationInfo.identifier, JalInformationItemViewObject.create(jalInformationInfo, null, jalInformationInfo.isUnread(readIdentifiers)));
                            } else {
                                builder.add(readedItemVhFactory, jalInformationInfo.identifier, JalInformationItemViewObject.create(jalInformationInfo, null, jalInformationInfo.isUnread(readIdentifiers)));
                            }
                        }
                    }
                }
                if (jalImportantInformationInfos != null && jalImportantInformationInfos.length != 0) {
                    for (JalImportantInformationInfo jalImportantInformationInfo : jalImportantInformationInfos) {
                        // An important item without a URL gets the no-click factories, so its row
                        // does nothing when tapped.
                        if (jalImportantInformationInfo.url == null) {
                            if (jalImportantInformationInfo.isUnread(readIdentifiers)) {
                                builder.add(itemNoClickVhFactory, jalImportantInformationInfo.title, JalInformationItemViewObject.create(null, jalImportantInformationInfo, jalImportantInformationInfo.isUnread(readIdentifiers)));
                            } else {
                                builder.add(readedItemNoClickVhFactory, jalImportantInformationInfo.title, JalInformationItemViewObject.create(null, jalImportantInformationInfo, jalImportantInformationInfo.isUnread(readIdentifiers)));
                            }

                            // Every rebuild saves the title of each important item that has no
                            // URL, one save per such item.
                            InputJalInformation inputJalInformation = InputJalInformation.createForSave(Val.of(new String[]{jalImportantInformationInfo.title}));
                            MainRepository.getInstance().saveInputsNoUrl(inputJalInformation);
                        } else {
                            // Important items with a URL use the same clickable factories as info
                            // items.
                            if (jalImportantInformationInfo.isUnread(readIdentifiers)) {
                                builder.add(itemVhFactory, jalImportantInformationInfo.title, JalInformationItemViewObject.create(null, jalImportantInformationInfo, jalImportantInformationInfo.isUnread(readIdentifiers)));
                            } else {
                                builder.add(readedItemVhFactory, jalImportantInformationInfo.title, JalInformationItemViewObject.create(null, jalImportantInformationInfo, jalImportantInformationInfo.isUnread(readIdentifiers)));
                            }
                        }
                    }
                }
                // Deferred info items are appended after the important items, in their original
                // order.
                for (JalInformationInfo jalInformationInfo : listWithNotUp) {
                    if (jalInformationInfo.isUnread(readIdentifiers)) {
                        builder.add(itemVhFactory, jalInformationInfo.identifier, JalInformationItemViewObject.create(jalInformationInfo, null, jalInformationInfo.isUnread(readIdentifiers)));
                    } else {
                        builder.add(readedItemVhFactory, jalInformationInfo.identifier, JalInformationItemViewObject.create(jalInformationInfo, null, jalInformationInfo.isUnread(readIdentifiers)));
                    }
                }
                return new DataSetCreatorResult(builder.build());

            } else { // どちらも無かったら
                // The factory class name serves as the key of the only row, so the key stays the
                // same across builds.
                builder.add(noItemVhFactory, noItemVhFactory.getClass().getName(), null);
                return new DataSetCreatorResult(builder.build());
            }
        }
    }

    private static class DataSetCreatorInput {
        final JalInformationInfoListVo viewObjectProvider;
        final JalImportantInformationInfoListVo importantViewObjectProvider;
        final String[] readIdentifiers;
        final String marketCode;
        final String languageCode;
        final long currentTimeMillis;


        private DataSetCreatorInput(JalInformationInfoListVo viewObjectProvider, JalImportantInformationInfoListVo importantViewObjectProvider, String[] readIdentifiers, String marketCode, String languageCode, long currentTimeMillis) {
            this.viewObjectProvider = viewObjectProvider;
            this.importantViewObjectProvider = importantViewObjectProvider;
            this.readIdentifiers = readIdentifiers;
            this.marketCode = marketCode;
            this.languageCode = languageCode;
            this.currentTimeMillis = currentTimeMillis;
        }
    }

    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;


        private DataSetCreatorResult(RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

}
