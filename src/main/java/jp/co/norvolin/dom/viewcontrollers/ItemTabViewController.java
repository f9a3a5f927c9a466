/*
 * Controls a tab button that shows one string in two text views, one plain and one red, plus an
 * icon. setup inflates the stub and sets the text and click listener. setSelected marks the root
 * view selected, and setText skips a resource id it already applied.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.Logger;

/**
 * タブボタンのコントローラ
 */
public class ItemTabViewController {
    private final View mView;
    /**
     * Holds the same view as mView; the click listener is on it.
     */
    private final View mListenerView;
    private final TextView mText;
    private final ImageView mIcon;
    private final TextView mTextRed;
    private boolean mIsSelected;
    /**
     * Not set by the constructor, so it starts at 0; a first setText with the constructor's id
     * still applies it, while setText(0) returns at once.
     */
    private int mTextResId;

    private ItemTabViewController(@NonNull View view, @StringRes int resid, @NonNull View.OnClickListener onClickListener) {
        mView = view;
        mListenerView = view;

        mText = (TextView) view.findViewById(R.id.item_tab_text);
        mIcon = (ImageView) view.findViewById(R.id.icon);
        mTextRed = (TextView) view.findViewById(R.id.item_tab_text_red);

        view.setOnClickListener(onClickListener);

        mText.setText(resid);
        mTextRed.setText(resid);
        mIsSelected = false;

        refreshViews();
    }

    /**
     * Only logs, so selection is shown only through mView.setSelected.
     */
    private void refreshViews() {
        Logger.d("refreshViews");

    }

    /**
     * タブボタンの生成と準備
     * @param viewStub   {@link ViewStub}インスタンス
     * @param resid 画面表示文言
     * @param onClickListener リスナー
     * @return {@link ItemTabViewController}を返す
     */
    public static ItemTabViewController setup(@NonNull ViewStub viewStub, @StringRes int resid, @NonNull View.OnClickListener onClickListener) {
        viewStub.setLayoutResource(R.layout.include_item_tab);
        viewStub.setInflatedId(viewStub.getId()); // 生成後のIDを決定

        return new ItemTabViewController(viewStub.inflate(), resid, onClickListener);
    }

    /**
     * ボタンの選択状態を設定<BR>
     * @param isSelected {@link Boolean}情報
     */
    public void setSelected(boolean isSelected) {
        // Repeating the current state returns early without touching the view.
        if (mIsSelected == isSelected) {
            return;
        }

        mView.setSelected(isSelected);
        mIsSelected = isSelected;

        refreshViews();
    }

    /**
     * ボタンの選択状態を取得<BR>
     * @return {@link Boolean}情報
     */
    public boolean isSelected() {
        return mIsSelected;
    }

    public void setText(@StringRes int resid) {
        // Example: after setText(A), a second setText(A) does nothing, while setText(B) updates
        // both text views.
        if (mTextResId == resid) {
            return;
        }

        mTextResId = resid;
        mText.setText(resid);
        mTextRed.setText(resid);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public void setImageVisibility(int visibility) {
        mIcon.setVisibility(visibility);
    }

    public View getListenerView() {
        return mListenerView;
    }

    View getView() {
        return mView;
    }
}
