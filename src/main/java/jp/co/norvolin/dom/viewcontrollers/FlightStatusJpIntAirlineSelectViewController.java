/*
 * Builds the international airline and flight number input block, holding AirlineInt values in
 * place of domestic ones. An AirlineIntViewController is attached to the airline view, and a
 * FlightNumViewController is attached to the flight number view with a TextWatcher that forwards
 * finished edits to the Listener. The airline getter reads from the airline sub-controller, and
 * the flight number accessors delegate to FlightNumViewController.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AirlineInt;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;

public class FlightStatusJpIntAirlineSelectViewController {
    private AirlineIntViewController<AirlineInt> mAirline;
    private FlightNumViewController mFlightNum;

    public static FlightStatusJpIntAirlineSelectViewController setup(View targetView, final Listener listener) {
        View view = targetView;
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.template_flightstatus_int_byroute_select);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new FlightStatusJpIntAirlineSelectViewController(view, listener);
    }

    private FlightStatusJpIntAirlineSelectViewController(View targetView, final Listener listener) {
        // The airline controller is set up here with no click listener argument.
        this.mAirline = AirlineIntViewController.setup(targetView.findViewById(R.id.airlinecompany));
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

        // Runs after mFlightNum is assigned, since it is handed the flight number EditText.
        PresentationHelper.SoftInputManager.setup(targetView, mFlightNum.getEditText());
    }

    public void setViewObject_airlineCompany(@NonNull TextButtonViewObject<AirlineInt> viewObject) {
    }

    /**
     * 国際線航空会社をセットする
     *
     * @param value 国際線航空会社
     */
    public void setValue_airlineCompany(@NonNull AirlineInt value) {
        // Pairs the airline with its airlineCode in a TextButtonViewObject and passes it to the
        // view-object overload.
        setValue_airlineCompany(TextButtonViewObject.create(value, value.airlineCode));
    }

    public void setValue_airlineCompany(@NonNull TextButtonViewObject<AirlineInt> viewObject) {
    }

    public AirlineInt getValue_airlineCompany() {
        return mAirline.getValue();
    }

    /**
     * An equal value is ignored by FlightNumViewController.setText, so no watcher event fires for
     * it.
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
        void onAirlineClick(@NonNull AirlineInt airlineInt);

        /** フライト番号テキストが変更された */
        void afterTextChanged(Editable s);
    }
}
