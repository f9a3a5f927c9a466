/*
 * Shows a passenger count block of four person rows. setup inflates include_passengers when given
 * a ViewStub, and the constructor turns the person1 to person4 stubs into adult, senior, child and
 * infant PersonViewControllers. setValue stores a PassengerDomTour and pushes its counts to the
 * rows. A click anywhere on the block goes to the caller's listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.PassengerDomTour;

public class PassengerDomTourViewController {
    private final View mView;
    private final PersonViewController adult;
    private final PersonViewController senior;
    private final PersonViewController child;
    private final PersonViewController infant;

    private PassengerDomTour mValue;

    private PassengerDomTourViewController(View view, View.OnClickListener listener) {
        mView = view;
        // The cast requires person1 to person4 to still be ViewStubs in the inflated layout.
        adult = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person1),
                PersonViewController.Type.DOM_TOUR_ADULT);
        senior = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person2),
                PersonViewController.Type.DOM_TOUR_SENIOR);
        child = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person3),
                PersonViewController.Type.DOM_TOUR_CHILD);
        infant = PersonViewController.setup((ViewStub) mView.findViewById(R.id.person4),
                PersonViewController.Type.DOM_TOUR_INFANT);
        view.setOnClickListener(listener);
        refreshViews();
    }

    public void setValue(PassengerDomTour passengers) {
        // Compared by reference, so passing the same object again does not refresh the rows, even
        // if its counts were changed.
        if (mValue == passengers) {
            return;
        }
        mValue = passengers;
        refreshViews();
    }

    public PassengerDomTour getValue() {
        return mValue;
    }

    private void refreshViews() {
        // With no value, the rows show 1 adult and 0 for every other category.
        adult.setValue(mValue == null ? 1 : mValue.adult);
        senior.setValue(mValue == null ? 0 : mValue.senior);
        child.setValue(mValue == null ? 0 : mValue.child);
        infant.setValue(mValue == null ? 0 : mValue.infant);
    }

    public static PassengerDomTourViewController setup(View view,
                                                       View.OnClickListener listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_passengers);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new PassengerDomTourViewController(view, listener);
    }
}
