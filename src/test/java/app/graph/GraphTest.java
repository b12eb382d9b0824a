/*
 * Checks Graph's shortest paths on the chain A to B to C, including the opposite direction, for
 * which no path is found.
 */
package app.graph;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.map.TradeLink;

public class GraphTest {

    @Test
    public void aChainHasAPathThroughEveryNodeCostingItsSteps() {
        // three nodes, two edges
        Graph graph = new Graph();
        graph.addEdge("A", "B", 2);
        graph.addEdge("B", "C", 3);
        // Paths are computed here, before any findPath call reads them.
        graph.computeShortestPaths(null);

        TradeLink path = graph.findPath("A", "C");
        assertEquals("[A, B, C]", path.getGoods().toString());
        // The path's cost is the sum of its edges, 2 + 3.
        assertEquals(5.0, path.getCost(), 0.0);
        // No edge leads back from C, so the cost is reported as -1.
        assertEquals(-1.0, graph.findPath("C", "A").getCost(), 0.0);
    }
}
