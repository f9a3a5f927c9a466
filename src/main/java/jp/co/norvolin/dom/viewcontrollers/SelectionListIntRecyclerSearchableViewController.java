/*
 * Fills an Android airport selection screen: a main list of section headers and selectable city
 * rows, plus a side index with one entry per section. Each setter stores masters, input, search
 * word or selected city and, when something changed, hands a fresh snapshot to a UiWorker
 * subclass. Its performWorking picks a city set from the mode flags, may add up to three history
 * rows, then adds one section per initial. A result is applied only if the current masters and
 * search word still match the snapshot. Tapping an index entry scrolls to its header through the
 * position-to-tag map, and row taps go to Listener.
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
import jp.co.norvolin.dom.utils.AreaCountryInt;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.CountryInt;
import jp.co.norvolin.dom.utils.DomainDataInt;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.SelectAirportInfo;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.viewobjects.SelectionIndicesItemViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSectionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSelectableMsvViewObject;

import org.apache.commons.lang3.StringUtils;

public class SelectionListIntRecyclerSearchableViewController {

    /**
     * Main list adapter holding section headers and selectable city rows, replaced wholesale by
     * each accepted result.
     */
    private final RecyclerXAdapter listAdapter;
    /**
     * Side index adapter with exactly one row per section header added to the main list.
     */
    private final RecyclerXAdapter indicesAdapter;
    private final DataSetCreator dataSetCreator;
    /**
     * Maps a main-list position of a section header to that section's tag; null until the first
     * accepted result, which the index click handler checks for.
     */
    private SparseArray<String> listAdapterPositionSectionTagMap;

    /**
     * Compared by reference, not equals, both in the setters and when a finished build is checked
     * against current state.
     */
    private Masters masters;
    private InputSelectionAirport input;
    private String searchWord;

    /**
     * These are set once per controller in the constructor and read by its DataSetCreator.
     */
    private final boolean mIsDep;
    private final boolean mIsAwardTicket;
    private final boolean mIsFlightStatus;
    private final boolean mIsReturn;
    private final String mDepAirport;
    private final String mArrAirport;
    /**
     * Passed to the builder as the region key for cityCodeRegionInfoMap, which drives the award
     * departure key and the "ar" restriction.
     */
    private String selectedCity;

    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
        @Override
        public void onWorkComplete(final DataSetCreatorInput input, DataSetCreatorResult output) {
            // Drops stale results: a build started before masters or the search word changed must
            // not overwrite newer lists. A null output comes from missing masters or no matching
            // city set, and then the adapters keep what they showed.
            if (SelectionListIntRecyclerSearchableViewController.this.masters != input.masters) return;
            if (!Objects.equals(SelectionListIntRecyclerSearchableViewController.this.searchWord, input.searchWord)) return;
            if (output == null) return;

            listAdapter.set(output.listDataSet);
            indicesAdapter.set(output.indicesDataSet);
            listAdapterPositionSectionTagMap = output.listAdapterPositionSectionTagMap;
        }
    };

    /**
     * Stores the mode flags, wires both RecyclerViews, and starts a first build. That
     * build yields nothing until masters is set.
     */
    private SelectionListIntRecyclerSearchableViewController(View viewSelectionContent, boolean isDep, boolean isAwardTicket, boolean isFlightStatus, boolean isReturn, String depAirport, String arrAirport, final Listener listener) {
        Context context = viewSelectionContent.getContext();
        mIsDep = isDep;
        mIsAwardTicket = isAwardTicket;
        mIsFlightStatus = isFlightStatus;
        mIsReturn = isReturn;
        mDepAirport = depAirport;
        mArrAirport = arrAirport;

        RecyclerView recyclerView = (RecyclerView) viewSelectionContent.findViewById(R.id.recyclerView);
        RecyclerView recyclerViewIndices = (RecyclerView) viewSelectionContent.findViewById(R.id.recyclerView_indices);

        listAdapter = new RecyclerXAdapter();
        indicesAdapter = new RecyclerXAdapter();
        final LinearLayoutManager listLayoutManager = new LinearLayoutManager(context);
        final LinearLayoutManager indicesLayoutManager = new LinearLayoutManager(context);
        DefaultItemAnimator listAnimator = new DefaultItemAnimator();
        DefaultItemAnimator indicesAnimator = new DefaultItemAnimator();

        SelectionListItemSectionVhFactory sectionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.NORMAL);
        SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory = SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.NORMAL, new SelectionListItemSelectableMvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(String s) {
                listener.onItemClick(s);
            }
        });
        SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory = SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.NORMAL, new SelectionListItemSelectableMsvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(String s) {
                listener.onItemClick(s);
            }
        });
        SelectionIndicesItemVhFactory indicesItemVhFactory = SelectionIndicesItemVhFactory.create(new SelectionIndicesItemVhFactory.Listener() {
            @Override
            public void onIndicesItemClick(String sectionTag, long id) {
                // SparseArray.indexOfValue compares with ==, so the tag passed back must be the
                // same String instance that was stored in the map; anything else gives -1 and the
                // tap is ignored.
                int position = listAdapterPositionSectionTagMap == null ? -1 : listAdapterPositionSectionTagMap.indexOfValue(sectionTag);
                if (position < 0) return;

                // keyAt turns the found index back into the main-list position of the header;
                // offset 0 puts that header at the top of the list.
                int positionListAdapter = listAdapterPositionSectionTagMap.keyAt(position);
                listLayoutManager.scrollToPositionWithOffset(positionListAdapter, 0);
            }
        });

        dataSetCreator = new DataSetCreator(sectionVhFactory, selectableMvVhFactory, selectableMsvVhFactory, indicesItemVhFactory);

        listAnimator.setAddDuration(300);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setItemAnimator(listAnimator);

        indicesAnimator.setAddDuration(300);
        // Index removals are instant so letters of sections that vanished under a new search don't
        // linger while new ones fade in over 300 ms.
        indicesAnimator.setRemoveDuration(0);
        recyclerViewIndices.setAdapter(indicesAdapter);
        recyclerViewIndices.setLayoutManager(indicesLayoutManager);
        recyclerViewIndices.setItemAnimator(indicesAnimator);

        //ここで初回描画をしておく
        refreshViews();
    }

    /**
     * Only way to create the controller; reqDep and reqArr become the fixed departure and arrival
     * airports used by every later build.
     */
    public static SelectionListIntRecyclerSearchableViewController setup(View viewSelectionContent, boolean isDep, boolean isAwardTicket, boolean isFlightStatus, boolean isReturn, String reqDep, String reqArr, Listener listener) {
        return new SelectionListIntRecyclerSearchableViewController(viewSelectionContent, isDep, isAwardTicket, isFlightStatus, isReturn, reqDep, reqArr, listener);
    }

    /**
     * Updates all four inputs at once so a combined change triggers one rebuild, not up to four;
     * masters is compared by reference, the rest with Objects.equals, so null equals null.
     */
    public void set(Masters masters, InputSelectionAirport input, String filterWord, String selectedCity) {
        if (this.masters == masters && Objects.equals(this.input, input) && Objects.equals(this.searchWord, filterWord) && Objects.equals(this.selectedCity, selectedCity)) return; //差分なし

        this.masters = masters;
        this.input = input;
        this.searchWord = filterWord;
        this.selectedCity = selectedCity;
        refreshViews();
    }
    /**
     * Each single-field setter follows the same rule: rebuild only when that field actually
     * differs.
     */
    public void setMasters(Masters masters) {
        if (this.masters == masters) return; //差分なし

        this.masters = masters;
        refreshViews();
    }
    public void setInput(InputSelectionAirport input) {
        if (Objects.equals(this.input, input)) return; //差分なし

        this.input = input;
        refreshViews();
    }
    public void setSearchWord(String searchWord) {
        if (Objects.equals(this.searchWord, searchWord)) return; //差分なし

        this.searchWord = searchWord;
        refreshViews();
    }
    public void setSelectedCity(String selectedCity) {
        if (Objects.equals(this.selectedCity, selectedCity)) return; //差分なし

        this.selectedCity = selectedCity;
        refreshViews();
    }

    /**
     * Every call packs the current fields into a new snapshot, so the build works on those values
     * even if a setter runs again before it finishes.
     */
    private void refreshViews() {
        dataSetCreator.work(new DataSetCreatorInput(masters, input, searchWord, selectedCity), dataSetCreatorListener);
    }

    /**
     * Receives the string the selectable row factories report for a tapped row; the rows here are
     * created with the city code.
     */
    public interface Listener {
        void onItemClick(String airportCode);
    }

    /*
     * DataSetCreator
     */
    private class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

        /**
         * One set of factories, created by the controller, shared by every build so clicks reach
         * the same listeners.
         */
        private final SelectionListItemSectionVhFactory sectionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory;
        private final SelectionIndicesItemVhFactory indicesItemVhFactory;

        DataSetCreator(SelectionListItemSectionVhFactory sectionVhFactory, SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory, SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory, SelectionIndicesItemVhFactory indicesItemVhFactory) {
            this.sectionVhFactory = sectionVhFactory;
            this.selectableMvVhFactory = selectableMvVhFactory;
            this.selectableMsvVhFactory = selectableMsvVhFactory;
            this.indicesItemVhFactory = indicesItemVhFactory;
        }

        /**
         * Builds the list rows, the index rows and the position-to-tag map from one input
         * snapshot. It reads the controller's mode flags and airports set in the constructor.
         */
        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
            Masters masters = input.masters;
            InputSelectionAirport mInput = input.input;
            String region = input.selectedCity;
            // Without masters there is nothing to build; the null result leaves the lists as they
            // were, which is what the constructor's first build produces.
            if (masters == null) return null;
            String searchWord = input.searchWord;

            RecyclerXDataSet.Builder dataSetBuilder = new RecyclerXDataSet.Builder();
            RecyclerXDataSet.Builder indicesDataSetBuilder = new RecyclerXDataSet.Builder();
            SparseArray<String> positionTagMap = new SparseArray<String>();

            SelectAirportInfo select = null;

            //select取得
            if (mIsAwardTicket || mIsFlightStatus) {
                // Award mode wins when both flags are set; flight status alone uses the fixed
                // "FLIGHT_STATUS" set.
                if (!mIsAwardTicket) {
                    select = masters.selectAirportFlightStatusDataSet.get("FLIGHT_STATUS");
                } else {
                    // Default award key is the departure airport's toArrivalAwardSS, or null when
                    // that airport is not in jpIntCityMap; the branches below may replace it.
                    String awardKey = masters.jpIntCityMap.get(mDepAirport) == null ? null :masters.jpIntCityMap.get(mDepAirport).toArrivalAwardSS;
                    if(mIsDep){//出発地
                        if(!mIsReturn){
                            // One-way departure: selectedCity leads to a RegionInfo, its
                            // countryCode to a DomainDataInt, whose selectionSet becomes the key;
                            // if any step finds nothing, the default from above stays.
                            RegionInfo ri = masters.cityCodeRegionInfoMap.get(region);
                            if(ri != null){
                                DomainDataInt ddi = masters.awardDomainDataMap.get(ri.countryCode);
                                if(ddi != null){
                                    awardKey = ddi.selectionSet;
                                }
                            }
                        }else{
                            if(mArrAirport == null){//未指定
                                awardKey = masters.jpIntCityMap.get(mDepAirport) == null ? null : masters.jpIntCityMap.get(mDepAirport).toArrivalAwardSS;
                            }else{//空港指定あり
                                // Return trip with an arrival airport set: the key comes from the
                                // arrival airport's turnroundOpenJawSS instead of the departure
                                // airport.
                                awardKey = masters.jpIntCityMap.get(mArrAirport) == null ? null : masters.jpIntCityMap.get(mArrAirport).turnroundOpenJawSS;
                            }
                        }
                    }else{//目的地
                        // Destination side: return trips use the departure airport's
                        // originOpenJawSS, one-way trips its toArrivalAwardSS.
                        if(mIsReturn){//往復
                            awardKey = masters.jpIntCityMap.get(mDepAirport) == null ? null : masters.jpIntCityMap.get(mDepAirport).originOpenJawSS;
                        }else{
                            awardKey = masters.jpIntCityMap.get(mDepAirport) == null ? null : masters.jpIntCityMap.get(mDepAirport).toArrivalAwardSS;
                        }
                    }
                    select = masters.selectAirportAwardDataSet.get(awardKey);
                }
            } else {
                String intKey = null;
                // Plain tickets: the departure side always uses the "ROUND" set, while the arrival
                // side uses the departure airport's toArrivalSS, null when that airport is
                // unknown.
                intKey = mIsDep ? "ROUND" : masters.jpIntCityMap.get(mDepAirport) == null ? null : masters.jpIntCityMap.get(mDepAirport).toArrivalSS;
                select = masters.selectAirportRoundDataSet.get(intKey);
            }

            // No city set for the chosen key means no lists; returning null keeps the current
            // adapters.
            if(select == null) {
                return null;
            }

            // pos is the main-list index of the next row; it must grow by one for each
            // dataSetBuilder.add so positionTagMap keys match adapter positions.
            final int HISTORY_MAX = 3;
            int pos = 0;
            //履歴
            String[] codes = null;
            // History appears only while no search word is entered and an input object exists.
            if (StringUtils.isEmpty(searchWord) && mInput != null) {
                if (mIsDep) {//出発空港
                    if (mIsAwardTicket) {//特典航空券
                        // Award return trips read the opposite history list from one-way trips:
                        // departure reads the To codes and arrival reads the From codes.
                        if (mIsReturn) {//往復/複数都市
                            codes = mInput.historyIntAwardTicketAirportToAirportCodes.get();
                        } else {
                            codes = mInput.historyIntAwardTicketAirportFromAirportCodes.get();
                        }
                    } else {//一般航空券
                        if (mIsFlightStatus) {
                            codes = mInput.historyIntFlightStatusAirportFromAirportCodes.get();
                        } else {
                            codes = mInput.historyIntAirportFromAirportCodes.get();
                        }
                    }
                } else {//到着空港
                    if (mIsAwardTicket) {//特典航空券
                        if (mIsReturn) {//往復/複数都市
                            codes = mInput.historyIntAwardTicketAirportFromAirportCodes.get();
                        } else {
                            codes = mInput.historyIntAwardTicketAirportToAirportCodes.get();
                        }
                    } else {//一般航空券
                        if (mIsFlightStatus) {
                            codes = mInput.historyIntFlightStatusAirportToAirportCodes.get();
                        } else {
                            codes = mInput.historyIntAirportToAirportCodes.get();
                        }
                    }
                }

                if (codes != null && codes.length != 0) {
                    StringBuilder sb = new StringBuilder();
                    if (mIsDep) {
                        Logger.d("// 出発地：[五十音]順の履歴 //");
                    } else {
                        Logger.d("// 到着地：[五十音]順の履歴 //");
                    }
                    // Logs the codes as {A}, {B}, ... for debugging only; it does not affect the
                    // lists.
                    for (int i = 0; i < codes.length; i++) {
                        if (i > 0) {
                            sb.append(", ");
                        }
                        sb.append("{" + codes[i] + "}");
                    }
                    Logger.d(sb.toString());


                    //アルゼンチンの国内線はARLが降り立てる場所のみ表示する
                    boolean isArjinDom = false;
                    // The restriction applies only to plain departure selection whose selected
                    // region has country code "ar".
                    RegionInfo ri = masters.cityCodeRegionInfoMap.get(region);
                    if(!mIsAwardTicket && !mIsFlightStatus  && mIsDep && ri != null && "ar".equals(ri.countryCode)) {
                        isArjinDom = true;
                    }

                    //履歴存在チェック
                    ArrayList<CityInt> sortCitiyList = new ArrayList<>();
                    for (String str : codes) {
                        //アルゼンチングループ処理
                        if ((isArjinDom && masters.selectAirportRoundDataSet.get("ss_arl").cityListCity.get(str) != null) || !isArjinDom) {
                            CityInt city = select.cityListCity.get(str);
                            if (city != null) {
                                sortCitiyList.add(city);
                            }
                        }
                    }
                    //履歴はMAX3
                    if (!sortCitiyList.isEmpty()) {
                        // The history header is added only when at least one code survived, and
                        // its tag is stored at the current pos, normally 0.
                        String sectionTag = "history";
                        dataSetBuilder.add(sectionVhFactory, sectionTag, SelectionItemSectionViewObject.create(sectionTag, SelectionItemSectionViewObject.Type.HISTORY));
                        indicesDataSetBuilder.add(indicesItemVhFactory, sectionTag, SelectionIndicesItemViewObject.create(sectionTag, SelectionIndicesItemViewObject.Type.HISTORY));
                        positionTagMap.put(pos, "history");
                        pos++;
                    }
                    // Counts rows actually added; with five valid codes, rows at positions 1 to 3
                    // are added, the loop stops and pos ends at 4.
                    int historyCount = 0;
                    for (CityInt city : sortCitiyList) {
                        // The "history_" prefix keeps this row's id distinct from the same city's
                        // row in its initial section, which uses the bare city code.
                        String history_id = "history_" + city.cityCode;
                        String code = city.cityCode;
                        String text = city.cityName;
                        String subText = city.cityCode;

                        CountryInt countryInt = select.countryListCity.get(city.cityCode);
                        AreaCountryInt areaCountryInt = select.areaCountryListCity.get(city.cityCode);
                        String msv2 = null;

                        // Domestic cities show their area name and others their country name as
                        // the second line; it stays null when the set has no entry.
                        if (city.isDom) {
                            if (areaCountryInt != null) {
                                msv2 = areaCountryInt.name;
                            }
                        } else {
                            if(countryInt != null){
                                msv2 = countryInt.countryName;
                            }
                        }

                        if(StringUtils.isEmpty(searchWord) || city.cityName.contains(searchWord) || city.cityCode.contains(searchWord)) {
                            dataSetBuilder.add(selectableMsvVhFactory, history_id, SelectionItemSelectableMsvViewObject.create(code, text, msv2, subText));
                            pos++;
                            historyCount++;
                        }

                        if (historyCount >= HISTORY_MAX) {
                            break;
                        }
                    }
                }
            }

            // Sections follow the order of select.initialList; initials without a city list are
            // skipped.
            for (String initial : select.initialList) {
                List<CityInt> initialCity = select.cityListInitial.get(initial);
                if (initialCity == null) {
                    continue;
                }

                ArrayList<CityInt> sortCitiyList = new ArrayList<>();

                for (CityInt city : initialCity) {
                    //出発空港の場合、リストに表示される空港はMarketが存在する空港のみ表示 一般航空券
                    if(!mIsAwardTicket && !mIsFlightStatus  && mIsDep && StringUtils.isEmpty(city.market)){
                        continue;
                    }

                    //アルゼンチングループ処理
                    boolean isArjinDom = false;
                    // Same "ar" rule as for history, checked per city: in that mode a city missing
                    // from the "ss_arl" set is skipped.
                    RegionInfo ri = masters.cityCodeRegionInfoMap.get(region);
                    if(!mIsAwardTicket && !mIsFlightStatus  && mIsDep && ri != null && "ar".equals(ri.countryCode)) {
                        isArjinDom = true;
                    }
                    if ((isArjinDom && masters.selectAirportRoundDataSet.get("ss_arl").cityListCity.get(city.cityCode) == null)) {
                        continue;
                    }

                    // An empty search keeps every city; otherwise Util.containsContainIgnoreCase
                    // must accept the city's keywords for the search word.
                    if (StringUtils.isEmpty(searchWord) || Util.containsContainIgnoreCase(city.keywords, searchWord)) {
                        sortCitiyList.add(city);
                    }
                }

                // Only initials with at least one remaining city get a header and an index entry,
                // so the index never points to an empty section; e.g. after three history rows at
                // 0 to 3, the first initial header lands at pos 4.
                if (!sortCitiyList.isEmpty()) {
                    String sectionTag = initial;
                    dataSetBuilder.add(sectionVhFactory, sectionTag, SelectionItemSectionViewObject.create(sectionTag, initial));
                    indicesDataSetBuilder.add(indicesItemVhFactory, sectionTag, SelectionIndicesItemViewObject.create(sectionTag, initial));
                    positionTagMap.put(pos, sectionTag);
                    pos++;

                    for (CityInt city : sortCitiyList) {

                        // The bare city code is the row id here; the same code appears as the
                        // row's code and sub text.
                        String id = city.cityCode;
                        String code = city.cityCode;
                        String text = city.cityName;
                        String subText = city.cityCode;

                        CountryInt countryInt = select.countryListCity.get(city.cityCode);
                        AreaCountryInt areaCountryInt = select.areaCountryListCity.get(city.cityCode);
                        String msv2 = null;

                        if (city.isDom) {
                            if (areaCountryInt != null) {
                                msv2 = areaCountryInt.name;
                            }
                        } else {
                            if(countryInt != null){
                                msv2 = countryInt.countryName;
                            }
                        }

                        dataSetBuilder.add(selectableMsvVhFactory, id, SelectionItemSelectableMsvViewObject.create(code, text, msv2, subText));
                        pos++;
                    }
                }
            }

            // The map pairs each header's list position with its tag, which is what the index
            // click handler searches.
            return new DataSetCreatorResult(dataSetBuilder.build(), indicesDataSetBuilder.build(), positionTagMap);
        }
    }

    /**
     * Snapshot of controller state for one build; the listener compares its masters and search
     * word with current values.
     */
    private static class DataSetCreatorInput {
        final Masters masters;
        final InputSelectionAirport input;
        final String searchWord;
        final String selectedCity;

        private DataSetCreatorInput(Masters masters, InputSelectionAirport input, String searchWord, String selectedCity) {
            this.masters = masters;
            this.input = input;
            this.searchWord = searchWord;
            this.selectedCity = selectedCity;
        }
    }

    /**
     * One build's output: both data sets and the header position map, applied together or not at
     * all.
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
}
