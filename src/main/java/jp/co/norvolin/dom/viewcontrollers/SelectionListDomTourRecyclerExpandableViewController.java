/*
 * Builds and drives an expandable RecyclerView list for picking a domestic tour airport: an
 * optional history section, a "major" accordion, then one accordion per region. Any change of
 * masters, input or opened accordions packs a DataSetCreateParam snapshot and hands it to the
 * DataSetCreator worker, whose performWorking builds a RecyclerXDataSet. The worker listener
 * installs that data set only if the masters it was built from are still the current ones. Open
 * accordions are tracked by tag in selectedAccordionTagSet, shared between the click listener and
 * each build request. Airport clicks are forwarded to the caller's Listener as airport codes.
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
import jp.co.norvolin.dom.utils.DomDpAirport;
import jp.co.norvolin.dom.utils.DomDpRegion;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.viewobjects.SelectionItemAccordionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSectionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSelectableMvViewObject;

/**
 * Instances are created only through setup, whose constructor wires the adapter, layout manager
 * and animator and requests a first build.
 */
public class SelectionListDomTourRecyclerExpandableViewController {

    /**
     * Static, so it holds the direction of the last created controller. Each DataSetCreator keeps
     * its own direction for choosing the history list.
     */
    private static boolean mIsDep;

    /**
     * Tags of the accordions that are currently open, either "major" or a region code;
     * performWorking expands exactly the accordions whose tag is in this set.
     */
    private final HashSet<String> selectedAccordionTagSet = new HashSet<>();

    private final RecyclerXAdapter adapter;
    private final DataSetCreator dataSetCreator;
    /**
     * Receives each finished data set together with the param it was built from, so stale results
     * can be recognised.
     */
    private final UiWorker.Listener<DataSetCreateParam, RecyclerXDataSet> dataSetCreatorListener;

    private Masters masters;
    private InputSelectionAirport input;
    private boolean isInitialized;

    private SelectionListDomTourRecyclerExpandableViewController(RecyclerView recyclerView, final boolean isDep, final Listener listener) {
        final Context context = recyclerView.getContext();

        adapter = new RecyclerXAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        final DefaultItemAnimator animator = new DefaultItemAnimator();

        mIsDep = isDep;

        // Both click listeners only pass the airport code through to the caller, so selectable
        // rows of either kind report clicks the same way.
        SelectionListItemSelectableMvVhFactory.Listener<String> mvListener = new SelectionListItemSelectableMvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(@NonNull String airportCode) {
                listener.onItemClick(airportCode);
            }
        };
        SelectionListItemSelectableMsvVhFactory.Listener<String> msvListener = new SelectionListItemSelectableMsvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(@NonNull String airportCode) {
                listener.onItemClick(airportCode);
            }
        };


        final SelectionListItemSectionVhFactory sectionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.NORMAL);
        final SelectionListItemSectionVhFactory sectionAccordionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.ACCORDION_CHILD);

        final SelectionListItemSelectableMvVhFactory selectableMvVhFactory = SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.NORMAL, mvListener);
        final SelectionListItemSelectableMsvVhFactory selectableMsvVhFactory = SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.NORMAL, msvListener);

        final SelectionListItemSelectableMvVhFactory selectableAccordionMvChildVhFactory = SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.ACCORDION_CHILD, mvListener);
        final SelectionListItemSelectableMsvVhFactory selectableAccordionMsvChildVhFactory = SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.ACCORDION_CHILD, msvListener);
        // Toggling an accordion updates the tag set first, because the rebuild that follows reads
        // the set to decide which children to include.
        final SelectionListItemAccordionVhFactory accordionVhFactory = SelectionListItemAccordionVhFactory.create(new SelectionListItemAccordionVhFactory.Listener() {
            @Override
            public void onAccordionItemClick(@Nullable String tag, boolean isAccordionOpened, long itemId) {
                if (isAccordionOpened) {
                    selectedAccordionTagSet.add(tag);
                } else {
                    selectedAccordionTagSet.remove(tag);
                }
                // On opening, the accordion's item id becomes the scroll target so it is moved to
                // the top after the rebuild. On closing, -1 is passed as "no target".
                refreshViews(isAccordionOpened ? itemId : -1);
            }
        });

        dataSetCreator = new DataSetCreator(sectionVhFactory, sectionAccordionVhFactory, selectableMvVhFactory, selectableMsvVhFactory,
                accordionVhFactory, selectableAccordionMvChildVhFactory, selectableAccordionMsvChildVhFactory);
        dataSetCreator.isDep = isDep;
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreateParam, RecyclerXDataSet>() {
            @Override
            public void onWorkComplete(@NonNull DataSetCreateParam param, @Nullable RecyclerXDataSet data) {
                // Discard results built from masters that have since been replaced
                if (masters != param.masters) {
                    return;
                }
                // The whole list is replaced and fully redrawn on each result, since no finer
                // change notification is computed.
                adapter.set(data);
                adapter.notifyDataSetChanged();

                // The holder is found only if a view with that id is currently laid out; for -1 or
                // an off-screen row nothing is found and no scroll happens.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForItemId(param.scrollTargetItemId);
                if (holder != null) {
                    Logger.d("layoutPosition=" + holder.getLayoutPosition());
                    // An offset of 0 aligns the found row with the top edge of the list.
                    layoutManager.scrollToPositionWithOffset(holder.getLayoutPosition(), 0);
                }
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(animator);

        // Masters is still null here, so the first build returns null and the listener passes null
        // to the adapter until setMasters supplies data.
        refreshViews();
    }

    public static SelectionListDomTourRecyclerExpandableViewController setup(@NonNull RecyclerView recyclerView, boolean isDep, @NonNull final Listener listener) {
        return new SelectionListDomTourRecyclerExpandableViewController(recyclerView, isDep, listener);
    }

    /**
     * Compared by identity, matching the identity check in the worker listener; a different but
     * equal Masters instance still triggers a rebuild.
     */
    public void setMasters(@Nullable Masters masters) {
        if (this.masters == masters) {
            return;
        }
        this.masters = masters;

        refreshViews();
    }

    /**
     * Compared with equals, so setting an equal input again does not rebuild the list.
     */
    public void setInput(@Nullable InputSelectionAirport input) {
        if (Objects.equals(this.input, input)) {
            return;
        }
        this.input = input;

        refreshViews();
    }


    private void refreshViews() {
        refreshViews(-1);
    }

    /**
     * The tag set is copied into a new array, so later accordion clicks do not change a request
     * that has already been made.
     */
    private void refreshViews(long scrollTargetItemId) {
        dataSetCreator.work(new DataSetCreateParam(masters, input, selectedAccordionTagSet.toArray(new String[0]), scrollTargetItemId), dataSetCreatorListener);
    }

    /**
     * Holds every input of one build, so the result can be matched against the state that produced
     * it.
     */
    private static class DataSetCreateParam {
        @Nullable
        final Masters masters;
        @Nullable
        final InputSelectionAirport input;
        @NonNull
        final String[] selectedAccordionTags;
        final long scrollTargetItemId;

        private DataSetCreateParam(@Nullable Masters masters, @Nullable InputSelectionAirport input, @NonNull String[] selectedAccordionTags, long scrollTargetItemId) {
            this.masters = masters;
            this.input = input;
            this.selectedAccordionTags = selectedAccordionTags;
            this.scrollTargetItemId = scrollTargetItemId;
        }
    }

    /**
     * Turns a DataSetCreateParam into list rows using the factories supplied by the controller;
     * isDep is assigned after construction and decides which history list is read.
     */
    private static class DataSetCreator extends UiWorker<DataSetCreateParam, RecyclerXDataSet> {

        private final SelectionListItemSectionVhFactory sectionVhFactory;
        private final SelectionListItemSectionVhFactory sectionAccordionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory;
        private final SelectionListItemAccordionVhFactory accordionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableAccordionMvChildVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableAccordionMsvChildVhFactory;
        private boolean isDep;

        DataSetCreator(SelectionListItemSectionVhFactory sectionVhFactory,
                       SelectionListItemSectionVhFactory sectionAccordionVhFactory,
                       SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory,
                       SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory,
                       SelectionListItemAccordionVhFactory accordionVhFactory,
                       SelectionListItemSelectableMvVhFactory<String> selectableAccordionMvChildVhFactory,
                       SelectionListItemSelectableMsvVhFactory<String> selectableAccordionMsvChildVhFactory) {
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
        protected RecyclerXDataSet performWorking(@NonNull DataSetCreateParam param) {
            Masters masters = param.masters;
            InputSelectionAirport input = param.input;
            if (masters == null) {
                return null;
            }

            String[] selectedAccordionTags = param.selectedAccordionTags;

            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

            {
                String[] histories;
                // Departure and arrival selections keep separate history lists on the input; with
                // no input there is no history section.
                if (isDep) {
                    histories = (input == null) ? null : input.historyDomTourAirportFromAirportCodes.get();
                } else {
                    histories = (input == null) ? null : input.historyDomTourAirportToAirportCodes.get();
                }
                // The history header is added only when there is at least one entry, so an empty
                // history leaves no bare header.
                if (histories != null && histories.length != 0) {
                    builder.add(sectionVhFactory, "history",
                            SelectionItemSectionViewObject.create("history", SelectionItemSectionViewObject.Type.HISTORY));
                    for (String code : histories) {
                        DomDpAirport a = masters.findJpDomTourAirport(code);
                        // The "history_" key prefix keeps a history row's key apart from the same
                        // airport listed under major cities, e.g. "history_ABC" against
                        // "major_ABC".
                        builder.add(selectableMvVhFactory, "history_" + a.code,
                                SelectionItemSelectableMvViewObject.create(a.code, a.name, a.code));
                    }
                }
            }

            {
                DomDpAirport[] airports = masters.jpDomTourAirport_selection_majorAirports;
                Logger.d("depMajorCities.length = " + airports.length);
                // With no major airports the whole accordion, header included, is left out.
                if (airports.length != 0) {
                    // The accordion is open only if "major" is among the snapshot tags; closed
                    // accordions add only their header row.
                    boolean accordionOpened = Util.containsEqual(selectedAccordionTags, "major");
                    builder.add(accordionVhFactory, "major", SelectionItemAccordionViewObject.create("major", SelectionItemAccordionViewObject.Type.MAJOR_DOM_CITIES, accordionOpened));
                    if (accordionOpened) {
                        for (DomDpAirport a : airports) {
                            builder.add(selectableAccordionMvChildVhFactory, "major_" + a.code,
                                    SelectionItemSelectableMvViewObject.create(a.code, a.name, a.code));
                        }
                    }
                }
            }

            {
                DomDpRegion[] regions = masters.jpDomTourAirport_selectionByRegion_regions;
                Map<String, DomDpAirport[]> airportsMap = masters.jpDomTourAirport_selectionByRegion_regionCode_airports_map;
                Logger.d("regions.length = " + regions.length);

                // Regions are listed in the order of the regions array, with their airports looked
                // up by region code.
                for (DomDpRegion r : regions) {
                    DomDpAirport[] airports = airportsMap.get(r.code);
                    // A region with no entry in the map gets no accordion at all, while a region
                    // with an empty array still gets a header with no children.
                    if (airports != null) {
                        String prefName = r.name;
                        // The region code serves as both accordion tag and row key, so opening
                        // region "R1" adds "R1" to the tag set and the next build expands it.
                        boolean accordionOpened = Util.containsEqual(selectedAccordionTags, r.code);
                        builder.add(accordionVhFactory, r.code, SelectionItemAccordionViewObject.create(r.code, prefName, accordionOpened));
                        if (accordionOpened) {
                            for (DomDpAirport a : airports) {
                                builder.add(selectableAccordionMvChildVhFactory, a.code, SelectionItemSelectableMvViewObject.create(a.code, a.name, a.code));
                            }
                        }
                    }
                }
            }

            return builder.build();
        }
    }

    /**
     * Implemented by the screen hosting the list; receives the code of the airport row the user
     * tapped.
     */
    public interface Listener {
        void onItemClick(@NonNull String placeCode);
    }
}
