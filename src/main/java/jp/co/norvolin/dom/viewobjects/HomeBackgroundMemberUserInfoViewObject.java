/*
 * Immutable holder that pairs a member's info with a market code for the home background; create
 * does the same as the public constructor.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.vos.MemberInfoVo;

public class HomeBackgroundMemberUserInfoViewObject {

    public final MemberInfoVo memberInfoVo;
    /**
     * Stored as given, with no check for null or for format.
     */
    public final String marketCode;

    public HomeBackgroundMemberUserInfoViewObject(final MemberInfoVo memberInfoVo,
                                                  final String marketCode) {
        this.memberInfoVo = memberInfoVo;
        this.marketCode = marketCode;
    }

    public static HomeBackgroundMemberUserInfoViewObject create(final MemberInfoVo memberInfoVo,
                                                                final String marketCode) {
        return new HomeBackgroundMemberUserInfoViewObject(memberInfoVo, marketCode);
    }
}
