/*
 * Pairs a Member and a Guest for the full-screen flight card; the constructor stores both as
 * given, with no null check.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;

public class RecyclerModalFullScreenFlightCardViewObject {

    public final Member member;
    public final Guest guest;

    public RecyclerModalFullScreenFlightCardViewObject(Member member, Guest guest) {
        this.member = member;
        this.guest = guest;
    }

}
