/*
 * Turns a given view into the e-JAL points tap target: every click is forwarded to
 * Listener.onEJalPointClick, with no state kept and the listener fixed at setup.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

public class EJalPointViewController {
    private EJalPointViewController(View view, Listener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEJalPointClick();
            }
        });
    }

    public static EJalPointViewController setup(View view, Listener listener) {
        return new EJalPointViewController(view, listener);
    }

    public interface Listener {
        /**
         * e-JALポイントをクリックした際に呼ばれます。
         */
        void onEJalPointClick();
    }
}
