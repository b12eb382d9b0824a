package app.choice;

import java.util.ArrayList;
import java.util.List;

import app.util.DateFormats;
import choice.Events;

/**
 * In-memory statistics of the running app for the debug screen: log lines by type (1 banner ads,
 * 2 screen ads, 3 app-open ads, 4 technical), the menu events, and the start and last-entry times.
 */
public class GameStats {

    /**
     * types and lines are parallel lists: entry i of one belongs to entry i of the other, and add
     * appends to both.
     */
    private final List<Integer> types = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private long startTime;
    private long lastTime;

    public GameStats() {
        reset();
    }

    // The purchase check behind the debug screen. No purchase is recorded in this app, so it stays
    // false and the debug screen stays locked.
    public boolean hasPurchase() {
        return false;
    }

    public synchronized void log(String message, int type) {
        add(DateFormats.currentTimeMillis(), type, message);
    }

    /**
     * Events are stored with type 0, so only level 0 shows them.
     */
    public synchronized void addEvent(long time, Events.Type type) {
        add(time, 0, "EVENT " + type.name());
    }

    /**
     * Runs under the caller's lock. lastTime takes the given time even when it is earlier than the
     * previous entry.
     */
    private void add(long time, int type, String message) {
        lastTime = time;
        types.add(type);
        // Only the time of day is kept, so entries from different days cannot be told apart.
        lines.add(DateFormats.formatDate(time, "HH:mm:ss") + " " + message);
    }

    // Level 0 gives every entry, events included; levels 1 to 4 give the log lines of that type.
    public synchronized String getLevelText(int level) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (level == 0 || types.get(i) == level) {
                text.append(lines.get(i)).append('\n');
            }
        }
        return text.toString();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * This also restarts the start time, so the stats cover only the span since the last reset.
     */
    public synchronized void reset() {
        types.clear();
        lines.clear();
        startTime = DateFormats.currentTimeMillis();
        lastTime = startTime;
    }
}
