/*
 * Wraps a Switch inside a layout that may first be inflated from a ViewStub, and forwards checked
 * changes to a Listener. Changes are held back until setChecked has been called once, so the
 * initial value applied by the owner is not reported as a user change.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.Switch;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.Logger;

public class SwitchViewController {

    private final View mView;
    private final Switch mSwitch;
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * False until the first setChecked; while it is false, checked changes are swallowed.
     */
    private boolean isInitialized;

    private SwitchViewController(View view, int switchText, final Listener listener) {
        Logger.d();
        mView = view;
        mView.setOnClickListener(null);
        mSwitch = (Switch) view.findViewById(R.id.button_switch);
        mSwitch.setText(switchText);
        mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isInitialized) {
                    return;
                }
                listener.onCheckedChanged(buttonView, isChecked);
            }
        };
        mSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    public static SwitchViewController setup(View view, int switchText, final Listener listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_switch);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new SwitchViewController(view, switchText, listener);
    }

    public void setFocusable(boolean focusable) {
        mView.setFocusable(focusable);
        mView.setFocusableInTouchMode(focusable);
    }

    public void setChecked(boolean checked) {
        Logger.d();
        mSwitch.setChecked(checked);
        // The flag is set after the switch is updated, so the first call is silent. Later calls
        // and every user toggle reach the listener.
        isInitialized = true;
    }

    public interface Listener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

}
