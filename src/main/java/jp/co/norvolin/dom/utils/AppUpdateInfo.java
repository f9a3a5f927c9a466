/*
 * Turns an update limitation type and server-given title and message into the content of an update
 * dialog, with localized button labels. It also decides whether the dialog is due now. NONE yields
 * no object. FORCE_UPDATE yields a dialog with no "later" button that shows every time. Any other
 * type, null included, yields an optional dialog limited by a one-day interval.
 */
package jp.co.norvolin.dom.utils;

import android.content.res.Resources;

import java.util.Locale;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.LimitationTypeEnum;

public class AppUpdateInfo {
    /**
     * 86,400,000 ms, which still fits in int arithmetic before widening to long.
     */
    private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

    public final String title;
    public final String message;
    public final String positiveButton;
    public final String negativeButton;
    public final boolean force;
    private final Long appUpdateAnnouncementIntervalStartTimeMillis;

    private AppUpdateInfo(String title, String message, String positiveButton, String negativeButton, boolean force, Long appUpdateAnnouncementIntervalStartTimeMillis) {
        this.title = title;
        this.message = message;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.force = force;
        this.appUpdateAnnouncementIntervalStartTimeMillis = appUpdateAnnouncementIntervalStartTimeMillis;
    }

    public static AppUpdateInfo createOrNull(Locale appLocale, LimitationTypeEnum limitationType, String title, String message, Long appUpdateAnnouncementIntervalStartTimeMillis) {
        if (limitationType == LimitationTypeEnum.NONE) {
            return null;
        }
        boolean force = limitationType == LimitationTypeEnum.FORCE_UPDATE;
        // Labels come from resources for the requested locale, not from the device configuration.
        Resources res = App.getLocalizedResources(appLocale);
        String positiveButton = res.getString(R.string.modal_button_update);
        // A forced update offers only the update button, so negativeButton is null in that case.
        String negativeButton = !force ? res.getString(R.string.modal_button_later) : null;
        return new AppUpdateInfo(title, message, positiveButton, negativeButton, force, appUpdateAnnouncementIntervalStartTimeMillis);
    }

    public boolean shouldShowNow(long localElapsedTimeInMillis) {
        // Forced dialogs always show. Otherwise the dialog shows when Util.isWithinInterval, given
        // the stored start time, one day and the passed elapsed time, returns false.
        return force || !Util.isWithinInterval(appUpdateAnnouncementIntervalStartTimeMillis, MILLIS_PER_DAY, localElapsedTimeInMillis);
    }

}
