/*
 * Sorts one turn's Itineraries into eight lists by DiplomacyState: six by relation and two for sea
 * with or without a port. A state that matches none of the eight branches is dropped, and
 * duplicates are kept. Four lists have getters that return the live lists, and toString adds the
 * sizes of the anonymous and neutral-set lists.
 */
package app.map;

import app.util.AppUtils;

import java.util.ArrayList;

public class TurnItineraries
{
    private long turn;
    private ArrayList anonymousItineraries;
    private ArrayList neutralSetItineraries;
    private ArrayList pactItineraries;
    private ArrayList peaceItineraries;
    private ArrayList allianceItineraries;
    private ArrayList warItineraries;
    private ArrayList seaWithPortItineraries;
    private ArrayList seaWithoutPortItineraries;

    /**
     * All eight lists start empty here, so addItinerary and the getters never meet null.
     */
    public TurnItineraries(long turn)
    {
        this.turn = turn;
        this.anonymousItineraries = new ArrayList();
        this.neutralSetItineraries = new ArrayList();
        this.pactItineraries = new ArrayList();
        this.peaceItineraries = new ArrayList();
        this.allianceItineraries = new ArrayList();
        this.warItineraries = new ArrayList();
        this.seaWithPortItineraries = new ArrayList();
        this.seaWithoutPortItineraries = new ArrayList();
    }

    /**
     * The checks compare with ==, so a null state falls through every branch and is ignored.
     */
    public void addItinerary(DiplomacyState state, Itinerary line)
    {
        if (state == DiplomacyState.dsNeutralAnonymous)
        {
            this.anonymousItineraries.add(line);
        }
        else if (state == DiplomacyState.dsNeutralSet)
        {
            this.neutralSetItineraries.add(line);
        }
        else if (state == DiplomacyState.dsPact)
        {
            this.pactItineraries.add(line);
        }
        else if (state == DiplomacyState.dsPeace)
        {
            this.peaceItineraries.add(line);
        }
        else if (state == DiplomacyState.dsAlliance)
        {
            this.allianceItineraries.add(line);
        }
        else if (state == DiplomacyState.dsWar)
        {
            this.warItineraries.add(line);
        }
        else if (state == DiplomacyState.dsNeutralSeaWithPort)
        {
            this.seaWithPortItineraries.add(line);
        }
        else if (state == DiplomacyState.dsNeutralSeaWithoutPort)
        {
            this.seaWithoutPortItineraries.add(line);
        }
    }

    public ArrayList getAnonymousItineraries() { return this.anonymousItineraries; }
    public ArrayList getNeutralSetItineraries() { return this.neutralSetItineraries; }

    public ArrayList getSeaWithPortItineraries() { return this.seaWithPortItineraries; }
    public ArrayList getSeaWithoutPortItineraries() { return this.seaWithoutPortItineraries; }

    @Override
    public String toString()
    {
        // For example, a turn with 3 anonymous itineraries and 1 neutral-set itinerary renders as
        // the formatted turn followed by " - 3/1".
        return AppUtils.longToString(this.turn) + " - " + this.anonymousItineraries.size() + "/" + this.neutralSetItineraries.size();
    }
}
