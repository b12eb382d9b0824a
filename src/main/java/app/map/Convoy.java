/*
 * Holds an origin Route and an ordered list of stop Routes and parcels them. Stops keep the order
 * of the addStop calls, with no duplicate check. The origin is written as a nested Parcelable and
 * the stops as a typed list, so every stop must be a Route, and reading restores them with
 * Route.CREATOR.
 */
package app.map;

import java.util.ArrayList;

public class Convoy implements android.os.Parcelable
{
    private Route origin;
    private ArrayList stops = new ArrayList();

    public Convoy(Route origin)
    {
        this.stops = new ArrayList();
        this.origin = origin;
    }

    public void addStop(Route stop)
    {
        this.stops.add(stop);
    }

    public ArrayList getStops() { return this.stops; }
    public Route getOrigin() { return this.origin; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Only the origin's station name is shown. The stops are not part of the text.
        String result = this.origin.getStation().getName();

        return result;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags)
    {
        parcel.writeParcelable(this.origin, flags);
        parcel.writeTypedList(this.stops);
    }

    //--CREATOR---------------------------------------------------------------------------------------------------------
    public static final android.os.Parcelable.Creator<Convoy> CREATOR = new android.os.Parcelable.Creator<Convoy>()
    {
        public Convoy createFromParcel(android.os.Parcel in){ return new Convoy(in); }
        public Convoy[] newArray(int size) { return new Convoy[size]; }
    };

    private Convoy(android.os.Parcel parcel)
    {
        try
        {
            // Any exception during reading is swallowed, leaving the fields not yet read at their
            // defaults.
            this.origin = parcel.readParcelable(Country.class.getClassLoader());
            this.stops = new ArrayList();
            parcel.readTypedList(this.stops, Route.CREATOR);
        }
        catch (Exception ex) {}
    }
}
