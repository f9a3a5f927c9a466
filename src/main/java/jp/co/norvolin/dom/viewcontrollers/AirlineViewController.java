/*
 * Wraps a clickable airline row that shows the text of a TextButtonViewObject and hands back its
 * value. setup inflates a ViewStub when needed, and the constructor attaches the click listener to
 * the row's root view. setViewObject then updates the label, skipping work when the object or its
 * text is unchanged.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;

public class AirlineViewController<Value> {

    // Views
    private final View mView;
    private final TextView mText;

    // ViewObjects
    private TextButtonViewObject<Value> mViewObject;
    private String textView;

    private AirlineViewController(View viewOrStub, View.OnClickListener clickListener) {
        mView = viewOrStub;
        mView.setOnClickListener(clickListener);
        mText = viewOrStub.findViewById(R.id.text);
    }

    public static <Value> AirlineViewController<Value> setup(View viewOrStub, View.OnClickListener clickListener) {
        final View view;
        if (viewOrStub instanceof ViewStub) {
            ViewStub stub = (ViewStub) viewOrStub;
            stub.setLayoutResource(R.layout.include_airline);
            stub.setInflatedId(stub.getId());
            view = stub.inflate();
        } else {
            view = viewOrStub;
        }
        return new AirlineViewController<>(view, clickListener);
    }

    public void setViewObject(TextButtonViewObject<Value> viewObject) {
        // With Objects.equals, an object equal to the current one leaves both the stored object
        // and the label untouched.
        if (Objects.equals(mViewObject, viewObject)) {
            return;
        }

        // ViewObject
        mViewObject = viewObject;

        // TextView text
        final String text = mViewObject.text;
        // textView caches the last text written, so a new object that carries the same text skips
        // setText.
        if (Objects.equals(text, textView)) {
            return;
        }
        mText.setText(text);
        textView = text;
    }

    public Value getValue() {
        return mViewObject == null ? null : mViewObject.value;
    }
}
