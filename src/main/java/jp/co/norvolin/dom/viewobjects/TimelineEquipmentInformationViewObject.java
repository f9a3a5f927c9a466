/*
 * Chooses which in-flight equipment to show for a timeline entry and flattens it into flat fields.
 * createOrNull picks the domestic Conf or the international ConfInt depending on the flight. The
 * private helpers then copy that source's fields and fix the flags that do not apply to it at
 * false, or at true for wifiText. The result is immutable once built.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import jp.co.norvolin.dom.utils.Conf;
import jp.co.norvolin.dom.utils.ConfInt;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineEquipmentInformationViewObject extends ViewObject<TimelineVoset> {
    @Nullable
    public final String airframeName;
    @Nullable
    public final String url; // 詳細リンク
    // 無料Wi-Fi利用可能
    public final boolean freeWifi;
    // 有料Wi-Fi利用可能
    public final boolean wifi;
    // テキスト表示 - Wi-Fi
    public final boolean wifiText;
    // 座席パワー(国内線)
    public final boolean powerDom;
    // 座席パワー(国際線)
    public final boolean powerInt;
    // 個人端末で視聴可能
    public final boolean audioVisualUserDevice;
    // 座席モニター使用可能
    public final boolean audioVisualSeatMonitor;

    /**
     * The parameter order differs from the field order: wifiText is declared third but passed
     * last, so positional callers must follow this signature.
     */
    private TimelineEquipmentInformationViewObject(@Nonnull TimelineVoset voset, @Nullable String airframeName, @Nullable String url, boolean freeWifi, boolean wifi, boolean powerDom, boolean powerInt, boolean audioVisualUserDevice, boolean audioVisualSeatMonitor, boolean wifiText) {
        super(voset);
        this.airframeName = airframeName;
        this.url = url;
        this.freeWifi = freeWifi;
        this.wifi = wifi;
        this.powerDom = powerDom;
        this.powerInt = powerInt;
        this.audioVisualUserDevice = audioVisualUserDevice;
        this.audioVisualSeatMonitor = audioVisualSeatMonitor;
        this.wifiText = wifiText;
    }

    private static TimelineEquipmentInformationViewObject create(@Nonnull TimelineVoset voset, @Nullable String airframeName, @Nullable String url, boolean freeWifi, boolean wifi, boolean powerDom, boolean powerInt, boolean audioVisualUserDevice, boolean audioVisualSeatMonitor, boolean wifiText) {
        return new TimelineEquipmentInformationViewObject(voset, airframeName, url, freeWifi, wifi, powerDom, powerInt, audioVisualUserDevice, audioVisualSeatMonitor, wifiText);
    }

    @Nullable
    public static TimelineEquipmentInformationViewObject createOrNull(@Nonnull TimelineVoset voset, Conf conf, ConfInt confInt) {
        FlightInfoVo flightInfoVo = voset.flightInfoVo;
        // 国内線で国内線機器があれば国内線機器優先
        if (conf != null && flightInfoVo.isDom())
            return createDom(voset, conf);
        // そうでなければ次の条件で評価：国際線、国際線機器がある、それ以外は機器無し
        if (confInt != null && flightInfoVo.isInt())
            return createInt(voset, confInt);
        // Reached when neither branch applies, for example an international flight with a null
        // confInt, so the caller shows no equipment.
        return null;
    }

    @Nullable
    private static TimelineEquipmentInformationViewObject createDom(@Nonnull TimelineVoset voset, @Nonnull Conf conf) {
        // Domestic mapping: the paid-wifi flag, international power and wifiText are fixed at
        // false, and freeWifi and power come from conf.
        return create(voset, conf.airframeName, conf.url, /* 無料インターネット回線 */conf.freeWifi, false, /* 座席パワー */conf.power, false, conf.audioVisualUserDevice, conf.audioVisualSeatMonitor, false);
    }

    private static TimelineEquipmentInformationViewObject createInt(@Nonnull TimelineVoset voset, @Nonnull ConfInt confInt) {
        // International mapping, the mirror of createDom: freeWifi and domestic power are fixed at
        // false, wifiText is always true, and wifi and power come from confInt.
        return create(voset, confInt.airframeName, confInt.url, false, confInt.wifi, false, confInt.power, confInt.audioVisualUserDevice, confInt.audioVisualSeatMonitor, true);
    }
}
