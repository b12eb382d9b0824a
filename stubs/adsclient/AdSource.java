// Stand-in for the Google Mobile Ads SDK's internals (not served by any registry): a loaded ad's response.
package adsclient;

public interface AdSource {
    String getResponseString();
}
