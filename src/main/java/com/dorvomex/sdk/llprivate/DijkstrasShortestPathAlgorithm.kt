package com.dorvomex.sdk.llprivate

import android.util.Log
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * runBlocking blocks the calling thread until the path is ready, so this must not be called where
 * blocking is not allowed. The search itself runs on Dispatchers.Default.
 */
fun findShortestPath(navNodes: List<NavNode>, navEdges: List<NavEdge>, originNavNode: NavNode, destinationNavNode: NavNode): NavPath = runBlocking {
    async {
        findShortestPathSuspendOnBackgroundThread(navNodes, navEdges, originNavNode, destinationNavNode)
    }.await()
}

/**
 * Callers stay suspended while the search runs on Dispatchers.Default, so calling this from the
 * main dispatcher does not block it.
 */
suspend fun findShortestPathSuspendOnBackgroundThread(navNodes: List<NavNode>, navEdges: List<NavEdge>, originNavNode: NavNode, destinationNavNode: NavNode): NavPath =
    coroutineScope {
        withContext(Dispatchers.Default) {
            findShortestPathSuspend(navNodes, navEdges, originNavNode, destinationNavNode)
        }
    }

/**
 * Dijkstra's algorithm:
 *
 * 1  function Dijkstra(Graph, source):
 * 2
 * 3      create vertex set Q
 * 4
 * 5      for each vertex v in Graph:             // Initialization
 * 6          dist[v] ← INFINITY                  // Unknown distance from source to v
 * 7          prev[v] ← UNDEFINED                 // Previous node in optimal path from source
 * 8          add v to Q                          // All nodes initially in Q (unvisited nodes)
 * 9
 * 10      dist[source] ← 0                        // Distance from source to source
 * 11
 * 12      while Q is not empty:
 * 13          u ← vertex in Q with min dist[u]    // Source node in first case
 * 14          remove u from Q
 * 15
 * 16          for each neighbor v of u:           // where v has not yet been removed from Q.
 * 17              alt ← dist[u] + length(u, v)
 * 18              if alt < dist[v]:               // A shorter path to v has been found
 * 19                  dist[v] ← alt
 * 20                  prev[v] ← u
 * 21
 * 22      return dist[], prev[]
 */
suspend fun findShortestPathSuspend(navNodes: List<NavNode>, navEdges: List<NavEdge>, originNavNode: NavNode, destinationNavNode: NavNode): NavPath = run {
    val calculationStartTimeInMillis = Calendar.getInstance().timeInMillis
    if (navNodes.isEmpty()) {
        logCalculationTime(calculationStartTimeInMillis, originNavNode, destinationNavNode, navEdges)
        EMPTY_NAV_PATH // because no nodes to choose from
    } else {
        val dijkstraData = initDijkstraData(navNodes, originNavNode)
        val navEdgesByOrigin = indexNavEdgesByOrigin(navEdges)
        val navEdgesIndexByHashId = indexNavEdgesByHashId(navEdges)
        if (dijkstraData.priorityQueue.isEmpty()) {
            logCalculationTime(calculationStartTimeInMillis, originNavNode, destinationNavNode, navEdges)
            EMPTY_NAV_PATH // because no nodes to choose from
        } else {
            // The origin starts at 0.0 and every other node at Double.MAX_VALUE, so a queue
            // ordered by transit time hands out the origin first.
            var currentDijkstraNode = dijkstraData.priorityQueue.remove()
            currentDijkstraNode.known = true
            // Stops as soon as the destination leaves the queue, since its transit time is final
            // then. Nodes still queued are never expanded.
            while (destinationNavNode != currentDijkstraNode.navNode) {
                val neighborDijkstraNodes = getNeighborDijkstraNodes(currentDijkstraNode.navNode, navEdgesByOrigin, dijkstraData)
                for (neighborDijkstraNode in neighborDijkstraNodes) {
                    if (!neighborDijkstraNode.known) {
                        // Neighbors come only from edges leaving the current node, so this pair's
                        // edge is expected in the index. getValue throws NoSuchElementException
                        // otherwise.
                        val missingNavEdge = navEdgesIndexByHashId.getValue(navEdgeHashId(currentDijkstraNode.navNode, neighborDijkstraNode.navNode))
                        val transitTimeFromCurrentDijkstraNodeToNeighborDijkstraNode = missingNavEdge.makeClosedEdgesTheSlowestOptionButNotInfinitelySlow()
                        val transitTimeFromOriginDijkstraNodeThroughCurrentDijkstraNodeToNeighborDijkstraNode =
                            currentDijkstraNode.transitTime + transitTimeFromCurrentDijkstraNodeToNeighborDijkstraNode
                        // Strict less-than keeps the first predecessor found on ties. If the
                        // current node was never reached, Double.MAX_VALUE + 5.0 rounds back to
                        // Double.MAX_VALUE, so the test fails and no update happens.
                        if (transitTimeFromOriginDijkstraNodeThroughCurrentDijkstraNodeToNeighborDijkstraNode < neighborDijkstraNode.transitTime) {
                            neighborDijkstraNode.transitTime = transitTimeFromOriginDijkstraNodeThroughCurrentDijkstraNodeToNeighborDijkstraNode
                            neighborDijkstraNode.previousDijkstraNode = currentDijkstraNode
                            reprioritizeQueueAfterTransitTimeUpdatedForNode(dijkstraData, neighborDijkstraNode)
                        }
                    }
                    yield() // cooperative coroutines, lets other coroutines run, checks for canceled to save CPU time from further work as well as having further updates ignored
                }
                // Every node is queued once and stays queued until removed. An unreachable
                // destination in navNodes is still removed, with Double.MAX_VALUE and no
                // predecessor, so this branch is taken only when the destination is not among the
                // nodes.
                if (dijkstraData.priorityQueue.isEmpty()) {
                    logCalculationTime(calculationStartTimeInMillis, originNavNode, destinationNavNode, navEdges)
                    return@run EMPTY_NAV_PATH // destination is not reachable as no more edges to get to it
                }
                currentDijkstraNode = dijkstraData.priorityQueue.remove()
                currentDijkstraNode.known = true
            }
            pathFromOriginToDestination(navEdges, originNavNode, currentDijkstraNode).apply {
                Log.d("mapsdk", "Dijkstra's Shortest Path: |$this| |${navEdgesToString(this)}|")
                logCalculationTime(calculationStartTimeInMillis, originNavNode, destinationNavNode, navEdges)
            }
        }
    }
}

private fun logCalculationTime(calculationStartTimeInMillis: Long, originNavNode: NavNode, destinationNavNode: NavNode, navEdges: List<NavEdge>) {
    val calculationEndTimeInMillis = Calendar.getInstance().timeInMillis
    val timeInMilliseconds = calculationEndTimeInMillis - calculationStartTimeInMillis
    Log.d("mapsdk",
        "Navigation path calculation: Dijkstra's Algorithm for finding shortest path from |$originNavNode| to |$destinationNavNode| took |$timeInMilliseconds| milliseconds with navigation graph of |${navEdges.size}| edges",
    )
}

private fun reprioritizeQueueAfterTransitTimeUpdatedForNode(dijkstraData: DijkstraData, dijkstraNode: DijkstraNode) {
    // re-insert so the queue reorders the node by its updated transit time
    dijkstraData.priorityQueue.remove(dijkstraNode)
    dijkstraData.priorityQueue.add(dijkstraNode)
}

fun pathFromOriginToDestination(navEdges: List<NavEdge>, originNavNode: NavNode, destinationDijkstraNode: DijkstraNode): NavPath {
    val path = mutableListOf<NavEdge>()
    var basisDijkstraNode: DijkstraNode = destinationDijkstraNode
    // The walk follows predecessors back from the destination. It stops at the origin, or at a
    // node with no predecessor, which yields an empty path for an unreached destination.
    while (originNavNode != basisDijkstraNode.navNode && basisDijkstraNode.previousDijkstraNode != null) {
        val previousDijkstraNode = basisDijkstraNode.previousDijkstraNode!!
        val navEdge = findNavEdgeByOriginAndDestination(navEdges, previousDijkstraNode.navNode, basisDijkstraNode.navNode)
        path += navEdge
        basisDijkstraNode = basisDijkstraNode.previousDijkstraNode!!
    }
    // Edges were collected destination-first, so reversing puts them in travel order.
    val pathFromOriginToDestination = path.reversed()
    return NavPath(pathFromOriginToDestination)
}

fun getNeighborDijkstraNodes(currentNavNode: NavNode, navEdgesByOrigin: Map<NavNode, List<NavEdge>>, dijkstraData: DijkstraData): List<DijkstraNode> {
    // Nodes with no outgoing edges get no neighbors.
    val navEdges = if (navEdgesByOrigin.containsKey(currentNavNode)) {
        navEdgesByOrigin.getValue(currentNavNode)
    } else {
        listOf()
    }
    return navEdges
        .map { navEdge -> navEdge.destinationNavNode }
        .map { neighborNavNode -> dijkstraData.dijkstraNodes.getValue(neighborNavNode) }
}

fun initDijkstraData(navNodes: List<NavNode>, originNavNode: NavNode): DijkstraData {
    val mutableMapOfNavNodeToDijkstraNode: MutableMap<NavNode, DijkstraNode> = mutableMapOf()
    navNodes
        .forEach { navNode: NavNode ->
            val dijkstraNode = DijkstraNode(
                navNode = navNode,
                known = false,
                transitTime = if (originNavNode == navNode) {
                    0.0
                } else {
                    // Double.MAX_VALUE stands for an unknown, infinite distance.
                    Double.MAX_VALUE
                },
                null,
            )
            // If a node appears twice, the later entry replaces the earlier one, so each node is
            // queued once.
            mutableMapOfNavNodeToDijkstraNode.put(navNode, dijkstraNode)
        }
    val dijkstraData = DijkstraData(mutableMapOfNavNodeToDijkstraNode)
    // All nodes are queued up front, as in step 8 of the pseudocode.
    dijkstraData.priorityQueue.addAll(mutableMapOfNavNodeToDijkstraNode.values)
    return dijkstraData
}
