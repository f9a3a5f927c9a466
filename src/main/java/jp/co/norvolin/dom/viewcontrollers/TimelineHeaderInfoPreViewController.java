/*
 * Shows the pre-departure stage of the timeline header with a day slot on the left and a seat slot
 * on the right. Both are String-typed AirportDataViewController instances on the inflated
 * template. Each setter stores the same string as value and display text, and the getters read
 * each slot's value through getValue.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;

public class TimelineHeaderInfoPreViewController {

  private final View mView;

  private AirportDataViewController<String> mBoardingDay;
  private AirportDataViewController<String> mSeat;

  public static TimelineHeaderInfoPreViewController setup(View view) {
    if (view instanceof ViewStub) {
      ViewStub viewStub = (ViewStub) view;
      viewStub.setLayoutResource(R.layout.template_timeline_header_info_pre);
      view = viewStub.inflate();
    }
    return new TimelineHeaderInfoPreViewController(view);
  }

  private TimelineHeaderInfoPreViewController(View view) {
    mView = view;
    mBoardingDay = AirportDataViewController.setup(view.findViewById(R.id.left_value), AirportDataViewController.Type.BOARDING_DAY);
    mSeat = AirportDataViewController.setup(view.findViewById(R.id.right_value), AirportDataViewController.Type.SEAT);
  }

  public View getView() {
    return mView;
  }

  public String getValue_BoardingDay() {
    return mBoardingDay.getValue();
  }

  /**
   * A day of 0 or below shows the localized today string and switches the slot to DEPARTURE_DATE.
   * A positive day, such as 3, is formatted by TextFormatter.format_Day_Count and switches the
   * slot back to BOARDING_DAY, so the type follows each call.
   */
  public void setValue_BoardingDay(int day) {
    Resources res = mView.getResources();

    if (day <= 0) {
      String today = res.getString(R.string.timeline_utils_today);
      mBoardingDay.setViewObject(TextMsViewObject.create(today, today, null));
      mBoardingDay.setType(AirportDataViewController.Type.DEPARTURE_DATE);
    } else {
      String dayCount = TextFormatter.format_Day_Count(res, day);
      mBoardingDay.setViewObject(TextMsViewObject.create(dayCount, dayCount, null));
      mBoardingDay.setType(AirportDataViewController.Type.BOARDING_DAY);
    }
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
