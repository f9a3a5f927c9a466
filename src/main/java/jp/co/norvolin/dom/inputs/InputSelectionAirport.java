/*
 * Holds one unchangeable record of a selected tab identifier, twelve airport-code history arrays
 * laid out as six From/To pairs, and an int count. Callers build it through two static factories:
 * createForSave takes values already wrapped in Val and passes them through unchanged, while
 * createForLoad takes raw strings and arrays and wraps each with Val.of before calling the private
 * constructor. Both paths pass historyMultiAirportNumber as a plain int. Every field is public and
 * final, so readers use the fields directly and none can be reassigned after construction.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputSelectionAirport {

    /**
     * A single string rather than an array, held in a Val like every other field except
     * historyMultiAirportNumber.
     */
    public final Val<String> selectedTabIdentifier;

    /**
     * Each of the twelve history fields pairs with a From/To partner of the same prefix. The
     * constructor and both factories take them in that From-then-To order, so swapping two
     * adjacent arguments of the same type still compiles but stores the codes in the wrong field.
     */
    public final Val<String[]> historyDomAirportFromAirportCodes;
    public final Val<String[]> historyDomAirportToAirportCodes;
    public final Val<String[]> historyDomTourAirportFromAirportCodes;
    public final Val<String[]> historyDomTourAirportToAirportCodes;
    public final Val<String[]> historyDomAwardTicketAirportFromAirportCodes;
    public final Val<String[]> historyDomAwardTicketAirportToAirportCodes;
    public final Val<String[]> historyIntAirportFromAirportCodes;
    public final Val<String[]> historyIntAirportToAirportCodes;
    public final Val<String[]> historyIntAwardTicketAirportFromAirportCodes;
    public final Val<String[]> historyIntAwardTicketAirportToAirportCodes;
    public final Val<String[]> historyIntFlightStatusAirportFromAirportCodes;
    public final Val<String[]> historyIntFlightStatusAirportToAirportCodes;

    /**
     * A primitive int rather than a Val, so it cannot be null and has no empty or wrapped state. A
     * caller with no value must still supply a number, for example 0.
     */
    public final int historyMultiAirportNumber;

    /**
     * Private, so instances come only from createForSave or createForLoad. It stores each argument
     * as given and does not check for nulls, for array lengths or for matching From/To sizes.
     */
    private InputSelectionAirport(final Val<String> selectedTabIdentifier,
            final Val<String[]> historyDomAirportFromAirportCodes, final Val<String[]> historyDomAirportToAirportCodes,
            final Val<String[]> historyDomTourAirportFromAirportCodes, final Val<String[]> historyDomTourAirportToAirportCodes,
            final Val<String[]> historyDomAwardTicketAirportFromAirportCodes, final Val<String[]> historyDomAwardTicketAirportToAirportCodes,
            final Val<String[]> historyIntAirportFromAirportCodes, final Val<String[]> historyIntAirportToAirportCodes,
            final Val<String[]> historyIntAwardTicketAirportFromAirportCodes, final Val<String[]> historyIntAwardTicketAirportToAirportCodes,
            final Val<String[]> historyIntFlightStatusAirportFromAirportCodes, final Val<String[]> historyIntFlightStatusAirportToAirportCodes,
            final int historyMultiAirportNumber) {
        this.selectedTabIdentifier = selectedTabIdentifier;
        this.historyDomAirportFromAirportCodes = historyDomAirportFromAirportCodes;
        this.historyDomAirportToAirportCodes = historyDomAirportToAirportCodes;
        this.historyDomTourAirportFromAirportCodes = historyDomTourAirportFromAirportCodes;
        this.historyDomTourAirportToAirportCodes = historyDomTourAirportToAirportCodes;
        this.historyDomAwardTicketAirportFromAirportCodes = historyDomAwardTicketAirportFromAirportCodes;
        this.historyDomAwardTicketAirportToAirportCodes = historyDomAwardTicketAirportToAirportCodes;
        this.historyIntAirportFromAirportCodes = historyIntAirportFromAirportCodes;
        this.historyIntAirportToAirportCodes = historyIntAirportToAirportCodes;
        this.historyIntAwardTicketAirportFromAirportCodes = historyIntAwardTicketAirportFromAirportCodes;
        this.historyIntAwardTicketAirportToAirportCodes = historyIntAwardTicketAirportToAirportCodes;
        this.historyIntFlightStatusAirportFromAirportCodes = historyIntFlightStatusAirportFromAirportCodes;
        this.historyIntFlightStatusAirportToAirportCodes = historyIntFlightStatusAirportToAirportCodes;

        this.historyMultiAirportNumber = historyMultiAirportNumber;
    }

    /**
     * Use this when the values already sit in Val holders. Each holder is stored by reference, so
     * the new object and the caller share the same Val instances.
     */
    public static InputSelectionAirport createForSave(final Val<String> selectedTabIdentifier,
            final Val<String[]> historyDomAirportFromAirportCodes, final Val<String[]> historyDomAirportToAirportCodes,
            final Val<String[]> historyDomTourAirportFromAirportCodes, final Val<String[]> historyDomTourAirportToAirportCodes,
            final Val<String[]> historyDomAwardTicketAirportFromAirportCodes, final Val<String[]> historyDomAwardTicketAirportToAirportCodes,
            final Val<String[]> historyIntAirportFromAirportCodes, final Val<String[]> historyIntAirportToAirportCodes,
            final Val<String[]> historyIntAwardTicketAirportFromAirportCodes, final Val<String[]> historyIntAwardTicketAirportToAirportCodes,
            final Val<String[]> historyIntFlightStatusAirportFromAirportCodes, final Val<String[]> historyIntFlightStatusAirportToAirportCodes,
            final int historyMultiAirportNumber) {
        return new InputSelectionAirport(selectedTabIdentifier,
                historyDomAirportFromAirportCodes, historyDomAirportToAirportCodes,
                historyDomTourAirportFromAirportCodes, historyDomTourAirportToAirportCodes,
                historyDomAwardTicketAirportFromAirportCodes, historyDomAwardTicketAirportToAirportCodes,
                historyIntAirportFromAirportCodes, historyIntAirportToAirportCodes,
                historyIntAwardTicketAirportFromAirportCodes, historyIntAwardTicketAirportToAirportCodes,
                historyIntFlightStatusAirportFromAirportCodes, historyIntFlightStatusAirportToAirportCodes,
                historyMultiAirportNumber);
    }

    /**
     * Use this when the values come back as raw data. Each string or array is wrapped by Val.of in
     * field order, and the int passes through unwrapped; for example, passing "x" as
     * selectedTabIdentifier leaves that field holding Val.of("x"). This class makes no copy of the
     * arrays, so whether later changes to them show through depends on Val.
     */
    public static InputSelectionAirport createForLoad(final String selectedTabIdentifier,
            final String[] historyDomAirportFromAirportCodes, final String[] historyDomAirportToAirportCodes,
            final String[] historyDomTourAirportFromAirportCodes, final String[] historyDomTourAirportToAirportCodes,
            final String[] historyDomAwardTicketAirportFromAirportCodes, final String[] historyDomAwardTicketAirportToAirportCodes,
            final String[] historyIntAirportFromAirportCodes, final String[] historyIntAirportToAirportCodes,
            final String[] historyIntAwardTicketAirportFromAirportCodes, final String[] historyIntAwardTicketAirportToAirportCodes,
            final String[] historyIntFlightStatusAirportFromAirportCodes, final String[] historyIntFlightStatusAirportToAirportCodes,
            final int historyMultiAirportNumber) {
        return new InputSelectionAirport(Val.of(selectedTabIdentifier),
                Val.of(historyDomAirportFromAirportCodes), Val.of(historyDomAirportToAirportCodes),
                Val.of(historyDomTourAirportFromAirportCodes), Val.of(historyDomTourAirportToAirportCodes),
                Val.of(historyDomAwardTicketAirportFromAirportCodes), Val.of(historyDomAwardTicketAirportToAirportCodes),
                Val.of(historyIntAirportFromAirportCodes), Val.of(historyIntAirportToAirportCodes),
                Val.of(historyIntAwardTicketAirportFromAirportCodes), Val.of(historyIntAwardTicketAirportToAirportCodes),
                Val.of(historyIntFlightStatusAirportFromAirportCodes), Val.of(historyIntFlightStatusAirportToAirportCodes),
                historyMultiAirportNumber);

    }

    /**
     * Takes no input and returns the constant true. It reads no field and is independent of
     * selectedTabIdentifier, which is a String.
     */
    public static boolean getSelectedTabDefault() {
        return true;
    }
}
