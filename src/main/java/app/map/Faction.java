package app.map;

/**
 * A player of a match and the nation it plays (Constants.setPlayerRegion).
 */
public class Faction {

    /**
     * The player number; Constants.getFaction looks factions up by it.
     */
    private int id;
    private long nationId;

    public Faction(int id, long nationId) {
        this.id = id;
        this.nationId = nationId;
    }

    public int getId() {
        return id;
    }

    public long getNationId() {
        return nationId;
    }
}
