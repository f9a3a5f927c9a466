/*
 * Builds the airport-information card for one timeline entry, keeping the entry's FlightInfoVo for
 * the view.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineAirportInformationViewObject extends ViewObject<TimelineVoset> {
    @Nonnull
    public final FlightInfoVo flightInfoVo;

    /**
     * The field is copied from the voset at construction, so it refers to the same FlightInfoVo
     * the voset held at that moment.
     */
    private TimelineAirportInformationViewObject(@Nonnull TimelineVoset voset) {
        super(voset);
        flightInfoVo = voset.flightInfoVo;
    }

    @Nullable
    public static TimelineAirportInformationViewObject createOrNull(@Nonnull TimelineVoset voset, long boardTime) {
        // A flight that isCanceledWithinBoardTime reports as cancelled for the given boardTime
        // gets no card at all: null is returned and nothing is built.
        return voset.flightInfoVo.isCanceledWithinBoardTime(boardTime) ?
                null :
                new TimelineAirportInformationViewObject(voset);
    }
}
