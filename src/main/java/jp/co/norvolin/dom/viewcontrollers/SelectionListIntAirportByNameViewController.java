/*
 * Pairs a search text field with a searchable recycler list of airports. Each edit in the field
 * passes its text to the recycler controller, while masters, input and the selected city are
 * forwarded to it unchanged. Item clicks from the list go back to the caller's Listener as an
 * airport code.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.masters.Masters;

public class SelectionListIntAirportByNameViewController {

    private final SearchViewController searchViewController;
    private final SelectionListIntRecyclerSearchableViewController recyclerViewController;

    private Masters masters;
    private String searchWord;

    private SelectionListIntAirportByNameViewController(@NonNull View view, boolean showNewSection, boolean showNewSectionOnlyCountry, boolean showNewSectionOnlyCity, boolean showNewSectionOnlyAirport
            , String newSectionCityFirstItemText
            , String newSectionCountryFirstItemText
            , @NonNull Listener listener) {
        // The watcher reads recyclerViewController, which is assigned only after this call, so
        // this depends on no text change arriving before that assignment.
        searchViewController = SearchViewController.setup(view.findViewById(R.id.search), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is sent on every edit, so the list always filters on the
                // full field content.
                recyclerViewController.setSearchWord(s.toString());
            }
        });

        // The section flags and first-item texts are passed through as given; this class does not
        // read them.
        recyclerViewController = SelectionListIntRecyclerSearchableViewController.setup(
                view
                , showNewSection
                , showNewSectionOnlyCountry
                , showNewSectionOnlyCity
                , showNewSectionOnlyAirport
                , newSectionCityFirstItemText
                , newSectionCountryFirstItemText
                , new SelectionListIntRecyclerSearchableViewController.Listener() {
            @Override
            public void onItemClick(String selectedAirportCode) {
                listener.onItemClick(selectedAirportCode);
            }
        });

        refreshViews();
    }

    @NonNull
    public static SelectionListIntAirportByNameViewController setup(
            @NonNull View rootView
            , boolean showNewSection
            , boolean showNewSectionOnlyCountry
            , boolean showNewSectionOnlyCity
            , boolean showNewSectionOnlyAirport
            , String newSectionCityFirstItemText
            , String newSectionCountryFirstItemText
            , @NonNull Listener listener) {
        return new SelectionListIntAirportByNameViewController(
                rootView
                , showNewSection
                , showNewSectionOnlyCountry
                , showNewSectionOnlyCity
                , showNewSectionOnlyAirport
                , newSectionCityFirstItemText
                , newSectionCountryFirstItemText
                , listener);
    }

    public interface Listener {
        void onItemClick(String selectedAirportCode);
    }

    /**
     * Gives callers access to the search field controller, for example to change the field
     * directly.
     */
    public SearchViewController getSearchViewController() {
        return searchViewController;
    }

    public void setSearchWord(@Nullable String searchWord){

    }

    /**
     * Each setter delegates straight to the recycler controller, which decides whether a change
     * needs a refresh.
     */
    public void setMasters(@Nullable Masters masters) {
        recyclerViewController.setMasters(masters);
    }

    public void setInput(@NonNull InputSelectionAirport input) {
        recyclerViewController.setInput(input);
    }

    public void setSelectedCity(String code){
        recyclerViewController.setSelectedCity(code);
    }

    private void refreshViews() {

    }
}
