// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): gives the signal an ad load sends.
package adsapi;

import adsclient.AdSignal;

public interface SignalProvider {
    AdSignal getSignal();
}
