/*
 * Controls a date tab made of a main text and an optional sub text, each drawn twice: once plain
 * and once bold. Selection is shown by swapping alpha between each pair. setup inflates the stub
 * and passes the sub text resource; setText and setSelected skip work when the value is unchanged.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.Logger;

/**
 * 日付選択タブのコントローラ
 */
public class ItemTabDayViewController  {
    private final View mView;
    /**
     * Container of the sub text pair, hidden along with it when no sub text is given.
     */
    private final View mDayText;

    private final TextView mText;
    private final TextView mTextRed;
    private final TextView mTextSub;
    private final TextView mTextSubBold;
    private boolean mIsSelected;

    /**
     * Last text applied, compared in setText to avoid setting the same text again.
     */
    private String textView;

    private ItemTabDayViewController(@NonNull View view, @StringRes int textSub, @NonNull View.OnClickListener onClickListener) {
        mView = view;

        mText = (TextView) view.findViewById(R.id.item_tab_day_text);
        mTextRed = (TextView) view.findViewById(R.id.item_tab_day_text_bold);
        mTextSub = (TextView) view.findViewById(R.id.item_tab_day_text_sub);
        mTextSubBold = (TextView) view.findViewById(R.id.item_tab_day_text_sub_bold);
        mDayText = view.findViewById(R.id.frame_day_text);

        view.setOnClickListener(onClickListener);

        // A resource id of 0 means no sub text: the sub views and their frame are GONE, and
        // refreshViews later changes only their alpha.
        if(textSub == 0){
            mTextSub.setVisibility(View.GONE);
            mTextSubBold.setVisibility(View.GONE);
            mDayText.setVisibility(View.GONE);
        }else{
            mTextSub.setVisibility(View.VISIBLE);
            mTextSubBold.setVisibility(View.VISIBLE);
            mDayText.setVisibility(View.VISIBLE);
            mTextSub.setText(textSub);
            mTextSubBold.setText(textSub);
        }

        // Runs refreshViews once so the plain texts are visible and the bold ones transparent from
        // the start.
        mIsSelected = false;
        refreshViews();
    }

    /**
     * Changes alpha rather than visibility, so both texts in each pair stay laid out and only one
     * of them is seen.
     */
    private void refreshViews() {
        Logger.d("refreshViews: mIsSelected = " + mIsSelected);

        // 選択状態に応じて通常/強調テキストの表示を切り替える
        if (mIsSelected) {
            // 選択中の時
            mText.setAlpha(0);
            mTextRed.setAlpha(1);
            mTextSub.setAlpha(0);
            mTextSubBold.setAlpha(1);
        } else {
            // 選択中でない時
            mText.setAlpha(1);
            mTextRed.setAlpha(0);
            mTextSub.setAlpha(1);
            mTextSubBold.setAlpha(0);
        }
    }

    /**
     * 月日選択、日付選択のボタン
     * @param viewStub   {@link ViewStub}インスタンス
     * @param onClickListener {@link View.OnClickListener}リスナー
     * @return {@link ItemTabDayViewController}を返す
     */
    public static ItemTabDayViewController setup(@NonNull ViewStub viewStub, @StringRes int textSub, @NonNull View.OnClickListener onClickListener) {
        viewStub.setLayoutResource(R.layout.include_item_tab_day);
        viewStub.setInflatedId(viewStub.getId()); // 生成後のIDを決定

        return new ItemTabDayViewController(viewStub.inflate(), textSub, onClickListener);
    }

    /**
     * 表示テキストを設定
     * @param text {@link String}情報
     * @return boolean 更新有無
     */
    public boolean setText(@Nullable String text) {
        // Null is handled by Objects.equals, so setting null twice returns false the second time.
        if (Objects.equals(textView, text)) {
            return false;
        }

        textView = text;
        mText.setText(textView);
        mTextRed.setText(textView);
        return true;
    }

    /**
     * 選択状態を設定<BR>
     * @param isSelected {@link Boolean}情報
     */
    public void setSelected(boolean isSelected) {
        if (mIsSelected == isSelected) {
            return;
        }

        // Also sets the view's own selected state, so any state-based drawables in the layout
        // follow the tab.
        mView.setSelected(isSelected);
        mIsSelected = isSelected;

        refreshViews();
    }

    /**
     * 選択状態を取得<BR>
     * @return {@link Boolean}情報
     */
    public boolean isSelected() {
        return mIsSelected;
    }

    View getView() {
        return mView;
    }
}
