/*
 * Records an origin and destination name, a cost, and a goods list that starts empty; setGoods
 * swaps in the caller's list. toString gives, for example, "A > B :2.5".
 */
package app.map;

import java.util.ArrayList;

public class TradeLink
{
    private String origin;
    private String destination;
    private double cost;
    private ArrayList goods;

    public TradeLink(String origin, String destination, double cost)
    {
        this.goods = new ArrayList();
        this.origin = origin;
        this.destination = destination;
        this.cost = cost;
    }

    public double getCost() { return this.cost; }
    public ArrayList getGoods() { return this.goods; }

    public void setCost(double value) { this.cost = value; }
    public void setGoods(ArrayList value) { this.goods = value; }

    @Override
    public String toString()
    {
        return this.origin + " > " + this.destination + " :" + this.cost;
    }
}
