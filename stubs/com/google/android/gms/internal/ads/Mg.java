// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): a feature flag with its value.
package com.google.android.gms.internal.ads;

public final class Mg {

    /** Loading on the background executor: off. */
    public static final Mg j = new Mg(Boolean.FALSE);

    private final Object value;

    Mg(Object value) {
        this.value = value;
    }

    /** The flag's value. */
    public Object e() {
        return value;
    }
}
