/*
 * Builds the domestic airline and flight number input block of a flight status search. After an
 * optional ViewStub inflation it attaches an AirlineViewController to the airline view and a
 * FlightNumViewController to the flight number view, and routes both to one Listener: a tap on the
 * airline passes the AirlineDom currently held, and each finished text edit passes the Editable.
 * The setters and getters delegate to these two sub-controllers, so callers read the chosen
 * airline and the typed number through this class.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;

public class FlightStatusJpDomAirlineSelectViewController {
    private AirlineViewController<AirlineDom> mAirline;
    private FlightNumViewController mFlightNum;

    public static FlightStatusJpDomAirlineSelectViewController setup(View targetView, final Listener listener) {
        View view = targetView;
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.template_flightstatus_dom_byroute_select);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new FlightStatusJpDomAirlineSelectViewController(view, listener);
    }

    private FlightStatusJpDomAirlineSelectViewController(View targetView, final Listener listener) {
        this.mAirline = AirlineViewController.setup(targetView.findViewById(R.id.airlinecompany), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAirline is read when the click happens, not captured at setup, so the listener
                // receives whichever airline was most recently set through either setter.
                listener.onAirlineClick(mAirline.getValue());
            }
        });
        this.mFlightNum = FlightNumViewController.setup(targetView.findViewById(R.id.flightnum), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });

        // This step runs last because it needs mFlightNum to exist already, and it is handed the
        // container together with the flight number field.
        PresentationHelper.SoftInputManager.setup(targetView, mFlightNum.getEditText());
    }

    public void setViewObject_airlineCompany(@NonNull TextButtonViewObject<AirlineDom> viewObject) {
        mAirline.setViewObject(viewObject);
    }

    /**
     * 国内線航空会社をセットする
     *
     * @param value 国内線航空会社
     */
    public void setValue_airlineCompany(@NonNull AirlineDom value) {
        // Pairs the airline with its airlineCode in a TextButtonViewObject and passes it on to the
        // view-object overload.
        setValue_airlineCompany(TextButtonViewObject.create(value, value.airlineCode));
    }

    /**
     * 国内線航空会社をセットする
     *
     * @param viewObject 国内線航空会社
     */
    public void setValue_airlineCompany(@NonNull TextButtonViewObject<AirlineDom> viewObject) {
        mAirline.setViewObject(viewObject);
    }

    public AirlineDom getValue_airlineCompany() {
        return mAirline.getValue();
    }

    /**
     * Goes through FlightNumViewController.setText, which ignores a value equal to the current
     * text.
     */
    public void setText_flightNum(@NonNull String text) {
        mFlightNum.setText(text);
    }

    /**
     * フライト番号を取得する
     *
     * @return フライト番号 or 空の文字列
     */
    public String getText_flightNum() {
        return mFlightNum.getText();
    }

    public interface Listener {
        /** 航空会社選択ボタンがクリックされた */
        void onAirlineClick(@NonNull AirlineDom airlineDom);

        /** フライト番号テキストが変更された */
        void afterTextChanged(Editable s);
    }
}
