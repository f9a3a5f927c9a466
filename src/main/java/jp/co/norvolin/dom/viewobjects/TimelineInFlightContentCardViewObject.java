/*
 * Marker for the in-flight content card. It has no fields, so its presence alone tells the view to
 * show the card.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nullable;

import jp.co.norvolin.dom.vos.FlightInfoVo;

public class TimelineInFlightContentCardViewObject {
    private TimelineInFlightContentCardViewObject() {}

    @Nullable
    public static TimelineInFlightContentCardViewObject createOrNull(FlightInfoVo vo, long boardTime) {
        // Only an international flight that is not cancelled for boardTime gets the card; every
        // other case returns null.
        if (vo.isInt() && !vo.isCanceledWithinBoardTime(boardTime))
            return new TimelineInFlightContentCardViewObject();
        else
            return null;
    }
}
