/*
 * Builds and drives a RecyclerView list for picking a domestic airport, either as departure or as
 * destination. The controller holds the current Masters, the input that carries airport histories,
 * and the set of expanded accordion tags. Any change to these calls refreshViews, which copies
 * them into a DataSetCreateParam and hands it to DataSetCreator. DataSetCreator.performWorking
 * turns that copy into rows: up to three history airports, a collapsible major-airport group, then
 * one collapsible group per area. The result comes back through dataSetCreatorListener, which
 * replaces the adapter contents and may scroll to a header that was just expanded.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.AreaDom;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.viewobjects.SelectionItemAccordionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSectionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSelectableMvViewObject;

/**
 * 国内線出発地・目的地選択 UI
 */
@UiThread
public class SelectionListDomRecyclerExpandableViewController {

    // ----- var
    private static boolean mIsDep;
    /**
     * Both flags are static, so every controller shares them. Each DataSetCreator reads its own
     * copies, set from its controller's setup call, so every list keeps its own values.
     */
    private static boolean mIsAwardTicket;
    private final RecyclerXAdapter adapter;
    /**
     * Null until setMasters is called; while it is null, performWorking returns no data set. Its
     * identity also marks which finished results are still current.
     */
    private Masters masters;
    private InputSelectionAirport input;
    private final DataSetCreator dataSetCreator;
    private final UiWorker.Listener<DataSetCreateParam, RecyclerXDataSet> dataSetCreatorListener;
    /**
     * Holds the tags of expanded accordions: "major" for the major-airport group, or an area code.
     * It lives across refreshes and is copied into every DataSetCreateParam.
     */
    private final HashSet<String> selectedAccordionTagSet = new HashSet<>();
    private boolean isInitialized;


    // ----- init
    private SelectionListDomRecyclerExpandableViewController(@NonNull RecyclerView recyclerView, boolean isDep, boolean shouldShowMultiAirport,
                                                             @NonNull Listener listener, boolean isAwardTicket) {

        // The RecyclerView's context is used only to build the layout manager.
        Context context = recyclerView.getContext();
        adapter = new RecyclerXAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        SelectionListDomRecyclerExpandableViewController.mIsDep = isDep;
        SelectionListDomRecyclerExpandableViewController.mIsAwardTicket=isAwardTicket;

        // create listener for cell
        SelectionListItemSelectableMvVhFactory.Listener selectableMvListener = new SelectionListItemSelectableMvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(@NonNull String airportCode) {
                // Both the Mv and the Msv cell listeners forward the tapped code unchanged, so the
                // caller cannot tell which cell type was tapped.
                listener.onItemClick(airportCode);
            }
        };

        SelectionListItemSelectableMsvVhFactory.Listener selectableMsvListener = new SelectionListItemSelectableMsvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(@NonNull String airportCode) {
                listener.onItemClick(airportCode);
            }
        };

        // create dataSetCreator
        SelectionListItemSectionVhFactory sectionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.NORMAL);
        // NORMAL factories draw top-level rows such as the history header and history airports,
        // while ACCORDION_CHILD factories draw airport rows nested under an expanded accordion
        // header.
        SelectionListItemSectionVhFactory sectionAccordionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.ACCORDION_CHILD);
        SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory = SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.NORMAL, selectableMvListener);
        SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory = SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.NORMAL, selectableMsvListener);
        SelectionListItemSelectableMvVhFactory<String> selectableAccordionMvChildVhFactory = SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.ACCORDION_CHILD, selectableMvListener);
        SelectionListItemSelectableMsvVhFactory<String> selectableAccordionMsvChildVhFactory = SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.ACCORDION_CHILD, selectableMsvListener);
        SelectionListItemAccordionVhFactory accordionVhFactory = SelectionListItemAccordionVhFactory.create(new SelectionListItemAccordionVhFactory.Listener() {
            @Override
            public void onAccordionItemClick(@NonNull String tag, boolean isExpanded, long itemId) {
                // Expanding adds the tag and collapsing removes it, so the next build shows or
                // hides that group's children. A repeated add or remove of the same tag leaves the
                // set unchanged.
                if (isExpanded) selectedAccordionTagSet.add(tag);
                else selectedAccordionTagSet.remove(tag);
                // refresh list data; scroll to the clicked item only when expanded (-1: no target)
                refreshViews(isExpanded ? itemId : -1);
            }
        });
        dataSetCreator = new DataSetCreator(sectionVhFactory, sectionAccordionVhFactory, selectableMvVhFactory, selectableMsvVhFactory, accordionVhFactory,selectableAccordionMvChildVhFactory,selectableAccordionMsvChildVhFactory, shouldShowMultiAirport);
        // These flags must be set before the first refreshViews below, because performWorking
        // reads them when it picks which history and which airport lists to use.
        dataSetCreator.mIsDep = isDep;
        dataSetCreator.mIsAwardTicket = isAwardTicket;
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreateParam, RecyclerXDataSet>() {
            @Override
            public void onWorkComplete(@Nullable DataSetCreateParam param, @Nullable RecyclerXDataSet result) {
                // Masters are compared by reference, so a result built from a Masters that
                // setMasters has since replaced is dropped. When masters is still null, a null
                // result matches and is applied as an empty state.
                if (masters != param.masters) return;  // ignore obsolete message
                adapter.set(result);
                // batch notify
                adapter.notifyDataSetChanged();
                // After the data set is replaced, the row whose item id matches the target is
                // looked up among laid-out holders. If one is found, that row is scrolled to the
                // top with offset 0; if none is found, the list stays where it is.
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForItemId(param.scrollTargetItemId);
                if (vh != null) {
                    Logger.d("layoutPosition=" + vh.getLayoutPosition());
                    layoutManager.scrollToPositionWithOffset(vh.getLayoutPosition(), 0);
                }
            }
        };

        // The adapter and layout manager are attached before the first refresh. The same
        // layoutManager instance is the one the completion listener uses for scrolling.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);
        refreshViews();
    }

    /**
     * Creates the controller and starts an initial build at once. The list stays empty until
     * setMasters supplies data.
     */
    public static SelectionListDomRecyclerExpandableViewController setup(@NonNull RecyclerView recyclerView, boolean isDep, boolean shouldShowMultiAirport, @NonNull Listener listener, boolean isAwardTicket) {
        return new SelectionListDomRecyclerExpandableViewController(recyclerView, isDep, shouldShowMultiAirport, listener, isAwardTicket);
    }


    // ----- accessor
    public void setMasters(@Nullable Masters masters) {
        // This is a reference check: passing the same Masters object again triggers no rebuild,
        // but any new object does.
        if (this.masters == masters) return; // ignore same master updates
        this.masters = masters;
        refreshViews();
    }

    public void setInput(@Nullable InputSelectionAirport input) {
        // Unlike setMasters, this uses equals and is null-safe, so an input that compares equal to
        // the current one is ignored.
        boolean areSame = Objects.equals(this.input, input);
        if (areSame) return; // ignore same input updates
        this.input = input;
        refreshViews();
    }


    // ----- refresh
    private void refreshViews() {
        // A target of -1 means no row should be scrolled into place after the rebuild.
        refreshViews(-1);
    }

    /**
     * 画面更新
     * @param scrollTargetItemId スクロール位置にセットしたい item id
     */
    private void refreshViews(long scrollTargetItemId) {
        // 即時リストデータ生成へ
        DataSetCreateParam param = new DataSetCreateParam(masters, input, selectedAccordionTagSet.toArray(new String[0]), scrollTargetItemId);
        // toArray copies the tag set into a new array, so later accordion toggles do not change a
        // param that has already been handed to the creator. The result is delivered to
        // dataSetCreatorListener.
        dataSetCreator.work(param, dataSetCreatorListener);
    }

    // ----- interface
    public interface Listener {
        void onItemClick(@NonNull String airportCode);
    }

    // ----- data class
    private static class DataSetCreator extends UiWorker<DataSetCreateParam, RecyclerXDataSet> {
        private final SelectionListItemSectionVhFactory sectionVhFactory;
        private final SelectionListItemSectionVhFactory sectionAccordionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableAccordionMvChildVhFactory;
        private final SelectionListItemAccordionVhFactory accordionVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableAccordionMsvChildVhFactory;

        /**
         * When this is false, multi airports are removed from every section: history, major and
         * areas.
         */
        private final boolean shouldShowMultiAirport;
        private boolean mIsDep;
        private boolean mIsAwardTicket;

        DataSetCreator(@NonNull SelectionListItemSectionVhFactory sectionVhFactory,
                       @NonNull SelectionListItemSectionVhFactory sectionAccordionVhFactory,
                       @NonNull SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory,
                       @NonNull SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory,
                       @NonNull SelectionListItemAccordionVhFactory accordionVhFactory,
                       @NonNull SelectionListItemSelectableMvVhFactory<String> selectableAccordionMvChildVhFactory,
                       @NonNull SelectionListItemSelectableMsvVhFactory<String> selectableAccordionMsvChildVhFactory,
                       boolean shouldShowMultiAirport) {
            this.sectionVhFactory = sectionVhFactory;
            this.sectionAccordionVhFactory = sectionAccordionVhFactory;
            this.selectableMvVhFactory = selectableMvVhFactory;
            this.selectableMsvVhFactory = selectableMsvVhFactory;
            this.accordionVhFactory = accordionVhFactory;
            this.selectableAccordionMvChildVhFactory = selectableAccordionMvChildVhFactory;
            this.selectableAccordionMsvChildVhFactory = selectableAccordionMsvChildVhFactory;
            this.shouldShowMultiAirport = shouldShowMultiAirport;
        }

        /**
         * Returns null when there are no masters. Otherwise it adds rows in a fixed order:
         * history, then major airports, then areas. Each row carries a key and a view object built
         * from the airport's code, name and code.
         */
        @Override
        protected RecyclerXDataSet performWorking(@Nullable DataSetCreateParam param) {
            // get from arg
            Masters masters = param.masters;
            InputSelectionAirport input = param.input;
            if (masters == null) return null;
            String[] selectedAccordionTags = param.selectedAccordionTags;

            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

            AirportDom[] selectableDomAirports;
            selectableDomAirports = masters.jpDomAirport_selection_multiAirports;

            // ----- record history first
            if (input != null) {
                List<String> histories;
                String[] historyAirportCodes;
                // Departure or destination, combined with award or normal, picks one of four
                // history code lists from the input.
                if(mIsDep){
                    historyAirportCodes = mIsAwardTicket?input.historyDomAwardTicketAirportFromAirportCodes.get():input.historyDomAirportFromAirportCodes.get();
                } else {
                    historyAirportCodes = mIsAwardTicket?input.historyDomAwardTicketAirportToAirportCodes.get():input.historyDomAirportToAirportCodes.get();
                }

                // get validated history airports
                histories = new ArrayList<>();
                // A null or empty history list adds no history section at all. Codes that are not
                // found in masters, or that name a multi airport while multi airports are hidden,
                // are skipped.
                if (historyAirportCodes != null && historyAirportCodes.length != 0) {
                    for (String code : historyAirportCodes) {
                        AirportDom airport = masters.findJpDomAirport(code);
                        if (airport == null) continue;
                        if (!shouldShowMultiAirport && airport.isMulti) continue;
                        histories.add(code);
                    }
                }

                // The header is added only when at least one history code passed the filter.
                if (histories.size() != 0) {
                    // trim size
                    while(histories.size() > 3) histories.remove(histories.size()-1);

                    // gen header
                    builder.add(sectionVhFactory, "history", SelectionItemSectionViewObject.create("history", SelectionItemSectionViewObject.Type.HISTORY));
                    // gen item
                    for (String code : histories) {
                        // Every code in histories already passed the null check against this same
                        // masters above.
                        AirportDom airport = masters.findJpDomAirport(code);
                        builder.add(selectableMvVhFactory,
                                "history_" + airport.code,
                                SelectionItemSelectableMvViewObject.create(airport.code, airport.name, airport.code));
                    }
                }
            }


            // ----- record major airports
            AirportDom[] majorAirports;
            // Award mode reads its own major-airport list and its own area list. The
            // area-to-airports map below is shared by both modes.
            if(mIsAwardTicket) majorAirports = masters.jpDomAwardAirport_selection_majorAirports;
            else  majorAirports = masters.jpDomAirport_selection_majorAirports;

            Logger.d("depMajorCities.length = " + String.valueOf(majorAirports.length));
            // An empty major list adds no accordion. Otherwise the header is always shown, and its
            // child rows appear only when "major" is among the expanded tags.
            if (majorAirports.length != 0) {
                String tag = "major";
                boolean isExpanded = Util.containsEqual(selectedAccordionTags, tag);

                // gen header
                builder.add(accordionVhFactory, tag, SelectionItemAccordionViewObject.create(tag, SelectionItemAccordionViewObject.Type.MAJOR_DOM_CITIES, isExpanded));
                // gen items
                if (isExpanded) {
                    for (AirportDom airport : majorAirports) {
                        // The major group filters only on the multi-airport flag. Child keys get a
                        // "major_" prefix, so they differ from the "history_" keys of the same
                        // airport.
                        if (shouldShowMultiAirport || !airport.isMulti) {
                            String airportCode = airport.code;
                            builder.add(selectableAccordionMvChildVhFactory,
                                    "major_" + airportCode,
                                    SelectionItemSelectableMvViewObject.create(airport.code, airport.name, airport.code));
                        }
                    }
                }
            }

            // ----- record other areas
            AreaDom[] areas;

            // Each area's airports are looked up by area.code. An area that is missing from the
            // map is skipped.
            if(mIsAwardTicket) areas = masters.jpDomAwardAirport_selectionByRegion_areas;
            else areas = masters.jpDomAirport_selectionByRegion_areas;
            // map key:areaCode, value:area airports
            Map<String, AirportDom[]> areaCodeAirportsMap = masters.jpDomAirport_selectionByRegion_areaCode_airports_map;
            ArrayList<AirportDom> areaAirports;

            Logger.d("areas.length = " + String.valueOf(areas.length));
            for (AreaDom area : areas) {
                areaAirports = new ArrayList<>();
                AirportDom[] airports = areaCodeAirportsMap.get(area.code);
                if (airports != null) {
                    for (AirportDom airport : airports) {
                        if (!shouldShowMultiAirport && airport.isMulti) continue;
                        // This one code is also dropped whenever multi airports are hidden, even
                        // if its isMulti is false.
                        if (!shouldShowMultiAirport && airport.code.equals("SHI")) continue;
                        // In award mode, airports not flagged isAwardTickets are removed from the
                        // area groups.
                        if(mIsAwardTicket&&!airport.isAwardTickets) continue;
                        areaAirports.add(airport);
                    }
                    // An area whose airports were all filtered out gets no header. For example, in
                    // award mode an area whose airports all lack the award flag vanishes.
                    if (!areaAirports.isEmpty()) {
                        String areaCode = area.code;
                        String areaName = area.name;
                        // Area codes share the expanded-tag set with "major", so an area is
                        // expanded when its code was added by an accordion click.
                        boolean isExpanded = Util.containsEqual(selectedAccordionTags, areaCode);
                        // gen header
                        builder.add(accordionVhFactory, areaCode, SelectionItemAccordionViewObject.create(areaCode, areaName, isExpanded));
                        // gen items
                        if (isExpanded) {
                            for (AirportDom areaAirport : areaAirports) {
                                // Area child rows use the bare airport code as their key, with no
                                // prefix, unlike the history and major rows.
                                builder.add(selectableAccordionMvChildVhFactory,
                                        areaAirport.code,
                                        SelectionItemSelectableMvViewObject.create(areaAirport.code, areaAirport.name, areaAirport.code));
                            }
                        }
                    }
                }
            }

            return builder.build();
        }
    }

    /**
     * Immutable copy of everything one build needs, plus the scroll target. The completion
     * listener reads it again to check that masters is current and to find the row to scroll to.
     */
    private static class DataSetCreateParam {
        final Masters masters;
        final InputSelectionAirport input;
        final String[] selectedAccordionTags;
        final long scrollTargetItemId;
        private DataSetCreateParam(@Nullable Masters masters, @Nullable InputSelectionAirport input, @Nullable String[] selectedAccordionTags, long scrollTargetItemId) {
            this.masters = masters;
            this.input = input;
            this.selectedAccordionTags = selectedAccordionTags;
            this.scrollTargetItemId = scrollTargetItemId;
        }
    }
}
