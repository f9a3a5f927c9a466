/*
 * Drives a ViewPager that shows one flight's timeline as up to four pages, each page a
 * RecyclerView of cards. The constructor builds one view-holder factory per card kind, gives each
 * a listener that forwards clicks to the caller's Listener, and hands all factories to a
 * DataSetCreator. Calling set or setTouchAndGoAvailable stores the new inputs and runs
 * DataSetCreator through UiWorker. Its performWorking picks the flight, builds the PRE page, adds
 * DEP, FLY and ARR unless the flight was canceled within board time, and works out a recommended
 * page. The completion callback applies the pages to the Adapter only if the inputs still match
 * the controller's current fields, then reports the recommended page through onDataSetChange.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.TimelineAirportInformationVhFactory;
import jp.co.norvolin.dom.adapters.TimelineArrivalInfoVhFactory;
import jp.co.norvolin.dom.adapters.TimelineEquipmentInformationVhFactory;
import jp.co.norvolin.dom.adapters.TimelineIconButtonsVhFactory;
import jp.co.norvolin.dom.adapters.TimelineInFlightContentCardVhFactory;
import jp.co.norvolin.dom.adapters.TimelineInFlightMealInformationVhFactory;
import jp.co.norvolin.dom.adapters.TimelineMaasSearchLinkVhFactory;
import jp.co.norvolin.dom.adapters.TimelineMessageBoxVhFactory;
import jp.co.norvolin.dom.adapters.TimelineMonthWeatherVhFactory;
import jp.co.norvolin.dom.adapters.TimelineTodayWeatherVhFactory;
import jp.co.norvolin.dom.adapters.TimelineUpgradeStandbyVhFactory;
import jp.co.norvolin.dom.adapters.TimelineWebCheckInVhFactory;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.Conf;
import jp.co.norvolin.dom.utils.ConfInt;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.viewobjects.TimelineAirportInformationViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineArrivalInfoViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineEquipmentInformationViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineIconButtonsViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineInFlightContentCardViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineInFlightMealInformationViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineMaasSearchLinkViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineMonthWeatherViewObject;
import jp.co.norvolin.dom.viewobjects.TimelinePagerViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineTodayWeatherViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineUpgradeStandbyViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineWebCheckInViewObject;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

/**
 * Instances come only from setup. The caller's Listener is not stored in a field; it is captured
 * by the factory listeners and by the worker callback, so it stays fixed for the life of the
 * controller.
 */
public class TimelinePagerViewController {

    /**
     * Identifies the timeline pages. performWorking adds pages in the order PRE, DEP, FLY, ARR, so
     * for a normal flight the positions are PRE=0, DEP=1, FLY=2 and ARR=3. For a flight canceled
     * within board time only PRE exists, at position 0, and the other three types have no
     * position.
     */
    public enum PageType {
        PRE, DEP, FLY, ARR
    }

    /**
     * Host callbacks. Every card click method is reached through a factory listener built in the
     * constructor, which passes the factory's arguments through unchanged. onDataSetChange is
     * called only after a worker result has passed the staleness check in dataSetCreatorListener
     * and carries a non-null recommended page.
     */
    public interface Listener {
        void onDepTodayWeatherClickListener(TimelineVoset vo); // 当日天気カードが押下された
        void onArrTodayWeatherClickListener(TimelineVoset vo); // 当日天気カードが押下された
        void onDepMonthWeatherClickListener(TimelineVoset vo); // 日別天気予報カードが押下された
        void onArrMonthWeatherClickListener(TimelineVoset vo); // 日別天気予報カードが押下された
        void onMaasSearchToDepartureClickListener(TimelineMaasSearchLinkVhFactory.Type type,
                                                  TimelineVoset voset); // マース検索案内（まっすぐ）カードが押下された
        void onMaasSearchFromArriveClickListener(TimelineMaasSearchLinkVhFactory.Type type,
                                                 TimelineVoset voset); // マース検索案内（てくって）カードが押下された
        void onWebCheckInNowButtonClickListener(TimelineVoset vo); //「今すぐwebチェックイン」ボタンが押下された
        void onDepartureDateUpgradeButtonClickListener(FlightInfoVo vo); //「搭乗日アップグレード」ボタンが押下された
        void onUpgradeStandbyRegisteredButtonClickListener(FlightInfoVo vo); //「空席待ちの登録（アップグレード）」ボタンが押下された
        void onStandbyRegisteredButtonClickListener(FlightInfoVo vo); //「空席待ちの登録」ボタンが押下された
        void onCalenderAddClickListener(TimelineVoset vo); //カレンダーアイコンが押下された
        void onQrCodeClickListener(TimelineVoset vo); //事前準備アイコンが押下された
        void onEquipmentInfoNumberClickListener(String seatNumberLink); //機材座席案内
        void onAirportInfoSecurityCheckpointClickListener(TimelineAirportInformationVhFactory.Type type,
                                                          TimelineVoset vo); // セキュリティチェックポイント混雑状況ボタンが押下された
        void onAirportInfoTransportationToClickListener(TimelineAirportInformationVhFactory.Type type,
                                                        TimelineVoset vo); //まっすぐボタンが押下された
        void onAirportInfoTransportationFromClickListener(TimelineAirportInformationVhFactory.Type type,
                                                          TimelineVoset vo); //てくてくボタンが押下された
        void onAirportInfoFloorMapClickListener(TimelineAirportInformationVhFactory.Type type,
                                                TimelineVoset vo); //フロアマップボタンが押下された
        void onAirportInfoFloorMapRouteClickListener(TimelineAirportInformationVhFactory.Type type,
                                                     TimelineVoset vo); //フロアマップ（経路なし）ボタンが押下された
        void onAirportInfoLoungeClickListener(TimelineAirportInformationVhFactory.Type type,
                                              TimelineVoset vo); //航空会社ラウンジボタンが押下された
        void onAirportInfoCheckInTimeClickListener(TimelineAirportInformationVhFactory.Type type,
                                                   TimelineVoset vo); //搭乗手続きボタンが押下された
        void onAirportInfoTouristInfoClickListener(TimelineAirportInformationVhFactory.Type type,
                                                   TimelineVoset vo); //観光案内ボタンが押下された
        void onArrivalInfoVisaPassportInfoClickListener(TimelineVoset vo); //ビザ・パスポート案内ボタンが押下された
        void onArrivalInfoTourismButtonClickListener(TimelineVoset vo); //観光マップボタンが押下された
        void onInFlightContentCardInFlightContentButtonClick(); //機内コンテンツカードのボタンが押下された
        void onInFlightMealMenuButtonClickListener(TimelineVoset vo); //機内食案内カードのボタンが押下された
        void onDataSetChange(PageType recommendedPage);  // データセットが変わった

        void onWiFiClickListener(TimelineVoset vo);     //WiFi接続カードのボタンが押下された
        void onSearchDataClickListener(TimelineVoset vo);   //搭乗券/領収書/eチケットお控えのアイコンが押下された
        void onContactClickListener(TimelineVoset vo);  //航空会社/JALお問合せのアイコンが押下された
        void onSeatSelectClickListener(TimelineVoset vo);   //座席指定のアイコンが押下された
        void onRefundsClickListener(TimelineVoset vo);  //払い戻し・取消の際は・ビジネスハブのアイコンが押下された
        void onSearchDataRedClickListener(TimelineVoset vo);    //搭乗券/領収書/eチケットお控え（赤）のアイコンが押下された
        void onCancelCheckClickListener(TimelineVoset vo);  //払い戻し・取り消しアイコンが押下された

        void onUberInfoClickListener(TimelineAirportInformationVhFactory.Type type,
                                     TimelineVoset voset); //uberのカードが押下された
        void onHNDCongestionInfoClickListener(TimelineAirportInformationVhFactory.Type type,
                                              TimelineVoset voset); //HND混雑状況のカードが押下された

    }

    /**
     * viewPager is the host's pager and is only read or configured here. adapter is created in the
     * constructor and attached to the pager there. Every page lookup (getPageType, setCurrentPage)
     * reads the adapter's current item array, not the pager's children.
     */
    private final ViewPager viewPager;
    private final Adapter adapter;

    /**
     * Fixed at construction and copied into every DataSetCreatorInput. The identifier selects the
     * flight through findAvailableFlightInfo. isEn is passed only to the PRE and DEP icon button
     * view objects. Because both are final, onWorkComplete does not need to compare them.
     */
    private final String flightInfoIdentifier;
    private final boolean isEn;
    /**
     * dataSetCreator owns the card factories and builds pages. dataSetCreatorListener receives
     * each finished input/result pair and decides whether the result is still current.
     */
    private final DataSetCreator dataSetCreator;
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;

    /**
     * Current inputs for page building. They start as null and false, so any build before set is
     * called returns an empty result because masters is null. onWorkComplete compares a finished
     * run's input against these exact references to recognise results built from older inputs.
     */
    private Masters masters;
    private Member member;
    private FlightInfoListVo flightInfoListVo;
    private boolean isTouchAndGoAvailable;

    /**
     * Builds the factories, wires the worker callback and attaches the adapter, but does not start
     * a build. The pager therefore stays empty (getCount is 0) until set or setTouchAndGoAvailable
     * runs. listener and pageChangeListener are used without null checks whenever a card is
     * clicked or a page event arrives, so both must be non-null.
     */
    private TimelinePagerViewController(String flightInfoIdentifier, ViewPager v, boolean isEn, Listener listener,
                                        ViewPager.OnPageChangeListener pageChangeListener) {
        this.flightInfoIdentifier = flightInfoIdentifier;

        this.viewPager = v;
        this.adapter = new Adapter();
        this.isEn = isEn;
        // Factory 生成
        final TimelineIconButtonsVhFactory iconButtonsVhFactory = TimelineIconButtonsVhFactory.create(
                new TimelineIconButtonsVhFactory.Listener() {
                    // The icon buttons card listener forwards each of its nine callbacks
                    // (calendar, QR, WiFi, search data, seat select, refunds, contact, red search
                    // data, cancel check) to the Listener method of the same name with the same
                    // voset. This single factory is used on the PRE, DEP and FLY pages.
                    @Override
                    public void onCalenderAddClickListener(TimelineVoset vo) {
                        listener.onCalenderAddClickListener(vo);
                    }

                    @Override
                    public void onQrCodeClickListener(TimelineVoset vo) {
                        listener.onQrCodeClickListener(vo);
                    }

                    @Override
                    public void onWiFiClickListener(TimelineVoset vo) {
                        listener.onWiFiClickListener(vo);
                    }

                    @Override
                    public void onSearchDataClickListener(TimelineVoset vo) {
                        listener.onSearchDataClickListener(vo);
                    }

                    @Override
                    public void onSeatSelectClickListener(TimelineVoset vo) {
                        listener.onSeatSelectClickListener(vo);
                    }

                    @Override
                    public void onRefundsClickListener(TimelineVoset vo) {
                        listener.onRefundsClickListener(vo);
                    }

                    @Override
                    public void onContactClickListener(TimelineVoset vo) {
                        listener.onContactClickListener(vo);
                    }

                    @Override
                    public void onSearchDataRedClickListener(TimelineVoset vo) {
                        listener.onSearchDataRedClickListener(vo);
                    }

                    @Override
                    public void onCancelCheckClickListener(TimelineVoset vo) {
                        listener.onCancelCheckClickListener(vo);
                    }
                }
        );
        // Web check-in card with a single forwarded callback. The same factory instance decides
        // visibility and binds the card on both the PRE and DEP pages.
        final TimelineWebCheckInVhFactory webCheckInVhFactory = TimelineWebCheckInVhFactory.create(
                new TimelineWebCheckInVhFactory.Listener() {
                    @Override
                    public void onWebCheckInNowButtonClickListener(TimelineVoset vo) {
                        listener.onWebCheckInNowButtonClickListener(vo);
                    }
                }
        );
        // Upgrade/standby card. Unlike most cards, its three callbacks carry the FlightInfoVo
        // rather than the TimelineVoset, and that FlightInfoVo is forwarded as-is. The factory is
        // shared by the PRE and DEP pages.
        final TimelineUpgradeStandbyVhFactory upgradeStandbyVhFactory = TimelineUpgradeStandbyVhFactory.create(
                new TimelineUpgradeStandbyVhFactory.Listener() {
                    @Override
                    public void onDepartureDateUpgradeButtonClickListener(FlightInfoVo flightInfoVo) {
                        // 搭乗日アップグレード
                        listener.onDepartureDateUpgradeButtonClickListener(flightInfoVo);
                    }

                    @Override
                    public void onUpgradeStandbyRegisteredButtonClickListener(FlightInfoVo flightInfoVo) {
                        // 空席待ちの登録（アップグレード）
                        listener.onUpgradeStandbyRegisteredButtonClickListener(flightInfoVo);
                    }

                    @Override
                    public void onStandbyRegisteredButtonClickListener(FlightInfoVo flightInfoVo) {
                        // 空席待ちの登録
                        listener.onStandbyRegisteredButtonClickListener(flightInfoVo);
                    }
                }
        );
        // One listener is shared by the three MaaS factories created below. Both callbacks forward
        // the Type they receive, which each factory fixes at create time (PRE, DEP or ARR). That
        // Type is the only way the host can tell which page's card was clicked.
        final TimelineMaasSearchLinkVhFactory.Listener maasSearchLinkVhFactoryListener =
                new TimelineMaasSearchLinkVhFactory.Listener() {
                    @Override
                    public void onMaasSearchToDepartureClickListener(TimelineMaasSearchLinkVhFactory.Type type,
                                                                     TimelineVoset vo) {
                        listener.onMaasSearchToDepartureClickListener(type, vo);
                    }

                    @Override
                    public void onMaasSearchFromArriveClickListener(TimelineMaasSearchLinkVhFactory.Type type,
                                                                    TimelineVoset vo) {
                        listener.onMaasSearchFromArriveClickListener(type, vo);
                    }
                };
        // The three MaaS factories differ only in their Type. Each page uses its own: PRE in
        // createAdapterItemPre, DEP in createAdapterItemDep and ARR in createAdapterItemArr.
        final TimelineMaasSearchLinkVhFactory preMaasSearchLinkVhFactory = TimelineMaasSearchLinkVhFactory.create(
                TimelineMaasSearchLinkVhFactory.Type.PRE, maasSearchLinkVhFactoryListener
        );
        final TimelineMaasSearchLinkVhFactory depMaasSearchLinkVhFactory = TimelineMaasSearchLinkVhFactory.create(
                TimelineMaasSearchLinkVhFactory.Type.DEP, maasSearchLinkVhFactoryListener
        );
        final TimelineMaasSearchLinkVhFactory arrMaasSearchLinkVhFactory = TimelineMaasSearchLinkVhFactory.create(
                TimelineMaasSearchLinkVhFactory.Type.ARR, maasSearchLinkVhFactoryListener
        );
        // A single today-weather factory serves the PRE, DEP and ARR pages. The view objects for
        // PRE and DEP are created with true as the second create argument, and the one for ARR
        // with false.
        final TimelineTodayWeatherVhFactory todayWeatherVhFactory = TimelineTodayWeatherVhFactory.create(
                new TimelineTodayWeatherVhFactory.Listener() {
                    @Override
                    public void onDepTodayWeatherClickListener(TimelineVoset vo) {
                        listener.onDepTodayWeatherClickListener(vo);
                    }

                    @Override
                    public void onArrTodayWeatherClickListener(TimelineVoset vo) {
                        listener.onArrTodayWeatherClickListener(vo);
                    }
                }
        );
        // A single month-weather factory serves the PRE, DEP and ARR pages. Its shouldShow also
        // takes the today-weather decision, so each page computes the today card's visibility
        // first.
        final TimelineMonthWeatherVhFactory monthWeatherVhFactory = TimelineMonthWeatherVhFactory.create(
                new TimelineMonthWeatherVhFactory.Listener() {
                    @Override
                    public void onDepMonthWeatherClickListener(TimelineVoset vo) {
                        listener.onDepMonthWeatherClickListener(vo);
                    }

                    @Override
                    public void onArrMonthWeatherClickListener(TimelineVoset vo) {
                        listener.onArrMonthWeatherClickListener(vo);
                    }
                }
        );

        // The equipment card forwards a String (the seat-number link) rather than a voset.
        final TimelineEquipmentInformationVhFactory equipmentInformationVhFactory = TimelineEquipmentInformationVhFactory.create(
                new TimelineEquipmentInformationVhFactory.Listener() {
                    @Override
                    public void onEquipmentInfoNumberClickListener(String s) {
                        listener.onEquipmentInfoNumberClickListener(s);
                    }
                }
        );

        // The message box factory has no listener. It is used only by createAdapterItemDep, to
        // show the touch-and-go message as a plain string card.
        final TimelineMessageBoxVhFactory messageBoxVhFactory = TimelineMessageBoxVhFactory.create();

        // One listener is shared by the PRE, DEP and ARR airport information factories. All ten
        // callbacks carry the Type fixed at each factory's creation, and that Type is forwarded
        // unchanged so the host can tell which page's airport card was clicked.
        final TimelineAirportInformationVhFactory.Listener airportInformationListener =
                new TimelineAirportInformationVhFactory.Listener() {
                    @Override
                    public void onAirportInfoSecurityCheckpointClickListener(
                            TimelineAirportInformationVhFactory.Type type,
                            TimelineVoset vo) {
                        listener.onAirportInfoSecurityCheckpointClickListener(type, vo);
                    }

                    @Override
                    public void onAirportInfoTransportationToClickListener(TimelineAirportInformationVhFactory.Type type,
                                                                           TimelineVoset vo) {
                        listener.onAirportInfoTransportationToClickListener(type, vo);
                    }

                    @Override
                    public void onAirportInfoTransportationFromClickListener(TimelineAirportInformationVhFactory.Type type,
                                                                             TimelineVoset vo) {
                        listener.onAirportInfoTransportationFromClickListener(type, vo);
                    }

                    @Override
                    public void onAirportInfoFloorMapClickListener(TimelineAirportInformationVhFactory.Type type,
                                                                   TimelineVoset vo) {
                        listener.onAirportInfoFloorMapClickListener(type, vo);
                    }

                    @Override
                    public void onAirportInfoFloorMapRouteClickListener(TimelineAirportInformationVhFactory.Type type,
                                                                        TimelineVoset vo) {
                        listener.onAirportInfoFloorMapRouteClickListener(type, vo);
                    }

                    @Override
                    public void onAirportInfoLoungeClickListener(TimelineAirportInformationVhFactory.Type type,
                                                                 TimelineVoset vo) {
                        listener.onAirportInfoLoungeClickListener(type, vo);
                    }

                    @Override
                    public void onAirportInfoCheckInTimeClickListener(TimelineAirportInformationVhFactory.Type type,
                                                                      TimelineVoset vo) {
                        listener.onAirportInfoCheckInTimeClickListener(type, vo);
                    }

                    @Override
                    public void onAirportInfoTouristInfoClickListener(TimelineAirportInformationVhFactory.Type type,
                                                                      TimelineVoset vo) {
                        listener.onAirportInfoTouristInfoClickListener(type, vo);
                    }

                    @Override
                    public void onUberInfoClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset vo) {
                        listener.onUberInfoClickListener(type, vo);
                    }

                    @Override
                    public void onHNDCongestionInfoClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset vo) {
                        listener.onHNDCongestionInfoClickListener(type, vo);
                    }

                };
        final TimelineAirportInformationVhFactory preAirportInformationVhFactory = TimelineAirportInformationVhFactory.create(
                TimelineAirportInformationVhFactory.Type.PRE, airportInformationListener
        );
        final TimelineAirportInformationVhFactory depAirportInformationVhFactory = TimelineAirportInformationVhFactory.create(
                TimelineAirportInformationVhFactory.Type.DEP, airportInformationListener
        );
        final TimelineAirportInformationVhFactory arrAirportInformationVhFactory = TimelineAirportInformationVhFactory.create(
                TimelineAirportInformationVhFactory.Type.ARR, airportInformationListener
        );

        // The arrival info card (visa/passport and tourism buttons) is added only on the PRE page;
        // no other page-building method uses this factory.
        final TimelineArrivalInfoVhFactory arrivalInfoVhFactory = TimelineArrivalInfoVhFactory.create(
                new TimelineArrivalInfoVhFactory.Listener() {
                    @Override
                    public void onArrivalInfoVisaPassportInfoClickListener(TimelineVoset vo) {
                        listener.onArrivalInfoVisaPassportInfoClickListener(vo);
                    }

                    @Override
                    public void onArrivalInfoTourismButtonClickListener(TimelineVoset vo) {
                        listener.onArrivalInfoTourismButtonClickListener(vo);
                    }
                }
        );
        // The factory's callback takes no arguments, so the host's
        // onInFlightContentCardInFlightContentButtonClick receives no voset either.
        final TimelineInFlightContentCardVhFactory inFlightContentCardVhFactory = TimelineInFlightContentCardVhFactory.create(
                new TimelineInFlightContentCardVhFactory.Listener() {
                    @Override
                    public void onInFlightContentButtonClick() {
                        listener.onInFlightContentCardInFlightContentButtonClick();
                    }
                }
        );
        // The in-flight meal factory is used on the PRE, DEP and FLY pages and forwards the voset
        // of the clicked card.
        final TimelineInFlightMealInformationVhFactory inFlightMealInformationVhFactory = TimelineInFlightMealInformationVhFactory.create(
                new TimelineInFlightMealInformationVhFactory.Listener() {
                    @Override
                    public void onInFlightMealMenuButtonClickListener(TimelineVoset vo) {
                        // 「機内食メニュー閲覧」ボタンが押下された
                        listener.onInFlightMealMenuButtonClickListener(vo);
                    }
                }
        );


        // DataSetCreator 生成
        this.dataSetCreator = new DataSetCreator(
                iconButtonsVhFactory, webCheckInVhFactory, upgradeStandbyVhFactory,
                preMaasSearchLinkVhFactory, depMaasSearchLinkVhFactory, arrMaasSearchLinkVhFactory,
                todayWeatherVhFactory, monthWeatherVhFactory, equipmentInformationVhFactory,
                preAirportInformationVhFactory, depAirportInformationVhFactory, arrAirportInformationVhFactory,
                arrivalInfoVhFactory, inFlightContentCardVhFactory, inFlightMealInformationVhFactory,
                messageBoxVhFactory);
        // Accepts a result only when the input it was built from still holds the same masters,
        // member and flightInfoListVo references and the same touch-and-go flag as the
        // controller's fields. For example, if set(a) starts a run and set(b) follows before it
        // completes, the run for a finishes with a's references. Those no longer equal the fields
        // now holding b's, so it is dropped and only b's pages are applied. The context is not
        // compared.
        this.dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput dataSetCreatorInput,
                                       DataSetCreatorResult dataSetCreatorResult) {
                if (masters == dataSetCreatorInput.masters && member == dataSetCreatorInput.member &&
                        flightInfoListVo == dataSetCreatorInput.flightInfoListVo
                        && isTouchAndGoAvailable == dataSetCreatorInput.isTouchAndGoAvailable) {
                    // A null array (no masters, or no available flight) empties the pager if pages
                    // were shown. An array that is the same reference as the current one is
                    // ignored by Adapter.set.
                    adapter.set(dataSetCreatorResult.adapterItems);

                    // recommendedPage is null only when performWorking returned early. The host is
                    // therefore notified only when a flight was found and pages were built.
                    final PageType recommendedPage = dataSetCreatorResult.recommendedPage;
                    if (recommendedPage != null) {
                        listener.onDataSetChange(recommendedPage);
                    }
                }
            }
        };

        // The adapter starts with a null item array, so the pager shows no pages until the first
        // accepted result.
        viewPager.setAdapter(adapter);
        // An offscreen limit of 4 keeps up to four pages on each side of the current one alive.
        // That covers every page this controller can build (at most four), so swiping between
        // pages does not destroy and re-instantiate them.
        viewPager.setOffscreenPageLimit(4);
        // Every pager event is forwarded unchanged to the host's pageChangeListener. This wrapper
        // adds no behaviour of its own.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * The only way to create a controller. It also attaches the adapter to v and replaces any
     * adapter already set on that pager.
     */
    public static TimelinePagerViewController setup(String flightInfoIdentifier, ViewPager v, boolean isEn,
                                                    Listener listener, ViewPager.OnPageChangeListener pageChangeListener) {
        return new TimelinePagerViewController(flightInfoIdentifier, v, isEn, listener, pageChangeListener);
    }

    /**
     * A null view object clears all three inputs, and the following build returns an empty result
     * because masters is null, which removes every page. The fields are written before
     * refreshViews so that the new input and the fields it is later compared with in
     * onWorkComplete refer to the same objects.
     */
    public void set(TimelinePagerViewObject vo) {
        this.masters = vo == null ? null : vo.masters;
        this.member = vo == null ? null : vo.member;
        this.flightInfoListVo = vo == null ? null : vo.flightInfoListVo;

        refreshViews();
    }

    /**
     * Triggers a rebuild of all pages, although in performWorking the flag only affects the DEP
     * page: its icon buttons and the touch-and-go message box. A run still in progress with the
     * old value fails the match in onWorkComplete and is discarded.
     */
    public void setTouchAndGoAvailable(boolean isTouchAndGoAvailable) {
        this.isTouchAndGoAvailable = isTouchAndGoAvailable;
        refreshViews();
    }

    /**
     * Takes a snapshot of the current fields plus the pager's context and hands it to the worker.
     * Results come back through dataSetCreatorListener, which checks them against the fields as
     * they are at completion time.
     */
    private void refreshViews() {
        dataSetCreator.work(
                new DataSetCreatorInput(flightInfoIdentifier, masters, member, flightInfoListVo,
                        viewPager.getContext(), isTouchAndGoAvailable, isEn),
                dataSetCreatorListener);
    }

    /**
     * Returns the raw pager index. It only maps to a PageType through the current items; for
     * example, index 1 is DEP on a normal flight but does not exist after a cancel within board
     * time.
     */
    public int getPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Returns null while the pager is empty, because findPageType returns null for any position
     * when items is null.
     */
    public PageType getCurrentPageType() {
        return getPageType(viewPager.getCurrentItem());
    }

    public PageType getPageType(int position) {
        return adapter.findPageType(position);
    }

    /**
     * Scrolls with animation.
     */
    public void setCurrentPage(PageType pageType) {
        setCurrentPage(pageType, true);
    }

    /**
     * Looks up the first position holding pageType and moves there. When the type is not present,
     * nothing happens. For example, after a cancel within board time the items are [PRE], so
     * setCurrentPage(DEP) gets -1 and the pager stays put.
     */
    public void setCurrentPage(PageType pageType, boolean smoothScroll) {
        final int page = adapter.findPage(pageType);
        if (page >= 0) {
            viewPager.setCurrentItem(page, smoothScroll);
        }
    }

    /**
     * Pager adapter whose pages are RecyclerViews. Each position's RecyclerViewController is
     * created once, cached, and given that position's data set every time the page is
     * instantiated.
     */
    private static class Adapter extends PagerAdapter {
        /**
         * Replaced as a whole array by set. It is null until the first accepted result and null
         * again after an empty result.
         */
        private AdapterItem[] items;
        /**
         * Keyed by position and never cleared in this class. A controller built for position 0 is
         * therefore reused for whatever page later sits at position 0, for example PRE before and
         * after a cancel.
         */
        private SparseArray<RecyclerViewController> createdRecyclerViewControllers;

        private Adapter() {
            createdRecyclerViewControllers = new SparseArray<>();
        }

        /**
         * Changing the array calls notifyDataSetChanged. Because getItemPosition answers
         * POSITION_NONE for every page, the pager drops all current pages and instantiates them
         * again from the new items.
         */
        void set(AdapterItem[] adapterItems) {
            if (items == adapterItems) {
                // 未初期化の場合は null == null で true になる。
                // また、同じデータセットである可能性も高い（キャッシュ）。いずれも、再初期化が不必要なのでスキップ。
                return;
            }
            this.items = adapterItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null item array means zero pages, which covers both "not yet built" and an empty
            // result.
            return items == null ? 0 : items.length;
        }

        /**
         * Inflates template_timeline_page and creates a controller only on the first visit to a
         * position; later visits reuse the cached controller and its RecyclerView. The
         * RecyclerView itself is added to the container and returned as the page key, which
         * isViewFromObject matches by identity. items[position] relies on position being below
         * getCount.
         */
        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            Logger.d("position=" + position);

            // prepare RecyclerViewController
            RecyclerViewController recyclerViewController = createdRecyclerViewControllers.get(position);
            if (recyclerViewController == null) {
                // if not exists
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.template_timeline_page, parent, false);
                final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                recyclerViewController = RecyclerViewController.setup(recyclerView);
                createdRecyclerViewControllers.put(position, recyclerViewController);
            }

            final AdapterItem adapterItem = items[position];
            final RecyclerXDataSet dataSet = adapterItem.recyclerXDataSet;
            // The data set is re-applied on every instantiation, so a reused controller shows the
            // cards of the newly accepted result rather than the previous one.
            recyclerViewController.set(dataSet);

            final RecyclerView recyclerView = recyclerViewController.getRecyclerView();
            // noinspection ConstantConditions
            parent.addView(recyclerView);
            return recyclerView;
        }

        /**
         * Removes only the view. The controller stays in createdRecyclerViewControllers for the
         * next instantiateItem at this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.d("position=" + position);

            container.removeView(((View) object));
        }

        /**
         * Identity match, because instantiateItem returns the very RecyclerView it added to the
         * container.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            Logger.d();

            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // notifyDataSetChanged() している場合は返り値を POSITION_NONE
            // としないと instantiateItem() が呼ばれない。
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Linear scan that returns the first position with a matching type. It returns -1 when
         * items is null or no page has that type; setCurrentPage treats -1 as "do nothing".
         */
        public int findPage(PageType pageType) {
            if (items == null) {
                return -1;
            }
            for (int position = 0; position < items.length; position++) {
                if (items[position].pageType == pageType) {
                    return position;
                }
            }
            return -1;
        }

        /**
         * Bounds-checked lookup. With four items, position 4 gives 3 < 4 and returns null, and
         * position -1 also returns null. Any position inside the array returns that item's type.
         */
        public PageType findPageType(int position) {
            return items == null || position < 0 || items.length - 1 < position ? null : items[position].pageType;
        }
    }

    /**
     * Pairs a page type with the card data set built for it. The adapter keeps one per page, in
     * page order.
     */
    private static class AdapterItem {
        final PageType pageType;
        final RecyclerXDataSet recyclerXDataSet;

        private AdapterItem(PageType pageType, RecyclerXDataSet recyclerXDataSet) {
            this.pageType = pageType;
            this.recyclerXDataSet = recyclerXDataSet;
        }
    }

    /**
     * A snapshot of everything a build needs. masters, member, flightInfoListVo and
     * isTouchAndGoAvailable are the values onWorkComplete compares by reference or value with the
     * controller's fields. context is used only to get Resources.
     */
    private static class DataSetCreatorInput {
        private final String flightInfoIdentifier;
        final Masters masters;
        final Member member;
        private FlightInfoListVo flightInfoListVo;
        final Context context;
        boolean isTouchAndGoAvailable;
        boolean isEn;

        private DataSetCreatorInput(String flightInfoIdentifier, Masters masters, Member member,
                                    FlightInfoListVo flightInfoListVo, Context context, boolean isTouchAndGoAvailable,
                                    boolean isEn) {
            this.flightInfoIdentifier = flightInfoIdentifier;
            this.masters = masters;
            this.member = member;
            this.flightInfoListVo = flightInfoListVo;
            this.context = context;
            this.isTouchAndGoAvailable = isTouchAndGoAvailable;
            this.isEn = isEn;
        }
    }

    /**
     * Both fields are null when performWorking returns early. Otherwise adapterItems holds the
     * built pages and recommendedPage is never null.
     */
    private static class DataSetCreatorResult {
        final AdapterItem[] adapterItems;
        final PageType recommendedPage;

        private DataSetCreatorResult(AdapterItem[] adapterItems, PageType recommendedPage) {
            this.adapterItems = adapterItems;
            this.recommendedPage = recommendedPage;
        }
    }

    /**
     * Builds the page array and recommended page from one input snapshot. It holds the factories
     * created in the constructor, so visibility checks and card binding share the same listener
     * wiring on every page.
     */
    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {
        private final TimelineIconButtonsVhFactory iconButtonsVhFactory;
        private final TimelineWebCheckInVhFactory webCheckInVhFactory;
        private final TimelineUpgradeStandbyVhFactory upgradeStandbyVhFactory;
        private final TimelineMaasSearchLinkVhFactory preMaasSearchLinkVhFactory;
        private final TimelineMaasSearchLinkVhFactory depMaasSearchLinkVhFactory;
        private final TimelineMaasSearchLinkVhFactory arrMaasSearchLinkVhFactory;
        private final TimelineTodayWeatherVhFactory todayWeatherVhFactory;
        private final TimelineMonthWeatherVhFactory monthWeatherVhFactory;
        private final TimelineEquipmentInformationVhFactory equipmentInformationVhFactory;
        private final TimelineAirportInformationVhFactory preAirportInformationVhFactory;
        private final TimelineAirportInformationVhFactory depAirportInformationVhFactory;
        private final TimelineAirportInformationVhFactory arrAirportInformationVhFactory;
        private final TimelineArrivalInfoVhFactory arrivalInfoVhFactory;
        private final TimelineInFlightContentCardVhFactory inFlightContentCardVhFactory;
        private final TimelineInFlightMealInformationVhFactory inFlightMealInformationVhFactory;
        private final TimelineMessageBoxVhFactory messageBoxVhFactory;

        private DataSetCreator(TimelineIconButtonsVhFactory iconButtonsVhFactory,
                               TimelineWebCheckInVhFactory webCheckInVhFactory,
                               TimelineUpgradeStandbyVhFactory upgradeStandbyVhFactory,
                               TimelineMaasSearchLinkVhFactory preMaasSearchLinkVhFactory,
                               TimelineMaasSearchLinkVhFactory depMaasSearchLinkVhFactory,
                               TimelineMaasSearchLinkVhFactory arrMaasSearchLinkVhFactory,
                               TimelineTodayWeatherVhFactory todayWeatherVhFactory,
                               TimelineMonthWeatherVhFactory monthWeatherVhFactory,
                               TimelineEquipmentInformationVhFactory equipmentInformationVhFactory,
                               TimelineAirportInformationVhFactory preAirportInformationVhFactory,
                               TimelineAirportInformationVhFactory depAirportInformationVhFactory,
                               TimelineAirportInformationVhFactory arrAirportInformationVhFactory,
                               TimelineArrivalInfoVhFactory arrivalInfoVhFactory,
                               TimelineInFlightContentCardVhFactory inFlightContentCardVhFactory,
                               TimelineInFlightMealInformationVhFactory inFlightMealInformationVhFactory,
                               TimelineMessageBoxVhFactory messageBoxVhFactory) {
            this.iconButtonsVhFactory = iconButtonsVhFactory;
            this.webCheckInVhFactory = webCheckInVhFactory;
            this.upgradeStandbyVhFactory = upgradeStandbyVhFactory;
            this.preMaasSearchLinkVhFactory = preMaasSearchLinkVhFactory;
            this.depMaasSearchLinkVhFactory = depMaasSearchLinkVhFactory;
            this.arrMaasSearchLinkVhFactory = arrMaasSearchLinkVhFactory;
            this.todayWeatherVhFactory = todayWeatherVhFactory;
            this.monthWeatherVhFactory = monthWeatherVhFactory;
            this.equipmentInformationVhFactory = equipmentInformationVhFactory;
            this.preAirportInformationVhFactory = preAirportInformationVhFactory;
            this.depAirportInformationVhFactory = depAirportInformationVhFactory;
            this.arrAirportInformationVhFactory = arrAirportInformationVhFactory;
            this.arrivalInfoVhFactory = arrivalInfoVhFactory;
            this.inFlightContentCardVhFactory = inFlightContentCardVhFactory;
            this.inFlightMealInformationVhFactory = inFlightMealInformationVhFactory;
            this.messageBoxVhFactory = messageBoxVhFactory;
        }

        /**
         * Returns an empty result when masters is missing or no available flight is found for the
         * identifier at the current time. Otherwise it builds one voset for the flight and shares
         * it with every page builder, then picks the recommended page.
         */
        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput dataSetCreatorInput) {
            final Masters masters = dataSetCreatorInput.masters;
            if (masters == null) {
                return new DataSetCreatorResult(null, null);
            }

            final String flightInfoIdentifier = dataSetCreatorInput.flightInfoIdentifier;
            final FlightInfoListVo flightInfoListVo = dataSetCreatorInput.flightInfoListVo;
            // Read once, so the flight lookup, every card's time-based decisions and the
            // recommended page all use the same instant; separate clock reads could land on
            // different sides of a time boundary.
            final long currentTimeMillis = System.currentTimeMillis();
            // A null list behaves like no available flight and produces the empty result.
            final FlightInfoVo flightInfoVo = flightInfoListVo == null
                    ? null
                    : flightInfoListVo.findAvailableFlightInfo(currentTimeMillis, flightInfoIdentifier);
            if (flightInfoVo == null) {
                return new DataSetCreatorResult(null, null);
            }

            final Member member = dataSetCreatorInput.member;
            // conf and confInt are looked up by the flight's confCode. They feed the equipment
            // information card on PRE, DEP and FLY, and the FLY icon buttons.
            final Conf conf = masters.findJpConf(flightInfoVo.confCode);
            final ConfInt confInt = masters.findJpConfInt(flightInfoVo.confCode);
            final Resources resources = dataSetCreatorInput.context.getResources();
            final boolean isTouchAndGoAvailable = dataSetCreatorInput.isTouchAndGoAvailable;
            final boolean isEn = dataSetCreatorInput.isEn;
            // まずは Voset 生成
            final TimelineVoset voset = TimelineVoset.create(member, flightInfoVo);

            ArrayList<AdapterItem> adapterItemList = new ArrayList<>();

            // When true, only PRE is built and PRE is recommended, without calling
            // findRecommendedPageByFlightInfo.
            final boolean cancelWithin = flightInfoVo.isCanceledWithinBoardTime(currentTimeMillis);
            // PRE は常に生成
            Util.addIfNotNull(adapterItemList, createAdapterItemPre(resources, masters, member, flightInfoVo, conf,
                    confInt, currentTimeMillis, isEn, voset));
            // The page builders shown here always return an item. Example: for a normal flight the
            // list ends as [PRE, DEP, FLY, ARR], and for a flight canceled within board time it is
            // [PRE].
            if (!cancelWithin) {
                // 通常のページを生成
                Util.addIfNotNull(adapterItemList, createAdapterItemDep(resources, masters, member, flightInfoVo, conf,
                        confInt, currentTimeMillis, isTouchAndGoAvailable, isEn, voset));
                Util.addIfNotNull(adapterItemList, createAdapterItemFly(resources, masters, member, flightInfoVo, conf,
                        confInt, currentTimeMillis, voset));
                Util.addIfNotNull(adapterItemList, createAdapterItemArr(resources, masters, member, flightInfoVo, conf,
                        confInt, currentTimeMillis, voset));
            }

            final AdapterItem[] adapterItems = adapterItemList.toArray(new AdapterItem[0]);
            // Example: with cancelWithin false and a time inside the board-to-arrival window, FLY
            // is recommended, and the host can pass it to setCurrentPage, which finds it at
            // position 2.
            final PageType recommendedPage = cancelWithin ? PageType.PRE : findRecommendedPageByFlightInfo(flightInfoVo, currentTimeMillis);
            return new DataSetCreatorResult(adapterItems, recommendedPage);
        }

        /**
         * Creates every candidate card's view object first and asks its factory whether to show
         * it, then adds the shown cards in a fixed sequence. The today-weather decision is
         * computed before the month-weather one because the month card's shouldShow takes it as
         * input, even though the month card is added first. The icon buttons card has no
         * shouldShow and is gated only on a non-null view object.
         */
        private AdapterItem createAdapterItemPre(Resources resources, Masters masters, Member member,
                                                 FlightInfoVo flightInfoVo, Conf conf, ConfInt confInt, long baseTimeMillis,
                                                 boolean isEn, TimelineVoset voset) {
            final RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
            // Cell Item 初期化
            final TimelineIconButtonsViewObject iconButtonsVo = TimelineIconButtonsViewObject.createPre(voset,
                    baseTimeMillis, isEn);
            final TimelineWebCheckInViewObject webCheckInVo = TimelineWebCheckInViewObject.create(voset, baseTimeMillis);
            final boolean webCheckInShouldShow = webCheckInVhFactory.shouldShow(webCheckInVo);
            final TimelineUpgradeStandbyViewObject upgradeStandbyVo = TimelineUpgradeStandbyViewObject.create(voset);
            final boolean upgradeStandbyShouldShow = upgradeStandbyVhFactory.shouldShow(upgradeStandbyVo);
            final TimelineMaasSearchLinkViewObject maasSearchLinkVo = TimelineMaasSearchLinkViewObject.create(voset);
            final boolean maasSearchLinkShouldShow = preMaasSearchLinkVhFactory.shouldShow(maasSearchLinkVo);
            // forDeparturePage を true としていることに注意。当日日付が表示される
            final TimelineTodayWeatherViewObject todayWeatherVo = TimelineTodayWeatherViewObject.create(voset, true,
                    true);
            final boolean todayWeatherShouldShow = todayWeatherVhFactory.shouldShow(todayWeatherVo, baseTimeMillis);
            // showCommentForFlightDeparture を true としていることに注意。機内持ち込み案内が表示される
            final TimelineMonthWeatherViewObject monthWeatherVo = TimelineMonthWeatherViewObject.create(voset, true,
                    true);
            final boolean monthWeatherShouldShow = monthWeatherVhFactory.shouldShow(monthWeatherVo, todayWeatherShouldShow);
            final TimelineEquipmentInformationViewObject equipmentInformationVo =
                    TimelineEquipmentInformationViewObject.createOrNull(voset, conf, confInt);
            final boolean equipmentInformationShouldShow =
                    equipmentInformationVhFactory.shouldShow(equipmentInformationVo);
            final TimelineAirportInformationViewObject preAirportInformationVo =
                    TimelineAirportInformationViewObject.createOrNull(voset, baseTimeMillis);
            final boolean preAirportInformationShouldShow =
                    preAirportInformationVhFactory.shouldShow(preAirportInformationVo);
            final TimelineArrivalInfoViewObject arrivalInfoVo = TimelineArrivalInfoViewObject.create(voset);
            final boolean arrivalInfoShouldShow = arrivalInfoVhFactory.shouldShow(arrivalInfoVo);
            final TimelineInFlightContentCardViewObject inFlightContentCardVo =
                    TimelineInFlightContentCardViewObject.createOrNull(flightInfoVo, baseTimeMillis);
            final boolean inFlightContentCardShouldShow =
                    inFlightContentCardVhFactory.shouldShow(inFlightContentCardVo);
            final TimelineInFlightMealInformationViewObject inFlightMealInformationVo =
                    TimelineInFlightMealInformationViewObject.create(voset);
            final boolean inFlightMealInformationShouldShow =
                    inFlightMealInformationVhFactory.shouldShow(inFlightMealInformationVo);
            // 以下に、実際のセルアイテム登録処理を行う.
            if (iconButtonsVo != null) {
                // The icon buttons card is first whenever createPre returns a view object.
                builder.add(iconButtonsVhFactory, "iconButtonsVhFactory", iconButtonsVo);
            }

            if (webCheckInShouldShow) {
                builder.add(webCheckInVhFactory, "webCheckInVhFactory", webCheckInVo);
            }

            if (upgradeStandbyShouldShow) {
                builder.add(upgradeStandbyVhFactory, "upgradeStandbyVhFactory", upgradeStandbyVo);
            }

            if (maasSearchLinkShouldShow) {
                // The PRE, DEP and ARR MaaS cards are all added under the same name string, each
                // with its own page-specific factory.
                builder.add(preMaasSearchLinkVhFactory, "maasSearchLinkVhFactory", maasSearchLinkVo);
            }

            // The month-weather card is placed above the today-weather card here, and on the DEP
            // and ARR pages as well.
            if (monthWeatherShouldShow) {
                builder.add(monthWeatherVhFactory, "monthWeatherVhFactory", monthWeatherVo);
            }

            if (todayWeatherShouldShow) {
                builder.add(todayWeatherVhFactory, "todayWeatherVhFactory", todayWeatherVo);
            }

            if (equipmentInformationShouldShow) {
                builder.add(equipmentInformationVhFactory, "equipmentInformationVhFactory", equipmentInformationVo);
            }

            // Uses the PRE-typed airport information factory, so its clicks report Type.PRE to the
            // host.
            if (preAirportInformationShouldShow) {
                builder.add(preAirportInformationVhFactory, "airportInformationVhFactory", preAirportInformationVo);
            }

            // Only the PRE page adds the arrival info card.
            if (arrivalInfoShouldShow) {
                builder.add(arrivalInfoVhFactory, "arrivalInfoVhFactory", arrivalInfoVo);
            }

            if (inFlightContentCardShouldShow) {
                builder.add(inFlightContentCardVhFactory, "inFlightContentCardVhFactory", inFlightContentCardVo);
            }
            if(inFlightMealInformationShouldShow) {
                builder.add(inFlightMealInformationVhFactory, "inFlightMealInformationVhFactory", inFlightMealInformationVo);
            }
            return new AdapterItem(PageType.PRE, builder.build());
        }

        /**
         * Same pattern as the PRE page, with these differences: the icon buttons are built with
         * createDep, which also takes the touch-and-go flag; a touch-and-go message may follow
         * them; the DEP-typed MaaS and airport factories are used; and there is no arrival info
         * card.
         */
        private AdapterItem createAdapterItemDep(Resources resources, Masters masters, Member member,
                                                 FlightInfoVo flightInfoVo, Conf conf, ConfInt confInt, long baseTimeMillis,
                                                 boolean isTouchAndGoAvailable, boolean isEn, TimelineVoset voset) {
            final RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
            // Cell Item 初期化
            final TimelineIconButtonsViewObject iconButtonsVo = TimelineIconButtonsViewObject.createDep(voset,
                    baseTimeMillis, isEn, isTouchAndGoAvailable);
            final TimelineWebCheckInViewObject webCheckInVo = TimelineWebCheckInViewObject.create(voset, baseTimeMillis);
            final boolean webCheckInShouldShow = webCheckInVhFactory.shouldShow(webCheckInVo);
            final TimelineUpgradeStandbyViewObject upgradeStandbyVo = TimelineUpgradeStandbyViewObject.create(voset);
            final boolean upgradeStandbyShouldShow = upgradeStandbyVhFactory.shouldShow(upgradeStandbyVo);
            final TimelineMaasSearchLinkViewObject maasSearchLinkVo = TimelineMaasSearchLinkViewObject.create(voset);
            final boolean maasSearchLinkShouldShow = depMaasSearchLinkVhFactory.shouldShow(maasSearchLinkVo);
            final TimelineTodayWeatherViewObject todayWeatherVo = TimelineTodayWeatherViewObject.create(voset, true,
                    true);
            final boolean todayWeatherShouldShow = todayWeatherVhFactory.shouldShow(todayWeatherVo, baseTimeMillis);
            // showCommentForFlightDeparture を true としていることに注意。機内持ち込み案内が表示される
            final TimelineMonthWeatherViewObject monthWeatherVo = TimelineMonthWeatherViewObject.create(voset, true,
                    true);
            final boolean monthWeatherShouldShow = monthWeatherVhFactory.shouldShow(monthWeatherVo, todayWeatherShouldShow);
            final TimelineEquipmentInformationViewObject equipmentInformationVo =
                    TimelineEquipmentInformationViewObject.createOrNull(voset, conf, confInt);
            final boolean equipmentInformationShouldShow =
                    equipmentInformationVhFactory.shouldShow(equipmentInformationVo);
            final TimelineAirportInformationViewObject depAirportInformationVo =
                    TimelineAirportInformationViewObject.createOrNull(voset, baseTimeMillis);
            final boolean depAirportInformationShouldShow =
                    depAirportInformationVhFactory.shouldShow(depAirportInformationVo);
            final TimelineInFlightContentCardViewObject inFlightContentCardVo =
                    TimelineInFlightContentCardViewObject.createOrNull(flightInfoVo, baseTimeMillis);
            final boolean inFlightContentCardShouldShow =
                    inFlightContentCardVhFactory.shouldShow(inFlightContentCardVo);
            final TimelineInFlightMealInformationViewObject inFlightMealInformationVo =
                    TimelineInFlightMealInformationViewObject.create(voset);
            final boolean inFlightMealInformationShouldShow =
                    inFlightMealInformationVhFactory.shouldShow(inFlightMealInformationVo);
            // 以下に、実際のセルアイテム登録処理を行う.

            if (iconButtonsVo != null) {
                builder.add(iconButtonsVhFactory, "iconButtonsVhFactory", iconButtonsVo);
            }

            // Both conditions are needed: touch-and-go availability and a domestic flight. For
            // example, with the flag true on a flight whose isDom is false, no message card is
            // added. When added, the message is placed directly after the icon buttons and before
            // web check-in.
            if (isTouchAndGoAvailable && flightInfoVo.isDom()) {
                Logger.d("Felica タッチアンドゴー登録済み");
                String messageText = resources.getString(R.string.timeline_message_touchAndGo_available);
                // The message box card is bound with a plain String taken from resources rather
                // than a view object.
                builder.add(messageBoxVhFactory, "messageBoxVhFactory", messageText);
            }

            if (webCheckInShouldShow) {
                builder.add(webCheckInVhFactory, "webCheckInVhFactory", webCheckInVo);
            }

            if (upgradeStandbyShouldShow) {
                builder.add(upgradeStandbyVhFactory, "upgradeStandbyVhFactory", upgradeStandbyVo);
            }

            if (maasSearchLinkShouldShow) {
                builder.add(depMaasSearchLinkVhFactory, "maasSearchLinkVhFactory", maasSearchLinkVo);
            }

            if (monthWeatherShouldShow) {
                builder.add(monthWeatherVhFactory, "monthWeatherVhFactory", monthWeatherVo);
            }

            if (todayWeatherShouldShow) {
                builder.add(todayWeatherVhFactory, "todayWeatherVhFactory", todayWeatherVo);
            }

            if (equipmentInformationShouldShow) {
                builder.add(equipmentInformationVhFactory, "equipmentInformationVhFactory", equipmentInformationVo);
            }

            // Uses the DEP-typed airport information factory, so its clicks report Type.DEP.
            if (depAirportInformationShouldShow) {
                builder.add(depAirportInformationVhFactory, "airportInformationVhFactory", depAirportInformationVo);
            }

            if (inFlightContentCardShouldShow) {
                builder.add(inFlightContentCardVhFactory, "inFlightContentCardVhFactory", inFlightContentCardVo);
            }

            if(inFlightMealInformationShouldShow) {
                builder.add(inFlightMealInformationVhFactory, "inFlightMealInformationVhFactory", inFlightMealInformationVo);
            }

            return new AdapterItem(PageType.DEP, builder.build());
        }

        /**
         * The in-flight page has only four candidate cards, none of them weather, MaaS or airport
         * cards. The icon buttons come from createFly, which takes conf instead of the time and
         * language used on PRE and DEP.
         */
        private AdapterItem createAdapterItemFly(Resources resources, Masters masters, Member member,
                                                 FlightInfoVo flightInfoVo, Conf conf, ConfInt confInt, long baseTimeMillis,
                                                 TimelineVoset voset) {
            final RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
            // Cell Item 初期化
            final TimelineIconButtonsViewObject iconButtonsVo = TimelineIconButtonsViewObject.createFly(voset, conf);
            final TimelineEquipmentInformationViewObject equipmentInformationVo =
                    TimelineEquipmentInformationViewObject.createOrNull(voset,
                            conf, confInt);
            final boolean equipmentInformationShouldShow =
                    equipmentInformationVhFactory.shouldShow(equipmentInformationVo);
            final TimelineInFlightContentCardViewObject inFlightContentCardVo =
                    TimelineInFlightContentCardViewObject.createOrNull(flightInfoVo, baseTimeMillis);
            final boolean inFlightContentCardShouldShow =
                    inFlightContentCardVhFactory.shouldShow(inFlightContentCardVo);
            final TimelineInFlightMealInformationViewObject inFlightMealInformationVo =
                    TimelineInFlightMealInformationViewObject.create(voset);
            final boolean inFlightMealInformationShouldShow =
                    inFlightMealInformationVhFactory.shouldShow(inFlightMealInformationVo);
            // 以下に、実際のセルアイテム登録処理を行う.
            if (iconButtonsVo != null) {
                builder.add(iconButtonsVhFactory, "iconButtonsVhFactory", iconButtonsVo);
            }

            if (equipmentInformationShouldShow) {
                builder.add(equipmentInformationVhFactory, "equipmentInformationVhFactory", equipmentInformationVo);
            }

            if (inFlightContentCardShouldShow) {
                builder.add(inFlightContentCardVhFactory, "inFlightContentCardVhFactory", inFlightContentCardVo);
            }

            if (inFlightMealInformationShouldShow) {
                builder.add(inFlightMealInformationVhFactory, "inFlightMealInformationVhFactory", inFlightMealInformationVo);
            }
            return new AdapterItem(PageType.FLY, builder.build());
        }

        /**
         * The arrival page has no icon buttons and uses the ARR-typed MaaS and airport information
         * factories. Its weather view objects are created with false as the second argument,
         * whereas PRE and DEP pass true.
         */
        private AdapterItem createAdapterItemArr(Resources resources, Masters masters, Member member,
                                                 FlightInfoVo flightInfoVo, Conf conf, ConfInt confInt, long baseTimeMillis,
                                                 TimelineVoset voset) {
            final RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
            // Cell Item 初期化
            final TimelineMaasSearchLinkViewObject maasSearchLinkVo = TimelineMaasSearchLinkViewObject.create(voset);
            final boolean maasSearchLinkShouldShow = arrMaasSearchLinkVhFactory.shouldShow(maasSearchLinkVo);

            final TimelineTodayWeatherViewObject todayWeatherVo = TimelineTodayWeatherViewObject.create(voset, false,
                    true);
            final boolean todayWeatherShouldShow =
                    todayWeatherVhFactory.shouldShow(todayWeatherVo, baseTimeMillis);

            // showCommentForFlightDeparture を true としていることに注意。機内持ち込み案内が表示される
            final TimelineMonthWeatherViewObject monthWeatherVo = TimelineMonthWeatherViewObject.create(voset, false,
                    true);
            // As on the other pages, the month card's decision depends on the today card's, so
            // today is evaluated first but added second.
            final boolean monthWeatherShouldShow = monthWeatherVhFactory.shouldShow(monthWeatherVo,
                    todayWeatherShouldShow);
            final TimelineAirportInformationViewObject arrAirportInformationVo =
                    TimelineAirportInformationViewObject.createOrNull(voset, baseTimeMillis);
            final boolean arrAirportInformationShouldShow =
                    arrAirportInformationVhFactory.shouldShow(arrAirportInformationVo);

            // 以下に、実際のセルアイテム登録処理を行う.
            if (maasSearchLinkShouldShow) {
                builder.add(arrMaasSearchLinkVhFactory, "maasSearchLinkVhFactory", maasSearchLinkVo);
            }
            if (monthWeatherShouldShow) {
                builder.add(monthWeatherVhFactory, "monthWeatherVhFactory", monthWeatherVo);
            }
            if (todayWeatherShouldShow) {
                builder.add(todayWeatherVhFactory, "todayWeatherVhFactory", todayWeatherVo);
            }
            // Uses the ARR-typed airport information factory, so its clicks report Type.ARR.
            if (arrAirportInformationShouldShow) {
                builder.add(arrAirportInformationVhFactory, "airportInformationVhFactory", arrAirportInformationVo);
            }
            return new AdapterItem(PageType.ARR, builder.build());
        }

        /**
         * フライト情報からレコメンドするページを取得する。
         * @param flightInfoVo     フライト情報のレコード。
         * @param currentTimeMillis 現在時刻（ミリ秒）。
         * @return recommendedPage
         */
        private final PageType findRecommendedPageByFlightInfo(FlightInfoVo flightInfoVo, long currentTimeMillis) {
            // The time windows are checked in a fixed order and the first match wins, so any
            // overlap between windows is resolved in favour of the earlier page. For example, a
            // time matching both the first and second checks yields PRE.
            if (flightInfoVo.isBefore2Hours(currentTimeMillis)) {
                return PageType.PRE;
            } else if (flightInfoVo.isBefore2HoursToBoardTime(currentTimeMillis)) {
                return PageType.DEP;
            } else if (flightInfoVo.isBoardTimeToArrivalTime(currentTimeMillis)) {
                return PageType.FLY;
            } else if (flightInfoVo.isAfterArrivalTime(currentTimeMillis)) {
                return PageType.ARR;
            } else {
                // Reached only when no window matches. Recommending PRE keeps the result non-null,
                // and PRE always exists whenever this method is called.
                return PageType.PRE;
            }
        }
    }
}
