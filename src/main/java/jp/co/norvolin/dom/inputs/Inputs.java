/*
 * Bundles one object per input section, together with the app Locale, into a single value whose
 * fields are all final. From outside this class the only way to build one is create, which
 * receives every section and derives the Locale itself. It reads the language from the worldwide
 * setting, asks AppLocales for the matching Locale, and passes that Locale plus every section to
 * the private constructor. The Locale is therefore fixed when the object is created, and it always
 * comes from the worldwide setting passed in, never from a separate argument.
 */
package jp.co.norvolin.dom.inputs;

import java.util.Locale;

import jp.co.norvolin.dom.utils.AppLocales;

public class Inputs {
    /**
     * Derived in create from inputWorldwideSetting's language. The field is final and nothing else
     * in this class assigns it, so it is not refreshed if that language value changes later; build
     * a new Inputs to pick up a new language.
     */
    public final Locale appLocale;
    /**
     * Also the source of appLocale. create reads it before anything else, so it must not be null.
     */
    public final InputWorldwideSetting inputWorldwideSetting;
    /**
     * The section fields are stored exactly as passed to create. No copies are made and no null
     * checks are done, so a null section stays null here and fails only when a caller dereferences
     * it.
     */
    public final InputJp inputJp;
    public final InputAgreement inputAgreement;
    public final InputOnboarding inputOnboarding;
    public final InputRegionSetting inputRegionSetting;
    public final InputLogin inputLogin;
    public final InputNotificationSetting inputNotificationSetting;
    public final InputJalInformation inputJalInformation;
    public final InputHomeJp inputHomeJp;
    public final InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration;
    public final InputReservationJpIntGuestRegistration inputReservationJpIntGuestRegistration;
    public final InputVacancyJpDom inputVacancyJpDom;
    public final InputVacancyJpDomAllFare inputVacancyJpDomAllFare;
    public final InputVacancyJpDomSakitoku inputVacancyJpDomSakitoku;
    public final InputVacancyJpDomTour inputVacancyJpDomTour;
    public final InputVacancyJpDomAwardTicket inputVacancyJpDomAwardTicket;
    public final InputVacancyJpInt inputVacancyJpInt;
    public final InputVacancyJpIntOneWayRoundTrip inputVacancyJpIntOneWayRoundTrip;
    public final InputVacancyJpIntAwardTicket inputVacancyJpIntAwardTicket;
    public final InputFlightStatusJpDom inputFlightStatusJpDom;
    public final InputFlightStatusJpDomByRoute inputFlightStatusJpDomByRoute;
    public final InputFlightStatusJpDomByFlightNumber inputFlightStatusJpDomByFlightNumber;
    public final InputFlightStatusJpInt inputFlightStatusJpInt;
    public final InputFlightStatusJpIntByRoute inputFlightStatusJpIntByRoute;
    public final InputFlightStatusJpIntByFlightNumber inputFlightStatusJpIntByFlightNumber;
    public final InputSelectionAirport inputSelectionAirport;
    public final InputDeepLink inputDeepLink;
    public final InputMessageBox inputMessageBox;

    /**
     * Private, so appLocale cannot be supplied separately from the worldwide setting. The
     * constructor only assigns fields and validates nothing.
     */
    private Inputs(
            Locale appLocale,
            InputWorldwideSetting inputWorldwideSetting,
            InputJp inputJp,
            InputAgreement inputAgreement,
            InputOnboarding inputOnboarding,
            InputRegionSetting inputRegionSetting,
            InputLogin inputLogin,
            InputNotificationSetting inputNotificationSetting,
            InputJalInformation inputJalInformation,
            InputHomeJp inputHomeJp,
            InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration,
            InputReservationJpIntGuestRegistration inputReservationJpIntGuestRegistration,
            InputVacancyJpDom inputVacancyJpDom,
            InputVacancyJpDomAllFare inputVacancyJpDomAllFare,
            InputVacancyJpDomSakitoku inputVacancyJpDomSakitoku,
            InputVacancyJpDomTour inputVacancyJpDomTour,
            InputVacancyJpDomAwardTicket inputVacancyJpDomAwardTicket,
            InputVacancyJpInt inputVacancyJpInt,
            InputVacancyJpIntOneWayRoundTrip inputVacancyJpIntOneWayRoundTrip,
            InputVacancyJpIntAwardTicket inputVacancyJpIntAwardTicket,
            InputFlightStatusJpDom inputFlightStatusJpDom,
            InputFlightStatusJpDomByRoute inputFlightStatusJpDomByRoute,
            InputFlightStatusJpDomByFlightNumber inputFlightStatusJpDomByFlightNumber,
            InputFlightStatusJpInt inputFlightStatusJpInt,
            InputFlightStatusJpIntByRoute inputFlightStatusJpIntByRoute,
            InputFlightStatusJpIntByFlightNumber inputFlightStatusJpIntByFlightNumber,
            InputSelectionAirport inputSelectionAirport,
            InputDeepLink inputDeepLink,
            InputMessageBox inputMessageBox) {

        // The assignments do not depend on each other, and appLocale has already been computed in
        // create before this runs.
        this.appLocale = appLocale;
        this.inputWorldwideSetting = inputWorldwideSetting;
        this.inputJp = inputJp;
        this.inputAgreement = inputAgreement;
        this.inputOnboarding = inputOnboarding;
        this.inputRegionSetting = inputRegionSetting;
        this.inputLogin = inputLogin;
        this.inputNotificationSetting = inputNotificationSetting;
        this.inputJalInformation = inputJalInformation;
        this.inputHomeJp = inputHomeJp;
        this.inputReservationJpDomGuestRegistration = inputReservationJpDomGuestRegistration;
        this.inputReservationJpIntGuestRegistration = inputReservationJpIntGuestRegistration;
        this.inputVacancyJpDom = inputVacancyJpDom;
        this.inputVacancyJpDomAllFare = inputVacancyJpDomAllFare;
        this.inputVacancyJpDomSakitoku = inputVacancyJpDomSakitoku;
        this.inputVacancyJpDomTour = inputVacancyJpDomTour;
        this.inputVacancyJpDomAwardTicket = inputVacancyJpDomAwardTicket;
        this.inputVacancyJpInt = inputVacancyJpInt;
        this.inputVacancyJpIntOneWayRoundTrip = inputVacancyJpIntOneWayRoundTrip;
        this.inputVacancyJpIntAwardTicket = inputVacancyJpIntAwardTicket;
        this.inputFlightStatusJpDom = inputFlightStatusJpDom;
        this.inputFlightStatusJpDomByRoute = inputFlightStatusJpDomByRoute;
        this.inputFlightStatusJpDomByFlightNumber = inputFlightStatusJpDomByFlightNumber;
        this.inputFlightStatusJpInt = inputFlightStatusJpInt;
        this.inputFlightStatusJpIntByRoute = inputFlightStatusJpIntByRoute;
        this.inputFlightStatusJpIntByFlightNumber = inputFlightStatusJpIntByFlightNumber;
        this.inputSelectionAirport = inputSelectionAirport;
        this.inputDeepLink = inputDeepLink;
        this.inputMessageBox = inputMessageBox;
    }

    /**
     * The parameters follow the field order, minus appLocale, which this method computes. A new
     * section must be added in the same position in several places: the field list, the
     * constructor's parameters and assignments, this method's parameters, and the constructor call
     * below.
     */
    public static Inputs create(
            InputWorldwideSetting inputWorldwideSetting,
            InputJp inputJp,
            InputAgreement inputAgreement,
            InputOnboarding inputOnboarding,
            InputRegionSetting inputRegionSetting,
            InputLogin inputLogin,
            InputNotificationSetting inputNotificationSetting,
            InputJalInformation inputJalInformation,
            InputHomeJp inputHomeJp,
            InputReservationJpDomGuestRegistration inputReservationJpDomGuestRegistration,
            InputReservationJpIntGuestRegistration inputReservationJpIntGuestRegistration,
            InputVacancyJpDom inputVacancyJpDom,
            InputVacancyJpDomAllFare inputVacancyJpDomAllFare,
            InputVacancyJpDomSakitoku inputVacancyJpDomSakitoku,
            InputVacancyJpDomTour inputVacancyJpDomTour,
            InputVacancyJpDomAwardTicket inputVacancyJpDomAwardTicket,
            InputVacancyJpInt inputVacancyJpInt,
            InputVacancyJpIntOneWayRoundTrip inputVacancyJpIntOneWayRoundTrip,
            InputVacancyJpIntAwardTicket inputVacancyJpIntAwardTicket,
            InputFlightStatusJpDom inputFlightStatusJpDom,
            InputFlightStatusJpDomByRoute inputFlightStatusJpDomByRoute,
            InputFlightStatusJpDomByFlightNumber inputFlightStatusJpDomByFlightNumber,
            InputFlightStatusJpInt inputFlightStatusJpInt,
            InputFlightStatusJpIntByRoute inputFlightStatusJpIntByRoute,
            InputFlightStatusJpIntByFlightNumber inputFlightStatusJpIntByFlightNumber,
            InputSelectionAirport inputSelectionAirport,
            InputDeepLink inputDeepLink,
            InputMessageBox inputMessageBox) {

        // Throws NullPointerException if inputWorldwideSetting or its appLanguage Val is null,
        // because both are dereferenced here. What get returns for an unset value is up to Val.
        String language = inputWorldwideSetting.appLanguage.get();
        // The Locale choice, including what happens for an unknown or absent language, is decided
        // entirely by AppLocales. This class applies no fallback of its own.
        Locale appLocate = AppLocales.getAppLocaleByLanguage(language);

        // The computed Locale goes first to match the constructor's first parameter, and the
        // sections follow unchanged in declaration order.
        return new Inputs(
                appLocate,
                inputWorldwideSetting,
                inputJp,
                inputAgreement,
                inputOnboarding,
                inputRegionSetting,
                inputLogin,
                inputNotificationSetting,
                inputJalInformation,
                inputHomeJp,
                inputReservationJpDomGuestRegistration,
                inputReservationJpIntGuestRegistration,
                inputVacancyJpDom,
                inputVacancyJpDomAllFare,
                inputVacancyJpDomSakitoku,
                inputVacancyJpDomTour,
                inputVacancyJpDomAwardTicket,
                inputVacancyJpInt,
                inputVacancyJpIntOneWayRoundTrip,
                inputVacancyJpIntAwardTicket,
                inputFlightStatusJpDom,
                inputFlightStatusJpDomByRoute,
                inputFlightStatusJpDomByFlightNumber,
                inputFlightStatusJpInt,
                inputFlightStatusJpIntByRoute,
                inputFlightStatusJpIntByFlightNumber,
                inputSelectionAirport,
                inputDeepLink,
                inputMessageBox
        );
    }
}
