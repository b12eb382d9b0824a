// Stand-in for the Google Mobile Ads SDK (not served by any registry): an ad request, a plain value.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
