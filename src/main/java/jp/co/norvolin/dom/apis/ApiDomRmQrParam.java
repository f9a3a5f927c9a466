/*
 * Request parameters for the QR-code call. The ticket, booking and passenger values pass through
 * unchanged, and channel is always "02".
 */
package jp.co.norvolin.dom.apis;

public class ApiDomRmQrParam {

    public final String channel;
    public final String ticketNumber;
    public final String pnrReference;
    public final String firstName;
    public final String lastName;
    public final String title;

    /**
     * Private, so instances come only from create.
     */
    private ApiDomRmQrParam(String ticketNumber, String pnrReference, String firstName, String lastName, String title) {
        this.channel = "02";// 固定値
        this.ticketNumber = ticketNumber;
        this.pnrReference = pnrReference;
        this.firstName = firstName;
        this.lastName = lastName;
        this.title = title;
    }

    /**
     * No trimming or null checks; the arguments are stored exactly as given.
     */
    public static ApiDomRmQrParam create(String ticketNumber, String pnrReference, String firstName, String lastName, String title) {
        return new ApiDomRmQrParam(ticketNumber, pnrReference, firstName, lastName, title);
    }

}
