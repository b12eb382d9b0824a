/*
 * Holds one literal int in a public static field that is not final.
 */
package eu.valriza.game.southamericamap;

public abstract class AttrIds {
    public static int attr_a = 2130771980;
}
