/*
 * Stores a pair of ints, from and to, and parcels them as two ints in that order. Only to has a
 * getter.
 */
package app.map;

public class Interval implements android.os.Parcelable
{
    private int from;
    private int to;

    public Interval(int from, int to)
    {
        this.from = from;
        this.to = to;
    }

    public int getTo() { return this.to; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // For from 3 and to 7 this yields ">3-7".
        return ">" + this.from + "-" + this.to;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags)
    {
        // The Parcel constructor reads the values back in this order and swallows any read
        // exception.
        parcel.writeInt(this.from);
        parcel.writeInt(this.to);
    }

    //--CREATOR---------------------------------------------------------------------------------------------------------
    public static final android.os.Parcelable.Creator<Interval> CREATOR = new android.os.Parcelable.Creator<Interval>()
    {
        public Interval createFromParcel(android.os.Parcel in){ return new Interval(in); }
        public Interval[] newArray(int size) { return new Interval[size]; }
    };

    private Interval(android.os.Parcel parcel)
    {
        try
        {
            this.from = parcel.readInt();
            this.to = parcel.readInt();
        }
        catch (Exception ex) {}
    }
}
