/*
 * Wraps a MemberInfoVo for display without extending ViewObject. The public constructor and create
 * both just store the reference they are given.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.vos.MemberInfoVo;

public class JmbMemberUserInfoViewObject {
    public final MemberInfoVo memberInfoVo;

    public JmbMemberUserInfoViewObject(final MemberInfoVo memberInfoVo) {
        this.memberInfoVo = memberInfoVo;
    }

    public static JmbMemberUserInfoViewObject create(final MemberInfoVo memberInfoVo) {
        return new JmbMemberUserInfoViewObject(memberInfoVo);
    }

}
