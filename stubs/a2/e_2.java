// Stand-in for the consent SDK (FormError, not served by any registry): no form exists, so none is ever made.
package a2;

public abstract class e_2 {

    /** getMessage */
    public abstract String a();
}
