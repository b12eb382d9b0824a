/*
 * Holds one literal int in a public static field that is not final.
 */
package eu.valriza.game.southamericamap;

public abstract class RawIds {
    public static int raw_a = 2131623937;
}
