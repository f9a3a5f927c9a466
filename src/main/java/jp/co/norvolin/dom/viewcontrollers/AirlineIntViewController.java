/*
 * Wraps an included view whose label is set once, at construction, to a fixed string resource.
 * setup inflates the include_airline_int layout when it is handed a ViewStub and gives the
 * inflated view the stub's id; any other view is used as given.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;

public class AirlineIntViewController<Value> {

    // Views
    private final View mView;
    private final TextView mText;

    // ViewObjects
    private TextButtonViewObject<Value> mViewObject;
    private String textView;

    private AirlineIntViewController(View viewOrStub) {
        mView = viewOrStub;
        mText = viewOrStub.findViewById(R.id.text);
        mText.setText(R.string.flightstatus_jp_int_byflightnumber);
    }

    public static <Value> AirlineIntViewController<Value> setup(View viewOrStub) {
        final View view;
        if (viewOrStub instanceof ViewStub) {
            ViewStub stub = (ViewStub) viewOrStub;
            stub.setLayoutResource(R.layout.include_airline_int);
            stub.setInflatedId(stub.getId());
            view = stub.inflate();
        } else {
            view = viewOrStub;
        }
        return new AirlineIntViewController<>(view);
    }

    public Value getValue() {
        // Yields null while no view object is held; otherwise it yields that object's value.
        return mViewObject == null ? null : mViewObject.value;
    }
}
