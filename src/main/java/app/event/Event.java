package app.event;

/**
 * An event handed to a listener or an indexed action; they need nothing more of it than its type.
 */
public class Event {
}
