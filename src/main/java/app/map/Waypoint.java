/*
 * Ties a Route to two ints, sequence and index, and parcels them in that order. The only
 * constructor is private, so other classes obtain instances only through CREATOR reading a parcel.
 * toString joins the station name and the index with a caret.
 */
package app.map;

public class Waypoint implements android.os.Parcelable
{
    private Route location;
    private int sequence;
    private int index;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return this.location.getStation().getName() + "^" + this.index;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags)
    {
        parcel.writeParcelable(this.location, flags);
        parcel.writeInt(this.sequence);
        parcel.writeInt(this.index);
    }

    //--CREATOR---------------------------------------------------------------------------------------------------------
    public static final android.os.Parcelable.Creator<Waypoint> CREATOR = new android.os.Parcelable.Creator<Waypoint>()
    {
        public Waypoint createFromParcel(android.os.Parcel in){ return new Waypoint(in); }
        public Waypoint[] newArray(int size) { return new Waypoint[size]; }
    };

    private Waypoint(android.os.Parcel parcel)
    {
        try
        {
            // The nested Route is resolved with Country's class loader. A failed read is
            // swallowed, leaving the later fields at their defaults.
            this.location = parcel.readParcelable(Country.class.getClassLoader());
            this.sequence = parcel.readInt();
            this.index = parcel.readInt();
        }
        catch (Exception ex) {}
    }
}
