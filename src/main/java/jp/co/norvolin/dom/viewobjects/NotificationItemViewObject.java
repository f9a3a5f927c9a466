/*
 * Immutable row model wrapping one NotificationVo for a notification list; the constructor is
 * private, so create is the only way to build one, and it accepts null.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.vos.NotificationVo;

public class NotificationItemViewObject {

    public final NotificationVo notificationVo;

    /* Constructor */

    private NotificationItemViewObject(final NotificationVo notificationVo) {
        this.notificationVo = notificationVo;
    }

    /* Factory method */

    public static NotificationItemViewObject create(final NotificationVo notificationVo) {
        return new NotificationItemViewObject(notificationVo);
    }
}
