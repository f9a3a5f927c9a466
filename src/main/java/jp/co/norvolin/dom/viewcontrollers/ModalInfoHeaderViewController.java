/*
 * Inflates the selection header layout into a ViewStub when needed and wires its exit button to
 * the caller's click listener; the controller keeps no reference to the view after construction.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;

public class ModalInfoHeaderViewController {
    public static ModalInfoHeaderViewController setup(View rootView, View.OnClickListener onExitClick) {
        if (rootView instanceof ViewStub) {
            ViewStub stubView = (ViewStub) rootView;

            stubView.setLayoutResource(R.layout.include_selection_header);
            stubView.setInflatedId(stubView.getId());
            rootView = stubView.inflate();
        }

        return new ModalInfoHeaderViewController(rootView, onExitClick);
    }

    private ModalInfoHeaderViewController(View rootView, View.OnClickListener onExitClick) {
        rootView.findViewById(R.id.button_exit).setOnClickListener(onExitClick);
    }
}
