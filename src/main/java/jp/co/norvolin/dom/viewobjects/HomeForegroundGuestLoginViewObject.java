/*
 * Immutable holder for one enrollment URL used by the home foreground guest login; create only
 * forwards it to the constructor.
 */
package jp.co.norvolin.dom.viewobjects;

public class HomeForegroundGuestLoginViewObject {

    public final String enrollUrl;

    public HomeForegroundGuestLoginViewObject(final String enrollUrl) {
        this.enrollUrl = enrollUrl;
    }

    public static HomeForegroundGuestLoginViewObject create(final String enrollUrl) {
        return new HomeForegroundGuestLoginViewObject(enrollUrl);
    }
}
