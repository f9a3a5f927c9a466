/*
 * Builds a searchable airport picker from two RecyclerViews: a main list of section headers and
 * airport rows, and a parallel index list with one entry per section. The state is the master
 * data, the input that holds the history, and the search word. Every change to that state calls
 * refreshViews, which passes a snapshot of it to DataSetCreator. The result goes back through
 * dataSetCreatorListener, which applies it only if the master data and search word still match the
 * current state. Tapping an airport row hands its code to the Listener. Tapping an index entry
 * scrolls the main list to that section's header, using the header position to tag map built with
 * each result.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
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
import jp.co.norvolin.dom.utils.DomDpAirport;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.viewobjects.SelectionIndicesItemViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSectionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSelectableMvViewObject;

import org.apache.commons.lang3.StringUtils;

public class SelectionListDomTourRecyclerSearchableViewController {

    /**
     * Picks which history list feeds the history section: the departure list when true, the
     * arrival list when false. It is fixed for the controller's lifetime.
     */
    private final boolean mIsDep;

    private final RecyclerXAdapter listAdapter;
    private final RecyclerXAdapter indicesAdapter;
    private final DataSetCreator dataSetCreator;
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;

    /**
     * These three fields are the current state that each rebuild reads; every setter replaces one
     * or more of them and then rebuilds.
     */
    private Masters masters;
    private InputSelectionAirport input;
    private String searchWord;
    /**
     * Maps the main-list adapter position of each section header to its tag. It stays null until
     * the first result is applied, and each later result replaces it as a whole.
     */
    private SparseArray<String> listAdapterPositionSectionTagMap;

    private SelectionListDomTourRecyclerSearchableViewController(View rootView, boolean isDep, Listener listener) {
        Context context = rootView.getContext();
        mIsDep = isDep;
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        RecyclerView indicesRecyclerView = rootView.findViewById(R.id.recyclerView_indices);
        listAdapter = new RecyclerXAdapter();
        indicesAdapter = new RecyclerXAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        LinearLayoutManager linearLayoutManagerIndices = new LinearLayoutManager(context);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        DefaultItemAnimator itemAnimatorIndices = new DefaultItemAnimator();
        SelectionListItemSectionVhFactory sectionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.NORMAL);
        // Both airport row factories pass the tapped row's airport code on to the listener
        // unchanged.
        SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory =
                SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.NORMAL, new SelectionListItemSelectableMvVhFactory.Listener<String>() {
                    @Override
                    public void onSelectableItemClick(String airportCode) {
                        listener.onItemClick(airportCode);
                    }
                });
        SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory =
                SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.NORMAL, new SelectionListItemSelectableMsvVhFactory.Listener<String>() {
                    @Override
                    public void onSelectableItemClick(String airportCode) {
                        listener.onItemClick(airportCode);
                    }
                });
        SelectionIndicesItemVhFactory indicesItemVhFactory = SelectionIndicesItemVhFactory.create(
                new SelectionIndicesItemVhFactory.Listener() {
                    @Override
                    public void onIndicesItemClick(String tag, long itemId) {
                        // indexOfValue returns an index into the map, not an adapter position. It
                        // gives -1 when the tag is absent, and the null check also gives -1 before
                        // any result has been applied; either case leaves the scroll untouched.
                        int adapterPosition = listAdapterPositionSectionTagMap == null ? -1
                                : listAdapterPositionSectionTagMap.indexOfValue(tag);
                        if(adapterPosition < 0)
                            return;
                        // Turns the map index into the stored key, which is the header's adapter
                        // position.
                        int listAdapterPosition = listAdapterPositionSectionTagMap.keyAt(adapterPosition);
                        // An offset of 0 puts the section header at the top of the list.
                        linearLayoutManager.scrollToPositionWithOffset(listAdapterPosition, 0 );
                    }
                });

        dataSetCreator = new DataSetCreator(sectionVhFactory, selectableMvVhFactory,
                selectableMsvVhFactory, indicesItemVhFactory);

        dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput param, DataSetCreatorResult workResult) {
                // Drops the result if the master data has changed (compared by reference) or the
                // search word has changed since this build was requested, so an older build cannot
                // overwrite a newer list. The input is not part of this check.
                if (SelectionListDomTourRecyclerSearchableViewController.this.masters != param.masters
                        || !Objects.equals(SelectionListDomTourRecyclerSearchableViewController.this.searchWord, param.searchWord))
                    return;
                // A null result comes from a build with no master data; both lists then keep what
                // they already showed.
                if (workResult == null)
                    return;
                SelectionListDomTourRecyclerSearchableViewController.this.listAdapter.set(workResult.listDataSet);
                SelectionListDomTourRecyclerSearchableViewController.this.indicesAdapter.set(workResult.indicesDataSet);
                // The map is replaced in the same step as the two data sets, so index taps resolve
                // against the list that is now on screen.
                SelectionListDomTourRecyclerSearchableViewController.this.listAdapterPositionSectionTagMap = workResult.listAdapterPositionSectionTagMap;
            }
        };

        // Added items animate in over 300 ms in both lists.
        itemAnimator.setAddDuration(300);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(itemAnimator);

        itemAnimatorIndices.setAddDuration(300);
        // A zero remove duration makes index entries that drop out of a filtered result disappear
        // at once.
        itemAnimatorIndices.setRemoveDuration(0);
        indicesRecyclerView.setAdapter(indicesAdapter);
        indicesRecyclerView.setLayoutManager(linearLayoutManagerIndices);
        indicesRecyclerView.setItemAnimator(itemAnimatorIndices);

        // At construction every state field is still null, so this first build returns null and
        // both lists stay empty until master data is set.
        refreshViews();
    }

    /**
     * The controller wires itself to the views at creation, so the caller only needs to keep the
     * returned instance in order to push state changes.
     */
    public static SelectionListDomTourRecyclerSearchableViewController setup(View rootView, boolean isDep, Listener listener) {
        return new SelectionListDomTourRecyclerSearchableViewController(rootView, isDep, listener);
    }

    /**
     * Sets all three values at once and triggers a single rebuild instead of up to three. Master
     * data is compared by reference, the other two with equals; if nothing changed, no rebuild
     * runs.
     */
    public void set(Masters masters, InputSelectionAirport input, String searchWord) {
        if (this.masters == masters && Objects.equals(this.input, input) && Objects.equals(this.searchWord, searchWord))
            return;
        this.masters = masters;
        this.input = input;
        this.searchWord = searchWord;
        refreshViews();
    }

    public void setMasters(Masters masters) {
        if (this.masters == masters)
            return;
        this.masters = masters;
        refreshViews();
    }

    public void setInput(InputSelectionAirport input) {
        if (Objects.equals(this.input, input))
            return;
        this.input = input;
        refreshViews();
    }

    public void setSearchWord(String searchWord) {
        if (Objects.equals(this.searchWord, searchWord))
            return;
        this.searchWord = searchWord;
        refreshViews();
    }

    private void refreshViews() {
        // Each call captures the current fields in a new input object. That object is what
        // onWorkComplete later compares with the live state.
        dataSetCreator.work(new DataSetCreatorInput(masters, input, searchWord), dataSetCreatorListener);
    }

    /**
     * An immutable snapshot of the state a build used. It is also what the completion listener
     * checks the current state against.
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
     * Holds both data sets and the header position map, so the three are applied together.
     */
    private static class DataSetCreatorResult {
        final RecyclerXDataSet listDataSet;
        final RecyclerXDataSet indicesDataSet;
        final SparseArray<String> listAdapterPositionSectionTagMap;

        private DataSetCreatorResult(RecyclerXDataSet listDataSet, RecyclerXDataSet indicesDataSet,
                                     SparseArray<String> listAdapterPositionSectionTagMap) {
            this.listDataSet = listDataSet;
            this.indicesDataSet = indicesDataSet;
            this.listAdapterPositionSectionTagMap = listAdapterPositionSectionTagMap;
        }
    }

    /**
     * An inner (non-static) class, so performWorking can read mIsDep from the enclosing
     * controller.
     */
    private class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

        private final SelectionListItemSectionVhFactory sectionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory;
        private final SelectionIndicesItemVhFactory indicesItemVhFactory;

        DataSetCreator(SelectionListItemSectionVhFactory sectionVhFactory,
                       SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory,
                       SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory,
                       SelectionIndicesItemVhFactory indicesItemVhFactory) {
            this.sectionVhFactory = sectionVhFactory;
            this.selectableMvVhFactory = selectableMvVhFactory;
            this.selectableMsvVhFactory = selectableMsvVhFactory;
            this.indicesItemVhFactory = indicesItemVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput param) {
            Masters masters = param.masters;
            InputSelectionAirport input = param.input;

            // Without master data there is nothing to list.
            if (masters == null)
                return null;

            String searchWord = param.searchWord;

            RecyclerXDataSet.Builder listBuilder = new RecyclerXDataSet.Builder();
            RecyclerXDataSet.Builder indicesBuilder = new RecyclerXDataSet.Builder();
            SparseArray<String> listAdapterPositionSectionTagMap = new SparseArray<>();

            String[] domTourAirportInitials = masters.jpDomTourAirport_selectionByName_airportInitials;
            Map<String, DomDpAirport[]> domTourAirportMap = masters.jpDomTourAirport_selectionByName_airportInitial_airports_map;

            // Counts every item added to listBuilder, headers and rows alike, so it always equals
            // the adapter position of the next item. The header map depends on it being increased
            // exactly when an item is added.
            int listAdapterPosition = 0;

            // With no search word, the list shows history, then major airports, then the initial
            // sections. Example: two history airports found and three major ones give the history
            // header at 0, rows at 1 to 2, the major header at 3, rows at 4 to 6, and the first
            // initial header at 7. With a search word, only the filtered initial sections appear.
            if (StringUtils.isEmpty(searchWord)) {
                // History
                if (input != null) {
                    String[] historyAirportCodes = mIsDep ? input.historyDomTourAirportFromAirportCodes.get()
                            : input.historyDomTourAirportToAirportCodes.get();
                    // An empty or missing history adds no header and no index entry.
                    if (historyAirportCodes != null && historyAirportCodes.length != 0) {
                        String sectionTag = "history";
                        listBuilder.add(sectionVhFactory, sectionTag, SelectionItemSectionViewObject.create(sectionTag, SelectionItemSectionViewObject.Type.HISTORY));
                        indicesBuilder.add(indicesItemVhFactory, sectionTag, SelectionIndicesItemViewObject.create(sectionTag, SelectionIndicesItemViewObject.Type.HISTORY));
                        listAdapterPositionSectionTagMap.put(listAdapterPosition++, sectionTag);
                        for (String historyAirportCode : historyAirportCodes) {
                            // A history code with no matching airport is skipped without moving
                            // the position counter.
                            DomDpAirport airport = masters.findJpDomTourAirport(historyAirportCode);
                            if (airport == null)
                                continue;
                            // Prefixing the section tag gives an airport in history or major a
                            // different id from the same airport under its initial, where the id
                            // is the bare code.
                            String id = sectionTag + "_" + airport.code;
                            String voAirportCode = airport.code;
                            String name = airport.name;
                            String code = airport.code;
                            if (StringUtils.isEmpty(searchWord) || name.contains(searchWord) || code.contains(searchWord)) {
                                listBuilder.add(selectableMvVhFactory, id, SelectionItemSelectableMvViewObject.create(voAirportCode, name, code));
                                listAdapterPosition++;
                            }
                        }
                    }
                }

                // Major cities
                {
                    // The major section is built whether or not there is any history.
                    DomDpAirport[] majorAirports = masters.jpDomTourAirport_selection_majorAirports;
                    if (majorAirports.length != 0) {
                        String sectionTag = "major";
                        listBuilder.add(sectionVhFactory, sectionTag, SelectionItemSectionViewObject.create(sectionTag, SelectionItemSectionViewObject.Type.MAJOR_DOM_CITIES));
                        indicesBuilder.add(indicesItemVhFactory, sectionTag, SelectionIndicesItemViewObject.create(sectionTag, SelectionIndicesItemViewObject.Type.MAJOR_CITIES));
                        listAdapterPositionSectionTagMap.put(listAdapterPosition++, sectionTag);
                        for (DomDpAirport airport : majorAirports) {
                            String id = sectionTag + "_" + airport.code;
                            String voAirportCode = airport.code;
                            String name = airport.name;
                            String code = airport.code;
                            if (StringUtils.isEmpty(searchWord) || name.contains(searchWord) || code.contains(searchWord)) {
                                listBuilder.add(selectableMvVhFactory, id, SelectionItemSelectableMvViewObject.create(voAirportCode, name, code));
                                listAdapterPosition++;
                            }
                        }
                    }
                }
            }

            // Sections follow the order of the initials array; an initial with no entry in the map
            // is skipped.
            for (String initial : domTourAirportInitials) {
                DomDpAirport[] airports = domTourAirportMap.get(initial);
                if (airports == null)
                    continue;
                ArrayList<DomDpAirport> currentAirports = new ArrayList<>();
                for (DomDpAirport airport : airports) {
                    String[] keywords = airport.keywords;
                    // With a search word, an airport is kept only when
                    // Util.containsContainIgnoreCase matches the word against the airport's
                    // keyword array, not against its name or code.
                    if (StringUtils.isEmpty(searchWord) || Util.containsContainIgnoreCase(keywords, searchWord))
                        currentAirports.add(airport);
                }
                // If the filter leaves no airports under an initial, that initial gets no header
                // and no index entry. This keeps the index list aligned with the sections actually
                // shown.
                if (currentAirports.isEmpty())
                    continue;
                // The initial string is the header's id, its tag and its title, and the index
                // entry uses the same tag.
                listBuilder.add(sectionVhFactory, initial, SelectionItemSectionViewObject.create(initial, initial));
                indicesBuilder.add(indicesItemVhFactory, initial, SelectionIndicesItemViewObject.create(initial, initial));
                listAdapterPositionSectionTagMap.put(listAdapterPosition++, initial);
                for (DomDpAirport airport : currentAirports) {
                    String id = airport.code;
                    String voAirportCode = airport.code;
                    String name = airport.name;
                    String code = airport.code;
                    listBuilder.add(selectableMvVhFactory, id, SelectionItemSelectableMvViewObject.create(voAirportCode, name, code));
                    listAdapterPosition++;
                }
            }

            // The position map goes out unchanged; the index tap handler reads it only after
            // onWorkComplete has stored it.
            return new DataSetCreatorResult(listBuilder.build(), indicesBuilder.build(), listAdapterPositionSectionTagMap);
        }

    }

    /**
     * Receives the airport code of the tapped row.
     */
    public interface Listener {
        void onItemClick(String airportCode);
    }

}
