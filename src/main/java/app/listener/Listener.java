/*
 * Callback contract that receives one Event per accept call.
 */
package app.listener;

import app.event.Event;

public interface Listener {

    void accept(final Event event);

}
