/*
 * Pairs a limitation type with app update info in final fields; instances come only from create,
 * which hands both values unchecked to the private constructor, so either may be null.
 */
package jp.co.norvolin.dom.sources;

import jp.co.norvolin.dom.enums.LimitationTypeEnum;
import jp.co.norvolin.dom.utils.AppUpdateInfo;

public class Limitation {
    /** 制限種別 */
    public final LimitationTypeEnum limitationTypeEnum;

    /** アプリ更新情報 */
    public final AppUpdateInfo appUpdateInfo;

    private Limitation(LimitationTypeEnum limitationTypeEnum, AppUpdateInfo appUpdateInfo) {
        this.limitationTypeEnum = limitationTypeEnum;
        this.appUpdateInfo = appUpdateInfo;
    }

    public static Limitation create(LimitationTypeEnum limitationTypeEnum, AppUpdateInfo appUpdateInfo) {
        return new Limitation(limitationTypeEnum, appUpdateInfo);
    }
}
