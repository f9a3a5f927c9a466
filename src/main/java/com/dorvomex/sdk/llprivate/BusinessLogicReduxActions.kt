/*
 * Builds ordered lists of LLAction values for user and location events: tapping a building label,
 * searching and selecting POIs, opening and closing the POI view, entering and leaving navigation,
 * follow-me mode, and theming. Each function reads an LLState, or the state held by an
 * LLViewModel, plus the camera position, and returns a fresh list; none of the shown functions
 * assigns to the state. Larger builders concatenate the lists of smaller ones, so the order of
 * actions in a result follows the order of those calls. Level change, marker visibility, POI
 * highlighting, POI view opening and pan-and-zoom are shared blocks reused by the search,
 * follow-me and navigation paths. Several functions force-unwrap state fields such as
 * keywordIndex, origin, navNodes and the view model's current state, so those must be set before
 * they are called.
 */
package com.dorvomex.sdk.llprivate

import android.util.Log
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import java.util.Locale

/**
 * Appends a ZoomStart after everything the level-change path produces, so the building-radius zoom
 * always comes last. For example, with two search results on the level and no POI view shown, the
 * list is ChangeLevelStart, a marker action, FitBoundsStart or a default pan, HighlightPOIsStart,
 * then ZoomStart.
 */
fun actionsForTappingBuildingLabel(llState: LLState, level: Level,
                                        newTarget: LatLng,
                                        currentCameraPosition: CameraPosition): List<LLAction> {
    val result = mutableListOf<LLAction>()

    // With both flags false, a single search result on the level opens its POI view, and the
    // building-center pan is not suppressed.
    val preventOpeningPOIView = false
    val preventLevelChangePanAndZoom = false
    val actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter = actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
        llState, level, newTarget, currentCameraPosition,
        preventOpeningPOIView, preventLevelChangePanAndZoom
    )
    result.addAll(actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter)

    val animate = true
    val radiusOfBuilding = buildingRadiusApproximation(level.building)
    result.add(LLAction.ZoomStart(radiusOfBuilding, animate))

    return result
}

/**
 * Always begins with the level change and marker actions, then picks one of three cases. If the
 * POI view is not displayed and the level has search results, it either opens the POI view for a
 * lone result or frames the results, then highlights them. Otherwise it adds nothing when the
 * target is inside the building polygon or panning is suppressed. In every remaining case it pans
 * to the building center.
 */
fun actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
    llState: LLState,
    level: Level,
    newTarget: LatLng,
    currentCameraPosition: CameraPosition,
    preventOpeningPOIView: Boolean,
    preventLevelChangePanAndZoom: Boolean
): List<LLAction> {
    val result = mutableListOf<LLAction>()
    result.addAll(actionsForChangingLevel(llState, level))

    // An empty result here sends control to the camera branches below, even when the state holds
    // search results on other levels.
    val llSearchResultPois = getSearchResultPOIsForLevel(llState.searchResultPOIs, level)
    if (!llState.isPOIViewDisplayed && llSearchResultPois.isNotEmpty()) {
        // A lone result whose showWindow is false gets an empty list from
        // actionsForOpeningPOIView, so only the highlight below is added. Two or more results, or
        // a lone result with opening prevented, go to the bounding-box branch.
        if((1 == llSearchResultPois.size) && (!preventOpeningPOIView)) {
            result.addAll(
                actionsForOpeningPOIView(
                    llSearchResultPois.first(),
                    currentCameraPosition.bearing,
                    "searchResultList"
                )
            )
        } else {
            result.addAll(actionsForPanAndZoomToResultsBoundingBoxOnLevel(level, llSearchResultPois, llState))
        }
        // The highlight is added in both sub-branches and always comes after the camera or POI
        // view actions.
        result.add(LLAction.HighlightPOIsStart(llSearchResultPois))
    } else if (isLatLngInBoundsPolygon(newTarget, level.building.boundsPolygon) || preventLevelChangePanAndZoom) {
        // Target already lies within the building (or panning is suppressed), so only the level changes
    } else {
        val animate = true
        val radiusOfBuilding = buildingRadiusApproximation(level.building)
        // The building center is the pan target, and the approximated building radius sets the
        // zoom, so the whole building comes into view on the new level.
        result.add(LLAction.PanAndZoomStart(level.building.center, radiusOfBuilding, animate))
    }

    return result
}

/**
 * The level change always comes before the marker action, and the marker action is computed for
 * the new level's ordinal, not the currently selected one.
 */
fun actionsForChangingLevel(llState: LLState, level: Level): List<LLAction> {
    val result = mutableListOf<LLAction>()

    result.add(LLAction.ChangeLevelStart(level))
    result.addAll(actionsToShowOrHideMarkers(llState.markers, level.ordinal))

    return result
}

fun actionsToShowOrHideMarkers(markers: List<Marker>, currentOrdinal: Int): List<LLAction> {
    // Any single marker whose ordinal matches is enough to show markers. No match, including an
    // empty marker list, yields HideMarkersStart.
    val markersForOrdinal = markers.find { marker -> marker.ordinal == currentOrdinal }
    val result = markersForOrdinal?.let {
        listOf(LLAction.ShowMarkersStart)
    } ?: listOf(LLAction.HideMarkersStart)
    return result
}

/**
 * While the selector is shown, its button is disabled and the search view is hidden.
 * actionsForHideLevelSelector reverses each of these three steps.
 */
fun actionsForShowLevelSelector(): List<LLAction> {
    return listOf(
        LLAction.DisableLevelsSelectorButtonStart,
        LLAction.ShowLevelsSelectorStart,
        LLAction.HideSearchViewStart
    )
}

fun actionsForHideLevelSelector(): List<LLAction> {
    return listOf(
        LLAction.HideLevelsSelectorStart,
        LLAction.EnableLevelsSelectorButtonStart,
        LLAction.ShowSearchViewStart
    )
}

/**
 * Only POIs with showWindow set produce actions. Otherwise the list is empty, so callers that
 * append this get no follow-me change, camera move or POI view for that POI.
 */
fun actionsForOpeningPOIView(
    poi: POI,
    bearing: Double,
    referrer: String? = null,
    isUserInitiated: Boolean = true
): List<LLAction> {
    if (poi.showWindow) {
        // Both offsets depend only on the camera bearing and are added to the POI's coordinates.
        // The shifted point, not the POI itself, becomes the pan target.
        val latitudeOffset = calculateLatitudeOffsetToCenterPOIInVisibleAreaOfMapAbovePOIView(bearing)
        val longitudeOffset = calculateLongitudeOffsetToCenterPOIInVisibleAreaOfMapAbovePOIView(bearing)
        val panAndZoomToLatLng = LatLng(poi.latLng.latitude + latitudeOffset, poi.latLng.longitude + longitudeOffset)

        Log.d("dorvomex", "Will dispatch SetFollowMeModeStart(false) from actionsForOpeningPOIView")
        // Follow-me is switched off before the pan. The view is then shown, filled with the POI,
        // referrer and initiation flag, and half-expanded, in that order.
        return listOf(
            LLAction.SetFollowMeModeStart(false),
            LLAction.PanAndZoomStart(panAndZoomToLatLng, poi.radius, true),
            LLAction.HideSearchViewStart,
            LLAction.ShowPOIViewStart,
            LLAction.PopulatePOIViewStart(poi, referrer, isUserInitiated),
            LLAction.HalfExpandPOIViewStart
        )
    } else {
        return listOf()
    }
}

fun actionsForUpdateSearchViewResults(searchSuggestions: List<SearchSuggestion>, suggestedLocations: List<SearchResultPOI>): List<LLAction> {
    return listOf(LLAction.ShowSearchResultsStart(searchSuggestions, suggestedLocations))
}

/**
 * Shows the typed text in the search field when it is given, runs each autocompletion as its own
 * query, lists the found POIs as results, then hands off to actionsForFinalizingSearchingForPOIs.
 */
fun actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected(
    llViewModel: LLViewModel,
    llState: LLState,
    textForSearchEditText: String?,
    autocompletions: List<String>,
    cameraPosition: CameraPosition,
    locale: Locale,
    searchMethod: String? = null,
    isUserInitiated: Boolean = true
): List<LLAction> {
    val result = mutableListOf<LLAction>()

    if (textForSearchEditText != null) {
        result.add(LLAction.SetQueryStart(textForSearchEditText, true))
    }

    // Throws if the state has no keyword index, so this must only run after the index is loaded.
    val keywordIndex = llState.keywordIndex!!
    // Each autocompletion is searched as its own single-keyword query
    val autocompletionArrays = autocompletions.map { listOf(it) }
    val searchedItemsMatchedAgainstDevices = search(keywordIndex, autocompletionArrays, locale)
    val pois = searchedItemsMatchedAgainstDevices.map { it.poi }

    val searchResultPOIs = pois.map { SearchResultPOI(it) }
    // The suggestion list is passed empty, so the search view shows only the location results from
    // this search.
    result.addAll(actionsForUpdateSearchViewResults(emptyList(), searchResultPOIs))
    // The raw search matches go in as the searchResultPOIs argument, which the finalizer uses only
    // for the analytics event.
    result.addAll(actionsForFinalizingSearchingForPOIs(llViewModel, llState, textForSearchEditText, cameraPosition, pois, searchedItemsMatchedAgainstDevices, searchMethod, isUserInitiated))

    return result
}

/**
 * Chooses between selecting one POI and framing many. For example, with three POIs of which one is
 * on the rendered ordinal, that one is selected; then the results are stored and the more-results
 * indicator and tooltip are shown, with no bounding-box pan. With zero POIs, an empty highlight
 * and an empty results list are added, no indicator is shown (0 equals 0), and the bounding-box
 * step falls back to the default pan.
 */
fun actionsForFinalizingSearchingForPOIs(
    llViewModel: LLViewModel,
    llState: LLState,
    textForSearchEditText: String?,
    cameraPosition: CameraPosition,
    pois: List<POI>,
    searchResultPOIs: List<SearchResultPOI>,
    searchMethod: String? = null,
    isUserInitiated: Boolean = true
): List<LLAction> {
    val result = mutableListOf<LLAction>()

    val singlePOI = 1 == pois.size
    // This is measured against the view model's renderedOrdinal, not the state's selectedLevel,
    // which the bounding-box step below uses.
    val poisOnOrdinal = poisOnOrdinal(pois, llViewModel.renderedOrdinal)
    val singlePOIOnOrdinal = 1 == poisOnOrdinal.size
    val AllPOIsOnOrdinal = poisOnOrdinal.size == pois.size

    // Reads suggestions from the view model's live state rather than the llState argument, and
    // throws if either that state or its suggestions are null.
    val searchSuggestions = llViewModel.llState.value!!.searchSuggestions!!
    result.add(LLAction.AddSearchSuggestionsToRecentSearches(searchSuggestions))

    // A lone POI on the rendered ordinal wins over the total count, so a search with many results
    // still opens one POI view when only one of them is on the shown floor.
    if (singlePOIOnOrdinal) {
        result.addAll(
            actionsForPOISelected(
                poisOnOrdinal.first(),
                llViewModel,
                cameraPosition,
                "searchResultList"
            )
        )
    } else {
        if (singlePOI) {
            result.addAll(
                actionsForPOISelected(
                    pois.first(),
                    llViewModel,
                    cameraPosition,
                    "searchResultList"
                )
            )
        } else {
            result.addAll(actionsForMultiplePOIsSelected(pois))
        }
    }
    // A single POI stores no results list and shows no indicator, so later highlighting restores
    // after closing its view fall back to dehighlighting.
    if (!singlePOI) {
        result.add(LLAction.SetSearchResultPOIs(pois))
        if (!AllPOIsOnOrdinal) {
            result.add(LLAction.ShowMoreResultsIndicatorStart)
            result.add(LLAction.ShowMoreResultsTooltipStart)
        }
        // Framing is skipped when one POI on the ordinal was already selected, so its POI-view pan
        // is not followed by a second camera move.
        if (!singlePOIOnOrdinal) {
            result.addAll(
                actionsForPanAndZoomToResultsBoundingBoxOnLevel(
                    llState.selectedLevel,
                    pois,
                    llState
                )
            )
        }
    }

    // The analytics event is logged only when query text was given, and it comes after all UI
    // actions.
    if (textForSearchEditText != null) {
        result.add(LLAction.LogSearchAnalyticsEvent(textForSearchEditText, searchResultPOIs, searchMethod, isUserInitiated))
    }

    return result
}

/**
 * Highlights the tapped POI before opening its view, with "map" as the referrer.
 */
fun actionsForPOITapped(poi: POI, cameraPosition: CameraPosition): List<LLAction> {
    val result = mutableListOf<LLAction>()
    result.add(LLAction.HighlightPOIsStart(listOf(poi)))
    val cameraBearing = cameraPosition.bearing
    val referrer = "map"
    val isUserInitiated = true
    result.addAll(actionsForOpeningPOIView(poi, cameraBearing, referrer, isUserInitiated))
    return result
}

/**
 * Starts with a highlight of the POI, changes level if needed, then opens its POI view. The
 * level-change path can also add its own POI view actions when the state has exactly one search
 * result on the new level and no POI view is shown.
 */
fun actionsForPOISelected(
    poi: POI,
    llViewModel: LLViewModel,
    cameraPosition: CameraPosition,
    referrer: String? = null,
    isUserInitiated: Boolean = true
): List<LLAction> {
    val result = actionsForMultiplePOIsSelected(listOf(poi)).toMutableList()

    // Compares with the view model's live selected level. Passing the camera target means no
    // building pan is added when the camera already points inside the building.
    if (poi.level != llViewModel.llState.value!!.selectedLevel) {
        val llState = llViewModel.llState.value!!
        val preventOpeningPOIView = false
        val preventLevelChangePanAndZoom = false
        val actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter = actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
            llState, poi.level, cameraPosition.target,
            cameraPosition,
            preventOpeningPOIView, preventLevelChangePanAndZoom
        )
        result.addAll(actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter)
    }

    val cameraBearing = cameraPosition.bearing
    result.addAll(actionsForOpeningPOIView(poi, cameraBearing, referrer, isUserInitiated))

    return result
}

/**
 * Returns a mutable one-element list so that actionsForPOISelected can append to it directly.
 */
fun actionsForMultiplePOIsSelected(pois: List<POI>): MutableList<LLAction> {
    val result = mutableListOf<LLAction>(
        LLAction.HighlightPOIsStart(pois)
    )
    return result
}

/**
 * Order is an optional HidePOIViewStart, restoration of the search-result highlighting, an
 * optional ShowSearchViewStart, and finally the caller's actions unchanged.
 */
fun actionsForPOIViewFragmentClose(
    llState: LLState,
    actions: List<LLAction>,
    doDispatchHidePOIViewState: Boolean
): List<LLAction> {
    val result = mutableListOf<LLAction>()
    if (doDispatchHidePOIViewState) {
        result.add(LLAction.HidePOIViewStart)
    }
    result.addAll(actionsForPOIHighlightingChange(llState))
    // Bring the search view back unless route guidance is shown, the given actions hide it, or a POI view is to be reopened
    val isRouteGuidanceDisplayed = llState.isRouteGuidanceDisplayed
    if (!isRouteGuidanceDisplayed &&
        (!actions.contains(LLAction.HideSearchViewStart)) &&
        llState.poiToShowUponReturnToPOIView == null) {
        result.add(LLAction.ShowSearchViewStart)
    }
    result.addAll(actions)
    return result
}

fun actionsForPOIHighlightingChange(llState: LLState): List<LLAction> {
    // If a search results list exists, highlight its POIs again; otherwise clear highlighting
    val searchResultPOIs = llState.searchResultPOIs
    return if (searchResultPOIs.isNullOrEmpty()) {
        // Custom badges are shown again only when highlighting is cleared, not when search results
        // are highlighted again.
        listOf(LLAction.DehighlightPOIsStart, LLAction.ShowCustomBadgesStart)
    } else {
        listOf(LLAction.HighlightPOIsStart(llState.searchResultPOIs!!))
    }
}

/**
 * A null way point falls back to the origin nav node. Without a current location, it always pans
 * to that way point using the origin's radius, and throws if origin is null. With a location, it
 * acts only when the origin equals the current location and follow-me is on; otherwise the list is
 * empty.
 */
fun actionsForMaybePanAndZoomAndSetHeadingToCurrentWayPoint(llState: LLState, wayPoint: NavNode?): List<LLAction> {
    val result = mutableListOf<LLAction>()

    val originNavNode = getOriginNavNodeForNavPathOrIfNoneDefaultToOrigin(llState, llState.currentNavPath)
    val currentWayPoint = wayPoint ?: originNavNode
    if (null == llState.currentLocation) {
        val currentWayPointForPanAndZoom = currentWayPoint
        val panRadius = llState.origin!!.radius
        val animate = true
        result.add(LLAction.PanAndZoomStart(currentWayPointForPanAndZoom.latLng, panRadius, animate))
    } else {
        if (llState.origin == llState.currentLocation && llState.followMeMode) {
            result.add(
                if (1 < llState.currentNavPath.wayPoints.size) {
                    // With two or more way points the camera heading is set toward the path from
                    // the current location, and no pan is added.
                    val headingToNextWayPoint = calculateHeadingFromCurrentLocation(llState.currentLocation!!, llState.currentNavPath)
                    LLAction.SetHeadingStart(headingToNextWayPoint, false)
                } else {
                    // With a single way point there is no heading to set, so pan and zoom to it instead
                    LLAction.PanAndZoomStart(
                        currentWayPoint.latLng,
                        llState.origin!!.radius,
                        true
                    )
                }
            )
        }
    }

    return result
}

fun actionsForPanAndZoomToDefault(llState: LLState, doAnimate: Boolean): List<LLAction> {
    val defaultLatLng = getDefaultLatLng(llState)
    val defaultRadius = getDefaultZoomRadius(llState)
    return listOf(LLAction.PanAndZoomStart(defaultLatLng, defaultRadius, doAnimate))
}

fun actionsForPanAndZoomToResultsBoundingBoxOnLevel(level: Level?, pois: List<POI>, llState: LLState): List<LLAction> {
    // A null level skips filtering and pans to the default position and radius.
    level ?: return actionsForPanAndZoomToDefault(llState, true)
    val searchResultPOIsOnLevel = pois.filter { it.level.id == level.id }
    // When any POI is on the level, the camera fits the whole building polygon rather than the
    // POIs' own points.
    return if (searchResultPOIsOnLevel.isNotEmpty()) {
        listOf(LLAction.FitBoundsStart(level.building.boundsPolygon, true))
    } else {
        actionsForPanAndZoomToDefault(llState, true)
    }
}

/**
 * The ordinal comes from the origin nav node of the Direct path. getValue throws if the map has no
 * Direct entry. Way points from every accessibility type on that ordinal are then framed.
 */
fun actionsForPanAndZoomToNavNodesBoundingBoxOnOrdinal(llState: LLState): List<LLAction> {
    val ordinal = getOriginNavNodeForNavPathOrIfNoneDefaultToOrigin(llState, llState.navPathsByNavAccessibilityType.getValue(
        NavAccessibilityType.Direct)).level.ordinal
    val latLngs = findBoundingBoxOfWaypointsOnOrdinal(ordinal, llState.navPathsByNavAccessibilityType)
    return listOf(
        actionForZoomToPathOrPoint(latLngs, llState.origin!!)
    )
}

private fun findBoundingBoxOfWaypointsOnOrdinal(
    ordinal: Int,
    navPaths: Map<NavAccessibilityType, NavPath>
): List<LatLng> {
    // Duplicate points shared by several paths are kept, and the result can be empty, which the
    // caller handles by falling back to the origin.
    return navPaths
        .flatMap { it.value.wayPoints }
        .filter { it.level.ordinal == ordinal }
        .map { it.latLng }
}

// Fewer than two points cannot form bounds, so fall back to the origin
private fun actionForZoomToPathOrPoint(latLngs: List<LatLng>, origin: LLLocation): LLAction {
    // For example, a single way point on the ordinal gives one point, so the camera pans to the
    // origin with its radius.
    return if (latLngs.size < 2) {
        LLAction.PanAndZoomStart(origin.latLng, origin.radius, true)
    } else {
        LLAction.FitBoundsStart(latLngs, true)
    }
}

/**
 * The origin is set to the current location even when that is null, and the destination may also
 * be null. A destination POI selects the POI-view variant of the input screen.
 */
fun actionsForShowingNavigationInput(llState: LLState, destination: POI?): List<LLAction> {
    val result = mutableListOf<LLAction>()

    result.add(LLAction.SetOriginStart(llState.currentLocation))
    result.add(LLAction.SetDestinationStart(destination))
    result.add(if(null != destination) {
        LLAction.ShowNavigationInputFromPOIViewStart(destination)
    } else {
        LLAction.ShowNavigationInputStart
    })
    result.add(LLAction.HideSearchViewStart)

    return result
}

/**
 * Tears down navigation lines, polygon highlights and the input, then shows the search view. If a
 * POI was stored for return, its view is reopened and the POI highlighted afterward.
 */
fun actionsForHidingNavigationInputToReturnToMainScreen(
    llState: LLState,
    cameraPosition: CameraPosition
): List<LLAction> {
    val result = mutableListOf<LLAction>()

    result.add(LLAction.RemoveNavigationLinesStart)
    result.add(LLAction.DehighlightPOIPolygonsStart)
    result.add(LLAction.HideNavigationInputStart)
    result.add(LLAction.ShowSearchViewStart)
    val poiToShowUponReturnToPOIView = llState.poiToShowUponReturnToPOIView
    if(null != poiToShowUponReturnToPOIView) {
        val cameraBearing = cameraPosition.bearing
        val referrer = null
        val isUserInitiated = true
        result.addAll(actionsForOpeningPOIView(poiToShowUponReturnToPOIView, cameraBearing, referrer, isUserInitiated))
        result.add(LLAction.HighlightPOIsStart(listOf(poiToShowUponReturnToPOIView)))
    }
    return result
}

/**
 * Starts the summary at segment 0 as a fresh route. Because it is not recalculated, the step
 * builder also frames the nav way points.
 */
fun actionsForProceedingToDirectionsSummary(llState: LLState): List<LLAction> {
    val result = mutableListOf<LLAction>()

    result.addAll(listOf(
        LLAction.HideNavigationInputStart,
        LLAction.ShowNavigationDirectionsSummaryStart,
        LLAction.PopulateNavigationDirectionsSummaryStart,
        LLAction.HideFollowMeModeButtonStart
    ))
    val isDirectionsSummaryDisplayed = true
    val isRouteGuidanceDisplayed = false
    val navSegmentIndex = 0
    val isRecalculatedRoute = false
    result.addAll(
        actionsForShowNavigationStepX(
            llState, isDirectionsSummaryDisplayed, isRouteGuidanceDisplayed,
            navSegmentIndex, isRecalculatedRoute
        )
    )

    return result
}

/**
 * The follow-me button action, if any, is appended last, after the step-0 guidance actions.
 */
fun actionsForProceedingToRouteGuidance(llState: LLState): List<LLAction> {
    val result = mutableListOf<LLAction>()

    result.addAll(listOf(
        LLAction.ShowNavigationRouteGuidanceStart,
        LLAction.PopulateNavigationRouteGuidanceStart
    ))
    val isDirectionsSummaryDisplayed = false
    val isRouteGuidanceDisplayed = true
    val navSegmentIndex = 0
    val isRecalculatedRoute = false
    result.addAll(
        actionsForShowNavigationStepX(
            llState, isDirectionsSummaryDisplayed, isRouteGuidanceDisplayed,
            navSegmentIndex, isRecalculatedRoute
        )
    )
    result.addAll(actionsForMaybeShowFollowMeModeButton(llState))

    return result
}

fun actionsForMaybeShowFollowMeModeButton(llState: LLState): List<LLAction> {
    val result = mutableListOf<LLAction>()

    if(null != llState.currentLocation) {  // Only show follow me mode button if a current location is known
        // The button also stays hidden whenever the configuration hides map controls.
        if(!llConfig().hideMapControls) {
            result.add(LLAction.ShowFollowMeModeButtonStart)
        }
    }

    return result
}

/**
 * When positioning is disabled the location is ignored entirely and the list is empty.
 */
fun actionsForMaybeSettingCurrentLocation(
    llState: LLState,
    location: CurrentLocation?,
    userPositionSource: String = "Unknown"
): List<LLAction> {
    val result = mutableListOf<LLAction>()

    if (llState.isPositioningEnabled) {
        result.addAll(actionsForSettingCurrentLocation(location, userPositionSource))
    }
    return result
}

fun actionsForSettingCurrentLocation(
    location: CurrentLocation?,
    userPositionSource: String = "Unknown"
): List<LLAction> {
    val result = mutableListOf<LLAction>()

    result.add(LLAction.SetCurrentLocationStart(location, userPositionSource))
    result.add(
        if (location != null) {
            // The relevant-to-me action follows only whether a location is present, so a null
            // location both clears it and hides that content.
            LLAction.ShowRelevantToMeStart
        } else {
            LLAction.HideRelevantToMeStart
        }
    )
    return result
}

fun actionsForClearingSearchInputField(): List<LLAction> {
    return listOf(
        LLAction.ClearSearchInputFieldStart,
        LLAction.HideMoreResultsIndicatorStart,

        LLAction.DehighlightPOIsStart,
        LLAction.SetSearchResultPOIs(null),

        LLAction.ShowCustomBadgesStart
    )
}

/**
 * Adds nothing unless followMeMode is true. With a location, it pans to it and changes level when
 * needed. The navigation origin and route checks run even when the location is null.
 */
fun actionsForMaybeFollowMeMode(
    llState: LLState,
    followMeMode: Boolean,
    currentLocation: CurrentLocation?,
    cameraPosition: CameraPosition,
    myLocationTapped: Boolean
): List<LLAction> {
    val result = mutableListOf<LLAction>()

    if (followMeMode) {
        if (currentLocation != null) {
            val mapTarget = currentLocation.latLng
            val panRadius = currentLocation.radius
            val animate = true
            result.add(
                LLAction.PanAndZoomStart(
                    mapTarget, panRadius, animate
                )
            )
            if (currentLocation.level != llState.selectedLevel) {
                // These flags stop the POI view and the building-center pan. If the new level has
                // search results and no POI view is shown, a fit-bounds or default pan is still
                // added after the pan to the location.
                val preventOpeningPOIView = true
                val preventLevelChangePanAndZoom = true
                result.addAll(
                    actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
                        llState, currentLocation.level, cameraPosition.target,
                        cameraPosition,
                        preventOpeningPOIView, preventLevelChangePanAndZoom
                    )
                )
            }
        }

        result.addAll(
            actionsForMaybeFollowMeModeForNavigation(
                llState,
                currentLocation, myLocationTapped
            )
        )
    }

    return result
}

/**
 * Updates the origin only when the origin is a CurrentLocation, the location differs from the
 * stored one (per areLatLngLevelEqual) or the location button was tapped, and either a new
 * location exists or the navigation input is shown. A route recalculation may follow.
 */
private fun actionsForMaybeFollowMeModeForNavigation(
    llState: LLState,
    currentLocation: CurrentLocation?,
    myLocationTapped: Boolean
): MutableList<LLAction> {
    val result = mutableListOf<LLAction>()

    val isNavigationInputDisplayed = llState.isNavigationInputDisplayed
    val isDirectionsSummaryDisplayed = llState.isDirectionsSummaryDisplayed
    val isRouteGuidanceDisplayed = llState.isRouteGuidanceDisplayed

    val originToCheck = llState.origin
    // The stored current location serves as the previous origin for the change check.
    val previousOrigin = llState.currentLocation

    if((originToCheck is CurrentLocation) &&
        (!areLatLngLevelEqual(currentLocation, previousOrigin) || myLocationTapped) &&
        (null != currentLocation || isNavigationInputDisplayed)) {
        result.add(LLAction.SetOriginStart(currentLocation))

        // Only recalculate nav path if we are on guidance or directions summary
        if (null != currentLocation && (isDirectionsSummaryDisplayed || isRouteGuidanceDisplayed)) {
            val currentNavPath = llState.currentNavPath
            if (currentNavPath.wayPoints.isNotEmpty()) {
                // Only recalculate nav path if current location has changed enough
                if (isDistanceFromCurrentLocationToNavPathGreaterThanThreshold(currentLocation, currentNavPath)) {
                    // The summary takes priority, so at most one recalculation action is added.
                    if (isDirectionsSummaryDisplayed) {
                        result.add(LLAction.RecalculateNavPathForDirectionsSummaryStart)
                    } else if (isRouteGuidanceDisplayed) {
                        result.add(LLAction.RecalculateNavPathForRouteGuidanceStart)
                    }
                }
            }
        }
    }

    return result
}

/**
 * Returns follow-me off only when a current location exists, follow-me is on, and the camera is
 * judged panned away. Throws if the view model holds no state.
 */
fun actionsForMaybeTurningOffFollowMeMode(llViewModel: LLViewModel): List<LLAction> {
    val result = mutableListOf<LLAction>()
    val state = llViewModel.llState.value!!
    if (null != state.currentLocation) {
        val followMeMode = state.followMeMode

        val userPannedAway =
            if(state.isRouteGuidanceDisplayed) {
                val originToCheck = state.origin!!
                val originIsCurrentLocation = originToCheck is CurrentLocation
                val startOfFirstNavPathSegment = 0 == state.navSegmentIndex
                val startNavNode = getOriginNavNodeForNavPathOrIfNoneDefaultToOrigin(state, state.currentNavPath)
                // Throws when navNodes or origin is null during guidance.
                val navNodes = state.navNodes!!
                val startNode = findClosestNavNodeOnSameLevelWithinRange(
                    navNodes,
                    LatLngLevel(originToCheck.latLng, originToCheck.level),
                    Double.POSITIVE_INFINITY
                )
                // This is an identity check, so the closest node found must be the very same
                // object as the path's start node.
                val originIsClosestNavNode = startNavNode === startNode
                val cameraTargetNearStartNavNode = isCameraTargetNearLocation(
                    llViewModel.mapboxMap.cameraPosition.target,
                    LatLngLevel(startNavNode.latLng, startNavNode.level),
                    llViewModel.renderedOrdinal,
                    llViewModel.mapboxMap.cameraPosition.zoom
                )
                // In guidance, follow-me stays on only when the origin is the current location, on
                // the first segment, at its closest nav node, with the camera near that node.
                !(originIsCurrentLocation && startOfFirstNavPathSegment && originIsClosestNavNode && cameraTargetNearStartNavNode)
            } else {
                // Outside guidance, panned away simply means the camera target is not near the
                // current location at the rendered ordinal and current zoom.
                !isCameraTargetNearLocation(
                    llViewModel.mapboxMap.cameraPosition.target,
                    state.currentLocation!!,
                    llViewModel.renderedOrdinal,
                    llViewModel.mapboxMap.cameraPosition.zoom
                )
            }

        if(followMeMode && userPannedAway) {
            Log.d("dorvomex", "Will dispatch SetFollowMeModeStart(false) followMeMode=|$followMeMode| userPannedAway=|$userPannedAway|")
            result.add(LLAction.SetFollowMeModeStart(false))
        }
    }
    return result
}

fun actionsForMaybeChangeLevelsForWayPoint(
    llState: LLState,
    wayPoint: NavNode?
): MutableList<LLAction> {
    val result = mutableListOf<LLAction>()

    // A null way point yields an empty list. Otherwise the level changes only when it differs from
    // the state's selected level.
    wayPoint?.let {
        if (wayPoint.level != llState.selectedLevel) {
            // Handles level change during guidance
            result.addAll(actionsForChangingLevel(llState, wayPoint.level))
        }
    }

    return result
}

/**
 * Adds nothing when the segment index is out of bounds. In the summary it renders the summary map
 * and, unless the route was recalculated, frames the way points. In guidance it shows the step,
 * renders the map and adjusts the camera, with the summary taking priority if both flags are set.
 */
fun actionsForShowNavigationStepX(
    llState: LLState,
    isDirectionsSummaryDisplayed: Boolean,
    isRouteGuidanceDisplayed: Boolean,
    navSegmentIndex: Int,
    isRecalculatedRoute: Boolean
): List<LLAction> {
    val result = mutableListOf<LLAction>()

    if (navSegmentIndexIsNotOutOfBounds(llState, navSegmentIndex)) {
        val wayPoint = llState.getWayPointForNavSegmentAtIndex(navSegmentIndex)
        if (isDirectionsSummaryDisplayed) {
            result.addAll(actionsForRenderingNavigationDirectionsSummaryAndMaybeChangingLevelsForWayPoint(llState, wayPoint))
            if (!isRecalculatedRoute) {
                result.addAll(actionsForPanAndZoomToNavNodesBoundingBoxOnOrdinal(llState))
            }
        } else if (isRouteGuidanceDisplayed) {
            result.add(LLAction.ShowNavigationStepXStart(navSegmentIndex))
            result.addAll(actionsForRenderingNavigationRouteGuidanceAndMaybeChangingLevelsForWayPoint(llState, wayPoint))
            result.addAll(actionsForMaybePanAndZoomAndSetHeadingToCurrentWayPoint(llState, wayPoint))
        }
    }

    return result
}

/**
 * Any level change comes before the summary render, and the polygon highlight comes last.
 */
fun actionsForRenderingNavigationDirectionsSummaryAndMaybeChangingLevelsForWayPoint(
    llState: LLState,
    wayPoint: NavNode?
): List<LLAction> {
    val result = mutableListOf<LLAction>()

    result.addAll(actionsForMaybeChangeLevelsForWayPoint(llState, wayPoint))
    result.add(LLAction.RenderNavigationDirectionsSummaryMapStart)
    result.add(actionForHighlightingNavigationPOIPolygons(llState.destination, llState.origin))

    return result
}

/**
 * Only arguments that are POIs are kept. Null values and other location types are dropped, and the
 * second argument is listed first.
 */
fun actionForHighlightingNavigationPOIPolygons(origin: LLLocation?, destination: LLLocation?): LLAction =
    LLAction.HighlightPOIPolygonsStart(
        listOf(destination, origin)
        .filterIsInstance<POI>()
    )

fun actionsForRenderingNavigationRouteGuidanceAndMaybeChangingLevelsForWayPoint(
    llState: LLState,
    wayPoint: NavNode?
): List<LLAction> {
    val result = mutableListOf<LLAction>()

    result.addAll(actionsForMaybeChangeLevelsForWayPoint(llState, wayPoint))
    result.add(LLAction.RenderNavigationRouteGuidanceMapStart)
    result.add(actionForHighlightingNavigationPOIPolygons(llState.destination, llState.origin))

    return result
}

/**
 * The theme is stored first, and then every fragment gets its own apply action.
 */
fun actionsForSettingLLUITheme(llUITheme: LLUITheme): List<LLAction> {
    return listOf(
        LLAction.SetLLUITheme(llUITheme),
        LLAction.ApplyLLUIThemeToLLLocusMapsFragmentStart,
        LLAction.ApplyLLUIThemeToNavigationInputFragmentStart,
        LLAction.ApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentStart,
        LLAction.ApplyLLUIThemeToAboutDialogFragmentStart,
        LLAction.ApplyLLUIThemeToNavigationDirectionsSummaryFragmentStart,
        LLAction.ApplyLLUIThemeToSearchFragmentStart,
        LLAction.ApplyLLUIThemeToLevelsSelectorFragmentStart,
        LLAction.ApplyLLUIThemeToPOIViewFragmentStart,
        LLAction.ApplyLLUIThemeToNavigationRouteGuidanceFragmentStart,
        LLAction.ApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentStart
    )
}

/**
 * The summary is always hidden and the input is shown from the back tap. The guidance view is
 * hidden only when it is currently displayed.
 */
fun actionsPoppingNavigationBackstackToReturnToNavigationInput(llState: LLState): List<LLAction> {
    val result = mutableListOf<LLAction>(
        LLAction.HideNavigationDirectionsSummaryStart,
        LLAction.ShowNavigationInputFromBackTapStart
    )
    if (llState.isRouteGuidanceDisplayed) {
        result.add(LLAction.HideNavigationRouteGuidanceStart)
    }

    return result
}
