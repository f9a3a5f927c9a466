/*
 * Carries, in one immutable object, the inputs for the home foreground list: member data, Jaloalo
 * data, the flight list, and the enrollUrl and intWebCheckInUrl strings. Those two strings have
 * the same names and types as the single fields of HomeForegroundGuestLoginViewObject and
 * HomeForegroundGuestMenuViewObject.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.sources.Jaloalo;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.vos.FlightInfoListVo;

/**
 * データ値オブジェクト
 */
public class RecyclerHomeForegroundViewObject {

    public final Member member;
    public final Jaloalo jaloalo;
    public final FlightInfoListVo flightInfoListVo;
    public final String enrollUrl;
    public final String intWebCheckInUrl;

    public RecyclerHomeForegroundViewObject(final Member member,
                                            final Jaloalo jaloalo,
                                            final FlightInfoListVo flightInfoListVo,
                                            final String enrollUrl,
                                            final String intWebCheckInUrl) {

        this.member = member;
        this.jaloalo = jaloalo;
        this.flightInfoListVo = flightInfoListVo;
        this.enrollUrl = enrollUrl;
        this.intWebCheckInUrl = intWebCheckInUrl;
    }

}
