/*
 * Lays out four stage panels (pre, departure, in flight, arrival) side by side and slides them
 * horizontally as one time value runs from 0 to 3. setup inflates the container, and the
 * constructor builds each panel controller from its child view. The constructor also hands the
 * inner MotionHelper listener to a ViewHelper.MotionHelper. setTime stores the panel width and
 * passes on the time, and each onTime callback places the panels one width apart and shows only
 * those near the screen. The setValue_* methods pass data straight to the matching panel.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;

public class TimelineHeaderInfoViewController {

  private final View mView;
  private TimelineHeaderInfoPreViewController headerInfoPre;
  private TimelineHeaderInfoDepViewController headerInfoDep;
  private TimelineHeaderInfoFlyViewController headerInfoFly;
  private TimelineHeaderInfoArrViewController headerInfoArr;
  private ViewHelper.MotionHelper motionHelper;
  private int mWidth;

  public static TimelineHeaderInfoViewController setup(View view) {
    if (view instanceof ViewStub) {
      ViewStub viewStub = (ViewStub) view;
      viewStub.setLayoutResource(R.layout.include_timeline_header_info);
      view = viewStub.inflate();
    }
    return new TimelineHeaderInfoViewController(view);
  }

  private TimelineHeaderInfoViewController(View view) {
    mView = view;
    headerInfoPre = TimelineHeaderInfoPreViewController.setup(view.findViewById(R.id.header_info_pre));
    headerInfoDep = TimelineHeaderInfoDepViewController.setup(view.findViewById(R.id.header_info_dep));
    headerInfoFly = TimelineHeaderInfoFlyViewController.setup(view.findViewById(R.id.header_info_fly));
    headerInfoArr = TimelineHeaderInfoArrViewController.setup(view.findViewById(R.id.header_info_arr));
    motionHelper = new ViewHelper.MotionHelper(view, new MotionHelper());

    // Starts the helper at time 0 while mWidth is still 0.
    motionHelper.setTime(0);
  }

  public void setValue_pre(int dayCount, String seat) {
    headerInfoPre.setValue_BoardingDay(dayCount);
    headerInfoPre.setValue_Seat(seat);
  }

  public void setValue_dep(CharSequence boardingTerminal, CharSequence boardingGate, String seat) {
    headerInfoDep.setValue_BoardingTerminal(boardingTerminal);
    headerInfoDep.setValue_BoardingGate(boardingGate);
    headerInfoDep.setValue_Seat(seat);
  }

  public void setValue_fly(String seat) {
    headerInfoFly.setValue_Seat(seat);
  }

  public void setValue_arr(CharSequence boardingTerminal, Boolean boardingHidden) {
    headerInfoArr.setValue_BoardingTerminal(boardingTerminal, boardingHidden);
  }

  /**
   * The width is stored before the time is passed on, because onTime multiplies by mWidth.
   */
  public void setTime(float time, int width) {
    Logger.d("time=" + time + " width=" + width);
    mWidth = width;
    motionHelper.setTime(time);
  }

  public void setVisibility(int visibility) {
    if (mView != null) {
      mView.setVisibility(visibility);
    }
  }

  class MotionHelper implements ViewHelper.MotionHelper.Listener {

    @Override
    public void onTime(float time) {

      // Panel i sits at mWidth * (i - time). With a width of 1000 and a time of 1.5, pre is at
      // -1500, dep at -500, fly at 500 and arr at 1500.
      ViewHelper.setViewLeft(headerInfoPre.getView(), mWidth * (0 - time));
      ViewHelper.setViewLeft(headerInfoDep.getView(), mWidth * (1 - time));
      ViewHelper.setViewLeft(headerInfoFly.getView(), mWidth * (2 - time));
      ViewHelper.setViewLeft(headerInfoArr.getView(), mWidth * (3 - time));

      // A panel is visible only while time is strictly within one step of its index. At time 1.5
      // both dep and fly are visible; at exactly 1, only dep is.
      headerInfoPre.setVisibility(time < 1 ? View.VISIBLE : View.INVISIBLE);
      headerInfoDep.setVisibility(0 < time && time < 2 ? View.VISIBLE : View.INVISIBLE);
      headerInfoFly.setVisibility(1 < time && time < 3 ? View.VISIBLE : View.INVISIBLE);
      headerInfoArr.setVisibility((2 < time) ? View.VISIBLE : View.INVISIBLE);
    }
  }

}
