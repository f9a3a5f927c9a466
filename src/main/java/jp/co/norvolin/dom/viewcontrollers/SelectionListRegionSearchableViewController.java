/*
 * Builds and shows a two-pane region picker. One RecyclerView holds section headers and selectable
 * city rows. A side index RecyclerView scrolls the main list to a section when one of its entries
 * is tapped. The setters store masters, input and search word, skip unchanged values, and on each
 * change call refreshViews, which hands a snapshot of the three fields to DataSetCreator.
 * DataSetCreator.performWorking builds both data sets plus a map from header adapter positions to
 * section tags. The completion listener installs them only if masters and the search word still
 * match the fields, and row clicks reach the Listener with the row's city code as item id.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.SelectionIndicesItemVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSectionVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSelectableMsvVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSelectableMvVhFactory;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.viewobjects.SelectionIndicesItemViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSectionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSelectableMvViewObject;

import org.apache.commons.lang3.StringUtils;

/**
 * リージョンの選択リスト
 *   都市・国の選択リスト(検索対応)
 *   選択した値を親へ通知するインターフェース
 */
public class SelectionListRegionSearchableViewController {

    /**
     * Source data for the list. When null, the creator returns no result, so the adapters keep
     * whatever they showed before.
     */
    private Masters masters;
    private InputWorldwideSetting input;
    /**
     * Filter text. Null or empty shows the 日本 section followed by all other cities; any other
     * value keeps only matching cities and drops the 日本 section.
     */
    private String searchWord;

    private final RecyclerXAdapter listAdapter;
    private final RecyclerXAdapter indicesAdapter;
    private final DataSetCreator dataSetCreator;
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;
    /**
     * Replaced as a whole by each accepted result and read by index clicks; it stays null until
     * the first result is accepted.
     */
    private SparseArray<String> listAdapterPositionSectionTagMap;    // リスト上のセクション位置とセクションタグの対応

    private SelectionListRegionSearchableViewController(View view, final Listener listener) {
        final Context context = view.getContext();
        final RecyclerView listView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final RecyclerView indicesView = (RecyclerView) view.findViewById(R.id.recyclerView_indices);

        // Adapter
        listAdapter = new RecyclerXAdapter();
        indicesAdapter = new RecyclerXAdapter();

        // LayoutManager
        final LinearLayoutManager listLayoutManager = new LinearLayoutManager(context);
        final LinearLayoutManager indicesLayoutManager = new LinearLayoutManager(context);

        // ItemAnimator
        final DefaultItemAnimator listItemAnimator = new DefaultItemAnimator();
        final DefaultItemAnimator indicesItemAnimator = new DefaultItemAnimator();

        // DataSet Creator
        final SelectionListItemSectionVhFactory sectionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.NORMAL);
        // Both selectable row factories pass the clicked row's id, which DataSetCreator sets to
        // the city code, straight to the caller's listener.
        final SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory = SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.NORMAL, new SelectionListItemSelectableMvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(String itemId) {
                listener.onItemClick(itemId);
            }
        });
        final SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory = SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.NORMAL, new SelectionListItemSelectableMsvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(String itemId) {
                listener.onItemClick(itemId);
            }
        });
        final SelectionIndicesItemVhFactory indicesItemVhFactory = SelectionIndicesItemVhFactory.create(new SelectionIndicesItemVhFactory.Listener() {
            @Override
            public void onIndicesItemClick(String sectionTag, long position) {
                // 指定のヘッダ位置を発見
                int sectionPositionIndex = listAdapterPositionSectionTagMap == null ? -1 : listAdapterPositionSectionTagMap.indexOfValue(sectionTag);
                if (sectionPositionIndex < 0) {
                    // ヘッダ位置が確認できない場合は無視
                    return;
                }
                int adapterPosition = listAdapterPositionSectionTagMap.keyAt(sectionPositionIndex);
                // Offset 0 aligns the header with the top edge of the list, so the section starts
                // at the top instead of merely coming into view.
                listLayoutManager.scrollToPositionWithOffset(adapterPosition, 0);
            }
        });
        dataSetCreator = new DataSetCreator(sectionVhFactory, selectableMvVhFactory, selectableMsvVhFactory, indicesItemVhFactory);
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput key, DataSetCreatorResult result) {
                // フィールドに保持した最新データであるかを確認して表示・破棄を判定
                if (masters != key.masters || !Objects.equals(searchWord, key.searchWord)) {
                    return;
                }
                // A null result, produced when masters was null, leaves both adapters and the
                // position map as they were.
                if (result != null) {
                    listAdapter.set(result.listDataSet);
                    indicesAdapter.set(result.indicesDataSet);
                    // The map is swapped together with the adapters so that index taps resolve
                    // against the rows currently shown.
                    listAdapterPositionSectionTagMap =result.listAdapterPositionSectionTagMap;
                }
            }
        };

        // ListView
        listItemAnimator.setAddDuration(300);
        listView.setAdapter(listAdapter);
        listView.setLayoutManager(listLayoutManager);
        listView.setItemAnimator(listItemAnimator);
        indicesItemAnimator.setAddDuration(300);
        // Removed index entries disappear at once, while added ones in both lists animate in over
        // 300 ms.
        indicesItemAnimator.setRemoveDuration(0);
        indicesView.setAdapter(indicesAdapter);
        indicesView.setLayoutManager(indicesLayoutManager);
        indicesView.setItemAnimator(indicesItemAnimator);

        // Starts the first build from the constructor. With masters still null it yields no
        // result, so nothing is installed until set or setMasters supplies data.
        refreshViews();
    }

    public static SelectionListRegionSearchableViewController setup(View view, Listener listener) {
        return new SelectionListRegionSearchableViewController(view, listener);
    }

    public interface Listener {
        void onItemClick(String itemId);
    }

    public void set(@Nullable Masters masters, @Nullable InputWorldwideSetting input, @Nullable String searchWord) {
        // Masters is compared by identity while input and search word use equals, so an equal but
        // new Masters object still triggers a rebuild.
        if (this.masters == masters && Objects.equals(this.input, input) && Objects.equals(this.searchWord, searchWord)) {
            return;
        }
        this.masters = masters;
        this.input = input;
        this.searchWord = searchWord;
        refreshViews();
    }

    public void setMasters(@Nullable Masters masters) {
        if (this.masters == masters) {
            return;
        }
        this.masters = masters;
        refreshViews();
    }

    public void setInput(@Nullable InputWorldwideSetting input) {
        if (Objects.equals(this.input, input)) {
            return;
        }
        this.input = input;
        refreshViews();
    }

    public void setSearchWord(@Nullable String searchWord) {
        if (Objects.equals(this.searchWord, searchWord)) {
            return;
        }
        this.searchWord = searchWord;
        refreshViews();
    }

    private void refreshViews() {
        // Each call snapshots the current fields into a new DataSetCreatorInput, which comes back
        // to the listener as key for the staleness check.
        dataSetCreator.work(new DataSetCreatorInput(masters, input, searchWord), dataSetCreatorListener);
    }

    // --------------------------------------------------------------------------------
    // DataSetCreator
    //  DataSetを生成する
    // --------------------------------------------------------------------------------
    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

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

        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
            Masters masters = input.masters;
            if (masters == null) {
                return null;
            }
            String searchWord = input.searchWord;
            RecyclerXDataSet.Builder listDataSetBuilder = new RecyclerXDataSet.Builder();
            RecyclerXDataSet.Builder indicesDataSetBuilder = new RecyclerXDataSet.Builder();

            // 最上段の日本セクションに表示する都市
            ArrayList<String> japanCityList = masters.japanCityList;
            Map<String, RegionInfo> japanCities = new HashMap<>();

            // ヘッダを含めたadapterの位置
            int adapterPosition = 0;
            SparseArray<String> listAdapterPositionSectionTagMap = new SparseArray<>();

            // セクションの頭文字一覧
            String[] cityInitials = masters.regionSetting_cityInitials;
            // 全言語分のRegionInfoをコードでMap化
            Map<String, RegionInfo> regionInfoMap = new HashMap<>();
            // Flattens all language maps into one lookup by code; when a code occurs in several
            // maps, the map iterated last wins.
            for (Map<String, RegionInfo> langListMap : masters.countryLangListMap.values()) {
                for (String code : langListMap.keySet()) {
                    regionInfoMap.put(code, langListMap.get(code));
                }
            }

            // The 日本 section is built only without a search word. During a search, Japanese cities
            // can appear only under their initial sections.
            if (StringUtils.isEmpty(searchWord)) {
                // 日本セクション内のレコードをMap化
                    for (String cityCode : japanCityList) {
                        RegionInfo regionInfo = regionInfoMap.get(cityCode);
                        if (regionInfo == null) {
                            continue;
                        }
                        japanCities.put(cityCode, regionInfo);
                    }
                    // With no resolvable Japanese city, the 日本 header and index entry are left out
                    // entirely, so no empty section is shown.
                    if (!japanCities.isEmpty()) {
                        listDataSetBuilder.add(sectionVhFactory, "日本", SelectionItemSectionViewObject.create("日本", SelectionItemSectionViewObject.Type.JAPAN_CITIES));
                        indicesDataSetBuilder.add(indicesItemVhFactory, "日本", SelectionIndicesItemViewObject.create("日本", SelectionIndicesItemViewObject.Type.JAPAN_CITIES));
                        listAdapterPositionSectionTagMap.put(adapterPosition++, "日本");

                        // japanCityListの順に日本の都市を追加
                        for (String cityCode : japanCityList) {
                            RegionInfo regionInfo = japanCities.get(cityCode);
                            if (regionInfo == null) {
                                continue;
                            }
                            String id = regionInfo.cityCode;
                            String countryCode = regionInfo.cityCode;
                            String countryName = regionInfo.countryName;
                            String cityName = cityCode;
                            listDataSetBuilder.add(selectableMvVhFactory, id, SelectionItemSelectableMvViewObject.create(countryCode, countryName, cityName));
                            adapterPosition++;
                        }
                    }
            }

            // cityOrderListの都市をRegionInfoと紐づけてMap化
            Map<String, RegionInfo> cityOrderRegionMap = new HashMap<>();
            // Codes without a RegionInfo are dropped here, so they never show in any initial
            // section.
            for (String cityCode : masters.cityOrderList) {
                RegionInfo regionInfo = regionInfoMap.get(cityCode);
                if (regionInfo == null) {
                    continue;
                }
                cityOrderRegionMap.put(cityCode, regionInfo);
            }
            // 各国の頭文字をキーにとって同頭文字の国別都市のリストを所持
            Map<String, ArrayList<String>> citiesByInitial = new HashMap<>();
            // 都市が一つでも存在する頭文字のみ登録
            for (String initial: cityInitials) {
                ArrayList<String> citiesLedByInitial = new ArrayList<>();
                for (RegionInfo regionInfo : cityOrderRegionMap.values()) {
                    String[] countryInitialWord = {regionInfo.countryName.substring(0, 1)};
                    if (countryInitialWord[0].equals(initial)){
                        citiesLedByInitial.add(regionInfo.cityCode);
                    }
                }
                if (citiesLedByInitial.size() != 0) {
                    citiesByInitial.put(initial, citiesLedByInitial);
                }
            }

            // 頭文字ごとにセクションと都市を追加
            for(String initial : cityInitials) {
                ArrayList<String> citiesOfInitial = citiesByInitial.get(initial);
                if (citiesOfInitial == null) {
                    continue;
                }
                ArrayList<String> searchCities = new ArrayList<>();
                for (String cityCode : citiesOfInitial) {
                    RegionInfo regionInfo = regionInfoMap.get(cityCode);
                    // SearchWordの対象のみ表示
                    String[] searchTargets = {regionInfo.countryName, regionInfo.cityCode};
                    // An empty search word matches every city not in the 日本 section. Otherwise the word is matched
                    // against the country name and the city code.
                    if (StringUtils.isEmpty(searchWord) ? !japanCityList.contains(regionInfo.cityCode) : Util.containsContainIgnoreCase(searchTargets, searchWord)) {
                        searchCities.add(regionInfo.cityCode);
                    }
                }
                // Headers and index entries are added only after filtering, so an initial whose
                // cities all fail the search shows no section.
                if (!searchCities.isEmpty()) {
                    listDataSetBuilder.add(sectionVhFactory, initial, SelectionItemSectionViewObject.create(initial, initial));
                    indicesDataSetBuilder.add(indicesItemVhFactory, initial, SelectionIndicesItemViewObject.create(initial, initial));
                    // The header takes the current position and the counter moves past it. For
                    // example, after the 日本 header at 0 and three cities at 1 to 3, this header is
                    // recorded at 4, which is the key an index tap later scrolls to.
                    listAdapterPositionSectionTagMap.put(adapterPosition++, initial);


                        // Rows follow masters.cityOrderList rather than the HashMap-ordered
                        // citiesOfInitial. The two contains checks keep only cities that belong to
                        // this initial and passed the search.
                        for (String cityCode: masters.cityOrderList) {
                            if(citiesOfInitial.contains(cityCode) && searchCities.contains(cityCode)) {
                                RegionInfo regionInfo = regionInfoMap.get(cityCode);
                                // 日本セクションと重複する場合はスキップ
                                if (StringUtils.isEmpty(searchWord) && japanCityList.contains(regionInfo.cityCode)) {
                                    continue;
                                }
                                // 国の選択
                                String id = regionInfo.cityCode;
                                String countryCode = regionInfo.cityCode;
                                String countryName = regionInfo.countryName;
                                String cityName = regionInfo.cityCode;
                                listDataSetBuilder.add(selectableMvVhFactory, id, SelectionItemSelectableMvViewObject.create(countryCode, countryName, cityName));
                                adapterPosition++;
                            }
                        }
                }
            }


            // The position map returned here becomes the controller's field and is what index taps
            // read.
            return new DataSetCreatorResult(
                    listDataSetBuilder.build(),
                    indicesDataSetBuilder.build(),
                    listAdapterPositionSectionTagMap
            );
        }
    }
    /**
     * Immutable snapshot of the controller fields. It is passed back to the listener as key so
     * that staleness can be judged.
     */
    private static class DataSetCreatorInput {
        final Masters masters;
        final InputWorldwideSetting input;
        final String searchWord;
        private DataSetCreatorInput(Masters masters, InputWorldwideSetting input, String searchWord) {
            this.masters = masters;
            this.input = input;
            this.searchWord = searchWord;
        }
    }
    /**
     * Carries the two built data sets and the header position map so that they are installed
     * together.
     */
    private static class DataSetCreatorResult {
        final RecyclerXDataSet listDataSet;
        final RecyclerXDataSet indicesDataSet;
        final SparseArray<String> listAdapterPositionSectionTagMap;
        private DataSetCreatorResult(RecyclerXDataSet listDataSet, RecyclerXDataSet indicesDataSet, SparseArray<String> sectionPositionMap) {
            this.listDataSet = listDataSet;
            this.indicesDataSet = indicesDataSet;
            this.listAdapterPositionSectionTagMap = sectionPositionMap;
        }
    }
}
