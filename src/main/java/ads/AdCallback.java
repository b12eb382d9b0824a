package ads;

/**
 * Receives the outcome of an AdLoader load; the loader only hands it on.
 */
public interface AdCallback {
}
