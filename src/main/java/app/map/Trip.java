/*
 * Describes one trip, with title, subtitle, start and end times kept as strings, operator,
 * distance, passenger and capacity counts and an origin Point, and carries it through a Parcel
 * together with a legs list. writeToParcel and the private Parcel constructor must read and write
 * the same fields in the same order, ending with legs. Only the getters expose the values; the
 * constructor is the one place that sets them apart from the parcel.
 */
package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Trip implements Parcelable {
	
	private String title, subtitle, startTime, endTime, operator;
	private ArrayList legs = new ArrayList();
	private Point origin;
	private long distance;
	private int passengers, capacity;
	
	public String getTitle(){return this.title;}
	public String getOperator(){return this.operator;}
	public int describeContents(){ return 0; }
	public long getDistance(){return this.distance;}
	public int getCapacity(){return this.capacity;}
	public String getStartTime(){return this.startTime;}
	public String getEndTime(){return this.endTime;}
	public Point getOrigin(){return this.origin;}
	public int getPassengers(){return this.passengers;}
    public String toString(){return this.title;}
    
    public Trip(String title, String subtitle, long distance, String startTime, String endTime, String operator, int passengers, int capacity, Point origin){
    	
    	this.title = title;
    	this.subtitle = subtitle;
    	this.distance = distance;
    	this.startTime = startTime;
    	this.endTime = endTime;
    	this.operator = operator;
    	this.passengers = passengers;
    	this.capacity = capacity;
    	this.origin = origin;
    	// legs has no constructor argument, so every new Trip starts with an empty list.
    	this.legs = new ArrayList();
	}
	
    public static final Parcelable.Creator<Trip> CREATOR
        = new Parcelable.Creator<Trip>(){
    
    	    public Trip createFromParcel(Parcel in) {
        	    return new Trip(in);
    	    }
    
            public Trip[] newArray(int size) {
        	    return new Trip[size];
            }
    };
    	
	/**
	 * Order must match the Parcel constructor.
	 */
	public void writeToParcel(Parcel out, int flags){
		out.writeString(title);
		out.writeString(subtitle);
		out.writeLong(distance);
		out.writeString(startTime);
		out.writeString(endTime);
    	out.writeString(operator);
    	out.writeInt(passengers);
    	out.writeInt(capacity);
    	// Read back with Point's class loader, so the origin must be a Point or null.
    	out.writeParcelable(origin, flags);
    	out.writeTypedList(legs);
    }
    
    private Trip(Parcel in){
    	
    	// An exception while reading leaves every later field at its default.
    	try{
    	
    	title = in.readString();
    	subtitle = in.readString();
    	distance = in.readLong();
    	startTime = in.readString();
    	endTime = in.readString();
    	operator = in.readString();
    	passengers = in.readInt();
    	capacity = in.readInt();
    	origin = in.readParcelable(Point.class.getClassLoader());
    	legs = new ArrayList();
    	// Legs are rebuilt with CommodityStack's creator, so the written list must hold
    	// CommodityStack objects.
    	in.readTypedList(legs, CommodityStack.CREATOR);
    	}
    	catch(Exception x){}
    }
}
