/*
 * Decides once, at construction, whether optional service content should be shown for a flight,
 * and stores the answer in shouldShowOptionalServiceContent. The createOrNull factory returns null
 * for a null flight, so the check always receives a non-null flight.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.enums.ApiRsvCustomerAcceptanceStatusEnum;
import jp.co.norvolin.dom.enums.FlightInfoFlightStatusEnum;
import jp.co.norvolin.dom.enums.FlightInfoStatusCodeEnum;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class HomeForegroundOptionalServiceContentViewObject extends ViewObject<FlightInfoVo> {
    public final boolean shouldShowOptionalServiceContent;

    private HomeForegroundOptionalServiceContentViewObject(FlightInfoVo super_flightInfoVo){
        super(super_flightInfoVo);
        shouldShowOptionalServiceContent = shouldShowOptionalService(super_flightInfoVo);
    }

    public static HomeForegroundOptionalServiceContentViewObject createOrNull(FlightInfoVo flightInfoVo) {
        return (flightInfoVo == null) ? null : new HomeForegroundOptionalServiceContentViewObject(flightInfoVo);
    }

    /**
     * Checks run in order, and the first match logs a line and returns false: a domestic flight,
     * check-in done, status code HL, a cancelled flight, or isJalAirline false. Only a flight that
     * passes all five returns true. statusCode and flightStatus are dereferenced directly, so they
     * must be non-null, while getCkinStatus may return null.
     */
    private static Boolean shouldShowOptionalService(FlightInfoVo flightInfoVo){
        if (flightInfoVo.isDom()) {
            Logger.i("国内線のためオプショナルサービス非表示");
            return false;
        }
        if (flightInfoVo.getCkinStatus() != null && flightInfoVo.getCkinStatus().equals(ApiRsvCustomerAcceptanceStatusEnum.DONE)) {
            Logger.i("チェックイン済みのためオプショナルサービス非表示");
            return false;
        }
        if (flightInfoVo.statusCode.equals(FlightInfoStatusCodeEnum.HL)) {
            Logger.i("運行ステータスがHLのためオプショナルサービス非表示");
            return false;
        }
        if (flightInfoVo.flightStatus.equals(FlightInfoFlightStatusEnum.CANCELED)) {
            Logger.i("欠航のためオプショナルサービス非表示");
            return false;
        }
        if (!flightInfoVo.isJalAirline()) {
            Logger.i("JAL便ではないためオプショナルサービス非表示");
            return false;
        }
        return true;
    }
}
