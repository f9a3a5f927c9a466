/*
 * Fills a home-screen airport boarding row from an AirportBoardingVo, showing the name, code and
 * time plus an optional day-offset label. setup inflates the include_airport_boarding_home layout
 * when it is handed a ViewStub, and the constructor caches the four text views. setViewObject
 * copies the fields into those views and keeps the object for getValue.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.vos.AirportBoardingVo;

public class AirportBoardingHomeViewController {

    // Views
    private final View mView;
    private final TextView mAirportName;
    private final TextView mAirportCode;
    private final TextView mAirportTime;
    private final TextView mAirportTimeDiffDay;

    // ViewObjects
    private AirportBoardingVo mViewObject;

    private AirportBoardingHomeViewController(View view) {
        mView = view;
        mAirportName = view.findViewById(R.id.airportName);
        mAirportCode = view.findViewById(R.id.airportCode);
        mAirportTime = view.findViewById(R.id.airportTime);
        mAirportTimeDiffDay = view.findViewById(R.id.airportTimeDiffDay);
    }

    public static AirportBoardingHomeViewController setup(View viewOrStub) {
        final View view;
        if (viewOrStub instanceof ViewStub) {
            ViewStub stub = (ViewStub) viewOrStub;
            stub.setLayoutResource(R.layout.include_airport_boarding_home);
            stub.setInflatedId(stub.getId());
            view = stub.inflate();
        } else {
            view = viewOrStub;
        }
        return new AirportBoardingHomeViewController(view);
    }

    public void setViewObject(AirportBoardingVo viewObject) {
        // The check is by reference, so passing the same instance again does nothing, while an
        // equal but distinct instance is written out again.
        if (mViewObject == viewObject) {
            return;
        }
        mViewObject = viewObject;

        // Updates
        mAirportName.setText(mViewObject.airportName);
        mAirportCode.setText(mViewObject.airportCode);
        mAirportTime.setText(mViewObject.airportTime);

        // A null day offset sets its label to GONE, so it takes no space and no older text stays
        // visible.
        if (mViewObject.airportTimeDiffDay != null) {
            mAirportTimeDiffDay.setText(mViewObject.airportTimeDiffDay);
            mAirportTimeDiffDay.setVisibility(View.VISIBLE);
        } else {
            mAirportTimeDiffDay.setVisibility(View.GONE);
        }
    }

    public AirportBoardingVo getValue() {
        return mViewObject;
    }
}
