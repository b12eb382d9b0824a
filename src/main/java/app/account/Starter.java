package app.account;

/**
 * Starts an activity for a result on behalf of whatever holds the request.
 */
abstract class Starter {
    /**
     * This takes no arguments, so everything the start needs must be held by the instance.
     */
    public abstract void run();
}
