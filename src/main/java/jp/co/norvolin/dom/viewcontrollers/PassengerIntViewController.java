/*
 * Shows a four-row passenger block for adult, youth, child and infant counts. Unlike the other
 * passenger controllers, it inflates include_passengers inside the constructor, so setup only
 * passes its ViewStub along. setValue stores a PassengerInt by reference and pushes its counts to
 * the rows.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.PassengerInt;

public class PassengerIntViewController {
    private final View mView;
    private final PersonViewController adult;
    private final PersonViewController youth;
    private final PersonViewController child;
    private final PersonViewController infant;

    private PassengerInt mValue;

    private PassengerIntViewController(ViewStub viewStub, View.OnClickListener listener) {
        viewStub.setLayoutResource(R.layout.include_passengers);
        // Giving the inflated view the stub's id means the block can still be found under the same
        // id after the stub is replaced.
        viewStub.setInflatedId(viewStub.getId());
        mView = viewStub.inflate();
        adult = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person1),
                PersonViewController.Type.INT_4_ADULT);
        youth = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person2),
                PersonViewController.Type.INT_4_YOUTH);
        child = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person3),
                PersonViewController.Type.INT_4_CHILD);
        infant = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person4),
                PersonViewController.Type.INT_4_INFANT);
        mView.setOnClickListener(listener);
        refreshViews();
    }

    public void setValue(PassengerInt passengers) {
        // Compared by reference, so an instance that was changed and then passed again is ignored.
        if (mValue == passengers) {
            return;
        }
        mValue = passengers;
        refreshViews();
    }

    public PassengerInt getValue() {
        return mValue;
    }

    private void refreshViews() {
        // With no value, the rows default to 1 adult and 0 youths, children and infants.
        adult.setValue(mValue == null ? 1 : mValue.adult);
        youth.setValue(mValue == null ? 0 : mValue.youth);
        child.setValue(mValue == null ? 0 : mValue.child);
        infant.setValue(mValue == null ? 0 : mValue.infant);
    }

    public static PassengerIntViewController setup(ViewStub viewStub,
                                                   View.OnClickListener listener) {
        return new PassengerIntViewController(viewStub, listener);
    }
}
