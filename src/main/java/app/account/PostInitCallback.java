package app.account;

/**
 * What a service hands back when its post-initialization has completed.
 */
public class PostInitCallback {
}
