/*
 * Base for an action run on an Event, with a start and end pair fixed at construction.
 */
package app.listener;

import app.event.Event;

public abstract class IndexedAction {

    public abstract void perform(final Event event);
    public final int start;
    public final int end;
    public IndexedAction(final int start, final int end) {
        this.start = start;
        this.end = end;
    }

}
