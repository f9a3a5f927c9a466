/*
 * Computes shortest navigation paths between two locations, one path per accessibility type, over
 * a graph of nodes and edges. The batch function launches one coroutine per accessibility type.
 * Each coroutine gets edges filtered by the selected queue subtypes and its accessibility type,
 * reusing a caller-supplied map of earlier filtered lists when it can. It then resolves the origin
 * and destination nodes and hands them to the path calculator. Newly filtered lists go back
 * through the cache callback so the caller can store them.
 */
package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * These functions deal with both navigation and accessibility
 */

fun llCurrentLocationName() = llConfig().requireApplicationContext().getString(R.string.ll_current_location)

fun findUniqueNavNodes(navEdges: List<NavEdge>): List<NavNode> {
    // The set drops nodes shared by several edges, so the returned list's order does not follow
    // the edge order.
    val uniqueNavNodes = HashSet<NavNode>()
    navEdges.forEach { navEdge ->
        uniqueNavNodes.add(navEdge.originNavNode)
        uniqueNavNodes.add(navEdge.destinationNavNode)
    }
    return uniqueNavNodes.toList()
}

suspend fun findShortestPathsForQueueSubtypesAndAccessibilityTypes(
    navAccessibilityTypes: List<NavAccessibilityType>,
    navNodes: List<NavNode>,
    navEdges: List<NavEdge>,
    navEdgesFiltered: Map<String, List<NavEdge>>,
    origin: LLLocation,
    destination: LLLocation,
    selectedQueueSubtypes: Map<QueueType, List<QueueSubtype>>,
    cacheFunction: (Map<String, List<NavEdge>>) -> Unit
): Map<NavAccessibilityType, NavPath> {
    val startTime = System.currentTimeMillis()
    val navPathsByNavAccessibilityType = mutableMapOf<NavAccessibilityType, NavPath>()
    // coroutineScope returns only after every launched child has finished, so the time report and
    // the returned map come after all path calculations.
    coroutineScope {
        navAccessibilityTypes.forEach { accessibilityType ->
            launch(llFaultTolerantCoroutineExceptionHandler) {
                val navPath = findShortestPathForQueueSubtypesAndAccessibilityType(
                    navNodes,
                    navEdges,
                    navEdgesFiltered,
                    origin,
                    destination,
                    selectedQueueSubtypes,
                    accessibilityType,
                    cacheFunction
                )
                // If an accessibility type appears twice in the input, the later write replaces
                // the earlier entry.
                navPathsByNavAccessibilityType.put(accessibilityType, navPath)
            }
        }
    }
    reportTimeTaken("Navigation path calculation", startTime)
    return navPathsByNavAccessibilityType
}

suspend fun findShortestPathForQueueSubtypesAndAccessibilityType(
    navNodes: List<NavNode>,
    navEdges: List<NavEdge>,
    navEdgesFiltered: Map<String, List<NavEdge>>,
    origin: LLLocation,
    destination: LLLocation,
    selectedQueueSubtypes: Map<QueueType, List<QueueSubtype>>,
    accessibilityType: NavAccessibilityType,
    cacheFunction: (Map<String, List<NavEdge>>) -> Unit
): NavPath {

    // Every sibling coroutine receives the same navEdgesFiltered map, so entries one sibling
    // caches are not visible to the others during this call.
    val filteredNavEdges = getFilteredNavEdgesAndMaybeCache(
        navEdges,
        navEdgesFiltered,
        selectedQueueSubtypes,
        accessibilityType,
        cacheFunction
    )

    val originNavNode = determineOriginNavNode(navNodes, origin)
    val destinationNavNode = determineDestinationNavNode(navNodes, destination)

    // If either location matches no node, the calculator is skipped and EMPTY_NAV_PATH is
    // returned.
    return if (originNavNode != null && destinationNavNode != null) {
        llPrivateDI().navPathCalculator.calculateNavPath(navNodes, filteredNavEdges, originNavNode, destinationNavNode)
    } else {
        EMPTY_NAV_PATH
    }
}

/**
 * If filtered navEdges are not available, then filters navEdges according to selectedQueueSubtypes and accessibilityType, then calls the
 * cacheFunction so they can be saved
 */
fun getFilteredNavEdgesAndMaybeCache(
    navEdges: List<NavEdge>,
    navEdgesFiltered: Map<String, List<NavEdge>>,
    selectedQueueSubtypes: Map<QueueType, List<QueueSubtype>>,
    accessibilityType: NavAccessibilityType,
    cacheFunction: (Map<String, List<NavEdge>>) -> Unit
): List<NavEdge> {
    // The key covers both the queue subtypes and the accessibility type, so each distinct
    // combination is filtered once and reused afterwards.
    val cacheKey = calculateCacheKeyForNavEdgesFiltered(selectedQueueSubtypes, accessibilityType)
    val filteredNavEdges: List<NavEdge> = if (navEdgesFiltered.containsKey(cacheKey)) {
        navEdgesFiltered.getValue(cacheKey)
    } else {
        // toMutableMap makes a new map, so the caller's map is left unchanged, and the callback
        // receives the old entries plus the new one.
        val mutableMapOfCache = navEdgesFiltered.toMutableMap()
        val filteredNavEdges = filterNavEdges(navEdges, selectedQueueSubtypes, accessibilityType)
        mutableMapOfCache[cacheKey] = filteredNavEdges
        cacheFunction(mutableMapOfCache)
        filteredNavEdges
    }
    return filteredNavEdges
}
