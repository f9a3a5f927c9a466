/*
 * Builds the card list for a home screen RecyclerView and keeps it current. The rows it chooses
 * depend on the signed-in member, a flight list, Jaloalo data, two URLs and two display flags. The
 * constructor wires one view-holder factory per row kind, forwards each factory's click callbacks
 * to a single Listener, attaches the adapter and layout manager, and requests a first build. Each
 * setter stores its state and calls refreshViews, which hands a snapshot of the fields to
 * DataSetCreator, a UiWorker whose performWorking is marked as worker-thread code. The result
 * comes back through dataSetCreatorListener, marked main-thread, which discards snapshots that no
 * longer match the fields and otherwise replaces the adapter's data set.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.adapters.HomeForegroundGuestLoginVhFactory;
import jp.co.norvolin.dom.adapters.HomeForegroundGuestMenuVhFactory;
import jp.co.norvolin.dom.adapters.HomeForegroundInFlightContentCardVhFactory;
import jp.co.norvolin.dom.adapters.HomeForegroundIntAirportMapVhFactory;
import jp.co.norvolin.dom.adapters.HomeForegroundJaloaloCardVhFactory;
import jp.co.norvolin.dom.adapters.HomeForegroundMemberNoFlightInfosVhFactory;
import jp.co.norvolin.dom.adapters.HomeForegroundNextFlightInfoVhFactory;
import jp.co.norvolin.dom.adapters.HomeForegroundTopMarginVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.enums.FlightInfoFlightStatusEnum;
import jp.co.norvolin.dom.sources.Jaloalo;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.HomeForegroundGuestLoginViewObject;
import jp.co.norvolin.dom.viewobjects.HomeForegroundGuestMenuViewObject;
import jp.co.norvolin.dom.viewobjects.HomeForegroundInFlightContentCardViewObject;
import jp.co.norvolin.dom.viewobjects.HomeForegroundIntAirportMapViewObject;
import jp.co.norvolin.dom.viewobjects.HomeForegroundJaloaloViewObject;
import jp.co.norvolin.dom.viewobjects.HomeForegroundNextFlightInfoViewObject;
import jp.co.norvolin.dom.viewobjects.RecyclerHomeForegroundViewObject;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

/**
 * Instances come only from setup, because the constructor is private and does all the wiring. A
 * caller must keep the returned object to push later state in through set, setBrightMax and
 * setTouchAndGoAvailable.
 */
public class RecyclerHomeForegroundViewController {

    /**
     * Created once in the constructor and reused for every refresh; it receives only immutable
     * snapshots, never this controller's live fields.
     */
    private final DataSetCreator dataSetCreator;
    /**
     * The single adapter attached to the RecyclerView; its contents are replaced only by
     * dataSetCreatorListener.
     */
    private final RecyclerXAdapter adapter;
    /**
     * Receives each finished build and applies it only when the snapshot still matches the current
     * member, flight list, URLs and flags.
     */
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;
    /**
     * Last values taken from a view object by set; null means absent, and calling set with a null
     * view object resets all five to null.
     */
    private Member member;
    private Jaloalo jaloalo;
    private FlightInfoListVo flightInfoListVo;
    private String enrollUrl;
    private String intWebCheckInUrl;
    /**
     * Display flags changed only through their own setters; they are not part of the view object,
     * so they keep their values across calls to set.
     */
    private boolean isBrightMax;
    private boolean isTouchAndGoAvailable;


    /**
     * The listener is not used during construction; it is read only when a row's callback fires.
     * needJmbMenber reaches only the guest-login factory.
     */
    private RecyclerHomeForegroundViewController(final RecyclerView recyclerView, final boolean needJmbMenber,
                                                 final Listener listener) {
        // The list's own context is used for the layout manager.
        final Context context = recyclerView.getContext();
        this.adapter = new RecyclerXAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        final DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();

        // Returning the listener's result lets the host decide whether a touch on the top margin
        // row is consumed, per the OnTouchListener contract. The RecyclerView is passed along so
        // the host can act on the list itself.
        HomeForegroundTopMarginVhFactory topMarginVhFactory =
                HomeForegroundTopMarginVhFactory.create(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return listener.onTopMarginTouch(recyclerView, v, event);
                    }
                });
        // needJmbMenber is given only to this factory, and what it changes is decided inside the
        // factory.
        final HomeForegroundGuestLoginVhFactory guestLoginVhFactory =
                HomeForegroundGuestLoginVhFactory.create(needJmbMenber, new HomeForegroundGuestLoginVhFactory.Listener() {
                    @Override
                    public void onLoginClick() {
                        listener.onGuestLogin_LoginClick();
                    }

                    @Override
                    public void onJmbEnrollmentClick() {
                        listener.onGuestLogin_JmbEnrollmentClick();
                    }
                });

        // Airport-map taps from this dedicated row and from either next-flight card all arrive at
        // onNextFlightInfo_AirportMapButtonClick, so the host gets the same event whichever row
        // was tapped.
        final HomeForegroundIntAirportMapVhFactory intAirportMapVhFactory =
                HomeForegroundIntAirportMapVhFactory.create(new HomeForegroundIntAirportMapVhFactory.Listener() {
                    @Override
                    public void onAirportMapButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_AirportMapButtonClick(flightInfoVo);
                    }
                });
        // Guest menu row; performWorking builds its view object from the international web
        // check-in URL.
        final HomeForegroundGuestMenuVhFactory guestMenuVhFactory =
                HomeForegroundGuestMenuVhFactory.create(new HomeForegroundGuestMenuVhFactory.Listener() {
                    @Override
                    public void onVacancyButtonClick() {
                        listener.onGuestMenu_VacancyButtonClick();
                    }

                    @Override
                    public void onReservationButtonClick() {
                        listener.onGuestMenu_ReservationButtonClick();
                    }

                    @Override
                    public void onFlightServiceButtonClick() {
                        listener.onGuestMenu_FlightServiceButtonClick();
                    }

                    @Override
                    public void onIntWebCheckInButtonClick() {
                        listener.onGuestMenu_IntWebCheckInButtonClick();
                    }
                });


        // Factory for the next-flight card when a member is set. It differs from
        // guestNextFlightInfoVhFactory in exactly three callbacks: sub-menu taps go to
        // onNextFlightInfo_SubMenuButtonClick, the brightness analytics event carries the member
        // label, and accordion taps pass true as isLoggedIn.
        final HomeForegroundNextFlightInfoVhFactory nextFlightInfoVhFactory =
                HomeForegroundNextFlightInfoVhFactory.create(new HomeForegroundNextFlightInfoVhFactory.Listener() {
                    @Override
                    public void onWalletClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_WalletClick(flightInfoVo);
                    }

                    @Override
                    public void onWifiClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_WifiClick(flightInfoVo);
                    }

                    @Override
                    public void onChangeClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_ChangeClick(flightInfoVo);
                    }

                    @Override
                    public void onRefundsClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_RefundsClick(flightInfoVo);
                    }

                    @Override
                    public void onPurchasedClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_PurchasedClick(flightInfoVo);
                    }

                    @Override
                    public void onCancelClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_CancelClick(flightInfoVo);
                    }

                    @Override
                    public void onInfoButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_InfoButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onSubMenuButtonClick(FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_SubMenuButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onCardClick(FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_CardClick(flightInfoVo);
                    }

                    // The host is notified first, then the tap is logged with this card's screen
                    // label. currentIsBrightMax is forwarded as the factory supplies it, not read
                    // from this controller's isBrightMax field.
                    @Override
                    public void onBrightnessButtonClick(boolean currentIsBrightMax) {
                        listener.onNextFlightInfo_BrightnessButtonClick(currentIsBrightMax);
                        FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                                .touchBrightAction("bright_tap", null, null, "ホーム_ログイン後");
                    }

                    @Override
                    public void onWifiButtonClick() {
                        listener.onNextFlightInfo_WifiButtonClick();
                    }

                    @Override
                    public void onReservationButtonClick() {
                        listener.onNextFlightInfo_ReservationButtonClick();
                    }

                    @Override
                    public void onReservationDetailButtonClick() {
                        listener.onNextFlightInfo_ReservationDetailButtonClick();
                    }

                    @Override
                    public void onIrregularInfoButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_IrregularInfoButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onWebCheckInNowButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_WebCheckInNowButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onDepartureDateUpgradeButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_DepartureDateUpgradeButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onUpgradeStandbyRegisteredButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_UpgradeStandbyRegisteredButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onStandbyRegisteredButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_StandbyRegisteredButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onAirportMapButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_AirportMapButtonClick(flightInfoVo);
                    }

                    // The constant true identifies the member card; the guest factory passes false
                    // for the same callback.
                    @Override
                    public void onIntAccordionButtonClick(View view, @NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_IntAccordionButtonClick(view, flightInfoVo, true);
                    }

                    @Override
                    public void onIntReservationListLinkClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_IntReservationListLinkClick(flightInfoVo);
                    }

                    @Override
                    public void onGetBarcodeButtonClick(FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_GetBarcodeButtonClick(flightInfoVo);
                    }

                });
        // Factory for the same card shape, used when no member is set; performWorking chooses
        // between the two factories by whether member is null.
        final HomeForegroundNextFlightInfoVhFactory guestNextFlightInfoVhFactory =
                HomeForegroundNextFlightInfoVhFactory.create(new HomeForegroundNextFlightInfoVhFactory.Listener() {
                    @Override
                    public void onWalletClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_WalletClick(flightInfoVo);
                    }

                    @Override
                    public void onWifiClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_WifiClick(flightInfoVo);
                    }

                    @Override
                    public void onChangeClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_ChangeClick(flightInfoVo);
                    }

                    @Override
                    public void onRefundsClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_RefundsClick(flightInfoVo);
                    }

                    @Override
                    public void onPurchasedClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_PurchasedClick(flightInfoVo);
                    }

                    @Override
                    public void onCancelClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_CancelClick(flightInfoVo);
                    }

                    @Override
                    public void onInfoButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_InfoButtonClick(flightInfoVo);
                    }

                    // Routed to the guest-specific callback instead of
                    // onNextFlightInfo_SubMenuButtonClick, which is how the host can tell a guest
                    // card's sub-menu tap from a member's.
                    @Override
                    public void onSubMenuButtonClick(FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_GuestSubMenuButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onCardClick(FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_CardClick(flightInfoVo);
                    }

                    // Matches the member factory except for the label string passed to analytics.
                    @Override
                    public void onBrightnessButtonClick(boolean currentIsBrightMax) {
                        listener.onNextFlightInfo_BrightnessButtonClick(currentIsBrightMax);
                        FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                                .touchBrightAction("bright_tap", null, null, "ホーム_ログイン前");
                    }

                    @Override
                    public void onWifiButtonClick() {
                        listener.onNextFlightInfo_WifiButtonClick();
                    }

                    @Override
                    public void onReservationButtonClick() {
                        listener.onNextFlightInfo_ReservationButtonClick();
                    }

                    @Override
                    public void onReservationDetailButtonClick() {
                        listener.onNextFlightInfo_ReservationDetailButtonClick();
                    }

                    @Override
                    public void onIrregularInfoButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_IrregularInfoButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onWebCheckInNowButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_WebCheckInNowButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onDepartureDateUpgradeButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_DepartureDateUpgradeButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onUpgradeStandbyRegisteredButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_UpgradeStandbyRegisteredButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onStandbyRegisteredButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_StandbyRegisteredButtonClick(flightInfoVo);
                    }

                    @Override
                    public void onAirportMapButtonClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_AirportMapButtonClick(flightInfoVo);
                    }

                    // false identifies the guest card to the host.
                    @Override
                    public void onIntAccordionButtonClick(View view, @NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_IntAccordionButtonClick(view, flightInfoVo, false);
                    }

                    @Override
                    public void onIntReservationListLinkClick(@NonNull FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_IntReservationListLinkClick(flightInfoVo);
                    }

                    @Override
                    public void onGetBarcodeButtonClick(FlightInfoVo flightInfoVo) {
                        listener.onNextFlightInfo_GetBarcodeButtonClick(flightInfoVo);
                    }
                });


        // Row that performWorking adds only for a member with no upcoming flight.
        final HomeForegroundMemberNoFlightInfosVhFactory memberNoFlightInfosVhFactory =
                HomeForegroundMemberNoFlightInfosVhFactory.create(new HomeForegroundMemberNoFlightInfosVhFactory.Listener() {
                    @Override
                    public void onInfoButtonClick() {
                        listener.onNoFlightInfo_InfoButtonClick();
                    }

                    @Override
                    public void onVacancyButtonClick() {
                        listener.onNoFlightInfo_VacancyButtonClick();
                    }
                });

        // The close and card callbacks carry the card id so the host can act on that specific
        // card; the benefits-details callback carries no argument.
        final HomeForegroundJaloaloCardVhFactory jaloaloCardVhFactory =
                HomeForegroundJaloaloCardVhFactory.create(new HomeForegroundJaloaloCardVhFactory.Listener() {
                    @Override
                    public void onCloseButtonClick(@NonNull String cardId) {
                        listener.onJALOALOCard_CloseButtonClick(cardId);
                    }

                    @Override
                    public void onCardClick(@NonNull String cardId) {
                        listener.onJALOALOCard_CardClick(cardId);
                    }

                    @Override
                    public void onBenefitsDetailsButtonClick() {
                        listener.onJALOALOCard_BenefitsDetailsButtonClick();
                    }
                });

        // In-flight content row; performWorking adds it whenever an in-flight view object can be
        // created for the next flight.
        final HomeForegroundInFlightContentCardVhFactory inFlightContentCardVhFactory =
                HomeForegroundInFlightContentCardVhFactory.create(new HomeForegroundInFlightContentCardVhFactory.Listener() {
                    @Override
                    public void onInFlightContentButtonClick() {
                        listener.onInFlightContentCard_InFlightContentButtonClick();
                    }
                });


        // The factories are handed over once and only read afterwards, so the same view-holder
        // factories serve every rebuild.
        this.dataSetCreator = new DataSetCreator(topMarginVhFactory, guestLoginVhFactory, intAirportMapVhFactory,
                guestMenuVhFactory, nextFlightInfoVhFactory, guestNextFlightInfoVhFactory,
                memberNoFlightInfosVhFactory, jaloaloCardVhFactory, inFlightContentCardVhFactory);
        // Must be assigned before refreshViews runs at the end of the constructor, because every
        // build hands this listener to the worker.
        this.dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            // A result arrives for every build that was started, so if an earlier build finishes
            // after a later one, the checks below stop it from overwriting newer state. Object
            // fields are compared by identity, strings with Objects.equals and flags with ==.
            @MainThread
            @Override
            public void onWorkComplete(@NonNull final DataSetCreatorInput input, @NonNull final DataSetCreatorResult result) {
                // Ignore results computed from state that has since changed
                if (!(member == input.member &&
                        flightInfoListVo == input.flightInfoListVo &&
                        isBrightMax == input.isBrightMax &&
                        isTouchAndGoAvailable == input.isTouchAndGoAvailable &&
                        Objects.equals(enrollUrl, input.enrollUrl) &&
                        Objects.equals(intWebCheckInUrl, input.intWebCheckInUrl))) {
                    return;
                }
                // Logged only for results that passed the check, so the log shows what the list
                // actually displays.
                Logger.d("dataSetCreatorResult : " + result);
                // The whole data set is replaced rather than patched, so each result must fully
                // describe the list.
                adapter.set(result.dataSet);
            }
        };

        // The adapter, layout manager and animator are attached before the first build is
        // requested, so its result has a bound adapter to fill.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(defaultItemAnimator);

        // Initial build with every state field at its default: no member, no flight list, no
        // Jaloalo, null URLs and both flags false. The list then holds the top margin, the guest
        // menu and the guest login rows, and no next-flight, no-flights, Jaloalo or airport-map
        // row.
        refreshViews();
    }

    /**
     * Attaches the new controller to recyclerView immediately; calling it twice on one list
     * replaces the first adapter, since RecyclerView holds one adapter.
     */
    public static RecyclerHomeForegroundViewController setup(RecyclerView recyclerView,
                                                             boolean needJmbMenber, Listener listener) {
        return new RecyclerHomeForegroundViewController(recyclerView, needJmbMenber, listener);
    }

    /**
     * A null view object is treated as all five values null. If each value is the same reference
     * as the stored one (strings compared by equals), nothing is rebuilt. A new but equal Member
     * or FlightInfoListVo instance still counts as a change and triggers a rebuild.
     */
    public void set(@Nullable RecyclerHomeForegroundViewObject viewObject) {
        final Member member = (viewObject != null ? viewObject.member : null);
        final Jaloalo jaloalo = (viewObject != null ? viewObject.jaloalo : null);
        final FlightInfoListVo flightInfoListVo = (viewObject != null ? viewObject.flightInfoListVo : null);
        final String enrollUrl = (viewObject != null ? viewObject.enrollUrl : null);
        final String intWebCheckInUrl = (viewObject != null ? viewObject.intWebCheckInUrl : null);
        if (this.member == member &&
                this.jaloalo == jaloalo &&
                this.flightInfoListVo == flightInfoListVo &&
                Objects.equals(this.enrollUrl, enrollUrl) &&
                Objects.equals(this.intWebCheckInUrl, intWebCheckInUrl)) {
            return;
        }
        // The fields are written before refreshViews, so the snapshot and the later match check in
        // dataSetCreatorListener both see the new values.
        this.member = member;
        this.jaloalo = jaloalo;
        this.flightInfoListVo = flightInfoListVo;
        this.enrollUrl = enrollUrl;
        this.intWebCheckInUrl = intWebCheckInUrl;

        refreshViews();
    }

    /**
     * Always rebuilds, even when the value has not changed. The flag reaches only the next-flight
     * view object, so with no next flight the rebuilt list looks the same.
     */
    public void setBrightMax(boolean isBrightMax) {

        this.isBrightMax = isBrightMax;
        refreshViews();

    }

    /**
     * Also rebuilds unconditionally; like isBrightMax, the flag is used only in the next-flight
     * view object.
     */
    public void setTouchAndGoAvailable(boolean isTouchAndGoAvailable) {
        this.isTouchAndGoAvailable = isTouchAndGoAvailable;
        refreshViews();
    }

    /**
     * Takes a fresh snapshot of all seven fields, so the worker reads only its argument and not
     * this controller. Several calls in a row may each start a build; results built from a
     * superseded member, flight list, URL or flag value are dropped on delivery.
     */
    private void refreshViews() {
        dataSetCreator.work(new DataSetCreatorInput(
                        member,
                        jaloalo,
                        flightInfoListVo,
                        enrollUrl,
                        intWebCheckInUrl,
                        isBrightMax,
                        isTouchAndGoAvailable),
                dataSetCreatorListener);
    }


    /**
     * Holds only the factories, so each build depends on nothing but its input snapshot and the
     * current time.
     */
    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

        private final HomeForegroundTopMarginVhFactory topMarginVhFactory;
        private final HomeForegroundGuestLoginVhFactory loginVhFactory;
        private final HomeForegroundIntAirportMapVhFactory intAirportMapVhFactory;
        private final HomeForegroundGuestMenuVhFactory menuVhFactory;
        private final HomeForegroundNextFlightInfoVhFactory nextFlightInfoVhFactory;
        private final HomeForegroundNextFlightInfoVhFactory guestNextFlightInfoVhFactory;
        private final HomeForegroundMemberNoFlightInfosVhFactory noFlightInfosVhFactory;
        private final HomeForegroundJaloaloCardVhFactory jaloaloCardVhFactory;

        private HomeForegroundInFlightContentCardVhFactory inFlightContentCardVhFactory;

        private DataSetCreator(HomeForegroundTopMarginVhFactory topMarginVhFactory,
                               HomeForegroundGuestLoginVhFactory loginVhFactory,
                               HomeForegroundIntAirportMapVhFactory intAirportMapVhFactory,
                               HomeForegroundGuestMenuVhFactory menuVhFactory,
                               HomeForegroundNextFlightInfoVhFactory nextFlightInfoVhFactory,
                               HomeForegroundNextFlightInfoVhFactory guestNextFlightInfoVhFactory,
                               HomeForegroundMemberNoFlightInfosVhFactory noFlightInfosVhFactory,
                               HomeForegroundJaloaloCardVhFactory jaloaloCardVhFactory,
                               HomeForegroundInFlightContentCardVhFactory inFlightContentCardVhFactory) {
            this.topMarginVhFactory = topMarginVhFactory;
            this.loginVhFactory = loginVhFactory;
            this.intAirportMapVhFactory = intAirportMapVhFactory;
            this.menuVhFactory = menuVhFactory;
            this.nextFlightInfoVhFactory = nextFlightInfoVhFactory;
            this.guestNextFlightInfoVhFactory = guestNextFlightInfoVhFactory;
            this.noFlightInfosVhFactory = noFlightInfosVhFactory;
            this.jaloaloCardVhFactory = jaloaloCardVhFactory;
            this.inFlightContentCardVhFactory = inFlightContentCardVhFactory;
        }


        /**
         * Turns one snapshot into an ordered row list. The order is fixed: top margin, next-flight
         * card, no-flights row, Jaloalo card, guest menu, airport map, in-flight card, guest
         * login. Each row is included only when its condition holds.
         */
        @WorkerThread
        @Override
        protected DataSetCreatorResult performWorking(@NonNull final DataSetCreatorInput args) {
            // Read once, so every time-based test below uses the same instant: the nearest flight,
            // the airport-map window, the Jaloalo decision and the in-flight card.
            final long now = System.currentTimeMillis();
            final Member member = args.member;
            final Jaloalo jaloalo = args.jaloalo;
            // With no flight list there is no next flight, which rules out every row that depends
            // on a flight.
            final FlightInfoVo nextFlightInfoVo = (args.flightInfoListVo == null ?
                    null :
                    args.flightInfoListVo.findNearlestFlightInfo(now));
            final String enrollUrl = args.enrollUrl;
            final String intWebCheckInUrl = args.intWebCheckInUrl;
            final boolean isBrightMax = args.isBrightMax;
            final boolean isTouchAndGoAvailable = args.isTouchAndGoAvailable;

            // Four cases: a member with a flight gets the member card and no menu or login; a
            // member without a flight gets only the no-flights row; a guest without a flight gets
            // the guest menu and login; a guest with a flight gets the guest card and login. The
            // no-flights row and the guest menu never appear together, because one needs a member
            // and the other needs none.
            final boolean hasNextFlightInfo = (nextFlightInfoVo != null);
            final boolean hasNoFlightInfos = (member != null && nextFlightInfoVo == null);
            final boolean hasGuestMenu = (member == null && nextFlightInfoVo == null);
            final boolean needGuestLogin = (member == null);
            // The null test comes first, so the later calls on nextFlightInfoVo run only when a
            // flight exists. There is no map row for a canceled flight, one with no
            // getDorvoMexVenueId value, one failing isBeforeBoardTimeAfter15Minutes, or one where
            // isInt is false.
            final boolean hasIntAirportMap = (nextFlightInfoVo != null
                    && nextFlightInfoVo.flightStatus != FlightInfoFlightStatusEnum.CANCELED
                    && nextFlightInfoVo.getDorvoMexVenueId(true) != null
                    && nextFlightInfoVo.isBeforeBoardTimeAfter15Minutes(now) && nextFlightInfoVo.isInt());

            final HomeForegroundJaloaloViewObject jaloaloViewObject;
            final boolean hasJaloaloCard;

            // The Jaloalo card needs both a next flight and Jaloalo data, and the factory's
            // shouldShow makes the final decision. The view object is kept so the same instance is
            // added to the list below.
            if (hasNextFlightInfo && jaloalo != null) {
                jaloaloViewObject = HomeForegroundJaloaloViewObject.create(nextFlightInfoVo);
                hasJaloaloCard = jaloaloCardVhFactory.shouldShow(jaloalo, jaloaloViewObject, now);
            } else {
                jaloaloViewObject = null;
                hasJaloaloCard = false;
            }
            // createOrNull receives the next flight even when that is null; a null return means no
            // in-flight card.
            final HomeForegroundInFlightContentCardViewObject inFlightCardViewObject = HomeForegroundInFlightContentCardViewObject
                    .createOrNull(nextFlightInfoVo, now);
            final boolean hasInFlightContentCard = inFlightCardViewObject != null;

            final RecyclerXDataSet.Builder dataSetBuilder = new RecyclerXDataSet.Builder();

            // Added unconditionally and always first, so every list has at least this row.
            dataSetBuilder.add(topMarginVhFactory, "a", null);


            // The flight's own identifier is the row key, so a different next flight gives the
            // card a different key, while the other rows keep their fixed keys.
            if (hasNextFlightInfo) {
                if (member != null) {
                    dataSetBuilder.add(nextFlightInfoVhFactory, nextFlightInfoVo.identifier,
                            HomeForegroundNextFlightInfoViewObject.create(nextFlightInfoVo, isBrightMax, isTouchAndGoAvailable));
                } else {
                    dataSetBuilder.add(guestNextFlightInfoVhFactory, nextFlightInfoVo.identifier,
                            HomeForegroundNextFlightInfoViewObject.create(nextFlightInfoVo, isBrightMax, isTouchAndGoAvailable));
                }
            }
            // Reached only for a member without a next flight, so this row never sits next to a
            // flight card.
            if (hasNoFlightInfos) {
                dataSetBuilder.add(noFlightInfosVhFactory, "c", null);
            }
            if (hasJaloaloCard) {
                dataSetBuilder.add(jaloaloCardVhFactory, "d", jaloaloViewObject);
            }
            // Reached only for a guest without a next flight; the menu view object carries the
            // international web check-in URL.
            if (hasGuestMenu) {
                dataSetBuilder.add(menuVhFactory, "e",
                        HomeForegroundGuestMenuViewObject.create(intWebCheckInUrl));
            }
            if (hasIntAirportMap) {
                dataSetBuilder.add(intAirportMapVhFactory, "f", HomeForegroundIntAirportMapViewObject.create(nextFlightInfoVo));
            }
            if (hasInFlightContentCard) {
                dataSetBuilder.add(inFlightContentCardVhFactory, "g", inFlightCardViewObject);
            }

            // Added last for every guest, whether or not a next flight was found.
            if (needGuestLogin) {
                dataSetBuilder.add(loginVhFactory, "h",
                        HomeForegroundGuestLoginViewObject.create(enrollUrl));
            }


            return new DataSetCreatorResult(dataSetBuilder.build());
        }
    }

    /**
     * Immutable snapshot of controller state. dataSetCreatorListener compares its fields with the
     * live ones to decide whether a finished build is still current.
     */
    private static class DataSetCreatorInput {
        final Member member;
        final Jaloalo jaloalo;
        final FlightInfoListVo flightInfoListVo;
        final String enrollUrl;
        final String intWebCheckInUrl;
        final boolean isBrightMax;
        final boolean isTouchAndGoAvailable;

        private DataSetCreatorInput(Member member, Jaloalo jaloalo, FlightInfoListVo flightInfoListVo, String enrollUrl, String intWebCheckInUrl, boolean isBrightMax, boolean isTouchAndGoAvailable) {
            this.member = member;
            this.jaloalo = jaloalo;
            this.flightInfoListVo = flightInfoListVo;
            this.enrollUrl = enrollUrl;
            this.intWebCheckInUrl = intWebCheckInUrl;
            this.isBrightMax = isBrightMax;
            this.isTouchAndGoAvailable = isTouchAndGoAvailable;
        }
    }

    /**
     * Carries the built data set from performWorking back to dataSetCreatorListener.
     */
    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }


    /**
     * Every row callback ends here. The constructor maps each factory's listener method onto one
     * of these, so a new row action needs a method here and a forwarding call in the constructor.
     */
    public interface Listener {
        /**
         * The return value is passed back unchanged as the OnTouchListener result for the top
         * margin row.
         */
        boolean onTopMarginTouch(RecyclerView recyclerView, View v, MotionEvent event);

        void onGuestLogin_LoginClick();

        void onGuestLogin_JmbEnrollmentClick();

        void onGuestMenu_VacancyButtonClick();

        void onGuestMenu_ReservationButtonClick();

        void onGuestMenu_FlightServiceButtonClick();

        void onGuestMenu_IntWebCheckInButtonClick();

        /**
         * The FlightInfoVo arguments are passed through unchanged from the next-flight card
         * factories or, for airport-map taps, from the airport-map row.
         */
        void onNextFlightInfo_WalletClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_WifiClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_ChangeClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_RefundsClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_PurchasedClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_CancelClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_InfoButtonClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_SubMenuButtonClick(FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_CardClick(FlightInfoVo nextFlightInfoVo);

        /**
         * Called from both next-flight factories before they log the brightness tap to analytics.
         */
        void onNextFlightInfo_BrightnessButtonClick(boolean currentIsBrightMax);

        void onNextFlightInfo_WifiButtonClick();

        void onNextFlightInfo_ReservationButtonClick();

        void onNextFlightInfo_ReservationDetailButtonClick();

        void onNextFlightInfo_IrregularInfoButtonClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_WebCheckInNowButtonClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_DepartureDateUpgradeButtonClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_UpgradeStandbyRegisteredButtonClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_StandbyRegisteredButtonClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_AirportMapButtonClick(@NonNull FlightInfoVo nextFlightInfoVo);

        /**
         * isLoggedIn is true when the tap comes from the member next-flight card and false when it
         * comes from the guest card.
         */
        void onNextFlightInfo_IntAccordionButtonClick(View view, @NonNull FlightInfoVo nextFlightInfoVo, boolean isLoggedIn);

        void onNextFlightInfo_IntReservationListLinkClick(@NonNull FlightInfoVo nextFlightInfoVo);

        void onNextFlightInfo_GetBarcodeButtonClick(FlightInfoVo nextFlightInfoVo);

        /**
         * Sub-menu tap on the guest card; the member card uses onNextFlightInfo_SubMenuButtonClick
         * instead.
         */
        void onNextFlightInfo_GuestSubMenuButtonClick(FlightInfoVo nextFlightInfoVo);

        void onNoFlightInfo_InfoButtonClick();

        void onNoFlightInfo_VacancyButtonClick();

        /**
         * cardId comes from the Jaloalo card callbacks, which mark it NonNull.
         */
        void onJALOALOCard_CloseButtonClick(String cardId);

        void onJALOALOCard_CardClick(String cardId);

        void onJALOALOCard_BenefitsDetailsButtonClick();

        /**
         * Called only from the in-flight content row's button.
         */
        void onInFlightContentCard_InFlightContentButtonClick();

    }
}
