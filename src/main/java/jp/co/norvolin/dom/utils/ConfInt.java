/*
 * ConfInt holds one aircraft configuration record: a code, a name, a link and five on-board
 * service flags. The only way to build one is createOrNull, because the constructor is private, so
 * every instance has a non-null confCode.
 */
package jp.co.norvolin.dom.utils;

import org.apache.commons.lang3.BooleanUtils;

/**
 * 機材コンフィグ情報
 */
public class ConfInt {

    public final String confCode;
    /** 機材名称 */
    public final String airframeName;
    public final String url;
    /** Wi-Fi有無 */
    public final boolean wifi;
    /** 電源有無 */
    public final boolean power;
    /** AV(ユーザー端末) */
    public final boolean audioVisualUserDevice;
    /** AV(座席モニター) */
    public final boolean audioVisualSeatMonitor;
    /** 座席モニターとのペアリング可否. マスタに無ければ false */
    public final boolean pairingVisualSeat;

    private ConfInt(String confCode, String airframeName, String url, boolean wifi, boolean power, boolean audioVisualUserDevice, boolean audioVisualSeatMonitor, boolean pairingVisualSeat) {
        this.confCode = confCode;
        this.airframeName = airframeName;
        this.url = url;
        this.wifi = wifi;
        this.power = power;
        this.audioVisualUserDevice = audioVisualUserDevice;
        this.audioVisualSeatMonitor = audioVisualSeatMonitor;
        this.pairingVisualSeat = pairingVisualSeat;
    }

    /**
     * Returns null when confCode or any of wifi, power, audioVisualUserDevice or
     * audioVisualSeatMonitor is null. pairingVisualSeat may be null and becomes false through
     * BooleanUtils.isTrue, which is true only for Boolean.TRUE. For example, wifi TRUE, power
     * FALSE, both AV flags TRUE and pairing null give an object with pairingVisualSeat false.
     * airframeName and url are passed through unchecked and may be null.
     */
    public static ConfInt createOrNull(String confCode, String airframeName, String url, Boolean wifi, Boolean power, Boolean audioVisualUserDevice, Boolean audioVisualSeatMonitor, Boolean pairingVisualSeat) {
        if ((confCode != null) && (wifi != null) && (power != null) && (audioVisualUserDevice != null) && (audioVisualSeatMonitor != null)) {
            return new ConfInt(confCode, airframeName, url, BooleanUtils.isTrue(wifi), BooleanUtils.isTrue(power), BooleanUtils.isTrue(audioVisualUserDevice), BooleanUtils.isTrue(audioVisualSeatMonitor), BooleanUtils.isTrue(pairingVisualSeat));
        } else {
            return null;
        }
    }
}
