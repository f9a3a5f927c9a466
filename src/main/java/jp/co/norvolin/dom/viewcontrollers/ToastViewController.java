/*
 * Shows a short message that fades in and out. showToast replaces the text only when it differs,
 * then refreshViews starts a fade-in together with an indicator animator given 2000 ms. When the
 * indicator reports its final frame, it starts the fade-out. The view starts fully transparent, so
 * nothing shows before the first message.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.ToastMessageParam;

public class ToastViewController {
	private final View view;
	private final TextView textView;
	private final ViewHelper.FadeRunnableAnimator animator;
	private IndicatorRunnableAnimator mIndicatorRunnableAnimator;
	private CharSequence viewText;

	private ToastViewController(final View view) {
		this.view = view;
		textView = (TextView) view.findViewById(R.id.text);
		animator = new ViewHelper.FadeRunnableAnimator(view, ViewHelper.FadeRunnableAnimator.FadeType.ALWAYS, 275);
		mIndicatorRunnableAnimator = new IndicatorRunnableAnimator(view);
		// Alpha 0 keeps the toast hidden until the first fade-in.
		view.setAlpha(0);
	}

	public static ToastViewController setup(final View view) {
		if (view instanceof ViewStub) {
			return setup((ViewStub) view);
		} else {
			return new ToastViewController(view);
		}
	}

	/**
	 * The inflated view gets the stub's id, so later lookups by that id find the toast.
	 */
	private static ToastViewController setup(final ViewStub view) {
		view.setLayoutResource(R.layout.include_toast);
		view.setInflatedId(view.getId());
		final View view_inflated = view.inflate();
		return new ToastViewController(view_inflated);
	}

	private void refreshViews() {
		animator.start(true);
		mIndicatorRunnableAnimator.start(2000L);
	}

	public void showToast(final CharSequence text) {
		showToastInternal(text);
	}

	public void showToast(final ToastMessageParam param) {
		if (param == null) {
			return;
		}
		showToastInternal(param.text);
	}

	/**
	 * A null text is ignored. Text equal to the current text skips setText but still starts the
	 * animators again.
	 */
	private void showToastInternal(final CharSequence text) {
		if (text == null) {
			return;
		}
		if (!Objects.equals(viewText, text)) {
			textView.setText(text);
			viewText = text;
		}
		refreshViews();
	}

	class IndicatorRunnableAnimator extends ViewHelper.RunnableAnimator {

		private IndicatorRunnableAnimator(final View view) {
			super(view);
		}

		@Override
		public void start(long delay) {
			super.start(delay);
		}

		@Override
		protected void onAnimationFrame(final float f) {
			// 表示時間の経過後にフェードアウトする
			if (f == 1.0f) {
				animator.start(false);
			}
		}
	}
}
