/*
 * Turns named edges into a graph indexed by integers, then computes the shortest route between
 * every pair of nodes and reads one back as a list of names with its total cost. Node indices
 * follow the order in which names are first seen, and the two TreeMaps stay inverses of each
 * other. findPath needs a computeShortestPaths call made after the last addEdge, because both
 * matrices are sized and filled only from the nodes and edges present at that call.
 */
package app.graph;

import app.map.TileListener;
import app.map.TradeLink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

public class Graph {
    /**
     * Duplicate edges are kept; when two share endpoints, the one added later wins, because the
     * matrix is filled in list order.
     */
    private ArrayList edges = new ArrayList();
    /**
     * distances[a][b] is the lowest total weight from a to b, or Infinity when b is unreachable,
     * and it stays null until computeShortestPaths runs.
     */
    private double[][] distances;
    /**
     * nextHops[a][b] is the first node after a on that route, and it means something only where
     * distances[a][b] is finite.
     */
    private int[][] nextHops;
    private TreeMap indexByName = new TreeMap();
    private TreeMap nameByIndex = new TreeMap();
    
    /**
     * The new index is the current map size, so nodes get 0, 1, 2 in first-seen order. Callers
     * check indexOf first, because an existing name would be given a fresh index.
     */
    private int registerNode(String name) {
        int index;
        if (this.indexByName.size() != 0) {
            index = this.indexByName.size();
        }
        else {
            index = 0;
        }
        indexByName.put(name, Integer.valueOf(index));
        return index;
    }
    /**
     * Keyed by the node index, so nameOf can reverse indexOf.
     */
    private int registerName(int nodeIndex, String name) {
        int index;
        if (this.nameByIndex.size() != 0) {
            index = this.nameByIndex.size();
        }
        else {
            index = 0;
        }
        nameByIndex.put(Integer.valueOf(nodeIndex), name);
        return index;
    }
    private int indexOf(String name) {
        Integer found = (Integer)this.indexByName.get(name);
        int index;
        if (found != null) {
            index = found.intValue();
        }
        else {
            index = -1;
        }
        return index;
    }
    private String nameOf(int index) {
        String str = (String)this.nameByIndex.get(Integer.valueOf(index));
        if (str == null) {
            str = "";
        }
        return str;
    }
    /**
     * Each unseen name, at either end, is registered here, so an edge to a new node also creates
     * that node. A TreeMap lookup throws NullPointerException for a null name.
     */
    public void addEdge(String fromName, String toName, double weight) {
        int i = indexOf(fromName);
        if (i == -1) {
            i = registerNode(fromName);
            registerName(i, fromName);
        }
        int j = indexOf(toName);
        if (j == -1) {
            j = registerNode(toName);
            registerName(j, toName);
        }
        Edge edge = new Edge(i, fromName, j, toName, weight);
        this.edges.add(edge);
    }
    // Floyd-Warshall over all pairs; progress is reported after each pivot, errors reach the caller
    public void computeShortestPaths(TileListener listener) {
        try {
            // The matrix is sized by node count, so every node index fits.
            int nodes = this.indexByName.size();
            this.distances = new double[nodes][nodes];
            // The diagonal also starts at Infinity rather than zero, so after the loops
            // distances[n][n] holds the shortest cycle through n, or Infinity if there is none.
            for (int i = 0; i < this.distances.length; i++)
                Arrays.fill(this.distances[i], Double.POSITIVE_INFINITY);
            for (int i = 0; i < this.edges.size(); i++) {
                Edge edge = (Edge)this.edges.get(i);
                distances[edge.getFrom()][edge.getTo()] = edge.getWeight();
            }
            this.nextHops = new int[nodes][nodes];
            // Every off-diagonal pair defaults to a direct hop even when no edge exists; findPath
            // follows these only where the distance is finite.
            for (int i = 0; i < this.nextHops.length; i++)
              for (int j = 0; j < this.nextHops.length; j++)
                if (i != j)
                    nextHops[i][j] = j;
            for (int i = 0; i < nodes; i++) {
                for (int j = 0; j < nodes; j++)
                    for (int k = 0; k < nodes; k++) {
                        double d1 = distances[j][i];
                        double d2 = distances[i][k];
                        // Infinity plus any weight stays Infinity, so a leg through an unreachable
                        // node never passes this test.
                        if (d1 + d2 < distances[j][k]) {
                            distances[j][k] = (d1 + d2);
                            // The shorter route leaves j the same way as j's route to pivot i
                            // does, so the first hop is copied from that route.
                            nextHops[j][k] = nextHops[j][i];
                        }
                    }
                if (listener != null) {
                    // With 4 nodes the reports are 25, 50, 75 and 100 percent.
                    int percent = (i + 1) * 100 / nodes;
                    listener.onTileUpdated(null, 3, -9999, -9999, 
                      edges.size(), percent);
                }
            }
        } catch (Exception e) {
            // The try body throws no checked exceptions, so a precise rethrow lets the method keep
            // no throws clause.
            throw e;
        }
    }
    /**
     * Returns the live list, so any change a caller makes alters the graph's input.
     */
    public ArrayList getEdges() {
        return this.edges;
    }
    /**
     * If either name is unknown, the link is returned with cost -1.0 and no name list set. An
     * unreachable pair gets only the start name and cost -1.0.
     */
    public TradeLink findPath(String fromName, String toName) {
        double d = -1.0D;
        TradeLink path = new TradeLink(fromName, toName, -1.0D);
        ArrayList names = new ArrayList();
        int i = indexOf(fromName);
        if (i == -1) {
            return path;
        }
        int j = indexOf(toName);
        if (j == -1) {
            return path;
        }
        names.add(nameOf(i));
        // Equal names are handled before the matrices are read, so this case works even before
        // computeShortestPaths runs.
        if (fromName.equals(toName)) {
            path.setGoods(names);
            path.setCost(0.0D);
            return path;
        }
        // Example: edges A-B 2, B-C 3 and A-C 10 give A, B, C the indices 0, 1, 2. Pivot 1 lowers
        // distances[0][2] to 5 with next hop 1, so the walk adds 2 then 3 and records A, B, C.
        if (this.distances[i][j] != Double.POSITIVE_INFINITY) {
            d = 0.0D;
            for (String str;;) {
                int from = i;
                i = this.nextHops[i][j];
                str = nameOf(i);
                // Adds the length of each step taken.
                d += this.distances[from][i];
                names.add(str);
                if (i == j)
                    break;
            }
        }

        path.setGoods(names);
        path.setCost(d);
        return path;
    }

}
