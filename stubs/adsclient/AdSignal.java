// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): the signal an ad load sends.
package adsclient;

public class AdSignal {
}
