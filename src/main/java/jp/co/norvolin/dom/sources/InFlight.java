/*
 * Holds an immutable snapshot of in-flight entertainment state: server and service availability,
 * pairing status, media metadata, input info and remote-control info. Instances are built only
 * through create. The four deprecated fields are always null. shouldShowPairingButton is static
 * and takes the snapshot as self. It checks the booked flight's conditions first and the pairing
 * state last, logging the reason whenever it hides the button.
 */
package jp.co.norvolin.dom.sources;

import java.util.List;

import jp.co.norvolin.dom.inflight.InFlightPairingStatus;
import jp.co.norvolin.dom.inflight.InFlightServerAvailability;
import jp.co.norvolin.dom.inflight.InFlightServiceAvailabilities;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.InFlightInputInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;
import jp.co.norvolin.dom.vos.MediaCategoryListVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;

public class InFlight {
    public final InFlightServerAvailability serverAvailability;
    public final InFlightServiceAvailabilities serviceAvailabilities;
    public final InFlightPairingStatus pairingStatus;
    /**
     * The only constructor sets every deprecated field to null, so these four fields are always
     * null.
     */
    @Deprecated
    public final MediaCategoryListVo mediaCategoryListVo;
    @Deprecated
    public final List<String> recommendedMediaUriList;
    @Deprecated
    public final MediaFavoriteVo favoriteMediaUriList;
    @Deprecated
    public final MediaHistoryVo watchedMediaUriList;
    public final InFlightMediaMetadataInfoVo mediaInfoVo;
    public final InFlightInputInfoVo inputInfoVo;
    public final InFlightRemoteControlInfoVo remoteControlInfo;

    /**
     * Private, so create is the only way to get an instance.
     */
    private InFlight(
            final InFlightServerAvailability serverAvailability,
            final InFlightServiceAvailabilities serviceAvailabilities,
            final InFlightPairingStatus pairingStatus,
            final InFlightMediaMetadataInfoVo mediaInfoVo,
            final InFlightInputInfoVo inputInfoVo,
            final InFlightRemoteControlInfoVo remoteControlInfo
    ) {
        this.serverAvailability = serverAvailability;
        this.serviceAvailabilities = serviceAvailabilities;
        this.pairingStatus = pairingStatus;
        this.mediaCategoryListVo = null;
        this.recommendedMediaUriList = null;
        this.favoriteMediaUriList = null;
        this.watchedMediaUriList = null;
        this.mediaInfoVo = mediaInfoVo;
        this.inputInfoVo = inputInfoVo;
        this.remoteControlInfo = remoteControlInfo;
    }

    public static InFlight create(
            final InFlightServerAvailability serverAvailability,
            final InFlightServiceAvailabilities serviceAvailabilities,
            final InFlightPairingStatus pairingStatus,
            final InFlightMediaMetadataInfoVo mediaInfoVo,
            final InFlightInputInfoVo inputInfoVo,
            final InFlightRemoteControlInfoVo remoteControlInfo
    ) {
        return new InFlight(serverAvailability, serviceAvailabilities, pairingStatus, mediaInfoVo, inputInfoVo, remoteControlInfo);
    }

    /**
     * @param self 当クラス
     * @param flightInfo 搭乗便情報
     * @return true : 連携するボタンを表示する
     */
    public static boolean shouldShowPairingButton(final InFlight self, final FlightInfoVo flightInfo, final long currentTimeMillis) {
        // The checks run in order and the first one that fails returns false. self is read only in
        // the last check, so a null self throws only when every flight check has passed.
        if (flightInfo == null) {
            Logger.d("[IFE_2_1] 連携するボタンを表示しない : 予約便がない");
            return false;
        }
        if (flightInfo.confInt == null) {
            Logger.d("[IFE_2_1] 連携するボタンを表示しない : 予約便の機材情報がない");
            return false;
        }
        if (!flightInfo.confInt.pairingVisualSeat) {
            Logger.d("[IFE_2_1] 連携するボタンを表示しない : 予約便の機材がペアリングサービス非対応");
            return false;
        }
        // A positive day difference is taken to mean today is before the boarding day, so the
        // button stays hidden until boarding day itself.
        if (flightInfo.getBoardLocalTime().diffDay(currentTimeMillis) > 0) {
            Logger.d("[IFE_2_1] 連携するボタンを表示しない : 現在日時が搭乗日より前");
            return false;
        }
        // The comparison is <=, so arrival exactly at the current instant already hides the
        // button. For example, arrival 5,000 and now 5,000 returns false.
        if (flightInfo.getArrivalLocalTime().utcTimeMillis <= currentTimeMillis) {
            Logger.d("[IFE_2_1] 連携するボタンを表示しない : 現在日時が到着時刻以降");
            return false;
        }
        // pairingStatus must be non-null when this check is reached.
        if (self.pairingStatus.isPaired) {
            Logger.d("[IFE_2_1] 連携するボタンを表示しない : ペアリングの状態がペアリング済み");
            return false;
        }
        Logger.d("[IFE_2_1] 連携するボタンを表示する");
        return true;
    }
}
