/*
 * Builds and shows a single message dialog from a MessageParam kept in the fragment arguments, and
 * reports taps back to a Listener that the base class finds. Callers go through show or
 * showRmNotice, and both end in showInternal. showInternal removes fragments under the exclusive
 * tags and under the same tag, then adds the new dialog, executing pending transactions after each
 * step. showRmNotice shows a notice only during the transitional period, and only when the master
 * notice's versionCode is above the one saved in SharedPreferences named after the screen.
 * onCreateDialog picks one of three layouts: an item list, a checkbox with an OK button, or title,
 * message and up to three standard buttons.
 */
package jp.co.norvolin.dom.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.LanguageListViewItem;
import jp.co.norvolin.dom.adapters.LanguageListViewItemAdapter;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.DomRmNotice;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

public class MessageDialogFragment extends BaseDialogFragment<MessageDialogFragment.Listener>{


	/**
	 * Every callback receives the requestCode and extra from the MessageParam, so one host can
	 * tell several dialogs apart; the item callback also receives the text of the tapped item.
	 */
	public interface Listener{
		void onMessageDialogPositiveButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle extra);
		void onMessageDialogNegativeButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle extra);
		void onMessageDialogNeutralButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle extra);
		void onMessageDialogItemButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle extra, String label);
	}


	@Override
	protected Class<Listener> getListenerClass() {
		return Listener.class;
	}

	/**
	 * Argument key under which newInstance stores the MessageParam and onCreateDialog reads it
	 * back.
	 */
	private static final String KEY_PARAM = "KEY_PARAM";




	/**
	 * Reached only through showInternal, which clears conflicting fragments before the new
	 * instance is shown.
	 */
	private static MessageDialogFragment newInstance(@NonNull MessageParam param) {

		// 引数のセット
		Bundle args = new Bundle();
		args.putParcelable(KEY_PARAM, param);

		MessageDialogFragment fragment = new MessageDialogFragment();
		fragment.setArguments(args);
		return fragment;

	}


	/**
	 * A null param is ignored without any dialog or log, so a caller can pass a lookup result
	 * directly.
	 */
	public static void show(@NonNull FragmentManager fm, @Nullable MessageParam param) {
		if (param == null)  return;

		showInternal(fm, param);
	}


	//
	// お知らせ表示
	//
	public static boolean showRmNotice(@NonNull FragmentManager fm, @NonNull String name, int requestCode, @NonNull Context context, @NonNull Masters masters, @NonNull Resources resources, @Nullable String tag) {

		// 過渡期以外は表示不要。
		if(
				!(!StringUtils.isEmpty(masters.rmDateList.get("rmTransitionalDate"))
				&& !StringUtils.isEmpty(masters.rmDateList.get("rmCompleteDate")))
				||
				 !RmDateEnum.getByRmDate(masters.rmDateList.get("rmTransitionalDate"), masters.rmDateList.get("rmCompleteDate")).equals(RmDateEnum.TRANSITIONAL)
		){
			// If either date is empty, the first operand of the OR is true, so getByRmDate is only
			// called when both dates are present.
			Logger.d("【国内RMお知らせ】: 過渡期ではないため表示不要");
			return false;
		}

		// name picks which master notice to use; any name not matched in classifyRmData falls back
		// to the booking detail notice.
		final DomRmNotice rm = classifyRmData(name, masters);
		final String message = rm.message;
		final String version = rm.versionCode;

		// 表示データチェック
		if ((message == null) || (version == null)) {
			Logger.d("【国内RMお知らせ】: 表示要素がないため表示不可 name = " + name + " : message = " + message + " / versionCode = " + version);
			return false;
		}

		// 取得したバージョンが1未満の場合はお知らせ表示しない
		if (compareVersion(version, "0") <= 0) {
			// Numeric versions are compared as numbers, others as strings, so a version must be
			// above "0" to be shown.
			Logger.d("【国内RMお知らせ】: 取得したお知らせバージョンが 1未満のため表示不可 name = " + name + " : versionCode = " + version);
			return false;
		}

		// 保存してあるお知らせバージョン読み込み
		SharedPreferences preferences =
				context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// With no saved value the default "0" applies, so the first valid version is shown. For
		// example, master "3" against saved "2" shows the notice, while "3" against "3" does not.
		final String savedVersion = preferences.getString("versionCode", "0");

		// 取得したバージョンと比較して表示するか決定
		if (compareVersion(version, savedVersion) > 0) 	{
			// OK
			MessageParam param =
					MessageParams.messageRmNotice(
							requestCode,
							message,
							version,
							resources.getString(R.string.checkbox_rm_info),
							tag
					);
			Logger.d("【国内RMお知らせ】: お知らせを表示 \n" +
					"name = " + name + "\n" +
					"message = " + message + "\n" +
					"versionCode = " + version + " / 保存済み = " + savedVersion
			);
			// Nothing is written to the preferences here; in the checkbox layout, versionCode is
			// passed to the listener in the extra only when the box is checked.
			showInternal(fm, param);
			return true;

		}
		else {
			// NG
			Logger.d("【国内RMお知らせ】: 保存済みのバージョン以下のため表示不可 name = " + name + " versionCode = " + version + " / 保存済み = " + savedVersion);
			return false;
		}
	}



	/**
	 * Each commit is followed by executePendingTransactions so that the next findFragmentByTag
	 * sees the result. A fragment already being removed is skipped rather than removed a second
	 * time.
	 */
	private static void showInternal(@NonNull FragmentManager fm, @NonNull MessageParam param) {

		// Flushes earlier commits so the lookups below also find a dialog that was added just
		// before this call.
		fm.executePendingTransactions();


		// 同一階層のを削除
		if (param.exclusiveTags != null) {
			for (String tag : param.exclusiveTags) {
				Fragment fragment = fm.findFragmentByTag(tag);
				if (fragment == null || fragment.isRemoving())  continue;
				fm.beginTransaction().remove(fragment).commit();
				fm.executePendingTransactions();
			}
		}


		// 同一タグのを削除
		String tag = param.tag;
		// Removing any live fragment with the same tag leaves at most one dialog per tag after the
		// show.
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment != null && !fragment.isRemoving()) {
			fm.beginTransaction().remove(fragment).commit();
			fm.executePendingTransactions();
		}


		// 表示
		MessageDialogFragment.newInstance(param).show(fm, tag);

		// Executed at once so that an immediate second show call finds this dialog by its tag and
		// replaces it.
		fm.executePendingTransactions();

	}


	/**
	 * When both strings parse, the order is numeric, so "10" is above "9". If either fails to
	 * parse, the order falls back to String.compareTo, where "10" sorts below "9".
	 */
	private static int compareVersion(@NonNull String a, @NonNull String b) {
		try {
			return Long.compare(Long.parseLong(a), Long.parseLong(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}


	/**
	 * 国内RMお知らせのデータ種別判定
	 */
	public static DomRmNotice classifyRmData(@NonNull String name, @NonNull Masters masters) {
		// The match is on the exact preferences name, which showRmNotice also uses as the
		// SharedPreferences file name.
		switch (name) {
			case "displaySeatChangePref":{
				return masters.rmSeatChangeData;
			}
			case "displaySakitokuSearchPref": {
				return masters.rmSakitokuSearchData;
			}
			case "displayVacancySearchPref":{
				return masters.rmVacancySearchData;
			}
			default: {
				return masters.rmBookingDetailData;
			}
		}
	}



	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
		// 引数チェック
		if (getArguments() == null)  throw new ImplementationException();
		// Missing arguments or a missing context throw before any view is built.
		Context context = getContext();
		if(context == null) throw new ImplementationException();

		// 引数取得
		MessageParam param = getArguments().getParcelable(KEY_PARAM);
		Objects.requireNonNull(param);
		final int requestCode = param.requestCode;
		// This is a one-element array so the anonymous handlers can replace a null extra with a
		// new Bundle, and every later callback sees that same instance.
		final Bundle extra[] = new Bundle[]{ param.extra };
		final String[] items = param.items;
		final CharSequence[] multiChoiceItems = param.multiChoiceItems;
		final String versionCode = param.versionCode;
		Resources resources = getResources();

		// アラートを生成
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MessageDialogTheme);
		// Either value may be null. The custom-title layouts render null as empty text, while the
		// button layout simply skips setTitle or setMessage.
		final String title = param.findTitle(resources);
		String message = param.findMessage(resources);


		//リストビューで表示する場合
		if (items!= null && items.length > 0) {
			// List mode takes priority whenever items is non-empty. No buttons are set here, and
			// an item tap only calls the listener; it does not dismiss the dialog.
			TextView textTitleView = createCustomTitle(title, message);
			textTitleView.setPadding(20, 0, 20, 0);

			builder.setCustomTitle(textTitleView);

			ArrayList<LanguageListViewItem> listViews = new ArrayList<>();
			for (String item : items) {
				LanguageListViewItem languageListViewItem = new LanguageListViewItem();
				languageListViewItem.setStringItem(item);
				listViews.add(languageListViewItem);
			}

			LanguageListViewItemAdapter languageListViewItemAdapter = new LanguageListViewItemAdapter(context, 0, listViews);

			ListView listView = new ListView(context);
			listView.setAdapter(languageListViewItemAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Listener listener = findListener();
					if (listener != null) {
						// position indexes items directly, because the adapter rows are built one
						// per item in the same order.
						listener.onMessageDialogItemButtonClick(MessageDialogFragment.this, requestCode, extra[0], items[position]);
					}
				}
			});
			builder.setView(listView);
		}
		else if(multiChoiceItems != null){

			TextView textTitleView = createCustomTitle(title, message);
			textTitleView.setPadding(50, 0, 50, 0);

			builder.setCustomTitle(textTitleView);

			// Holds the checkbox state for the OK handler; it is an array so the change listener
			// can write to it from inside the anonymous class.
			final boolean[] checkBoxFlg = new boolean[]{
					false
			};

			//OKボタン
			View primaryBtnView = getActivity().getLayoutInflater().inflate(R.layout.include_primarybutton, null, false);
			primaryBtnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Listener listener = findListener();
					if (listener != null) {
						{
							if (extra[0] == null) {
								extra[0] = new Bundle();
							}
							// isChecked is always put in the extra, but versionCode only when the
							// box is checked. For example, a checked box gives isChecked=true plus
							// the versionCode, while an unchecked box gives isChecked=false and no
							// versionCode key.
							extra[0].putBoolean("isChecked", checkBoxFlg[0]);
							if(checkBoxFlg[0]){
								extra[0].putString("versionCode", versionCode);
							}
							listener.onMessageDialogPositiveButtonClick(MessageDialogFragment.this, requestCode, extra[0]);
							dismissIfStable();
						}
					}
				}

			});
			((TextView)primaryBtnView.findViewById(R.id.text)).setText(resources.getString(R.string.button_ok));



			//チェックボックス
			CheckBox checkBox = new CheckBox(getContext());
			// Only the first entry of multiChoiceItems is used, as the checkbox label.
			checkBox.setText(multiChoiceItems[0]);

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkBoxFlg[0] = isChecked;
				}
			});


			LinearLayout.LayoutParams checkBoxparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			checkBoxparams.setMargins(0, 0, 0, 25);

			LinearLayout layout = new LinearLayout(getContext());
			layout.addView(checkBox, checkBoxparams);
			layout.addView(primaryBtnView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(50, 0, 50, 20);
			builder.setView(layout);
		}
		else{
			// Button mode: each button is added only when its text resolves to non-null, and all
			// of them share the one click handler below.
			String positiveButton = param.findPositiveButton(resources);
			String negativeButton = param.findNegativeButton(resources);
			String neutralButton = param.findNeutralButton(resources);

			//ボタンタップ
			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Once the fragment state has been saved, a tap returns without calling the
					// listener.
					if (isStateSaved())  return;

					// requestCode が 0 の場合はリスナーを呼ばずにダイアログを閉じる
					boolean dismiss = (requestCode == 0);

					if (!dismiss) {
						Listener listener = findListener();
						if (listener != null) {
							switch (which) {
								case DialogInterface.BUTTON_POSITIVE:{
									listener.onMessageDialogPositiveButtonClick(MessageDialogFragment.this, requestCode, extra[0]);
									break;
								}

								case DialogInterface.BUTTON_NEGATIVE:{
									listener.onMessageDialogNegativeButtonClick(MessageDialogFragment.this, requestCode, extra[0]);
									break;
								}

								case DialogInterface.BUTTON_NEUTRAL:{
									listener.onMessageDialogNeutralButtonClick(MessageDialogFragment.this, requestCode, extra[0]);
									break;
								}

								default:{
									// which can only be one of the three button constants
									// registered below, so any other value throws.
									throw new ImplementationException();
								}
							}
						}
					}

					// 閉じる
					if (dismiss)  dismiss();
				}
			};



			//タイトル・メッセージの設定
			if (title != null) {
				builder.setTitle(title);
			}
			if (message != null) {
				builder.setMessage(message);
			}
			//ボタンの設定
			if (positiveButton != null) {
				builder.setPositiveButton(positiveButton, onClickListener);
			}
			if (negativeButton != null) {
				builder.setNegativeButton(negativeButton, onClickListener);
			}
			if (neutralButton != null) {
				builder.setNeutralButton(neutralButton, onClickListener);
			}
		}


		AlertDialog dialog = builder.create();
		final Window window = dialog.getWindow();
		if (window != null) {
			window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
		}
		return dialog;
	}


	/**
	 * Builds the text as newline, title, newline, message, newline, then makes the title bold at
	 * 24dp while the rest stays 16sp. For example, title "A" and message "B" give "\nA\nB\n", with
	 * the span covering index 1 to 2. A null title gives an empty span at index 0.
	 */
	public TextView createCustomTitle(String title, String message){

		// タイトルをつける
		TextView textTitleView = new TextView(this.getContext());
		String titleString = "\n" + StringUtils.defaultString(title) + "\n" + StringUtils.defaultString(message) + "\n";
		SpannableStringBuilder boldTitle = new SpannableStringBuilder(titleString);
		int startIndex = 0;
		if (title != null) {
			// indexOf returns the first match, which is index 1 because of the leading newline; an
			// empty title matches at 0.
			startIndex = titleString.indexOf(title);
		}
		int endIndex = startIndex;
		if (title != null) {
			endIndex = startIndex + title.length();
		}
		boldTitle.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		boldTitle.setSpan(new AbsoluteSizeSpan(24, true), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// タイトルをつける
		textTitleView.setText(boldTitle);
		textTitleView.setGravity(Gravity.CENTER);
		textTitleView.setTextSize(16);
		textTitleView.setTextColor(Color.BLACK);

		return textTitleView;

	}


}
