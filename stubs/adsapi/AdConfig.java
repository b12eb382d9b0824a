// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): an ad load's configuration.
package adsapi;

public class AdConfig {
}
