/*
 * Describes a voyage as an ordered list of Route locations plus a stance, cargo, speed, capacity,
 * crew, id, and start and end times, and carries it across a Parcel. writeToParcel and the Parcel
 * constructor use one fixed field order. The stance is sent as the int from getValue and rebuilt
 * through DiplomacyState.fromValue. The public constructor starts with no locations and an end
 * time of 0. addLocation appends in call order, and setEndTime fills in the end time later.
 */
package app.map;

import java.util.ArrayList;

public class Voyage implements android.os.Parcelable
{
    private ArrayList locations = new ArrayList();
    private DiplomacyState stance;
    private int cargo;
    private int speed;
    private int capacity;
    private int crew;
    private long id;
    private long startTime;
    private long endTime;

    /**
     * Class-level values shared by every Voyage, not per-instance state.
     */
    public static int nextId = 0;
    public static int minSpeed = 1;
    public static int mediumSpeed = 2;
    public static int defaultSpeed = 1;
    public static int maxCrew = 10;

    public Voyage(long id, int shipCapacity, DiplomacyState stance, long startTime, int speed, int crew, int cargo)
    {
        this.locations = new ArrayList();
        this.id = id;
        this.capacity = shipCapacity;
        this.stance = stance;
        this.startTime = startTime;
        this.endTime = 0;
        this.speed = speed;
        this.crew = crew;
        this.cargo = cargo;
    }

    public void addLocation(Route location)
    {
        this.locations.add(location);
    }

    public ArrayList getLocations() { return this.locations; }
    public DiplomacyState getStance() { return this.stance; }
    public long getStartTime() { return this.startTime; }
    public long getEndTime() { return this.endTime; }
    public int getCapacity() { return this.capacity; }
    public int getCrew() { return this.crew; }
    public int getCargo() { return this.cargo; }

    public void setStartTime(long value) { this.startTime = value; }
    public void setEndTime(long value) { this.endTime = value; }
    public void setId(long value) { this.id = value; }
    public void setCapacity(int value) { this.capacity = value; }
    public void setCrew(int value) { this.crew = value; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        String result = "empty";

        // Fewer than two locations gives "empty". With stops A, B, C and stance S the text is
        // "A>C-" followed by S's own text, skipping the middle stop.
        if (this.locations.size() > 1)
        {
            result = ((Route)this.locations.get(0)).getStation().getName() + ">" + ((Route)this.locations.get(this.locations.size() - 1)).getStation().getName() + "-" + this.stance.toString();
        }

        return result;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags)
    {
        parcel.writeLong(this.id);
        // Locations go out as a typed list with no per-item class, so every element must be a
        // Route for Route.CREATOR to read it back.
        parcel.writeTypedList(this.locations);
        parcel.writeInt(this.capacity);
        parcel.writeInt(this.stance.getValue());
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeInt(this.speed);
        parcel.writeInt(this.crew);
        parcel.writeInt(this.cargo);
    }

    //--CREATOR---------------------------------------------------------------------------------------------------------
    public static final android.os.Parcelable.Creator<Voyage> CREATOR = new android.os.Parcelable.Creator<Voyage>()
    {
        public Voyage createFromParcel(android.os.Parcel in){ return new Voyage(in); }
        public Voyage[] newArray(int size) { return new Voyage[size]; }
    };

    private Voyage(android.os.Parcel parcel)
    {
        // Reading follows the write order exactly. Any exception is swallowed and leaves the
        // remaining fields at their defaults.
        try
        {
            this.id = parcel.readLong();
            this.locations = new ArrayList();
            parcel.readTypedList(this.locations, Route.CREATOR);
            this.capacity = parcel.readInt();
            this.stance = DiplomacyState.fromValue(parcel.readInt());
            this.startTime = parcel.readLong();
            this.endTime = parcel.readLong();
            this.speed = parcel.readInt();
            this.crew = parcel.readInt();
            this.cargo = parcel.readInt();
        }
        catch (Exception ex) {}
    }

}
