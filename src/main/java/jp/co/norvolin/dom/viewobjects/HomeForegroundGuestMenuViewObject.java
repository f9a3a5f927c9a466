/*
 * Immutable holder for intWebCheckInUrl, used by the home foreground guest menu; create forwards
 * to the public constructor with no validation.
 */
package jp.co.norvolin.dom.viewobjects;

public class HomeForegroundGuestMenuViewObject {

    public final String intWebCheckInUrl;

    public HomeForegroundGuestMenuViewObject(final String intWebCheckInUrl) {
        this.intWebCheckInUrl = intWebCheckInUrl;
    }

    public static HomeForegroundGuestMenuViewObject create(final String intWebCheckInUrl) {
        return new HomeForegroundGuestMenuViewObject(intWebCheckInUrl);
    }
}
