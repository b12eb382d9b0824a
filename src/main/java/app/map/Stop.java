/*
 * Ties a Route to an arrival day and a departure day and parcels the three as a nested Parcelable
 * and two ints, read back in the same order. toString joins the station name and the arrival day
 * with a caret, so station A arriving on day 3 gives "A^3".
 */
package app.map;

public class Stop implements android.os.Parcelable
{
    private Route location;
    private int arrivalDay;
    private int departureDay;

    public Stop(Route location, int arrivalDay, int departureDay)
    {
        this.location = location;
        this.arrivalDay = arrivalDay;
        this.departureDay = departureDay;
    }

    public int getArrivalDay() { return this.arrivalDay; }
    public int getDepartureDay() { return this.departureDay; }
    public Route getLocation() { return this.location; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return this.location.getStation().getName() + "^" + this.arrivalDay;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags)
    {
        parcel.writeParcelable(this.location, flags);
        parcel.writeInt(this.arrivalDay);
        parcel.writeInt(this.departureDay);
    }

    //--CREATOR---------------------------------------------------------------------------------------------------------
    public static final android.os.Parcelable.Creator<Stop> CREATOR = new android.os.Parcelable.Creator<Stop>()
    {
        public Stop createFromParcel(android.os.Parcel in){ return new Stop(in); }
        public Stop[] newArray(int size) { return new Stop[size]; }
    };

    private Stop(android.os.Parcel parcel)
    {
        try
        {
            // The nested Route is resolved with Country's class loader. A read exception is
            // swallowed and leaves the later fields at null or 0.
            this.location = parcel.readParcelable(Country.class.getClassLoader());
            this.arrivalDay = parcel.readInt();
            this.departureDay = parcel.readInt();
        }
        catch (Exception ex) {}
    }
}
