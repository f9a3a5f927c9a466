/*
 * Builds and shows the list of selectable international cities for one side of an airport search,
 * inside a RecyclerView. Each change of masters, input, selected city or accordion state snapshots
 * the current values into a DataSetCreateParam and hands it to DataSetCreator, a UiWorker. The
 * worker picks one SelectAirportInfo from the masters, then builds an optional history section
 * followed by one accordion row per area. Only expanded accordions carry their major-city and
 * per-country child rows. The completion listener replaces the whole adapter content and may
 * scroll a just-expanded accordion to the top. Clicks on city rows report the city code to the
 * caller's Listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.SelectionListItemAccordionVhFactory;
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
import jp.co.norvolin.dom.viewobjects.SelectionItemAccordionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSectionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSelectableMsvViewObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 発着空港検索画面の国際時の空港リストを担うコントローラー
 */
public class SelectionListIntRecyclerExpandableViewController {

    // see: setup()
    private final boolean mIsDep;
    /**
     * These flags are set once per controller by setup() and read by its DataSetCreator.
     */
    private final boolean mIsAwardTicket;
    private final boolean mIsFlightStatus;
    private final boolean mIsReturn;
    private final String mDepAirport;
    private final String mArrAirport;

    /**
     * Receives the city code of a tapped city row; history rows and accordion child rows both
     * report through this one callback.
     */
    public interface Listener {
        void onItemClick(String code);
    }

    /**
     * Runs performWorking on each DataSetCreateParam; its result is delivered to
     * dataSetCreatorListener, which writes it into adapter.
     */
    private final DataSetCreator dataSetCreator; // Worker
    private final UiWorker.Listener<DataSetCreateParam, RecyclerXDataSet> dataSetCreatorListener;
    private final RecyclerXAdapter adapter;

    /**
     * Keys of the accordions the user has opened, kept across rebuilds so an opened area stays
     * open when data or input changes; each rebuild receives a copy made by toArray, so later
     * clicks do not alter a build already queued.
     */
    @NonNull
    private final HashSet<String> selectedAccordionTagSet = new HashSet<>();
    /**
     * Null until setMasters supplies data; while null, performWorking returns null. The reference
     * is also compared in onWorkComplete to drop results built from older masters.
     */
    private @Nullable Masters masters;
    private @Nullable InputSelectionAirport input;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean isInitialized;
    /**
     * Used to look up the RegionInfo of the chosen city, which picks the award one-way selection
     * set and turns on the "ar" filtering for normal departures.
     */
    private @Nullable String selectedCity;

    /**
     * Wires every view holder factory and click listener, attaches adapter, layout manager and
     * animator to rv, then starts a first build while masters is still null.
     */
    private SelectionListIntRecyclerExpandableViewController(@NonNull RecyclerView rv,
                                                             boolean isDep,
                                                             boolean isAwardTicket,
                                                             boolean isFlightStatus,
                                                             boolean isReturn,
                                                             String depAirport,
                                                             String arrAirport,
                                                             Listener listener) {
        Context context = rv.getContext();
        adapter = new RecyclerXAdapter();
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(context);
        DefaultItemAnimator rvItemAnimator = new DefaultItemAnimator();

        // see: メンバ変数
        this.mIsDep = isDep;
        this.mIsAwardTicket = isAwardTicket;
        this.mIsFlightStatus = isFlightStatus;
        this.mIsReturn = isReturn;
        this.mDepAirport = depAirport;
        this.mArrAirport = arrAirport;

        // Both selectable listener types forward the code unchanged, so the caller cannot tell
        // which kind of row was tapped.
        SelectionListItemSelectableMvVhFactory.Listener<String> selectableMvListener = new SelectionListItemSelectableMvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(@NonNull String code) {
                listener.onItemClick(code);
            }
        };
        SelectionListItemSelectableMsvVhFactory.Listener<String> selectableMsvListener = new SelectionListItemSelectableMsvVhFactory.Listener<String>() {
            @Override
            public void onSelectableItemClick(@NonNull String code) {
                listener.onItemClick(code);
            }
        };

        // 通常のアイテム
        SelectionListItemSectionVhFactory sectionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.NORMAL);
        // NORMAL headers are used for the top-level history section; ACCORDION_CHILD headers are
        // used for the major-cities and country headings inside an expanded area.
        SelectionListItemSectionVhFactory sectionAccordionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.ACCORDION_CHILD);
        SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory = SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.NORMAL, selectableMvListener);
        SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory = SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.NORMAL, selectableMsvListener);

        // アコーディオンの子のアイテム
        SelectionListItemSelectableMvVhFactory<String> selectableAccordionMvChildVhFactory = SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.ACCORDION_CHILD, selectableMvListener);
        SelectionListItemSelectableMsvVhFactory<String> selectableAccordionMsvChildVhFactory = SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.ACCORDION_CHILD, selectableMsvListener);

        // アコーディオン自体のアイテム
        SelectionListItemAccordionVhFactory accordionVhFactory = SelectionListItemAccordionVhFactory.create(new SelectionListItemAccordionVhFactory.Listener() {
            @Override
            public void onAccordionItemClick(@NonNull String item, boolean isExpanded, long itemId) {
                if (isExpanded) {
                    selectedAccordionTagSet.add(item);
                } else {
                    selectedAccordionTagSet.remove(item);
                }
                refreshViews(isExpanded ? itemId : -1); // 展開時のみスクロール位置を調整する
            }
        });

        dataSetCreator = new DataSetCreator(sectionVhFactory, sectionAccordionVhFactory, selectableMvVhFactory, selectableMsvVhFactory, accordionVhFactory, selectableAccordionMvChildVhFactory, selectableAccordionMsvChildVhFactory);
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreateParam, RecyclerXDataSet>() {
            @Override
            public void onWorkComplete(@NonNull DataSetCreateParam param, @Nullable RecyclerXDataSet result) {
                // Only a change of the masters reference discards a result; a result built from an
                // older input, city or accordion set is still applied.
                if (SelectionListIntRecyclerExpandableViewController.this.masters != param.masters) return; // 生成中に変更された
                // The full data set is replaced and a full change notification is sent, rather
                // than per-item updates.
                adapter.set(result);
                adapter.notifyDataSetChanged();
                // findViewHolderForItemId returns null when no attached holder has that id, and
                // then no scroll is done.
                RecyclerView.ViewHolder vh = rv.findViewHolderForItemId(param.scrollTargetItemId);
                if (vh != null) {
                    Logger.d("layoutPosition=" + vh.getLayoutPosition());
                    // Places the expanded accordion's row at the top of the list with zero offset,
                    // so its new children appear below it.
                    rvLayoutManager.scrollToPositionWithOffset(vh.getLayoutPosition(), 0);
                }
            }
        };

        rv.setAdapter(adapter);
        rv.setLayoutManager(rvLayoutManager);
        rv.setItemAnimator(rvItemAnimator);

        // With masters still null this build yields a null data set, which is passed to
        // adapter.set.
        refreshViews();
    }

    /**
     * The flags and airport codes given here are fixed for the controller's lifetime; masters,
     * input and selectedCity are supplied later through the setters.
     */
    public static SelectionListIntRecyclerExpandableViewController setup(@NonNull RecyclerView rv,
                                                                         boolean isDep,
                                                                         boolean isAwardTicket,
                                                                         boolean isFlightStatus,
                                                                         boolean isReturn,
                                                                         String depAirport,
                                                                         String arrAirport,
                                                                         final Listener listener) {
        return new SelectionListIntRecyclerExpandableViewController(rv, isDep, isAwardTicket, isFlightStatus, isReturn, depAirport, arrAirport, listener);
    }

    /**
     * Compares by reference, so passing the same instance after changing its contents does not
     * trigger a rebuild.
     */
    public void setMasters(@Nullable Masters masters) {
        if (this.masters == masters) return;
        this.masters = masters;
        refreshViews();
    }

    /**
     * Objects.equals accepts null on either side; an input equal to the current one causes no
     * rebuild.
     */
    public void setInput(@Nullable InputSelectionAirport input) {
        if (Objects.equals(this.input, input)) return;
        this.input = input;

        refreshViews();
    }

    /**
     * An unchanged city, including null to null, causes no rebuild.
     */
    public void setSelectedCity(String selectedCity) {
        if (Objects.equals(this.selectedCity, selectedCity)) return;
        this.selectedCity = selectedCity;

        refreshViews();
    }

    private void refreshViews() {
        refreshViews(-1);
    }

    /**
     * viewId becomes scrollTargetItemId; the accordion set is copied here so the worker reads a
     * fixed array.
     */
    private void refreshViews(long viewId) {
        dataSetCreator.work(new DataSetCreateParam(masters, input, selectedAccordionTagSet.toArray(new String[0]), viewId, selectedCity), dataSetCreatorListener);
    }

    /**
     * Inner class, so it reads the outer controller's final flags and airport codes directly,
     * while all values that can change arrive through DataSetCreateParam.
     */
    private class DataSetCreator extends UiWorker<DataSetCreateParam, RecyclerXDataSet> {
        private final SelectionListItemSectionVhFactory sectionVhFactory;
        private final SelectionListItemSectionVhFactory sectionAccordionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableMvVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableMsvVhFactory;
        private final SelectionListItemAccordionVhFactory accordionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<String> selectableAccordionMvChildVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<String> selectableAccordionMsvChildVhFactory;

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

        /**
         * Chooses a SelectAirportInfo from the masters and the flags, adds up to three history
         * rows, then adds an accordion per area that still has cities after filtering. Returns
         * null when masters or the chosen info is missing.
         */
        @Override
        protected @Nullable
        RecyclerXDataSet performWorking(@NonNull DataSetCreateParam param) {
            Masters masters = param.masters;
            InputSelectionAirport input = param.input;
            String selectedCity = param.selectedCity;

            // No masters yet: return null, so the list is empty.
            if (masters == null) return null;

            // NOTE: 一度開いたアイテムは開いたまま
            final String[] selectedAccordionTags = param.selectedAccordionTags;

            // Builder
            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

            // The selection set comes from one of three master maps. Example: a normal departure
            // always uses key "ROUND", while a normal arrival uses toArrivalSS of the departure
            // airport's city, or null when mDepAirport is not in jpIntCityMap.
            SelectAirportInfo info;
            // Award takes precedence: when mIsAwardTicket is true the award branch runs even if
            // mIsFlightStatus is also true; flight status uses a fixed key.
            if (!mIsAwardTicket && !mIsFlightStatus) {
                // 通常の場合
                String key = mIsDep ? "ROUND" : (masters.jpIntCityMap.get(mDepAirport) == null ? null : masters.jpIntCityMap.get(mDepAirport).toArrivalSS);
                info = masters.selectAirportRoundDataSet.get(key);
            } else if (!mIsAwardTicket) {
                // フライトステータスの場合
                info = masters.selectAirportFlightStatusDataSet.get("FLIGHT_STATUS");
            } else {
                // 特典航空券の場合
                String key = masters.jpIntCityMap.get(mDepAirport) == null ? null : masters.jpIntCityMap.get(mDepAirport).toArrivalAwardSS;
                // The default toArrivalAwardSS key survives only in the departure one-way case
                // when the region or domain lookup fails; every other award branch overwrites it.
                if (mIsDep) {
                    if (!mIsReturn) {
                        // OneWay: 選択都市の国から選択セットを決める
                        RegionInfo regionInfo = masters.cityCodeRegionInfoMap.get(selectedCity);
                        // selectedCity may be null, in which case the lookup is done with a null
                        // key.
                        if (regionInfo != null) {
                            DomainDataInt domainDataInt = masters.awardDomainDataMap.get(regionInfo.countryCode);
                            if (domainDataInt != null) {
                                key = domainDataInt.selectionSet;
                            }
                        }
                    } else {
                        // With no arrival airport the round-trip set of the departure airport is
                        // used; otherwise the open-jaw set comes from the arrival airport's
                        // turnroundOpenJawSS.
                        if (mArrAirport == null) {
                            // Round
                            key = masters.jpIntCityMap.get(mDepAirport) == null ? null : masters.jpIntCityMap.get(mDepAirport).toArrivalAwardSS;
                        } else {
                            // OpenJaw
                            key = masters.jpIntCityMap.get(mArrAirport) == null ? null : masters.jpIntCityMap.get(mArrAirport).turnroundOpenJawSS;
                        }
                    }
                } else {
                    // On the arrival side, a return search uses the departure airport's
                    // originOpenJawSS, and a non-return search uses its toArrivalAwardSS.
                    if (mIsReturn) {
                        // OpenJaw
                        key = masters.jpIntCityMap.get(mDepAirport) == null ? null : masters.jpIntCityMap.get(mDepAirport).originOpenJawSS;
                    } else {
                        // Round
                        key = masters.jpIntCityMap.get(mDepAirport) == null ? null : masters.jpIntCityMap.get(mDepAirport).toArrivalAwardSS;
                    }
                }
                info = masters.selectAirportAwardDataSet.get(key);
            }
            // No selection set for the chosen key: return null, so nothing is listed.
            if (info == null) return null;

            // History is shown only when an input exists.
            if (input != null) {
                String[] historyCityCodes;
                // For award tickets the return leg swaps the history lists. Example: departure
                // side with mIsReturn reads the "To" history, and arrival side with mIsReturn
                // reads the "From" history.
                if (mIsDep) {
                    if (mIsAwardTicket) {
                        if (mIsReturn) {
                            historyCityCodes = input.historyIntAwardTicketAirportToAirportCodes.get();
                        } else {
                            historyCityCodes = input.historyIntAwardTicketAirportFromAirportCodes.get();
                        }
                    } else if (mIsFlightStatus) {
                        historyCityCodes = input.historyIntFlightStatusAirportFromAirportCodes.get();
                    } else {
                        historyCityCodes = input.historyIntAirportFromAirportCodes.get();
                    }
                } else {
                    if (mIsAwardTicket) {
                        if (mIsReturn) {
                            historyCityCodes = input.historyIntAwardTicketAirportFromAirportCodes.get();
                        } else {
                            historyCityCodes = input.historyIntAwardTicketAirportToAirportCodes.get();
                        }
                    } else if (mIsFlightStatus) {
                        historyCityCodes = input.historyIntFlightStatusAirportToAirportCodes.get();
                    } else {
                        historyCityCodes = input.historyIntAirportToAirportCodes.get();
                    }
                }

                // Null or empty history skips the section entirely, header included.
                if (historyCityCodes != null && historyCityCodes.length != 0) {
                    StringBuilder historyLogSb = new StringBuilder();
                    if (mIsDep) {
                        Logger.d("// 出発地：[地域別]順の履歴 //");
                    } else {
                        Logger.d("// 到着地：[地域別]順の履歴 //");
                    }

                    // Logs the codes joined as "{A}, {B}" for debugging only.
                    for (int i = 0, len = historyCityCodes.length; i < len; i++) {
                        if (i > 0) historyLogSb.append(", ");
                        historyLogSb.append("{" + historyCityCodes[i] + "}");
                    }
                    Logger.d(historyLogSb.toString());

                    RegionInfo regionInfo = masters.cityCodeRegionInfoMap.get(selectedCity);
                    // Only a normal departure, neither award nor flight status, whose selected
                    // city has country code "ar" limits cities to those in the "ss_arl" set.
                    boolean isArgentina = !mIsAwardTicket && !mIsFlightStatus && mIsDep && regionInfo != null && regionInfo.countryCode.equals("ar");

                    ArrayList<CityInt> historyCities = new ArrayList<>();
                    // Keeps the history order and drops codes missing from this selection set
                    // before the three-item limit applies. Example: history [A,B,C,D] with B
                    // missing shows A, C and D.
                    for (String historyCityCode : historyCityCodes) {
                        // 発地がアルゼンチンの場合、ss_arlに存在しない履歴をスキップ
                        if (isArgentina && masters.selectAirportRoundDataSet.get("ss_arl").cityListCity.get(historyCityCode) == null) continue;
                        CityInt city = info.cityListCity.get(historyCityCode);
                        if (city != null) {
                            historyCities.add(city);
                        }
                    }
                    if (!historyCities.isEmpty()) { // NOTE: 履歴が無いときは見出しを表示しない
                        builder.add(
                                sectionVhFactory,
                                "history",
                                SelectionItemSectionViewObject.create("history", SelectionItemSectionViewObject.Type.HISTORY));

                        int i = 0;
                        for (CityInt city : historyCities) {
                            if (i >= 3) break; // 履歴は最大3件まで表示
                            String historyCityName = city.cityName;
                            String historySubtitle;
                            // Domestic cities take their area name as subtitle, other cities their
                            // country name; the subtitle is null when that lookup fails.
                            if (city.isDom) {
                                AreaCountryInt areaCountry = info.areaCountryListCity.get(city.cityCode);
                                historySubtitle = areaCountry != null  ? areaCountry.name : null;
                            } else {
                                CountryInt country = info.countryListCity.get(city.cityCode);
                                historySubtitle = country != null ? country.countryName : null;
                            }
                            // The "history_" prefix keeps this item id apart from the accordion
                            // child id of the same city, so one city can appear in both places.
                            builder.add(
                                    selectableMsvVhFactory,
                                    "history_" + city.cityCode,
                                    SelectionItemSelectableMsvViewObject.create(city.cityCode, historyCityName, historySubtitle, city.cityCode)
                            );
                            i++;
                        }
                    }
                }
            }

            // Looked up again here because the history block's regionInfo is scoped to that block;
            // the same rule is used for the area lists.
            RegionInfo regionInfo = masters.cityCodeRegionInfoMap.get(selectedCity);
            // Areas appear in the order of info.areaCountryList.
            for (AreaCountryInt areaCountry : info.areaCountryList) {
                // Major Cities
                ArrayList<CityInt> majorCities = new ArrayList<>();
                // Extra cities of the area form its major-cities group. The filter keeps a city if
                // (1) the search is not a normal departure or the city has a non-empty market, and
                // (2) the "ar" rule is off or the city is in the "ss_arl" set.
                ArrayList<CityInt> extraCities = info.extraCityListAreaCountry.get(areaCountry.key);
                if (extraCities != null) {
                    for (CityInt city : extraCities) {
                        // 通常の出発地ではマーケットを持つ都市のみ、アルゼンチン発ではss_arlに含まれる都市のみ対象
                        if ((mIsAwardTicket || mIsFlightStatus || !mIsDep || !StringUtils.isEmpty(city.market))
                                && (!(!mIsAwardTicket && !mIsFlightStatus && mIsDep && regionInfo != null && regionInfo.countryCode.equals("ar"))
                                || masters.selectAirportRoundDataSet.get("ss_arl").cityListCity.get(city.cityCode) != null)
                        ) {
                            majorCities.add(city);
                        }
                    }
                }
                //
                // Countries
                ArrayList<CountryInt> countries = info.countryListAreaCountry.get(areaCountry.key);
                // Only countries that keep at least one city are put in this map, keyed by
                // countryKey.
                HashMap<String, ArrayList<CityInt>> countryCityMap = new HashMap<>();
                for (CountryInt country : countries) {
                    String[] cityCodes = info.countryListSelectCity.get(country.countryKey);
                    ArrayList<CityInt> cities = new ArrayList<>();
                    // Codes unknown to cityListCity are skipped.
                    for (String cityCode : cityCodes) {
                        CityInt city = info.cityListCity.get(cityCode);
                        if (city == null) continue;
                        boolean exists = false;
                        // Compares by cityCode, so a city already listed under major cities is not
                        // listed again under its country.
                        for (CityInt majorCity : majorCities) {
                            if (!majorCity.cityCode.equals(city.cityCode)) continue;
                            exists = true;
                            break;
                        }
                        // Same two filters as for major cities, plus the duplicate check above.
                        if (!exists
                                && (mIsAwardTicket || mIsFlightStatus || !mIsDep || !StringUtils.isEmpty(city.market))
                                && (!(!mIsAwardTicket && !mIsFlightStatus && mIsDep && regionInfo != null && regionInfo.countryCode.equals("ar"))
                                || masters.selectAirportRoundDataSet.get("ss_arl").cityListCity.get(city.cityCode) != null)
                        ) {
                            cities.add(city);
                        }
                    }
                    if (!cities.isEmpty()) {
                        countryCityMap.put(country.countryKey, cities);
                    }
                }

                // An area with no city left after filtering gets no accordion row at all.
                if (majorCities.isEmpty() && countryCityMap.isEmpty()) continue;

                // The area's key is matched against the snapshot of tags added in the accordion
                // click callback.
                boolean isExpanded = Util.containsEqual(selectedAccordionTags, areaCountry.key);

                builder.add(accordionVhFactory, areaCountry.key,
                        SelectionItemAccordionViewObject.create(areaCountry.key, areaCountry.name, isExpanded));

                // A collapsed area adds only its accordion row; its children are built only when
                // it is expanded.
                if (isExpanded) {
                    if (!majorCities.isEmpty()) {
                        // The major-cities header id uses areaCountry.code, while the accordion
                        // row id uses areaCountry.key.
                        builder.add(
                                sectionAccordionVhFactory,
                                "major_" + areaCountry.code,
                                SelectionItemSectionViewObject.create("major_" + areaCountry.code, SelectionItemSectionViewObject.Type.MAJOR_CITIES)
                        );
                        for (CityInt city : majorCities) {
                            String majorCityName = city.cityName;
                            String majorSubtitle;
                            if (city.isDom) {
                                AreaCountryInt currentArea = info.areaCountryListCity.get(city.cityCode);
                                majorSubtitle = currentArea != null  ? currentArea.name : null;
                            } else {
                                CountryInt country = info.countryListCity.get(city.cityCode);
                                majorSubtitle = country != null ? country.countryName : null;
                            }
                            // The child id is the area key plus the city code; since major cities
                            // are removed from the country lists, ids do not repeat within one
                            // area.
                            builder.add(
                                    selectableAccordionMsvChildVhFactory,
                                    areaCountry.key + "_" + city.cityCode,
                                    SelectionItemSelectableMsvViewObject.create(city.cityCode, majorCityName, majorSubtitle, city.cityCode)
                            );
                        }

                    }
                    if (!countryCityMap.isEmpty()) {
                        // Walks the ordered countries list rather than the HashMap, so countries
                        // keep their master order; countries absent from the map are skipped.
                        for (CountryInt country : countries) {
                            ArrayList<CityInt> cities = countryCityMap.get(country.countryKey);
                            if (cities == null) continue;

                            // The country header id is the country code.
                            builder.add(
                                    sectionAccordionVhFactory,
                                    country.countryCode,
                                    SelectionItemSectionViewObject.create(country.countryCode, country.countryName)
                            );
                            for (CityInt city : cities) {
                                String cityName = city.cityName;
                                String ss = null;
                                // Same subtitle rule as for history and major cities.
                                if (city.isDom) {
                                    AreaCountryInt currentArea = info.areaCountryListCity.get(city.cityCode);
                                    ss = currentArea != null ? currentArea.name : null;
                                } else {
                                    CountryInt c = info.countryListCity.get(city.cityCode);
                                    ss = c != null ? c.countryName : null;
                                }
                                builder.add(
                                        selectableAccordionMsvChildVhFactory,
                                        areaCountry.key + "_" + city.cityCode,
                                        SelectionItemSelectableMsvViewObject.create(city.cityCode, cityName, ss, city.cityCode)
                                );
                            }
                        }
                    }
                }
            }

            // The built data set goes to onWorkComplete as its result.
            return builder.build();
        }

    }

    /**
     * Immutable snapshot of everything the worker reads that can change; its masters reference is
     * what onWorkComplete compares against the controller's current masters.
     */
    private static class DataSetCreateParam {

        final Masters masters;
        final InputSelectionAirport input;
        final String[] selectedAccordionTags;
        /**
         * Item id to scroll to after the update; -1 when the rebuild was not caused by expanding
         * an accordion.
         */
        final long scrollTargetItemId;
        final String selectedCity;

        private DataSetCreateParam(Masters masters, InputSelectionAirport input, String[] selectedAccordionTags, long scrollTargetItemId, String selectedCity) {
            this.masters = masters;
            this.input = input;
            this.selectedAccordionTags = selectedAccordionTags;
            this.scrollTargetItemId = scrollTargetItemId;
            this.selectedCity = selectedCity;
        }

    }

}
