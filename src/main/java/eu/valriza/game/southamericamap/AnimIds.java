/*
 * Holds one literal int and one value copied from R.anim in public static fields that are not
 * final.
 */
package eu.valriza.game.southamericamap;

public abstract class AnimIds {
    public static int anim_a = 2131820555;

    public static int click = R.anim.click;
}
