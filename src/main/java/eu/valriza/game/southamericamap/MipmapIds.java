/*
 * Holds one literal int in a public static field that is not final.
 */
package eu.valriza.game.southamericamap;

public abstract class MipmapIds {
    public static int mipmap_a = 2131951618;
}
