/*
 * Displays a ChildConditionDomTour as four person counts, one each for type11Cnt, type10Cnt,
 * type01Cnt and type00Cnt, with the whole block acting as a single click target. setValue stores
 * the value, and refreshViews rebuilds each count button's view object from it; a null value gives
 * every button null text.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.utils.ChildConditionDomTour;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;

public class ChildConditionViewController {
    private final View mView;

    private final TextButtonMsViewController<ChildConditionDomTour> type11Cnt;
    private final TextButtonMsViewController<ChildConditionDomTour> type10Cnt;
    private final TextButtonMsViewController<ChildConditionDomTour> type01Cnt;
    private final TextButtonMsViewController<ChildConditionDomTour> type00Cnt;
    private TextMsViewObject<String> type11;

    private ChildConditionDomTour mValue;

    public void setValue(@Nullable ChildConditionDomTour value){
        // Compares by reference, so passing the same object again after changing its counts does
        // not refresh the buttons.
        if (mValue == value) {
            return;
        }
        mValue = value;
        refreshViews();
    }

    public ChildConditionDomTour getValue() {
        return mValue;
    }

    public void setFocusable(boolean b) {
        mView.setFocusable(b);
    }

    private void refreshViews() {
        // Each button gets the whole ChildConditionDomTour as its value, plus its own count
        // formatted through format_Person.
        type11Cnt.setViewObject(TextMsViewObject.create(mValue,null,mValue == null ? null : TextFormatter.format_Person(mView.getResources(), mValue.type11Cnt)));
        type10Cnt.setViewObject(TextMsViewObject.create(mValue,null,mValue == null ? null : TextFormatter.format_Person(mView.getResources(), mValue.type10Cnt)));
        type01Cnt.setViewObject(TextMsViewObject.create(mValue,null,mValue == null ? null : TextFormatter.format_Person(mView.getResources(), mValue.type01Cnt)));
        type00Cnt.setViewObject(TextMsViewObject.create(mValue,null,mValue == null ? null : TextFormatter.format_Person(mView.getResources(), mValue.type00Cnt)));
    }

    public static ChildConditionViewController setup(@NonNull ViewStub vs, @NonNull View.OnClickListener listener) {
        vs.setLayoutResource(R.layout.template_child_condition);
        vs.setInflatedId(vs.getId());
        View v = vs.inflate();
        return new ChildConditionViewController(v, listener);
    }

    private ChildConditionViewController(@NonNull View view, @NonNull View.OnClickListener listener) {
        mView = view;

        // The count buttons get no listener of their own; taps are handled by the listener set on
        // the root view below.
        type11Cnt = TextButtonMsViewController.setup(view.findViewById(R.id.type11Cnt), TextButtonMsViewController.Type.type11Cnt, null);
        type10Cnt = TextButtonMsViewController.setup(view.findViewById(R.id.type10Cnt), TextButtonMsViewController.Type.type10Cnt, null);
        type01Cnt = TextButtonMsViewController.setup(view.findViewById(R.id.type01Cnt), TextButtonMsViewController.Type.type01Cnt, null);
        type00Cnt = TextButtonMsViewController.setup(view.findViewById(R.id.type00Cnt), TextButtonMsViewController.Type.type00Cnt, null);

        view.setOnClickListener(listener);

        // Runs once while mValue is still null, so the buttons start with null text until setValue
        // is called.
        refreshViews();
    }
}
