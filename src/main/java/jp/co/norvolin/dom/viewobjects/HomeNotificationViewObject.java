/*
 * Gathers what a home notification view needs into one immutable object. It holds the two list
 * objects for regular and important notices, the time regular notices were last displayed, a list
 * of notification IDs, and the app language and market code. The last two are the arguments
 * JalImportantInformationInfoListVo.getAvailables takes. The list objects filter only when asked,
 * so a reader calls their getAvailables or helper methods with its own time, or with its own
 * language and market.
 */
package jp.co.norvolin.dom.viewobjects;

import java.util.List;

public class HomeNotificationViewObject {

    public final JalInformationInfoListVo viewObjectProvider;
    public final JalImportantInformationInfoListVo importantViewObjectProvider;
    /**
     * This is a boxed Long, so it can be null, and unboxing it without a check would throw
     * NullPointerException.
     */
    public final Long jalInformationLastDisplayTimeMillis;
    public final List<String> notificationIdList;
    public final String appLanguage;
    public final String marketCode;

    private HomeNotificationViewObject(final JalInformationInfoListVo viewObjectProvider,
                                       final JalImportantInformationInfoListVo importantViewObjectProvider,
                                       final Long jalInformationLastDisplayTimeMillis,
                                       final List<String> notificationIdList,
                                       final String appLanguage,
                                       final String marketCode) {
        this.viewObjectProvider = viewObjectProvider;
        this.importantViewObjectProvider = importantViewObjectProvider;
        this.jalInformationLastDisplayTimeMillis = jalInformationLastDisplayTimeMillis;
        this.notificationIdList = notificationIdList;
        this.appLanguage = appLanguage;
        this.marketCode = marketCode;
    }

    public static HomeNotificationViewObject create(final JalInformationInfoListVo viewObjectProvider,
                                                    final JalImportantInformationInfoListVo importantViewObjectProvider,
                                                    final Long jalInformationLastDisplayTimeMillis,
                                                    final List<String> notificationIdList,
                                                    final String appLanguage,
                                                    final String marketCode) {
        return new HomeNotificationViewObject(viewObjectProvider, importantViewObjectProvider,
                jalInformationLastDisplayTimeMillis, notificationIdList, appLanguage, marketCode);
    }
}
