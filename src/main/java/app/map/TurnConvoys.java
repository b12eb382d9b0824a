/*
 * Sorts one turn's Convoys into thirteen lists keyed by DiplomacyState and a sea code. addConvoy
 * picks the list: code 1 has seven lists, including one for dsNeutralSeaBasic, and code 2 has six,
 * one for each of the other states. Only the anonymous and neutral-set lists of code 2 have
 * getters, and toString prints just the turn.
 */
package app.map;

import app.util.AppUtils;

import java.util.ArrayList;

public class TurnConvoys
{
    private long turn;
    private ArrayList anonymousConvoys;
    private ArrayList neutralSetConvoys;
    private ArrayList pactConvoys;
    private ArrayList peaceConvoys;
    private ArrayList allianceConvoys;
    private ArrayList warConvoys;
    private ArrayList seaBasicConvoys;
    private ArrayList anonymousSeaConvoys;
    private ArrayList neutralSetSeaConvoys;
    private ArrayList pactSeaConvoys;
    private ArrayList peaceSeaConvoys;
    private ArrayList allianceSeaConvoys;
    private ArrayList warSeaConvoys;

    /**
     * Every list is created here, so addConvoy never adds to null.
     */
    public TurnConvoys(long turn)
    {
        this.turn = turn;
        this.anonymousConvoys = new ArrayList();
        this.neutralSetConvoys = new ArrayList();
        this.pactConvoys = new ArrayList();
        this.peaceConvoys = new ArrayList();
        this.allianceConvoys = new ArrayList();
        this.warConvoys = new ArrayList();
        this.seaBasicConvoys = new ArrayList();
        this.anonymousSeaConvoys = new ArrayList();
        this.neutralSetSeaConvoys = new ArrayList();
        this.pactSeaConvoys = new ArrayList();
        this.peaceSeaConvoys = new ArrayList();
        this.allianceSeaConvoys = new ArrayList();
        this.warSeaConvoys = new ArrayList();
    }

    /**
     * A convoy with any other sea code, or with a state that has no list for its code, is dropped
     * without notice. The same convoy can be added any number of times.
     */
    public void addConvoy(DiplomacyState state, Convoy line, int sea)
    {
        if (sea == 1)
        {
            if (state == DiplomacyState.dsNeutralAnonymous)
            {
                this.anonymousConvoys.add(line);
            }
            else if (state == DiplomacyState.dsNeutralSet)
            {
                this.neutralSetConvoys.add(line);
            }
            else if (state == DiplomacyState.dsPact)
            {
                this.pactConvoys.add(line);
            }
            else if (state == DiplomacyState.dsPeace)
            {
                this.peaceConvoys.add(line);
            }
            else if (state == DiplomacyState.dsAlliance)
            {
                this.allianceConvoys.add(line);
            }
            else if (state == DiplomacyState.dsWar)
            {
                this.warConvoys.add(line);
            }
            else if (state == DiplomacyState.dsNeutralSeaBasic)
            {
                this.seaBasicConvoys.add(line);
            }
        }
        else if (sea == 2)
        {
            // Code 2 has no dsNeutralSeaBasic branch. So addConvoy(dsNeutralSeaBasic, c, 2) stores
            // nothing, while addConvoy(dsWar, c, 2) goes to warSeaConvoys.
            if (state == DiplomacyState.dsNeutralAnonymous)
            {
                this.anonymousSeaConvoys.add(line);
            }
            else if (state == DiplomacyState.dsNeutralSet)
            {
                this.neutralSetSeaConvoys.add(line);
            }
            else if (state == DiplomacyState.dsPact)
            {
                this.pactSeaConvoys.add(line);
            }
            else if (state == DiplomacyState.dsPeace)
            {
                this.peaceSeaConvoys.add(line);
            }
            else if (state == DiplomacyState.dsAlliance)
            {
                this.allianceSeaConvoys.add(line);
            }
            else if (state == DiplomacyState.dsWar)
            {
                this.warSeaConvoys.add(line);
            }
        }
    }

    /**
     * These return the live lists, so callers see later additions, and changes made through them
     * affect this object.
     */
    public ArrayList getAnonymousSeaConvoys() { return this.anonymousSeaConvoys; }
    public ArrayList getNeutralSetSeaConvoys() { return this.neutralSetSeaConvoys; }

    @Override
    public String toString()
    {
        // The text is the turn formatted by AppUtils.longToString, with no convoy counts.
        return AppUtils.longToString(this.turn);
    }
}
