/*
 * Shows the same passenger block as the tour controller but with three rows, adult, child and
 * infant, wired from person1 to person3. setup accepts only a ViewStub and always inflates
 * include_passengers into it. setValue stores a PassengerDom by reference and refreshes the rows.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.PassengerDom;

public class PassengerDomViewController {
    private final View mView;
    private final PersonViewController adult;
    private final PersonViewController child;
    private final PersonViewController infant;

    private PassengerDom mValue;

    private PassengerDomViewController(View view, View.OnClickListener listener) {
        mView = view;
        adult = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person1),
                PersonViewController.Type.DOM_ADULT);
        child = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person2),
                PersonViewController.Type.DOM_CHILD);
        infant = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person3),
                PersonViewController.Type.DOM_INFANT);
        view.setOnClickListener(listener);
        refreshViews();
    }

    public void setValue(PassengerDom passengers) {
        // Skips the refresh when the same instance is passed again, so changes made to that
        // instance are not shown.
        if (mValue == passengers) {
            return;
        }
        mValue = passengers;
        refreshViews();
    }

    public PassengerDom getValue() {
        return mValue;
    }

    private void refreshViews() {
        // Unlike the other passenger controllers, a null value shows 0 adults as well.
        adult.setValue(mValue == null ? 0 : mValue.adult);
        child.setValue(mValue == null ? 0 : mValue.child);
        infant.setValue(mValue == null ? 0 : mValue.infant);
    }

    /**
     * A ViewStub can be inflated only once, so this setup can be called only once for each stub.
     */
    public static PassengerDomViewController setup(ViewStub viewStub,
                                                   View.OnClickListener listener) {
        viewStub.setLayoutResource(R.layout.include_passengers);
        viewStub.setInflatedId(viewStub.getId());
        View view = viewStub.inflate();
        return new PassengerDomViewController(view, listener);
    }
}
