// Stand-in for the Google Mobile Ads SDK (not served by any registry): the status handed to the listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
