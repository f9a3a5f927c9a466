/*
 * Immutable-field snapshot of a member's data: identifier and credential strings, an expiring JMB
 * auth key, the auth cookie header, the member number, member info and a flight info list.
 * Instances are built only through create, which forwards its ten arguments to the private
 * constructor in the same order without validation.
 */
package jp.co.norvolin.dom.sources;

import jp.co.norvolin.dom.utils.ExpirationValue;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.MemberInfoVo;

public class Member {
    /** 会員の識別子 */
    public final String identifier;

    /** JMB */
    public final String jmb;

    /** PIN */
    public final String pin;

    /** JMB認証キー */
    public final ExpirationValue<String> jmbAuthKey;

    /** 認証クッキーヘッダ */
    public final String authCookieHeader;

    /** 会員番号 */
    public final String memberNo;

    public final String value;

    public final String value2;

    /** 会員情報 */
    public final MemberInfoVo memberInfo;

    /** フライト情報リスト */
    public final FlightInfoListVo flightInfoList;

    /**
     * Arguments are assigned by position; several String parameters sit side by side, so swapping
     * two of them at a call site (for example value and value2) still compiles and silently stores
     * the wrong data.
     */
    private Member(String identifier, String jmb, String pin, ExpirationValue<String> jmbAuthKey,
            String authCookieHeader, String memberNo, String value, String value2, MemberInfoVo memberInfo,
            FlightInfoListVo flightInfoList) {
        this.identifier = identifier;
        this.jmb = jmb;
        this.pin = pin;
        this.jmbAuthKey = jmbAuthKey;
        this.authCookieHeader = authCookieHeader;
        this.memberNo = memberNo;
        this.value = value;
        this.value2 = value2;
        this.memberInfo = memberInfo;
        this.flightInfoList = flightInfoList;
    }

    public static Member create(String identifier, String jmb, String pin,
            ExpirationValue<String> jmbAuthKey, String authCookieHeader, String memberNo,
            String value, String value2, MemberInfoVo memberInfo,
            FlightInfoListVo flightInfoList) {
        // Argument order here must match the constructor's signature exactly, since every String
        // slot accepts any other String.
        return new Member(identifier, jmb, pin, jmbAuthKey, authCookieHeader, memberNo, value, value2,
                memberInfo, flightInfoList);
    }
}
