/*
 * Shows the in-flight stage of the timeline header as one SEAT slot on the value child of the
 * inflated template. The slot is typed String, so setValue_Seat stores the seat as both value and
 * display text. getValue_Seat reads it through the slot's getValue.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;

public class TimelineHeaderInfoFlyViewController {

  private final View mView;

  private AirportDataViewController<String> mSeat;

  public static TimelineHeaderInfoFlyViewController setup(View view) {
    if (view instanceof ViewStub) {
      ViewStub viewStub = (ViewStub) view;
      viewStub.setLayoutResource(R.layout.template_timeline_header_info_fly);
      view = viewStub.inflate();
    }
    return new TimelineHeaderInfoFlyViewController(view);
  }

  private TimelineHeaderInfoFlyViewController(View view) {
    mView = view;
    mSeat = AirportDataViewController.setup(view.findViewById(R.id.value), AirportDataViewController.Type.SEAT);
  }

  public View getView() {
    return mView;
  }

  public String getValue_Seat() {
    return mSeat.getValue();
  }

  public void setValue_Seat(String seat) {
    mSeat.setViewObject(TextMsViewObject.create(seat, seat, null));
  }

  public void setVisibility(int visibility) {
    mView.setVisibility(visibility);
  }
}
