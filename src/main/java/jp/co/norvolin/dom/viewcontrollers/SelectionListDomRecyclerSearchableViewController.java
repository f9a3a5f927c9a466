/*
 * Drives the domestic airport selection screen with two RecyclerViews: a main list of section
 * headers and selectable airports, and an index strip of section tags. Each setter stores the new
 * masters, input or search word and calls refreshViews. That hands a DataSetCreatorInput snapshot
 * to the DataSetCreator worker, whose performWorking builds both data sets plus a map from list
 * position to section tag. The listener installs these in the adapters only if the snapshot still
 * matches the current masters and search word. Tapping an index entry looks its tag up in that map
 * and scrolls the main list to the matching header. Airport taps reach the caller's Listener as a
 * String.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.SelectionIndicesItemVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSectionVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSelectableMsvVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSelectableMvVhFactory;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.viewobjects.SelectionIndicesItemViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSectionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSelectableMvViewObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 国内プラン 場所選択リスト用
 */
public class SelectionListDomRecyclerSearchableViewController {

    /**
     * Per instance because the inner DataSetCreator reads them through its outer instance. Each
     * construction sets them for that instance only.
     */
    private final boolean mIsDep;
    private final boolean mIsAwardTicket;

    /**
     * A single worker instance is reused by every refreshViews call. It holds the view-holder
     * factories and the multi-airport flag for the whole life of the controller.
     */
    private final DataSetCreator dataSetCreator;
    /**
     * This is the shared completion callback. It writes both adapters and
     * listAdapterPositionSectionTagMap, so those change only when a result is accepted here.
     */
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;

    private final RecyclerXAdapter listAdapter;
    private final RecyclerXAdapter indicesAdapter;
    /**
     * Keys are positions in listAdapter and values are section tags ("history", "major" or an
     * initial). It is null until the first non-null result arrives, and each result replaces it
     * whole.
     */
    private SparseArray<String> listAdapterPositionSectionTagMap;

    private Masters masters;
    private InputSelectionAirport input;
    private String searchWord;

    /**
     * Private, so instances come only from setup. Wires both lists, then runs a first refresh that
     * yields no rows because masters is still null at that point.
     */
    private SelectionListDomRecyclerSearchableViewController(View view, boolean isDep, boolean shouldShowMultiAirport, final Listener listener, boolean isAwardTicket) {

        Context context = view.getContext();
        mIsDep = isDep;
        mIsAwardTicket = isAwardTicket;

        // Views
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerView indicesRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_indices);

        // Adapters
        listAdapter = new RecyclerXAdapter();
        indicesAdapter = new RecyclerXAdapter();

        // Layout Managers
        final LinearLayoutManager listLayoutManager = new LinearLayoutManager(context);
        LinearLayoutManager indicesLayoutManager = new LinearLayoutManager(context);

        // Item Animators
        DefaultItemAnimator animator = new DefaultItemAnimator();
        DefaultItemAnimator indicesAnimator = new DefaultItemAnimator();

        // ItemVhFactories
        SelectionListItemSectionVhFactory sectionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.NORMAL);
        // Both selectable-row factories pass clicks unchanged to the caller's listener.
        SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory = SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.NORMAL, new SelectionListItemSelectableMvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(String viewObject) {
                listener.onItemClick(viewObject);
            }
        });
        SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory = SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.NORMAL, new SelectionListItemSelectableMsvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(String viewObject) {
                listener.onItemClick(viewObject);
            }
        });
        SelectionIndicesItemVhFactory indicesItemVhFactory = SelectionIndicesItemVhFactory.create(new SelectionIndicesItemVhFactory.Listener() {
            @Override
            public void onIndicesItemClick(String viewObject, long itemId) {
                // Linear search by value through the tag map. The result is -1 when no result has
                // been installed yet or the tag is absent, and either way the tap is ignored.
                int sparseIndex = listAdapterPositionSectionTagMap == null ? -1 : listAdapterPositionSectionTagMap.indexOfValue(viewObject);
                if (sparseIndex < 0) {
                    return;
                }
                int position = listAdapterPositionSectionTagMap.keyAt(sparseIndex);
                // Offset 0 puts the section header at the very top of the list instead of merely
                // bringing it into view.
                listLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        });

        // DataSetCreator and its Listener
        dataSetCreator = new DataSetCreator(sectionVhFactory, selectableMvVhFactory, selectableMsvVhFactory, indicesItemVhFactory, shouldShowMultiAirport);
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput dataSetCreatorInput, DataSetCreatorResult dataSetCreatorResult) {
                // Drops results built from stale state, comparing masters by reference and the
                // search word with equals. Example: typing "os" then "osa"; if the result for "os"
                // is delivered once searchWord is already "osa", it is discarded.
                if (masters != dataSetCreatorInput.masters || !Objects.equals(searchWord, dataSetCreatorInput.searchWord))
                    return;
                // A null result means performWorking had no masters, so the adapters keep what
                // they already showed.
                if (dataSetCreatorResult == null) return;
                listAdapter.set(dataSetCreatorResult.listDataSet);
                indicesAdapter.set(dataSetCreatorResult.indicesDataSet);
                listAdapterPositionSectionTagMap = dataSetCreatorResult.listAdapterPositionSectionTagMap;
            }
        };

        // Item Animators
        animator.setAddDuration(300);
        indicesAnimator.setAddDuration(300);
        indicesAnimator.setRemoveDuration(0);

        // Views Attachments
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setItemAnimator(animator);
        indicesRecyclerView.setAdapter(indicesAdapter);
        indicesRecyclerView.setLayoutManager(indicesLayoutManager);
        indicesRecyclerView.setItemAnimator(indicesAnimator);

        // リストの更新。この時点ではまだmasters==null
        refreshViews();
    }

    /**
     * Entry point. The view must contain R.id.recyclerView and R.id.recyclerView_indices, which
     * are cast to RecyclerView.
     */
    public static SelectionListDomRecyclerSearchableViewController setup(View view, boolean isDep, boolean shouldShowMultiAirport, final Listener listener, boolean isAwardTicket) {
        return new SelectionListDomRecyclerSearchableViewController(view, isDep, shouldShowMultiAirport, listener, isAwardTicket);
    }

    public void set(Masters masters, InputSelectionAirport input, String searchWord) {
        // Batch update that needs only one refresh for all three values and skips it when none
        // changed. masters is compared by identity; input and searchWord are compared with equals.
        if (this.masters == masters && Objects.equals(this.input, input) && Objects.equals(this.searchWord, searchWord)) return;
        this.masters = masters;
        this.input = input;
        this.searchWord = searchWord;
        refreshViews();
    }

    /**
     * Identity check, so a different Masters object holding equal data still triggers a rebuild.
     */
    public void setMasters(Masters masters) {
        if (this.masters == masters) return;
        this.masters = masters;
        refreshViews();
    }

    public void setInput(InputSelectionAirport input) {
        if (Objects.equals(this.input, input)) return;
        this.input = input;
        refreshViews();
    }

    /**
     * null and "" count as different here, so switching between them triggers a rebuild even
     * though performWorking treats both as no search.
     */
    public void setSearchWord(String searchWord) {
        if (Objects.equals(this.searchWord, searchWord)) return;
        this.searchWord = searchWord;
        refreshViews();
    }

    private void refreshViews() {
        // Each call copies the three current fields into a new input whose fields are final, so
        // later setter calls cannot alter a request already handed to the worker.
        dataSetCreator.work(new DataSetCreatorInput(masters, input, searchWord), dataSetCreatorListener);
    }

    /**
     * Builds the list and index data sets from one DataSetCreatorInput. It reads that input, its
     * own final fields and the outer final flags, never the outer mutable fields.
     */
    private class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

        // 利用するアイテムViewHolder作成用クラスのインスタンス
        private final SelectionListItemSectionVhFactory sectionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory;
        private final SelectionIndicesItemVhFactory indicesItemVhFactory;
        private final boolean shouldShowMultiAirport;

        DataSetCreator(SelectionListItemSectionVhFactory sectionVhFactory, SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory, SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory, SelectionIndicesItemVhFactory indicesItemVhFactory, boolean shouldShowMultiAirport) {
            super();
            this.sectionVhFactory = sectionVhFactory;
            this.selectableMvVhFactory = selectableMvVhFactory;
            this.selectableMsvVhFactory = selectableMsvVhFactory;
            this.indicesItemVhFactory = indicesItemVhFactory;
            this.shouldShowMultiAirport = shouldShowMultiAirport;
        }

        /**
         * Sections come in this order: history and major cities (both only with no search word),
         * then one section per entry of jpDomAirport_selectionByName_airportInitials in that
         * array's order. Returns null when masters is null.
         */
        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput dataSetCreatorInput) {

            Masters masters = dataSetCreatorInput.masters;
            InputSelectionAirport input = dataSetCreatorInput.input;
            if (masters == null) return null;
            String searchWord = dataSetCreatorInput.searchWord;

            RecyclerXDataSet.Builder listDataSetBuilder = new RecyclerXDataSet.Builder();
            RecyclerXDataSet.Builder indicesDataSetBuilder = new RecyclerXDataSet.Builder();
            SparseArray<String> listAdapterPositionSectionTagMap = new SparseArray<>();
            // Counts rows added to the list, so its value at each header is that header's adapter
            // position. Index items do not advance it. Example: 2 history rows and 4 major rows
            // put the headers at 0, 3 and 8.
            int itemId = 0;

            String[] jpDomAirport_selectionByName_airportInitials = masters.jpDomAirport_selectionByName_airportInitials;
            Map<String, AirportDom[]> jpDomAirport_selectionByName_airportInitial_airports_map;
            // Award tickets use their own initial-to-airports map, but the list of initials is
            // shared, so an initial missing from the award map is skipped in step 2.
            if (mIsAwardTicket) {
                jpDomAirport_selectionByName_airportInitial_airports_map = masters.jpDomAwardAirport_selectionByName_airportInitial_airports_map;
            } else {
                jpDomAirport_selectionByName_airportInitial_airports_map = masters.jpDomAirport_selectionByName_airportInitial_airports_map;
            }
            AirportDom[] jpDomAirport_selection_multiAirports = masters.jpDomAirport_selection_multiAirports;

            // 1. Insert Historys or Cities
            List<String> histories = new ArrayList<>();
            String[] airportCodeStrings;
            String historySectionKey = "history";
            String majorDomCitiesSectionKey = "major";
            // The history and major-city sections appear only when the search word is null or
            // empty. A search shows just the filtered initial sections.
            if (StringUtils.isEmpty(searchWord)) {
                if (input != null) {
                    // There are four history lists: departure or arrival, each split by award or
                    // regular ticket.
                    if (mIsDep) {
                        if (mIsAwardTicket) {
                            airportCodeStrings = input.historyDomAwardTicketAirportFromAirportCodes.get();
                        } else {
                            airportCodeStrings = input.historyDomAirportFromAirportCodes.get();
                        }
                    } else {
                        if (mIsAwardTicket) {
                            airportCodeStrings = input.historyDomAwardTicketAirportToAirportCodes.get();
                        } else {
                            airportCodeStrings = input.historyDomAirportToAirportCodes.get();
                        }
                    }
                    // Codes that masters cannot resolve are dropped, and so are multi-airport
                    // areas unless shouldShowMultiAirport is set. The stored order is kept.
                    if (airportCodeStrings != null && airportCodeStrings.length != 0) {
                        for (String airportCodeString : airportCodeStrings) {
                            AirportDom airport = masters.findJpDomAirport(airportCodeString);
                            if (airport == null) {
                                continue;
                            }
                            if (shouldShowMultiAirport || !airport.isMulti) {
                                // 複数空港所属のエリアコードでないものだけを表示
                                histories.add(airportCodeString);
                            }
                        }
                    }
                    if (histories.size() != 0) {
                        // Keeps the first three codes left after filtering. Example: five stored
                        // codes with one unknown leave four, trimmed to the first three.
                        while (histories.size() > 3) {
                            histories.remove(histories.size() - 1);
                        }
                        listDataSetBuilder.add(sectionVhFactory, historySectionKey, SelectionItemSectionViewObject.create(historySectionKey, SelectionItemSectionViewObject.Type.HISTORY));
                        indicesDataSetBuilder.add(indicesItemVhFactory, historySectionKey, SelectionIndicesItemViewObject.create(historySectionKey, SelectionIndicesItemViewObject.Type.HISTORY));
                        // The header takes this position, and itemId then moves past it.
                        listAdapterPositionSectionTagMap.put(itemId++, historySectionKey);
                        for (String historyAirportCodeString : histories) {
                            AirportDom airport = masters.findJpDomAirport(historyAirportCodeString);
                            if (airport == null) {
                                continue;
                            }
                            // The prefix keeps these keys distinct from the same airport's rows in
                            // later sections, keyed "major_" plus the code or by the bare code.
                            String key = "history_" + airport.code;
                            listDataSetBuilder.add(selectableMvVhFactory, key, SelectionItemSelectableMvViewObject.create(airport.code, airport.name, airport.code));
                            itemId += 1;
                        }
                    }
                }
                // 特典航空券かどうかで分岐
                AirportDom[] airports;
                if (mIsAwardTicket) {
                    airports = masters.jpDomAwardAirport_selection_majorAirports;
                } else {
                    airports = masters.jpDomAirport_selection_majorAirports;
                }
                // The header is added whenever the master array is non-empty, before any airport
                // is filtered out.
                if (airports.length != 0) {
                    listDataSetBuilder.add(sectionVhFactory, majorDomCitiesSectionKey, SelectionItemSectionViewObject.create(majorDomCitiesSectionKey, SelectionItemSectionViewObject.Type.MAJOR_DOM_CITIES));
                    indicesDataSetBuilder.add(indicesItemVhFactory, majorDomCitiesSectionKey, SelectionIndicesItemViewObject.create(majorDomCitiesSectionKey, SelectionIndicesItemViewObject.Type.MAJOR_CITIES));
                    listAdapterPositionSectionTagMap.put(itemId++, majorDomCitiesSectionKey);
                    for (AirportDom airport : airports) {
                        // Without shouldShowMultiAirport, both multi-airport areas and the code
                        // SHI are skipped; with it, every airport is listed.
                        if (shouldShowMultiAirport || !airport.isMulti) {
                            // 複数空港所属のエリアコードでないものだけを表示
                            if (!shouldShowMultiAirport) { // SHIは表示しない
                                if (airport.code.equals("SHI")) {
                                    continue;
                                }
                            }
                        } else {
                            continue;
                        }
                        String key = majorDomCitiesSectionKey + "_" + airport.code;
                        listDataSetBuilder.add(selectableMvVhFactory, key, SelectionItemSelectableMvViewObject.create(airport.code, airport.name, airport.code));
                        itemId += 1;
                    }
                }
            }

            // 2. Insert Sorted Cities
            for (String initial : jpDomAirport_selectionByName_airportInitials) {
                AirportDom[] airports = jpDomAirport_selectionByName_airportInitial_airports_map.get(initial);
                if (airports == null) continue;

                // 単一空港所属のエリアコードを順に表示
                List<AirportDom> cities = new ArrayList<>();
                // Applies the same multi-airport and SHI rules as the major section, plus a search
                // filter. With a non-empty search word, a city stays only if
                // Util.containsContainIgnoreCase accepts its keywords and the word.
                for (AirportDom city : airports) {
                    if (shouldShowMultiAirport || !city.isMulti) {
                        // 複数空港所属のエリアコードでないものだけを表示
                        if (!shouldShowMultiAirport) { // SHIは表示しない
                            if (city.code.equals("SHI")) continue;
                        }
                        // 検索語に一致するものだけを入れる
                        if (StringUtils.isEmpty(searchWord) || Util.containsContainIgnoreCase(city.keywords, searchWord))
                            cities.add(city);
                    }
                }

                // 表示リストに追加
                if (!cities.isEmpty()) {
                    listDataSetBuilder.add(sectionVhFactory, initial, SelectionItemSectionViewObject.create(initial, initial));
                    indicesDataSetBuilder.add(indicesItemVhFactory, initial, SelectionIndicesItemViewObject.create(initial, initial));
                    // An index entry is added only for a section that appears in the list, so each
                    // index tag has a position in this map.
                    listAdapterPositionSectionTagMap.put(itemId++, initial);
                    for (AirportDom c : cities) {
                        listDataSetBuilder.add(selectableMvVhFactory, c.code, SelectionItemSelectableMvViewObject.create(c.code, c.name, c.code));
                        itemId += 1;
                    }
                }
            }

            // The map is created fresh for each run and handed over whole, so the listener never
            // installs a partly filled map.
            return new DataSetCreatorResult(
                    listDataSetBuilder.build(),
                    indicesDataSetBuilder.build(),
                    listAdapterPositionSectionTagMap);
        }
    }

    /**
     * Snapshot of the three fields. onWorkComplete compares its masters and searchWord with the
     * current fields.
     */
    private static class DataSetCreatorInput {
        final Masters masters;
        final InputSelectionAirport input;
        final String searchWord;

        private DataSetCreatorInput(Masters masters, InputSelectionAirport input, String searchWord) {
            this.masters = masters;
            this.input = input;
            this.searchWord = searchWord;
        }
    }

    /**
     * Holds both data sets and the position map from one run, and the listener installs all three
     * together.
     */
    private static class DataSetCreatorResult {
        final RecyclerXDataSet listDataSet;
        final RecyclerXDataSet indicesDataSet;
        final SparseArray<String> listAdapterPositionSectionTagMap;

        private DataSetCreatorResult(RecyclerXDataSet listDataSet, RecyclerXDataSet indicesDataSet, SparseArray<String> listAdapterPositionSectionTagMap) {
            this.listDataSet = listDataSet;
            this.indicesDataSet = indicesDataSet;
            this.listAdapterPositionSectionTagMap = listAdapterPositionSectionTagMap;
        }
    }

    /**
     * Receives the String passed to a selectable row's click callback.
     */
    public interface Listener {
        void onItemClick(String model);
    }
}
