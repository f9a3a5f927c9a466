/*
 * Runs keyword searches for the search UI and reports each outcome to the view model as actions. A
 * query is first debounced, then sent down one of three paths: the about dialog, a hidden-POI
 * lookup, or a full autocomplete-and-search. proximitySearch keeps one in-flight child job and
 * cancels it when a newer query arrives, so only the latest query completes its work. Full
 * searches read and write the result cache held in llState, which primeSearchResultCache can fill
 * ahead of time. The results are then distance-sorted, trimmed to maxSearchResults and sent to
 * either the search view or the navigation input, and typed queries may log analytics through a
 * shared debouncer.
 */
package com.dorvomex.sdk.llprivate

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

internal class SearchController(
    val llViewModel: LLViewModel
) {
    // Optionally primes the SearchView by searching the given words and then
    // dispatching SetSearchResultCache.
    fun primeSearchResultCache(llViewModel: LLViewModel, cachePrimer: List<String>?) {
        // The map is built locally and dispatched whole, so it replaces any cache already in state
        // rather than merging with it. A null primer still dispatches an empty map, and a
        // duplicate term keeps only its last entry.
        val searchResultCache = mutableMapOf<String, Pair<List<SearchSuggestion>, List<SearchResultPOI>>>()

        if(cachePrimer != null) {
            for(searchTerm in cachePrimer) {
                // Expansion is always off here, and autocomplete uses the device default locale,
                // while the search below uses the application locale.
                val matches: List<String> = autocomplete(
                    llViewModel.llState.value!!.keywordIndex!!.keys,
                    searchTerm,
                    false,
                    Locale.getDefault()
                )
                val searchSuggestions = createSearchSuggestions(matches)

                // Each matched keyword becomes its own one-element list. The cached POIs stay
                // unsorted and untrimmed, because their ordering depends on the center of each
                // later query.
                val searchResultPOIs: List<SearchResultPOI> = search(
                    llViewModel.llState.value!!.keywordIndex!!,
                    matches.map { listOf(it) },
                    llViewModel.getApplication<Application>().locale()
                )

                searchResultCache[searchTerm] = Pair(searchSuggestions, searchResultPOIs)
            }
        }

        llViewModel.dispatchAction(LLAction.SetSearchResultCache(searchResultCache))
    }

    // Performs a proximity search, sorting results by distance and dispatching
    // appropriate actions to update search results.
    // Performs the search on a background thread and uses an internal cache of search results so
    // that additional searches for the same query string are instantaneous.
    private var backgroundSearchJobInProgress: Job? = null
    /**
     * Holds the query of the current job and is read only by the cancel log message. Both fields
     * persist across calls to proximitySearch.
     */
    private var backgroundSearchInProgress: String? = null
    /**
     * Because coroutineScope waits for its children, this call suspends until the launched job
     * finishes or is cancelled. A newer call that cancels the job therefore lets the older call
     * return.
     */
    suspend fun proximitySearch(
        proximitySearchQuery: ProximitySearchQuery
    ) = coroutineScope {
        val query = proximitySearchQuery.query

        Log.d("dorvomex", "Search requested for |$query|")

        // Cancel existing search if in progress
        if (backgroundSearchJobInProgress?.isActive == true) {
            Log.d("dorvomex", "Canceling search |$backgroundSearchInProgress|")
            backgroundSearchJobInProgress?.cancel()
            backgroundSearchInProgress = null
        }

        backgroundSearchInProgress = query

        backgroundSearchJobInProgress = launch {
            // Debounce
            try {
                val debounceDelay = debounceTimeForQuery(query)
                Log.d("dorvomex", "Will search |$query| in |$debounceDelay| milliseconds")
                // A query replaced within its debounce window is cancelled here, before any lookup
                // work starts.
                delay(debounceDelay)

                val doExtractHiddenPOIFromQuery = (maybeExtractHiddenPOIIDFromQuery(query) != null)

                // Order matters: a query that passes tryExtractAboutColon goes to the about dialog
                // even if it also yields a hidden POI ID.
                when {
                    tryExtractAboutColon(query) -> handleAboutColon()
                    doExtractHiddenPOIFromQuery -> handleHiddenPOI(proximitySearchQuery)
                    else -> handleQueryOnBackgroundThread(proximitySearchQuery)
                }
            } finally {
                // Placed in finally so the finish action fires on normal completion, on an
                // exception and on cancellation alike.
                llViewModel.dispatchAction(LLAction.ProximitySearchFinish)
            }
        }
    }

    internal fun handleAboutColon() {
        llViewModel.dispatchAction(LLAction.ShowAboutDialogStart)
        llViewModel.dispatchAction(LLAction.MinimizeSearchViewStart)
    }

    internal fun handleHiddenPOI(
        proximitySearchQuery: ProximitySearchQuery
    ) {
        val llState = llViewModel.llState.value!!
        val query = proximitySearchQuery.query
        val poiID = maybeExtractHiddenPOIIDFromQuery(query)

        // An ID that is missing from poiIDIndex gives an empty result list instead of an error.
        // The index itself must be non-null, or the !! throws.
        val searchResultPOIs: List<SearchResultPOI> =
            if(llState.poiIDIndex!!.containsKey(poiID)) {
                val poi = llState.poiIDIndex!![poiID]!!
                listOf(SearchResultPOI(poi))
            } else {
                listOf()
            }

        // Hidden-POI lookups never offer keyword suggestions.
        val searchSuggestions = listOf<SearchSuggestion>()

        maybeUpdateSearchViewResults(searchSuggestions, searchResultPOIs)
        maybeUpdateNavigationResults(searchResultPOIs)
    }

    internal suspend fun handleQueryOnBackgroundThread(
        proximitySearchQuery: ProximitySearchQuery
    ) {
        val llState = llViewModel.llState.value!!
        val query = proximitySearchQuery.query
        val doExpandQueriesDespiteExactMatch = proximitySearchQuery.doExpandQueriesDespiteExactMatch
        val cache = llState.resultCache

        Log.d("dorvomex", "Search began for |$query|")

        val searchSuggestions: List<SearchSuggestion>
        val searchResultPOIs: List<SearchResultPOI>

        // The cache key is the query string alone, so a hit is reused whatever locale or expansion
        // flag this request carries.
        if(cache.containsKey(query)) {
            Log.d("dorvomex", "Search found cache hit for |$query|")
            searchSuggestions = cache.getValue(query).first
            searchResultPOIs = cache.getValue(query).second
        } else {
            Log.d("dorvomex", "Search found no cache hit for  |$query|")
            // Matching and searching run on the Default dispatcher, and only the resulting pair
            // comes back to the caller's context.
            val (localSearchSuggestions, localSearchResultPOIs) = withContext(Dispatchers.Default) {
                val matches: List<String> = autocomplete(
                    llState.keywordIndex!!.keys,
                    query,
                    doExpandQueriesDespiteExactMatch,
                    proximitySearchQuery.locale
                )
                // yield gives a cancellation from a newer query a chance to stop the work between
                // the costly steps.
                yield()

                val searchSuggestions = createSearchSuggestions(matches)

                val searchResultPOIs: List<SearchResultPOI> = search(
                    llState.keywordIndex!!,
                    matches.map { listOf(it) },
                    proximitySearchQuery.locale
                )
                yield()

                // toMutableMap copies the cache read at the start of this call, adds this query,
                // and dispatches the copy as the new cache.
                val newCache = cache.toMutableMap()
                newCache[query] = Pair(searchSuggestions, searchResultPOIs)
                llViewModel.dispatchAction(LLAction.SetSearchResultCache(newCache))

                Pair(searchSuggestions, searchResultPOIs)
            }
            searchSuggestions = localSearchSuggestions
            searchResultPOIs = localSearchResultPOIs
        }

        val regionDepth = proximitySearchQuery.centerOrdinal
        // Only the first list is distance-sorted. The second list is appended after it in its
        // existing order, so every POI of the first group ranks ahead of every POI of the second.
        val (
            searchResultPOIsAtOrAboveRegionDepth,
            searchResultPOIsBelowRegionDepth
        ) =
                partitionSearchResultPOIsByOrdinal(
                    searchResultPOIs,
                    regionDepth
                )

        val searchResultPOIsSorted =
            sortSearchResultPOIsByLocation(
                searchResultPOIsAtOrAboveRegionDepth,
                proximitySearchQuery.centerLatLng
            ) + searchResultPOIsBelowRegionDepth

        // Trimming happens after sorting, so the kept locations are the front of the sorted order.
        val searchSuggestionsTrimmed = trimSearchSuggestions(query, searchSuggestions)
        val suggestedLocationsSortedAndTrimmed = trimSuggestedLocations(query, searchResultPOIsSorted)

        maybeUpdateSearchViewResults(searchSuggestionsTrimmed, suggestedLocationsSortedAndTrimmed)
        maybeUpdateNavigationResults(suggestedLocationsSortedAndTrimmed)

        // Analytics receive the full sorted list, not the trimmed one.
        maybeLogSearchAnalyticsEvent(query, searchResultPOIsSorted)
    }

    // Update search results, but only if we're not in navigation input state.
    private fun maybeUpdateSearchViewResults(
        searchSuggestionsTrimmed: List<SearchSuggestion>,
        suggestedLocationsSortedAndTrimmed: List<SearchResultPOI>
    ) {
        // This check is the inverse of the one in maybeUpdateNavigationResults, so for a given
        // state only one of the two dispatches.
        if (!llViewModel.llState.value!!.isNavigationInputDisplayed) {
            llViewModel.dispatchMultipleActions(
                actionsForUpdateSearchViewResults(
                    searchSuggestionsTrimmed,
                    suggestedLocationsSortedAndTrimmed
                )
            )
        }
    }

    // Update navigation results, but only if we are in navigation input state.
    private fun maybeUpdateNavigationResults(
        suggestedLocationsSortedAndTrimmed: List<SearchResultPOI>
    ) {
        if (llViewModel.llState.value!!.isNavigationInputDisplayed) {
            // Only the navigation path filters out non-navigable locations, and it does so after
            // trimming, so it can return fewer than maxSearchResults.
            val navigationResultPOIs = filterOutNonNavigableLocations(suggestedLocationsSortedAndTrimmed)
            llViewModel.dispatchAction(LLAction.ShowSearchResultsForNavigationInputStart(navigationResultPOIs))
        }
    }

    private fun trimSearchSuggestions(
        query: String,
        searchSuggestions: List<SearchSuggestion>
    ): List<SearchSuggestion> {
        val maxSearchResults = llConfig().maxSearchResults
        // For example, with maxSearchResults of 10 and 25 suggestions, subList returns a view of
        // the first 10. A list of 10 or fewer is returned unchanged.
        return if (searchSuggestions.size > maxSearchResults) {
            Log.d("dorvomex", "Search results for |$query| trimmed to |$maxSearchResults|")
            searchSuggestions.subList(0, maxSearchResults)
        } else {
            searchSuggestions
        }
    }

    private fun trimSuggestedLocations(
        query: String,
        suggestedLocationsSorted: List<SearchResultPOI>
    ): List<SearchResultPOI> {
        val maxSearchResults = llConfig().maxSearchResults
        // Works like trimSearchSuggestions, but applied to the already sorted locations.
        return if (suggestedLocationsSorted.size > maxSearchResults) {
            Log.d("dorvomex", "Search results for |$query| trimmed to |$maxSearchResults|")
            suggestedLocationsSorted.subList(0, maxSearchResults)
        } else {
            suggestedLocationsSorted
        }
    }

    /**
     * Creates one suggestion per keyword and keeps the input order.
     */
    internal fun createSearchSuggestions(uniqueMatches: List<String>) =
        uniqueMatches.map { keyword ->
            SearchSuggestion(keyword)
        }

    /**
     * Nothing is logged once the search input has lost focus, so results that arrive after the
     * user leaves the field are skipped.
     */
    private fun maybeLogSearchAnalyticsEvent(
        query: String,
        suggestedLocationsSorted: List<SearchResultPOI>
    ) {

        // Only log these events if the user is still searching.
        if (llViewModel.llState.value!!.isSearchInputFocused) {
            // Debounce
            val logSearchAnalyticsEventAction = LLAction.LogSearchAnalyticsEvent(
                query,
                suggestedLocationsSorted,
                "typing",
                true,
                generateAnalyticsEventsTimestamp()
            )

            val doPreventDebouncingAnalyticsEvents = llConfig().doPreventDebouncingAnalyticsEvents
            // By default the event goes through the shared debouncer, and the config flag switches
            // to an immediate dispatch.
            if (!doPreventDebouncingAnalyticsEvents) {
                llViewModel
                    .viewModelScope
                    .launch(llFaultTolerantCoroutineExceptionHandler) {
                        // Each event launches its own coroutine, passes its scope to the
                        // debouncer, and runs under the fault-tolerant handler so a failure here
                        // does not reach viewModelScope.
                        debounceLogSearchAnalyticsEventFunction(logSearchAnalyticsEventAction, this)
                    }
            } else {
                llViewModel.dispatchAction(logSearchAnalyticsEventAction)
            }
        }
    }

    /**
     * Created once per controller with a 1000 millisecond delay and dispatchAction as its target,
     * so every analytics event from this controller goes through this one instance.
     */
    private val debounceLogSearchAnalyticsEventFunction =
        debounceFunctionFactory<LLAction.LogSearchAnalyticsEvent>(
            1000,
            llViewModel::dispatchAction
        )
}
