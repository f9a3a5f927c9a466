/*
 * Shows a RecyclerView of regions as accordion rows, each of which can be expanded to list its
 * prefectures, all built from Masters. setMasters, setInput and accordion clicks each call
 * refreshViews. refreshViews copies the current masters, input, expanded region tags and a scroll
 * target into a DataSetCreateParam and passes it to DataSetCreator.work. onWorkComplete applies
 * the result to the adapter only if it was built for the masters still held, then may scroll.
 * Expanded region tags stay in selectedAccordionTagSet across rebuilds, and clicks on selectable
 * rows are forwarded to Listener.onItemClick.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.SelectionListItemAccordionVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSectionVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSelectableMsvVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSelectableMvVhFactory;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.DomDpPref;
import jp.co.norvolin.dom.utils.DomDpRegion;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.viewobjects.SelectionItemAccordionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSelectableMvViewObject;

public class SelectionListDomTourStayPrefRecyclerExpandableViewController {
    private boolean isInitialized;
    private Masters masters;
    private InputSelectionAirport input;
    private final RecyclerXAdapter adapter;
    private final DataSetCreator dataSetCreator;
    /**
     * Tags of the accordions now expanded; the accordion click listener is the only code that
     * changes it, and each refresh copies it into a new array so a queued request does not see
     * later toggles.
     */
    private final HashSet<String> selectedAccordionTagSet = new HashSet<>();

    /**
     * Shared by every refresh; it drops results whose masters no longer match this.masters, so
     * only the newest masters can reach the adapter.
     */
    private final UiWorker.Listener<DataSetCreateParam, RecyclerXDataSet> dataSetCreatorListener;

    /**
     * The factories are built before DataSetCreator, and the adapter and layout manager are
     * attached before the first refreshViews. That first refresh runs with masters still null, so
     * performWorking returns null.
     */
    private SelectionListDomTourStayPrefRecyclerExpandableViewController(RecyclerView recyclerView, @NonNull Listener listener) {
        Context context = recyclerView.getContext();

        adapter = new RecyclerXAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        // Both selectable listeners pass the clicked item straight to the caller's Listener; they
        // differ only in the factory type they serve.
        SelectionListItemSelectableMvVhFactory.Listener<String> selectableMvVhFactoryListener = new SelectionListItemSelectableMvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(String item) {
                listener.onItemClick(item);
            }
        };

        SelectionListItemSelectableMsvVhFactory.Listener<String> selectableMsvVhFactoryListener = new SelectionListItemSelectableMsvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(String item) {
                listener.onItemClick(item);
            }
        };

        SelectionListItemSectionVhFactory sectionVhFactory =
                SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.NORMAL);

        SelectionListItemSectionVhFactory sectionAccordionVhFactory =
                SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.ACCORDION_CHILD);

        SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory =
                SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.NORMAL, selectableMvVhFactoryListener);

        SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory =
                SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.NORMAL, selectableMsvVhFactoryListener);

        SelectionListItemSelectableMvVhFactory<String> selectableAccordionMvChildVhFactory =
                SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.ACCORDION_CHILD, selectableMvVhFactoryListener);

        SelectionListItemSelectableMsvVhFactory<String> selectableAccordionMsvChildVhFactory =
                SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.ACCORDION_CHILD, selectableMsvVhFactoryListener);

        SelectionListItemAccordionVhFactory.Listener accordionVhFactoryListener = new SelectionListItemAccordionVhFactory.Listener() {
            @Override
            public void onAccordionItemClick(@NonNull String parentItemTag, boolean expand, long itemId) {
                // Expanding adds the tag and collapsing removes it. Only an expand passes the
                // clicked row's id as the scroll target, so the opened accordion can be brought to
                // the top; a collapse passes NO_ID.
                if (expand) {
                    selectedAccordionTagSet.add(parentItemTag);
                } else {
                    selectedAccordionTagSet.remove(parentItemTag);
                }
                refreshViews(expand ? itemId : RecyclerView.NO_ID);
            }
        };

        SelectionListItemAccordionVhFactory accordionVhFactory =
                SelectionListItemAccordionVhFactory.create(accordionVhFactoryListener);

        dataSetCreator = new DataSetCreator(
                sectionVhFactory
                , sectionAccordionVhFactory
                , selectableMvVhFactory
                , selectableMsvVhFactory
                , accordionVhFactory
                , selectableAccordionMvChildVhFactory
                , selectableAccordionMsvChildVhFactory);

        dataSetCreatorListener = new UiWorker.Listener<DataSetCreateParam, RecyclerXDataSet>() {
            @Override
            public void onWorkComplete(@NonNull DataSetCreateParam key, @Nullable RecyclerXDataSet result) {
                // Ignore results created for masters that are no longer current
                if (SelectionListDomTourStayPrefRecyclerExpandableViewController.this.masters != key.masters) {
                    return;
                }
                // result is null when the request had no masters, and notifyDataSetChanged rebinds
                // every row instead of animating single changes.
                adapter.set(result);
                adapter.notifyDataSetChanged();

                // If no attached holder has the requested id (for example NO_ID, or a row that is
                // not laid out), scrolling is skipped. Otherwise the row is placed at offset 0,
                // the top of the list.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForItemId(key.scrollTargetItemId);
                if (viewHolder != null) {
                    Logger.d("layoutPosition=" + viewHolder.getLayoutPosition());
                    layoutManager.scrollToPositionWithOffset(viewHolder.getLayoutPosition(), 0);
                }
            }
        };

        // These are set before the first refresh so that its result lands in a fully configured
        // view.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);

        refreshViews();
    }

    @NonNull
    public static SelectionListDomTourStayPrefRecyclerExpandableViewController setup(
            @NonNull RecyclerView recyclerView
            , @NonNull Listener listener) {
        return new SelectionListDomTourStayPrefRecyclerExpandableViewController(recyclerView, listener);
    }

    /**
     * This compares references: passing the same instance does nothing. A new instance, even one
     * with equal contents, starts a rebuild and causes results still pending for the old instance
     * to be ignored.
     */
    public void setMasters(@Nullable Masters masters) {
        if (this.masters == masters) {
            return;
        }

        this.masters = masters;
        refreshViews();
    }

    /**
     * This uses Objects.equals, so two nulls or equal inputs skip the rebuild; what counts as
     * equal depends on InputSelectionAirport.equals.
     */
    public void setInput(@Nullable InputSelectionAirport input) {
        if (Objects.equals(this.input, input)) {
            return;
        }

        this.input = input;
        refreshViews();
    }

    /**
     * Used for rebuilds that are not triggered by expanding an accordion, so there is no scroll
     * target.
     */
    private void refreshViews() {
        refreshViews(RecyclerView.NO_ID);
    }

    /**
     * Each call starts a new work request from a snapshot of the current state; the expanded tags
     * are copied with toArray, so later clicks do not change this request.
     */
    private void refreshViews(long scrollTargetItemId) {
        dataSetCreator.work(
                new DataSetCreateParam(masters, input, selectedAccordionTagSet.toArray(new String[0]), scrollTargetItemId)
                , dataSetCreatorListener);
    }

    public interface Listener {
        void onItemClick(@NonNull String airportCode);
    }

    /**
     * Holds the row factories and turns a DataSetCreateParam into a RecyclerXDataSet. The
     * controller receives the result through the listener passed to work.
     */
    private static class DataSetCreator extends UiWorker<DataSetCreateParam, RecyclerXDataSet> {
        private final SelectionListItemSectionVhFactory sectionVhFactory;
        private final SelectionListItemSectionVhFactory sectionAccordionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory;
        private final SelectionListItemAccordionVhFactory accordionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableAccordionMvChildVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableAccordionMsvChildVhFactory;

        DataSetCreator(
                SelectionListItemSectionVhFactory sectionVhFactory
                , SelectionListItemSectionVhFactory sectionAccordionVhFactory
                , SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory
                , SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory
                , SelectionListItemAccordionVhFactory accordionVhFactory
                , SelectionListItemSelectableMvVhFactory<String> selectableAccordionMvChildVhFactory
                , SelectionListItemSelectableMsvVhFactory<String> selectableAccordionMsvChildVhFactory) {
            this.sectionVhFactory = sectionVhFactory;
            this.sectionAccordionVhFactory = sectionAccordionVhFactory;
            this.selectableMvVhFactory = selectableMvVhFactory;
            this.selectableMsvVhFactory = selectableMsvVhFactory;
            this.accordionVhFactory = accordionVhFactory;
            this.selectableAccordionMvChildVhFactory = selectableAccordionMvChildVhFactory;
            this.selectableAccordionMsvChildVhFactory = selectableAccordionMsvChildVhFactory;
        }


        @Nullable
        @Override
        protected RecyclerXDataSet performWorking(@NonNull DataSetCreateParam key) {
            Masters masters = key.masters;
            InputSelectionAirport input = key.input;

            // Without masters there is nothing to list. The null result is still delivered and
            // passed to adapter.set.
            if (masters == null) {
                return null;
            }

            String[] selectedAccordionTags = key.selectedAccordionTags;

            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

            DomDpRegion[] JpDomTourAirportSelectionByRegionRegions = masters.jpDomTourAirport_selectionByRegion_regions;

            Map<String, DomDpPref[]> jpDomTourPref_selection_regionCode_prefs_map = masters.jpDomTourPref_selection_regionCode_prefs_map;

            // Regions are visited in master order, and a region with no entry in the prefecture
            // map gets no row at all. Example: for regions A and B where only A has an entry with
            // 3 prefectures and A is expanded, this yields 4 rows (A plus its 3 children); with A
            // collapsed it yields 1 row.
            for (DomDpRegion region : JpDomTourAirportSelectionByRegionRegions) {
                DomDpPref[] prefs = jpDomTourPref_selection_regionCode_prefs_map.get(region.code);

                if (prefs != null) {
                    String parentItemTag = region.code;
                    String parentItemTitle = region.name;
                    // The region code is the accordion's tag. It is the value later reported by
                    // onAccordionItemClick and stored in selectedAccordionTagSet, so it decides
                    // whether the accordion stays open across rebuilds.
                    boolean expandAccordion = Util.containsEqual(selectedAccordionTags, parentItemTag);

                    builder.add(accordionVhFactory, parentItemTag, SelectionItemAccordionViewObject.create(parentItemTag, parentItemTitle, expandAccordion));

                    if (expandAccordion) {
                        // Child rows are added right after their parent, so they appear directly
                        // beneath it; the prefecture code serves as both the row key and the
                        // selectable tag.
                        for (DomDpPref pref : prefs) {
                            String prefCode = pref.code;
                            String tag = pref.code;
                            String title = pref.name;
                            builder.add(selectableAccordionMvChildVhFactory, prefCode, SelectionItemSelectableMvViewObject.create(tag, title, null));
                        }
                    }
                }
            }

            RecyclerXDataSet dataSet = builder.build();

            return dataSet;
        }
    }

    /**
     * Immutable snapshot of one rebuild request; its masters reference is what onWorkComplete
     * compares against the controller's current masters.
     */
    private static class DataSetCreateParam {
        final Masters masters;
        final InputSelectionAirport input;
        final String[] selectedAccordionTags;
        final long scrollTargetItemId;

        private DataSetCreateParam(Masters masters, InputSelectionAirport input, String[] selectedAccordionTags, long scrollTargetItemId) {
            this.masters = masters;
            this.input = input;
            this.selectedAccordionTags = selectedAccordionTags;
            this.scrollTargetItemId = scrollTargetItemId;
        }
    }
}
