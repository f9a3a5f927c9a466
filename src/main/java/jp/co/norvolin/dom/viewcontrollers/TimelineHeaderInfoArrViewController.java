/*
 * Shows the arrival stage of the timeline header as one terminal value. That value is a TERMINAL
 * AirportDataViewController on the value child of the inflated arrival template.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;

public class TimelineHeaderInfoArrViewController {

  private final View mView;

  private AirportDataViewController<Void> mBoardingTerminal;

  public static TimelineHeaderInfoArrViewController setup(View view) {
    if (view instanceof ViewStub) {
      ViewStub viewStub = (ViewStub) view;
      viewStub.setLayoutResource(R.layout.template_timeline_header_info_arr);
      view = viewStub.inflate();
    }
    return new TimelineHeaderInfoArrViewController(view);
  }

  private TimelineHeaderInfoArrViewController(View view) {
    mView = view;
    mBoardingTerminal = AirportDataViewController.setup(view.findViewById(R.id.value), AirportDataViewController.Type.TERMINAL);
  }

  public View getView() {
    return mView;
  }

  /**
   * When boardingHidden is true, the terminal is hidden with INVISIBLE, so its space is kept.
   * Otherwise the text is shown with a null value and the type is set back to TERMINAL.
   * boardingHidden is unboxed, so it must not be null.
   */
  public void setValue_BoardingTerminal(CharSequence boardingTerminal, Boolean boardingHidden) {
    if (boardingHidden) {
      mBoardingTerminal.setVisibility(View.INVISIBLE);
    } else {
      mBoardingTerminal.setViewObject(TextMsViewObject.create((Void) null, boardingTerminal, null));
      mBoardingTerminal.setType(AirportDataViewController.Type.TERMINAL);
    }
  }

  public void setVisibility(int visibility) {
    mView.setVisibility(visibility);
  }


}
