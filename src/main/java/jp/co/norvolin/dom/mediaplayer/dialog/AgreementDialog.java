/*
 * Shows an agreement screen whose buttons and back-key handling depend on a mode passed in the
 * arguments. In the two required modes only the accept button is shown and the dialog cannot be
 * cancelled; acceptance and back presses go to a listener. In the reading mode only the close
 * button is shown, and it just dismisses. The listener is found once in onAttach, except in the
 * media player mode, where it is looked up at each event and only while the dialog is resumed.
 */
package jp.co.norvolin.dom.mediaplayer.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.norvolin.dom.R;

/**
 * 同意画面表示ダイアログ
 */

public class AgreementDialog extends BaseDialog {
	public interface AgreementDialogListener {
		/** 同意されたことを通知 */
		void onAgreementDialogAccepted();
		/**
		 * 同意されないままBackキーが押下されたことを通知
		 *
		 * @param keyCode キーコード
		 * @param event キーイベント
		 */
		void onAgreementDialogOnBackKeyPressed(int keyCode, KeyEvent event);
	}

	/**
	 * 利用前必須の同意ダイアログ
	 * 同意時のみonAgreementDialogAccepted()呼ばれ、back時onAgreementDialogOnBackKeyPressed()呼ばれる
	 */
	public static final int MODE_REQUIRED = 1;
	/** 読み取り同意ダイアログ */
	public static final int MODE_READING = 2;
	/**
	 * メディアプレイヤートップでの必須同意ダイアログ用
	 * 同意時のみonAgreementDialogAccepted()呼ばれ、Back操作時 onAgreementDialogOnBackKeyPressed()呼ばれる
	 * (通知先はレジューム中のみ取得する)
	 */
	public static final int MODE_REQUIRED_FOR_MEDIA_PLAYER = 3;


	private int mMode;
	private View mViewAcceptBtn;
	private View mViewExitBtn;

	private AgreementDialogListener mListener;



	/**
	 * The listener is copied to a local before the null check; when onAttach found none, nothing
	 * is notified.
	 */
	protected void notifyAgreed() {
		AgreementDialogListener listener = mListener;
		if (listener != null) {
			listener.onAgreementDialogAccepted();
		}
	}

	protected void notifyBackKeyPressed(int keyCode, KeyEvent event) {
		AgreementDialogListener listener = mListener;
		if (listener != null) {
			listener.onAgreementDialogOnBackKeyPressed(keyCode, event);
		}
	}

	/**
	 *
	 * @param mode mode:MODE_REQUIRED, MODE_READING or MODE_REQUIRED_FOR_MEDIA_PLAYER
	 * @return AgreementDialog
	 */
	public static AgreementDialog newInstance(int mode) {
		AgreementDialog dialog = new AgreementDialog();
		Bundle args = new Bundle();
		// The mode travels in the arguments bundle, so it survives recreation of the fragment.
		args.putInt("mode", mode);
		dialog.setArguments(args);
		return dialog;
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 親ダイアログを優先してリスナーを検索
		if (isParentDialogExists() && getParentDialog() instanceof AgreementDialogListener) {
			mListener = (AgreementDialogListener) getParentDialog();
		} else if (activity instanceof AgreementDialogListener) {
			mListener = (AgreementDialogListener) activity;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		//mode(state)をしまっている
		mMode = args.getInt("mode", MODE_REQUIRED);// 初期が自由時でなく必須になるように
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.mediaplayer_dialog_agreement_layout, null);

		mViewAcceptBtn = layout.findViewById(R.id.accept_btn);// 同意
		mViewExitBtn = layout.findViewById(R.id.exit_btn);// 同意しない
		
		/*アプリ利用前必須の場合*/
		if (mMode == MODE_REQUIRED) {
			mViewAcceptBtn.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					notifyAgreed();
					dismiss();
				}
			});
			// With cancelable off, neither the back key nor an outside touch closes the dialog;
			// only the accept button dismisses it.
			mViewExitBtn.setVisibility(View.GONE);
			setCancelable(false);
			
			layout.setFocusableInTouchMode(true); // To Handle Back button push
			layout.setOnKeyListener(new View.OnKeyListener() {
				@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
					
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						return false;	// ACTION_DOWNはフォーカス移動の時にも呼び出されてしまうので、ACTION_DOWN以外で処理する。
					}
					/*この同意ダイアログではOSのBackボタンで閉じず、リスナーへ通知する*/
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// In this mode any back event that is not a key-down, such as ACTION_UP,
						// is passed on and consumed, so the dialog stays open.
						notifyBackKeyPressed(keyCode, event);
						return true;
					}
					return false;
				}
			});
		}
		/*読み取り同意ダイアログの場合*/
		else if (mMode == MODE_READING) {
			// Only this mode sets up closing by an outside touch, using the layout's outside and
			// base views.
			setCanceledOnTouchOutside(layout, R.id.outside, R.id.base);
			mViewAcceptBtn.setVisibility(View.GONE);
			mViewExitBtn.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					dismiss();
				}
			});
		} else if (mMode == MODE_REQUIRED_FOR_MEDIA_PLAYER) {
			mViewAcceptBtn.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The listener is looked up at click time; when the dialog is not resumed, the
					// click is ignored and the dialog stays open.
					AgreementDialogListener listener = getListenerIfResumed();
					if (listener != null) {
						listener.onAgreementDialogAccepted();
						dismiss();
					}
				}
			});
			mViewExitBtn.setVisibility(View.GONE);
			setCancelable(false);

			layout.setFocusableInTouchMode(true); // To Handle Back button push
			layout.setOnKeyListener(new View.OnKeyListener() {
				@Override public boolean onKey(View v, int keyCode, KeyEvent event) {

					/*この同意ダイアログではOSのBackボタン押下できないようするけど1操作で2回以上呼ばれないようにする*/
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Returning true for both down and up keeps the system from closing the
						// dialog; a press while not resumed is swallowed without any notice.
						AgreementDialogListener listener = AgreementDialog.this.getListenerIfResumed();
						// リスナーがレジュームされていて、アップアクションの場合のみ通知する。ダウンとアップの両方で呼ばれるため
						if ((listener != null) && (event.getAction() == KeyEvent.ACTION_UP)) {
							listener.onAgreementDialogOnBackKeyPressed(keyCode, event);
						}
						return true;
					}
					return false;
				}
			});
		}

		// For a mode outside the three constants no branch runs, so both buttons stay visible with
		// no click handlers.
		return layout;
	}

	// リスナーのnullチェックとisResumed()は必須
	private AgreementDialogListener getListenerIfResumed() {
		// Prefers a parent fragment; otherwise the activity is cast directly, so in this mode the
		// hosting activity must implement AgreementDialogListener.
		if (!isResumed()) return null;
		Fragment parentFragment = getParentFragment();
		if ((parentFragment != null) && (parentFragment instanceof AgreementDialogListener)) {
			return (AgreementDialogListener)parentFragment;
		}
		return (AgreementDialogListener)getActivity();
	}
}
