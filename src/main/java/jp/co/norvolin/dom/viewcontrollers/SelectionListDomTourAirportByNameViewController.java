/*
 * Pairs a search field with a SelectionListDomTourRecyclerSearchableViewController for picking a
 * tour airport by name. Each text change in the field goes straight to the recycler controller's
 * setSearchWord. The masters and input setters forward to that controller, and its item clicks are
 * passed on to the caller's Listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.masters.Masters;

public class SelectionListDomTourAirportByNameViewController {

    private final SearchViewController searchViewController;
    private final SelectionListDomTourRecyclerSearchableViewController recyclerViewController;

    private Masters masters;
    private String searchWord;

    private SelectionListDomTourAirportByNameViewController(View view, boolean isDep, final Listener listener) {

        // Views
        searchViewController = SearchViewController.setup(view.findViewById(R.id.search), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is read when the text changes, not when the watcher is created. This
                // lets the watcher be built before recyclerViewController is assigned in the next
                // statement.
                recyclerViewController.setSearchWord(s.toString());
            }
        });
        recyclerViewController = SelectionListDomTourRecyclerSearchableViewController.setup(view, isDep, new SelectionListDomTourRecyclerSearchableViewController.Listener() {
            @Override
            public void onItemClick(String model) {
                listener.onItemClick(model);
            }
        });

        // リストの更新。
        refreshViews();
    }

    public static SelectionListDomTourAirportByNameViewController setup(View view, boolean isDep, final Listener listener) {
        return new SelectionListDomTourAirportByNameViewController(view, isDep, listener);
    }

    /**
     * Exposes the search controller to callers; search text reaches the list only through the
     * watcher.
     */
    public SearchViewController getSearchViewController() {
        return searchViewController;
    }

    public void setMasters(Masters masters) {
        recyclerViewController.setMasters(masters);
    }

    public void setInput(InputSelectionAirport input) {
        recyclerViewController.setInput(input);
    }

    public void setSearchWord(String searchWord) {
        // textWatcherにて処理
    }

    private void refreshViews() {
    }

    public interface Listener {
        void onItemClick(String model);
    }
}
