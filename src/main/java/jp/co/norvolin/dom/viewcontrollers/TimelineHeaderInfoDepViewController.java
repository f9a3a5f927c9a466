/*
 * Shows the departure stage of the timeline header as three AirportDataViewController slots on the
 * inflated departure template: terminal on the left, boarding gate in the centre and seat on the
 * right. Each setter wraps its text in a TextMsViewObject with a null value, because the slots are
 * typed Void and carry display text only. This class reads none of them back.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;

public class TimelineHeaderInfoDepViewController {

  private final View mView;

  private AirportDataViewController<Void> mBoardingTerminal;
  private AirportDataViewController<Void> mBoardingGate;
  private AirportDataViewController<Void> mSeat;

  public static TimelineHeaderInfoDepViewController setup(View view) {
    if (view instanceof ViewStub) {
      ViewStub viewStub = (ViewStub) view;
      viewStub.setLayoutResource(R.layout.template_timeline_header_info_dep);
      view = viewStub.inflate();
    }
    return new TimelineHeaderInfoDepViewController(view);
  }

  private TimelineHeaderInfoDepViewController(View view) {
    mView = view;
    // The layout must contain left_value, center_value and right_value children, in that
    // left-to-right role order.
    mBoardingTerminal = AirportDataViewController.setup(view.findViewById(R.id.left_value), AirportDataViewController.Type.TERMINAL);
    mBoardingGate = AirportDataViewController.setup(view.findViewById(R.id.center_value), AirportDataViewController.Type.BOARDING_GATE);
    mSeat = AirportDataViewController.setup(view.findViewById(R.id.right_value), AirportDataViewController.Type.SEAT);
  }

  public View getView() {
    return mView;
  }

  public void setValue_BoardingTerminal(CharSequence boardingTerminal){
    mBoardingTerminal.setViewObject(TextMsViewObject.create((Void)null, boardingTerminal, null));
  }

  public void setValue_BoardingGate(CharSequence boardingGate) {
    mBoardingGate.setViewObject(TextMsViewObject.create((Void)null, boardingGate, null));
  }

  /**
   * Takes a String where the other two setters take a CharSequence; all three end up as display
   * text.
   */
  public void setValue_Seat(String seat) {
    mSeat.setViewObject(TextMsViewObject.create((Void)null, seat, null));
  }

  public void setVisibility(int visibility) {
    mView.setVisibility(visibility);
  }

}
