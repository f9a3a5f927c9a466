/*
 * Builds and keeps current the rows of a domestic reservation RecyclerView. The constructor turns
 * the optional rmDateList map into two formatted dates and an RmDateEnum, and passes them to three
 * of the list-footer factories. It wires each factory's taps to one Listener and attaches the
 * adapter, layout manager and animator to the view. Later calls to set store the member, flight
 * list, language flag and date map, and ask the DataSetCreator worker for a new row set when any
 * of them changed by reference. The worker's listener hands the result to the adapter only if its
 * inputs still match the stored fields.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Map;

import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.ReservationDomBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationDomGuestInfoVhFactory;
import jp.co.norvolin.dom.adapters.ReservationDomGuestListHasBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationDomGuestListNoBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationDomGuestOtherVhFactory;
import jp.co.norvolin.dom.adapters.ReservationDomMemberInfoVhFactory;
import jp.co.norvolin.dom.adapters.ReservationDomMemberListHasBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationDomMemberListNoBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationDomMemberOtherVhFactory;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.RecyclerReservationViewObject;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class RecyclerReservationDomViewController {

    /**
     * Single adapter attached to the view; every accepted data set replaces its rows through set.
     */
    private final RecyclerXAdapter adapter;
    private final DataSetCreator dataSetCreator;

    /**
     * These start as null or false and are replaced only by set; refreshViews reads member,
     * flightInfoListVo and isEn when it builds a worker input.
     */
    private Member member;
    private FlightInfoListVo flightInfoListVo;
    private boolean isEn;
    private Map<String, String> rmDateList;

    /**
     * Inputs are compared with the fields by reference, so a result built from values that set has
     * since replaced is dropped and only the newer request's rows reach the adapter; rmDateList
     * takes no part in this check.
     */
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
        @Override
        public void onWorkComplete(DataSetCreatorInput input, DataSetCreatorResult dataSetCreatorResult) {
            // workerの引数が最新かチェック( pはこのcallbackが呼ばれるまでに更新されている可能性があるもの )
            if (member == input.member && flightInfoListVo == input.flightInfoListVo && isEn == input.isEn ) {
                Logger.d("dataSetCreatorResult : " + dataSetCreatorResult);
                adapter.set(dataSetCreatorResult.dataSet);
            }
        }
    };

    /**
     * Callbacks the host implements; each factory listener in the constructor forwards a tap to
     * one method here.
     */
    public interface Listener {
        // 予約照会ボタンをタップ
        void onDomCheckReservationButtonClick();
        // 予約照会ボタン（移行後の日付も）をタップ
        void onDomCheckAfterRmReservationButtonClick();
        void onDomGuestHasBookingConfirmWithoutLogInButtonClick();
        void onDomGuestAfterRmHasBookingConfirmWithoutLogInButtonClick();
        void onDomCheckRemainingReservationsButtonClick();
        void onDomCheckRemainingAfterRmReservationsButtonClick();
        void onDomCardClick(FlightInfoVo flightInfoVo);
        void onDomGuestSubMenuButtonClick(FlightInfoVo flightInfoVo);
        void onDomMemberSubMenuButtonClick(FlightInfoVo flightInfoVo);
        void onDomGuestIrregularInfoButtonClick(FlightInfoVo flightInfoVo);
        void onDomMemberIrregularInfoButtonClick(FlightInfoVo flightInfoVo);
        void onDomGuestInfoButtonClick();
        void onDomMemberInfoButtonClick();
        void onDomOtherDynamicPackageLinkClick();
        void onDomOtherPackageTourLinkClick();
        // ログインボタンをタップ
        void onDomLoginButtonClick();
        // 登録ボタンをタップ
        void onDomRegistrationButtonClick();
    }

    /**
     * The local isEn is read from the view's locale for date formatting only and is not copied
     * into the isEn field, which stays false until set is called.
     */
    private RecyclerReservationDomViewController(RecyclerView view, final Listener listener, Map<String, String> rmDateList, boolean skipRefresh) {
        Context context = view.getContext();
        boolean isEn = AppLocales.isEn(context);

        adapter = new RecyclerXAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        // Both stay null when rmDateList is null or empty, and the three list factories below
        // receive them as null.
        String rmConfirmPreviousDate = null;
        String rmConfirmCurrentDate = null;
        // Stays BEFORE_TRANSITIONAL when the map is null or empty or when either
        // rmTransitionalDate or rmCompleteDate is missing; getByRmDate picks the value only when
        // both keys are present.
        RmDateEnum dateEnum = RmDateEnum.BEFORE_TRANSITIONAL;
        if (rmDateList != null && rmDateList.size() != 0) {
            if (rmDateList.get("rmTransitionalDate") != null
                    && rmDateList.get("rmCompleteDate") != null)
            {
                dateEnum = RmDateEnum.getByRmDate(rmDateList.get("rmTransitionalDate"),
                        rmDateList.get("rmCompleteDate"));
            }
        }

        if (rmDateList != null && rmDateList.size() != 0) {
            String rmSpecificDate;
            // An absent or empty rmSpecificDate falls back to a fixed default string, so the
            // parsing below always has input.
            if (rmDateList.get("rmSpecificDate") == null || rmDateList.get("rmSpecificDate").equals("")) {
                rmSpecificDate = "21000901"; // TODO: use constant
            } else {
                rmSpecificDate = rmDateList.get("rmSpecificDate");
            }
            // The string is read as yyyyMMdd: characters 0–3 give the year, 4–5 the month and 6–7
            // the day. A shorter or non-numeric value makes substring or parseInt throw, and the
            // constructor then fails.
            int year = Integer.parseInt(rmSpecificDate.substring(0,4));
            // Calendar months count from 0, so the parsed month is lowered by one; a month field
            // of 01 becomes 0, which Calendar treats as January.
            int month = Integer.parseInt(rmSpecificDate.substring(4,6))-1;
            int day = Integer.parseInt(rmSpecificDate.substring(6,8));

            Calendar specificCalendar = Calendar.getInstance();
            // set changes only the year, month and day; the hour, minute and second keep the
            // current time taken by getInstance.
            specificCalendar.set(year, month, day);

            // English locales go through LocalTime.createJst and the short year-month-day
            // formatter, and other locales use getDateDomRmText on the Calendar directly; the same
            // choice is repeated for the previous day.
            if (isEn) {
                rmConfirmCurrentDate
                        = TextFormatter.format_Year_Month_Day_Short_defaultNull(context.getResources(), LocalTime.createJst(specificCalendar.getTimeInMillis()));
            } else {
                rmConfirmCurrentDate
                        = TextFormatter.getDateDomRmText(context.getResources(), specificCalendar);
            }

            // Moves the same Calendar back one day, which is why the current date must be
            // formatted first. DAY_OF_MONTH arithmetic rolls over, so the first of a month becomes
            // the last day of the previous month.
            specificCalendar.add(Calendar.DAY_OF_MONTH, -1);

            if (isEn) {
                rmConfirmPreviousDate
                        = TextFormatter.format_Year_Month_Day_Short_defaultNull(context.getResources(), LocalTime.createJst(specificCalendar.getTimeInMillis()));
            } else {
                rmConfirmPreviousDate
                        = TextFormatter.getDateDomRmText(context.getResources(), specificCalendar);
            }
        }
        // Factories.
        ReservationDomMemberListNoBookingVhFactory memberListNoBookingVhFactory = ReservationDomMemberListNoBookingVhFactory.create(new ReservationDomMemberListNoBookingVhFactory.Listener() {
            @Override
            public void onDomMemberHasNoBookingConfirmBookingButtonClick() {
                listener.onDomCheckReservationButtonClick();
            }

            @Override
            public void onDomMemberHasNoBookingConfirmBookingMigrationButtonClick() {
                listener.onDomCheckAfterRmReservationButtonClick();
            }
        }, rmConfirmCurrentDate, rmConfirmPreviousDate, dateEnum);

        ReservationDomGuestListHasBookingVhFactory guestListHasBookingVhFactory = ReservationDomGuestListHasBookingVhFactory.create(new ReservationDomGuestListHasBookingVhFactory.Listener() {
            @Override
            public void onDomGuestHasBookingLogInButtonClick() {
                listener.onDomRegistrationButtonClick();
            }

            @Override
            public void onDomGuestHasBookingConfirmWithoutLogInButtonClick() {
                listener.onDomGuestHasBookingConfirmWithoutLogInButtonClick();
            }

            @Override
            public void onDomGuestHasBookingConfirmWithoutMigrationLogInButtonClick() {
                listener.onDomGuestAfterRmHasBookingConfirmWithoutLogInButtonClick();
            }
        }, rmConfirmCurrentDate, rmConfirmPreviousDate, dateEnum);


        ReservationDomMemberListHasBookingVhFactory memberListHasBookingVhFactory = ReservationDomMemberListHasBookingVhFactory.create(new ReservationDomMemberListHasBookingVhFactory.Listener() {
            @Override
            public void onDomMemberHasBookingMoreButtonClick() {
                listener.onDomCheckRemainingReservationsButtonClick();
            }

            @Override
            public void onDomMemberHasBookingMoreMigrationButtonClick() {
                listener.onDomCheckRemainingAfterRmReservationsButtonClick();
            }
        }, rmConfirmCurrentDate, rmConfirmPreviousDate, dateEnum);

        ReservationDomGuestInfoVhFactory guestInfoVhFactory = ReservationDomGuestInfoVhFactory.create(new ReservationDomGuestInfoVhFactory.Listener() {
            @Override
            public void onDomGuestInfoButtonClick() {
                listener.onDomGuestInfoButtonClick();
            }
        });
        ReservationDomMemberInfoVhFactory memberInfoVhFactory = ReservationDomMemberInfoVhFactory.create(new ReservationDomMemberInfoVhFactory.Listener() {
            @Override
            public void onDomMemberInfoButtonClick() {
                listener.onDomMemberInfoButtonClick();
            }
        });

        // Guest and member booking rows use separate instances of one factory class. Card taps
        // from both go to onDomCardClick, while sub-menu and irregular-info taps go to the guest
        // or the member callbacks.
        ReservationDomBookingVhFactory guestBookingVhFactory = ReservationDomBookingVhFactory.create(new ReservationDomBookingVhFactory.Listener() {
            @Override
            public void onSubMenuButtonClick(FlightInfoVo flightInfoVo) {
                listener.onDomGuestSubMenuButtonClick(flightInfoVo);
            }

            @Override
            public void onCardClick(FlightInfoVo flightInfoVo) {
                listener.onDomCardClick(flightInfoVo);
            }

            @Override
            public void onIrregularInfoButtonClick(FlightInfoVo flightInfoVo) {
                listener.onDomGuestIrregularInfoButtonClick(flightInfoVo);
            }
        });

        ReservationDomBookingVhFactory memberBookingVhFactory = ReservationDomBookingVhFactory.create(new ReservationDomBookingVhFactory.Listener() {
            @Override
            public void onSubMenuButtonClick(FlightInfoVo flightInfoVo) {
                listener.onDomMemberSubMenuButtonClick(flightInfoVo);
            }

            @Override
            public void onCardClick(FlightInfoVo flightInfoVo) {
                listener.onDomCardClick(flightInfoVo);
            }

            @Override
            public void onIrregularInfoButtonClick(FlightInfoVo flightInfoVo) {
                listener.onDomMemberIrregularInfoButtonClick(flightInfoVo);
            }
        });

        ReservationDomGuestListNoBookingVhFactory guestListNoBookingVhFactory = ReservationDomGuestListNoBookingVhFactory.create(new ReservationDomGuestListNoBookingVhFactory.Listener() {
            @Override
            public void onDomGuestNoBookingLoginButtonClick() {
                listener.onDomRegistrationButtonClick();
            }

            @Override
            public void onDomGuestNoBookingGoWithoutLoginButtonClick() {
                listener.onDomLoginButtonClick();
            }
        });
        ReservationDomGuestOtherVhFactory guestOtherVhFactory = ReservationDomGuestOtherVhFactory.create(new ReservationDomGuestOtherVhFactory.Listener() {
            @Override
            public void onDomOtherDynamicPackageLinkClick() {
                listener.onDomOtherDynamicPackageLinkClick();
            }

            @Override
            public void onDomOtherPackageTourLinkClick() {
                listener.onDomOtherPackageTourLinkClick();
            }
        });
        ReservationDomMemberOtherVhFactory memberOtherVhFactory = ReservationDomMemberOtherVhFactory.create(new ReservationDomMemberOtherVhFactory.Listener() {
            @Override
            public void onDomOtherDynamicPackageLinkClick() {
                listener.onDomOtherDynamicPackageLinkClick();
            }

            @Override
            public void onDomOtherPackageTourLinkClick() {
                listener.onDomOtherPackageTourLinkClick();
            }
        });

        // The worker keeps the factories for its lifetime; the controller holds them only through
        // dataSetCreator.
        dataSetCreator = new DataSetCreator(
                guestInfoVhFactory,
                memberInfoVhFactory,
                guestBookingVhFactory,
                memberBookingVhFactory,
                guestListNoBookingVhFactory,
                memberListNoBookingVhFactory,
                guestListHasBookingVhFactory,
                memberListHasBookingVhFactory,
                guestOtherVhFactory,
                memberOtherVhFactory);

        view.setAdapter(adapter);
        view.setLayoutManager(linearLayoutManager);
        view.setItemAnimator(itemAnimator);

        // When skipRefresh is false, the first build runs now on the default fields: null member,
        // null flights and isEn false. That yields the guest info row, the guest no-booking row
        // and the guest "d" row. When it is true, no data set is built until set is called.
        if (!skipRefresh) {
            refreshViews();
        }
    }

    /**
     * Only way to create the controller; the view is configured as a side effect, and the returned
     * instance must be kept so that set can be called on it.
     */
    public static RecyclerReservationDomViewController setup(RecyclerView view, Listener listener, Map<String, String> rmDateList, boolean skipRefresh) {
        return new RecyclerReservationDomViewController(view, listener, rmDateList, skipRefresh);
    }

    /**
     * A null viewObject clears the member, flights and dates, which leads to the guest layout.
     * Comparison is by reference, so a new object with equal contents still triggers a rebuild,
     * while passing the same objects and language again does nothing.
     */
    public void set(RecyclerReservationViewObject viewObject, boolean isEn) {
        Member member = (viewObject == null) ? null : viewObject.member;
        FlightInfoListVo flightInfoListVo = (viewObject == null) ? null : viewObject.flightInfoListVo;
        Map<String, String> rmDateList = (viewObject == null) ? null : viewObject.rmDateList;
        if (this.member == member
                && this.flightInfoListVo == flightInfoListVo
                && this.isEn == isEn
                && this.rmDateList == rmDateList)
        {
            // 処理済
            return;
        }
        // The fields are written before refreshViews so that the worker input and the later check
        // in dataSetCreatorListener see the same values.
        this.member = member;
        this.flightInfoListVo = flightInfoListVo;
        this.isEn = isEn;
        this.rmDateList = rmDateList;
        refreshViews();
    }

    private void refreshViews() {
        // Each call builds a fresh snapshot of the fields; rmDateList is not included.
        dataSetCreator.work(new DataSetCreatorInput(member, flightInfoListVo, isEn), dataSetCreatorListener);
    }

    // -------------------------------------------------------------------------------------------
    // Utils.
    // -------------------------------------------------------------------------------------------

    private static class DataSetCreatorInput {
        /**
         * References captured at request time; dataSetCreatorListener compares them with the
         * controller's current fields when the result arrives.
         */
        final Member member;
        final FlightInfoListVo flightInfoListVo;
        final boolean isEn;

        private DataSetCreatorInput(Member member,
                                    FlightInfoListVo flightInfoListVo,
                                    boolean isEn) {
            this.member = member;
            this.flightInfoListVo = flightInfoListVo;
            this.isEn = isEn;
        }
    }

    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    /**
     * Worker that turns one input snapshot into a row set; the controller starts it through work
     * and receives the result in dataSetCreatorListener.
     */
    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

        private final ReservationDomGuestInfoVhFactory guestInfoVhFactory;
        private final ReservationDomMemberInfoVhFactory memberInfoVhFactory;


        private final ReservationDomBookingVhFactory guestBookingVhFactory;
        private final ReservationDomBookingVhFactory memberBookingVhFactory;
        private final ReservationDomGuestListNoBookingVhFactory guestListNoBookingVhFactory;
        private final ReservationDomMemberListNoBookingVhFactory memberListNoBookingVhFactory;

        private final ReservationDomGuestListHasBookingVhFactory guestListHasBookingVhFactory;
        private final ReservationDomMemberListHasBookingVhFactory memberListHasBookingVhFactory;


        private final ReservationDomGuestOtherVhFactory guestOtherVhFactory;
        private final ReservationDomMemberOtherVhFactory memberOtherVhFactory;

        private DataSetCreator(ReservationDomGuestInfoVhFactory guestInfoVhFactory,
                               ReservationDomMemberInfoVhFactory memberInfoVhFactory,
                               ReservationDomBookingVhFactory guestBookingVhFactory,
                               ReservationDomBookingVhFactory memberBookingVhFactory,
                               ReservationDomGuestListNoBookingVhFactory guestListNoBookingVhFactory,
                               ReservationDomMemberListNoBookingVhFactory memberListNoBookingVhFactory,
                               ReservationDomGuestListHasBookingVhFactory guestListHasBookingVhFactory,
                               ReservationDomMemberListHasBookingVhFactory memberListHasBookingVhFactory,
                               ReservationDomGuestOtherVhFactory guestOtherVhFactory,
                               ReservationDomMemberOtherVhFactory memberOtherVhFactory
                               ) {
            this.guestInfoVhFactory = guestInfoVhFactory;
            this.memberInfoVhFactory = memberInfoVhFactory;
            this.guestBookingVhFactory = guestBookingVhFactory;
            this.memberBookingVhFactory = memberBookingVhFactory;
            this.guestListNoBookingVhFactory = guestListNoBookingVhFactory;
            this.memberListNoBookingVhFactory = memberListNoBookingVhFactory;
            this.guestListHasBookingVhFactory = guestListHasBookingVhFactory;
            this.memberListHasBookingVhFactory = memberListHasBookingVhFactory;
            this.guestOtherVhFactory = guestOtherVhFactory;
            this.memberOtherVhFactory = memberOtherVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
            // One timestamp is taken per build and passed to findAvailableDomFlightInfos, so the
            // whole filtering uses a single moment.
            long now = System.currentTimeMillis();
            RecyclerXDataSet.Builder builder;

            Member member = input.member;
            FlightInfoListVo flightInfoListVo = input.flightInfoListVo;
            boolean isEn = input.isEn;
            // 4件までしか表示しない
            final int MAX_DOMESTIC_COUNT = 4;
            // A null flight list and an empty array lead to the same no-booking footer.
            FlightInfoVo[] domFlights = (flightInfoListVo == null) ? null : flightInfoListVo.findAvailableDomFlightInfos(now);
            builder = new RecyclerXDataSet.Builder();

            // Logged-in rows are the member info row keyed "a", up to four booking cards keyed by
            // flight identifier, a footer keyed "c" and, when isEn is false, a row keyed "d". Six
            // available flights with isEn false give a, four cards, c and d: seven rows.
            if (member != null) {
                builder.add(memberInfoVhFactory, "a", null);

                if (domFlights != null && domFlights.length > 0) {
                    int domCount = 0;
                    for (FlightInfoVo flightInfoVo : domFlights) {
                        builder.add(memberBookingVhFactory, flightInfoVo.identifier, flightInfoVo);
                        // The counter is raised after each add and checked afterwards, so exactly
                        // MAX_DOMESTIC_COUNT cards are added when more flights are available; with
                        // three flights, the loop simply ends after the third.
                        domCount++;
                        if (domCount == MAX_DOMESTIC_COUNT) {
                            break;
                        }
                    }
                    // The has-booking footer is added whether or not the cap dropped any flights.
                    builder.add(memberListHasBookingVhFactory, "c", null);
                } else {
                    builder.add(memberListNoBookingVhFactory, "c", null);
                }
                if (!isEn) {
                    builder.add(memberOtherVhFactory, "d", null);
                }
            }else{
                // Guest rows have no cap, so every available flight gets a card: six flights with
                // isEn true give a, six cards and c, eight rows in all.
                builder.add(guestInfoVhFactory, "a", null);
                if (domFlights != null && domFlights.length > 0) {
                    // 予約一覧リスト表示
                    for (FlightInfoVo flightInfoVo : domFlights) {
                        builder.add(guestBookingVhFactory, flightInfoVo.identifier, flightInfoVo);
                    }
                    builder.add(guestListHasBookingVhFactory, "c", null);
                } else {
                    builder.add(guestListNoBookingVhFactory, "c", null);
                }
                if (!isEn) {
                    builder.add(guestOtherVhFactory, "d", null);
                }
            }

            return new DataSetCreatorResult(builder.build());


        }
    }


}
