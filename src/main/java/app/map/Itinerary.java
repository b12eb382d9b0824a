/*
 * Keeps an origin Route with an ordered list of stop Routes appended by addStop, and sends both
 * through a Parcel. The stops go out with writeTypedList, which stores no per-item class. Reading
 * them back therefore depends on Route.CREATOR, and every stop must be a Route.
 */
package app.map;

import java.util.ArrayList;

public class Itinerary implements android.os.Parcelable
{
    private Route origin;
    private ArrayList stops = new ArrayList();

    public Itinerary(Route origin)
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
        // The text is just the origin station's name, whatever the stops.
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
    public static final android.os.Parcelable.Creator<Itinerary> CREATOR = new android.os.Parcelable.Creator<Itinerary>()
    {
        public Itinerary createFromParcel(android.os.Parcel in){ return new Itinerary(in); }
        public Itinerary[] newArray(int size) { return new Itinerary[size]; }
    };

    private Itinerary(android.os.Parcel parcel)
    {
        // If any read throws, the exception is dropped and the fields not yet read keep their
        // defaults.
        try
        {
            this.origin = parcel.readParcelable(Country.class.getClassLoader());
            this.stops = new ArrayList();
            parcel.readTypedList(this.stops, Route.CREATOR);
        }
        catch (Exception ex) {}
    }
}
