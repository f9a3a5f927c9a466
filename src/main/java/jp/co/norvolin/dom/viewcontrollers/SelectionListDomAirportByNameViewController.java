/*
 * Combines a search field with a searchable recycler list for choosing a domestic airport by name.
 * Each edit in the search field is passed as the search word to the recycler controller, and item
 * clicks go to the caller's listener. setMasters and setInput only forward their data to the
 * recycler controller. setup is the only way to create an instance.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.masters.Masters;

public class SelectionListDomAirportByNameViewController {


    // Variables =================================================================================================

    private final SearchViewController searchViewController;
    private Masters masters;
    private String searchWord;

    private final SelectionListDomRecyclerSearchableViewController recyclerViewController;

    // Constructor ===============================================================================================

    private SelectionListDomAirportByNameViewController(View main, boolean useGermanyRailway, boolean isInternational, final Listener listener, boolean isForAwardReservation) {
        // The watcher reads recyclerViewController when text changes, not when the watcher is
        // built, so that field must be assigned before the first edit; it is assigned right below.
        this.searchViewController = SearchViewController.setup(
                main.findViewById(R.id.search),
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change hands the full current text to the list controller, which
                        // then filters its items.
                        recyclerViewController.setSearchWord(s.toString());
                    }
                });

        // The flags and award-reservation setting pass straight through to the recycler
        // controller, which decides what the list contains.
        this.recyclerViewController = SelectionListDomRecyclerSearchableViewController.setup(
                main,
                useGermanyRailway, isInternational,
                new SelectionListDomRecyclerSearchableViewController.Listener() {
                    @Override
                    public void onItemClick(String item) {
                        // The clicked item's string is passed to the caller's listener unchanged.
                        listener.onItemClick(item);
                    }
                },
                isForAwardReservation);
        refreshViews();
    }

    // Static methods ============================================================================================

    public static SelectionListDomAirportByNameViewController setup(
            View main, boolean useGermanyRailway, boolean isInternational, Listener listener, boolean isForAwardReservation) {
        return new SelectionListDomAirportByNameViewController(
                main,
                useGermanyRailway, isInternational,
                listener, isForAwardReservation);
    }

    // Public Classes / Enums / Interfaces =======================================================================

    public interface Listener {
        void onItemClick(final String name);
    }

    // Public methods ============================================================================================

    public SearchViewController getSearchViewController() {
        // Returns the search controller so callers can reach the search field directly.
        return searchViewController;
    }

    public void setMasters(Masters masters) {
        // The masters are handed to the list controller to supply the data it displays.
        this.recyclerViewController.setMasters(masters);
    }

    public void setInput(InputSelectionAirport input) {
        // The airport input is forwarded to the list controller, which applies it to the list.
        this.recyclerViewController.setInput(input);
    }

    // Private methods ===========================================================================================

    private void refreshViews() {
    }

    public void setSearchWord(final String searchWord) {
    }
}
