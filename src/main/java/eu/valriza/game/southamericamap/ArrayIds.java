/*
 * Holds literal ints and values copied from R.array in public static fields that are not final.
 * Values rise from array_a to array_h, and the named fields each read the R.array entry of the
 * same name.
 */
package eu.valriza.game.southamericamap;

public abstract class ArrayIds {
    public static int array_a = 2130903040;

    public static int array_b = 2130903041;

    public static int array_c = 2130903051;

    public static int array_d = 2130903052;

    public static int array_e = 2130903056;

    public static int array_f = 2130903060;

    public static int array_g = 2130903063;

    public static int array_h = 2130903078;



    public static int COUNTRIES = R.array.COUNTRIES;

    public static int flag_patterns = R.array.flag_patterns;

    public static int matchModes = R.array.matchModes;

    public static int matchTypes = R.array.matchTypes;

    public static int PROVINCES = R.array.PROVINCES;
}
