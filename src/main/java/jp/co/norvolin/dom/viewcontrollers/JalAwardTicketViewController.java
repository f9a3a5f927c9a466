/*
 * Makes the given view a button that forwards each click to Listener.onJalAwardTicketClick; no
 * layout is inflated and no state is kept.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

/**
 * JALアワード特典管理画面ボタン
 */
public class JalAwardTicketViewController {

	private JalAwardTicketViewController(View view, final Listener listener) {

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { listener.onJalAwardTicketClick(); }
		});
	}

	public static JalAwardTicketViewController setup(View view, final Listener listener) {
		return new JalAwardTicketViewController(view, listener);
	}


	/**
	 * ボタンをクリックした際のイベント
	 */
	public static interface Listener {
		void onJalAwardTicketClick();
	}
}
