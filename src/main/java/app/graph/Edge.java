/*
 * Holds one directed, weighted edge between two node indices, with the endpoint names kept only
 * for display. The fields are private and have no setters, so an edge cannot change once it is
 * built.
 */
package app.graph;

public class Edge {

    private int from;
    private String fromName;
    private int to;
    private String toName;
    private double weight;

    public Edge(int from, String fromName, int to, String toName, double weight) {
        this.from = from;
        this.fromName = fromName;
        this.to = to;
        this.toName = toName;
        this.weight = weight;
    }
    public double getWeight() {
        return this.weight;
    }

    public int getFrom() {
        return this.from;
    }

    public int getTo() {
        return this.to;
    }

    @Override
    public String toString() {
        // For Edge(0, "A", 1, "B", 2.5) this yields "A>B (2.5)".
        return "" + this.fromName + ">" + this.toName + " (" + this.weight + ")";
    }

}
