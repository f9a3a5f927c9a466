/*
 * Immutable parameters for a flight query that carry credentials. Either an auth key or an auth
 * cookie is required, and a jmb value is left-padded with zeros, alongside the same flight fields
 * as the guest parameters.
 */
package jp.co.norvolin.dom.apis;

public class ApiFidsMemberParam implements ApiFidsBaseParam {
    public final String jmb;
    public final String authKey;
    public final String authCookie;

    public final String boardDate;
    public final String depApo;
    public final String arrApo;
    public final String airline;

    public final String flightNum;
    public final String fidsIdentifier;

    public ApiFidsMemberParam(String jmb, String authKey, String authCookie,
                              String boardDate, String depApo, String arrApo,
                              String airline, String flightNum, String fidsIdentifier) {
        // Only both being null is rejected; one credential may still be null.
        if (authCookie == null && authKey == null) {
            throw new IllegalArgumentException("認証キー, 認証クッキーのどちらかの指定が必要です");
        }
        // Pad the JMB number with leading zeros to nine digits
        final StringBuilder jmbBuilder = new StringBuilder();
        jmbBuilder.append(jmb);
        // Pads on the left until the length reaches nine, e.g. "12345" becomes "000012345". Values
        // of nine or more characters are left unchanged. A null jmb is appended as the text "null"
        // and padded to "00000null".
        while (jmbBuilder.toString().length() < 9) {
            jmbBuilder.insert(0, '0');
        }
        this.jmb = jmbBuilder.toString();
        this.authKey = authKey;
        this.authCookie = authCookie;

        this.boardDate = boardDate;
        this.depApo = depApo;
        this.arrApo = arrApo;
        this.airline = airline;
        this.flightNum = flightNum;
        this.fidsIdentifier = fidsIdentifier;
    }

    @Override
    public String getFidsIdentifer() {
        return this.fidsIdentifier;
    }
}
