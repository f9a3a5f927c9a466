/*
 * Wraps SelectionListRegionSearchableViewController with a search field. Every edit of the field's
 * text is passed on as the search word, and the masters and input setters delegate to the inner
 * controller. Item clicks are relayed unchanged to the caller's listener, and the search field's
 * controller is exposed so callers can reach the text box directly.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;

/**
 * リージョンの選択リスト
 *   検索欄付きの都市・国の選択リスト
 *   選択した値を親へ通知するインターフェース
 */
public class SelectionListRegionViewController {

    private final SearchViewController searchViewController;
    private final SelectionListRegionSearchableViewController selectionListRegionSearchableViewController;

    private SelectionListRegionViewController(View view, final Listener listener) {
        searchViewController = SearchViewController.setup(view.findViewById(R.id.search), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included. Clearing the field passes an empty
                // word, so the inner list returns to the 日本 section plus all other cities.
                selectionListRegionSearchableViewController.setSearchWord(s.toString());
            }
        });
        searchViewController.getEditText().setHint(R.string.selection_city_hint_search);

        selectionListRegionSearchableViewController = SelectionListRegionSearchableViewController.setup(view, new SelectionListRegionSearchableViewController.Listener() {
            @Override
            public void onItemClick(String itemId) {
                listener.onItemClick(itemId);
            }
        });

        refreshViews();
    }

    public static SelectionListRegionViewController setup(View view, Listener listener) {
        return new SelectionListRegionViewController(view, listener);
    }

    public interface Listener {
        void onItemClick(String itemId);
    }

    public SearchViewController getSearchViewController() {
        return searchViewController;
    }

    public void setMasters(@Nullable Masters masters) {
        selectionListRegionSearchableViewController.setMasters(masters);
    }

    public void setInput(@Nullable InputWorldwideSetting input) {
        selectionListRegionSearchableViewController.setInput(input);
    }

    private void refreshViews() {
    }
}
