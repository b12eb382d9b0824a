/*
 * Groups four Route slots and a TradeLink, all null until their setters are called, and nothing
 * here ties them together. toString joins origin and destination with " > " using their own
 * toString, so an unset end prints as null.
 */
package app.map;

public class TradeRoute
{
    private Route origin;
    private Route transit;
    private Route stopover;
    private Route destination;
    private TradeLink link;

    public Route getOrigin() { return this.origin; }
    public Route getStopover() { return this.stopover; }
    public Route getDestination() { return this.destination; }
    public TradeLink getLink() { return this.link; }

    public void setOrigin(Route value) { this.origin = value; }
    public void setTransit(Route value) { this.transit = value; }
    public void setStopover(Route value) { this.stopover = value; }
    public void setDestination(Route value) { this.destination = value; }
    public void setLink(TradeLink value) { this.link = value; }

    @Override
    public String toString()
    {
        return this.origin + " > " + this.destination;
    }
}
