/*
 * Wraps one of six in-flight command result enums behind a single type: pairing-service login,
 * pairing and unpairing, and seat favorites transfer, seat property transfer and remote media
 * queue. find takes an error code, asks each enum's own find in a fixed order and wraps the first
 * match. createOrNull refuses to build an instance with every slot null. getErrorCode and
 * getMessageParam check the slots in the same order and delegate to the first non-null one.
 */
package jp.co.norvolin.dom.utils;

import jp.co.norvolin.dom.enums.InFlightPairingServiceLoginResult;
import jp.co.norvolin.dom.enums.InFlightPairingServicePairingResult;
import jp.co.norvolin.dom.enums.InFlightPairingServiceUnpairingResult;
import jp.co.norvolin.dom.enums.InFlightSeatFavoritesTransferResult;
import jp.co.norvolin.dom.enums.InFlightSeatPropertyTransferResult;
import jp.co.norvolin.dom.enums.InFlightSeatRemoteMediaQueueResult;
import jp.co.norvolin.dom.exceptions.ImplementationException;

/**
 * 機内コマンドの共通結果
 */
public class InFlightCommonResult {

    /**
     * Instances built by find have exactly one non-null slot. createOrNull itself allows several;
     * in that case the accessors below read only the first non-null slot in declaration order.
     */
    public final InFlightPairingServiceLoginResult pairingServiceLoginResult;
    public final InFlightPairingServicePairingResult pairingServicePairingResult;
    public final InFlightPairingServiceUnpairingResult pairingServiceUnpairingResult;
    public final InFlightSeatFavoritesTransferResult seatFavoritesTransferResult;
    public final InFlightSeatPropertyTransferResult seatPropertyTransferResult;
    public final InFlightSeatRemoteMediaQueueResult seatRemoteMediaQueueResult;

    /**
     * Private, so every instance goes through createOrNull and has at least one non-null slot.
     */
    private InFlightCommonResult(InFlightPairingServiceLoginResult pairingServiceLoginResult,
                                 InFlightPairingServicePairingResult pairingServicePairingResult,
                                 InFlightPairingServiceUnpairingResult pairingServiceUnpairingResult,
                                 InFlightSeatFavoritesTransferResult seatFavoritesTransferResult,
                                 InFlightSeatPropertyTransferResult seatPropertyTransferResult,
                                 InFlightSeatRemoteMediaQueueResult seatRemoteMediaQueueResult) {
        this.pairingServiceLoginResult = pairingServiceLoginResult;
        this.pairingServicePairingResult = pairingServicePairingResult;
        this.pairingServiceUnpairingResult = pairingServiceUnpairingResult;
        this.seatFavoritesTransferResult = seatFavoritesTransferResult;
        this.seatPropertyTransferResult = seatPropertyTransferResult;
        this.seatRemoteMediaQueueResult = seatRemoteMediaQueueResult;
    }

    public static InFlightCommonResult createOrNull(InFlightPairingServiceLoginResult pairingServiceLoginResult,
                                                    InFlightPairingServicePairingResult pairingServicePairingResult,
                                                    InFlightPairingServiceUnpairingResult pairingServiceUnpairingResult,
                                                    InFlightSeatFavoritesTransferResult seatFavoritesTransferResult,
                                                    InFlightSeatPropertyTransferResult seatPropertyTransferResult,
                                                    InFlightSeatRemoteMediaQueueResult seatRemoteMediaQueueResult) {

        // Returning null here, instead of an empty instance, keeps getErrorCode and
        // getMessageParam from ever reaching their throw branches.
        if (Util.isAllNull(pairingServiceLoginResult, pairingServicePairingResult, pairingServiceUnpairingResult,
                seatFavoritesTransferResult, seatPropertyTransferResult, seatRemoteMediaQueueResult)) {
            return null;
        }

        return new InFlightCommonResult(pairingServiceLoginResult, pairingServicePairingResult, pairingServiceUnpairingResult,
                seatFavoritesTransferResult, seatPropertyTransferResult, seatRemoteMediaQueueResult);
    }

    /**
     * エラーコードを検索し、見つけたEnumを結果に詰めて返却する。
     * もしエラーコードからEnumを見つけられなければnullを返す。
     *
     * @param errCode エラーコード。nullの場合FIND失敗とする
     * @return 見つけたEnumを内包した結果オブジェクト、またはnull
     */
    public static InFlightCommonResult find(String errCode) {
        // A null code returns before any enum lookup is made, so the enum find methods never see
        // null from here.
        if (errCode == null) return null;

        InFlightCommonResult result;
        // Lookup order decides ties. If the same code string is defined in more than one enum, the
        // earliest lookup below wins; for example, a code known to both the login and
        // seat-favorites enums comes back as a login result.
        InFlightPairingServiceLoginResult pairingServiceLoginResult = InFlightPairingServiceLoginResult.find(errCode);
        if (pairingServiceLoginResult != null) {
            // Only the matching slot is filled, which ties the result to the enum that recognised
            // the code.
            result = InFlightCommonResult.createOrNull(pairingServiceLoginResult, null, null, null, null, null);
            if (result != null) return result;
        }

        InFlightPairingServicePairingResult pairingServicePairingResult = InFlightPairingServicePairingResult.find(errCode);
        if (pairingServicePairingResult != null) {
            result = InFlightCommonResult.createOrNull(null, pairingServicePairingResult, null, null, null, null);
            if (result != null) return result;
        }

        InFlightPairingServiceUnpairingResult pairingServiceUnpairingResult = InFlightPairingServiceUnpairingResult.find(errCode);
        if (pairingServiceUnpairingResult != null) {
            result = InFlightCommonResult.createOrNull(null, null, pairingServiceUnpairingResult, null, null, null);
            if (result != null) return result;
        }

        InFlightSeatFavoritesTransferResult seatFavoritesTransferResult = InFlightSeatFavoritesTransferResult.find(errCode);
        if (seatFavoritesTransferResult != null) {
            result = InFlightCommonResult.createOrNull(null, null, null, seatFavoritesTransferResult, null, null);
            if (result != null) return result;
        }

        InFlightSeatPropertyTransferResult seatPropertyTransferResult = InFlightSeatPropertyTransferResult.find(errCode);
        if (seatPropertyTransferResult != null) {
            result = InFlightCommonResult.createOrNull(null, null, null, null, seatPropertyTransferResult, null);
            if (result != null) return result;
        }

        InFlightSeatRemoteMediaQueueResult seatRemoteMediaQueueResult = InFlightSeatRemoteMediaQueueResult.find(errCode);
        if (seatRemoteMediaQueueResult != null) {
            result = InFlightCommonResult.createOrNull(null, null, null, null, null, seatRemoteMediaQueueResult);
            if (result != null) return result;
        }

        // Reached when none of the six enums knows the code. MemberJalLoginResult.getMessageParams
        // then falls back to a generic message built from the raw code.
        return null;
    }

    /**
     * Returns the errCode of the first non-null slot, scanning in the same order find uses.
     */
    public String getErrorCode() {
        if (pairingServiceLoginResult != null) {
            return pairingServiceLoginResult.errCode;
        } else if (pairingServicePairingResult != null) {
            return pairingServicePairingResult.errCode;
        } else if (pairingServiceUnpairingResult != null) {
            return pairingServiceUnpairingResult.errCode;
        } else if (seatFavoritesTransferResult != null) {
            return seatFavoritesTransferResult.errCode;
        } else if (seatPropertyTransferResult != null) {
            return seatPropertyTransferResult.errCode;
        } else if (seatRemoteMediaQueueResult != null) {
            return seatRemoteMediaQueueResult.errCode;
        } else {
            // Only reachable for an instance with every slot null, which createOrNull never
            // builds.
            throw new ImplementationException("全てのResultがnull");
        }
    }

    /**
     * The first non-null slot supplies the message. The three pairing-service enums are asked
     * through getMessageParamIfError and the three seat enums through getMessageParam.
     */
    public MessageParam getMessageParam() {
        if (pairingServiceLoginResult != null) {
            return pairingServiceLoginResult.getMessageParamIfError();
        } else if (pairingServicePairingResult != null) {
            return pairingServicePairingResult.getMessageParamIfError();
        } else if (pairingServiceUnpairingResult != null) {
            return pairingServiceUnpairingResult.getMessageParamIfError();
        } else if (seatFavoritesTransferResult != null) {
            return seatFavoritesTransferResult.getMessageParam();
        } else if (seatPropertyTransferResult != null) {
            return seatPropertyTransferResult.getMessageParam();
        } else if (seatRemoteMediaQueueResult != null) {
            return seatRemoteMediaQueueResult.getMessageParam();
        } else {
            throw new ImplementationException("全てのResultがnull");
        }
    }
}
