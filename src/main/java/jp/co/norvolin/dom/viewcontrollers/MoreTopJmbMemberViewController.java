/*
 * Forwards a click on a member view to the caller's Listener. setup wraps the given view as it is,
 * with no ViewStub inflation, and the controller keeps no reference to the view or the listener
 * apart from the click handler.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

import androidx.annotation.NonNull;

/**
 *JMBメンバー情報コントローラ
 */
public class MoreTopJmbMemberViewController {

    //**********************************************************************
    // setup

    private MoreTopJmbMemberViewController(@NonNull View view, @NonNull final Listener listener) {
        // Replaces any click listener already set on the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJmbMemberClick();
            }
        });
    }

    public static MoreTopJmbMemberViewController setup(@NonNull View view, @NonNull Listener listener) {
        return new MoreTopJmbMemberViewController(view, listener);
    }

    public interface Listener {
        /**
         * jmbメンバー クリック
         */
        void onJmbMemberClick();
    }

}
