/*
 * Pairs the member-API and guest-API result holders in one immutable object; each reference is
 * stored as given.
 */
package jp.co.norvolin.dom.apis;

public class ApiEntities {
    /**
     * 会員系APIの結果エンティティ。
     */
    public final ApiMemberEntities memberEntities;
    /**
     * ゲスト系APIの結果エンティティ。
     */
    public final ApiGuestEntities guestEntities;

    public ApiEntities(ApiMemberEntities memberEntities, ApiGuestEntities guestEntities) {
        this.memberEntities = memberEntities;
        this.guestEntities = guestEntities;
    }
}
