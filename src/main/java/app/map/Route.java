/*
 * Carries one ranked route result, a station Commodity with a label, counters and a list of
 * TimeRecord legs, and moves it between Android components as a Parcelable. The constructor stores
 * several arguments under fields with other names, so what a getter returns depends on the
 * argument's position, not its parameter name. accuracy and score start at -1 and change only
 * through their setters or, for accuracy, the parcel.
 */
package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Route implements Parcelable {
	
	private long timestamp;
	private Commodity station;
	private int startIndex;
	private int duration;
	private int cost;
	private int penalty;
	private ArrayList legs = new ArrayList();
	private int delay;
	private int rank;
	private int hops;
	private String label;
	private int direction;
	private int accuracy;
	private int score;
	
	public int getDelay(){return this.delay;}
	public int getDuration(){return this.duration;}
	public int describeContents(){ return 0; }
	public int getScore(){return this.score;}
	public int getStartIndex(){return this.startIndex;}
	public int getPenalty(){return this.penalty;}
	public int getRank(){return this.rank;}
	public int getHops(){return this.hops;}
	/**
	 * The id is the timestamp, so setTimestamp also changes what getId returns.
	 */
	public long getId(){return this.timestamp;}
	public ArrayList getLegs(){return this.legs;}
	public Commodity getStation(){return station;}
	public String getLabel(){return label;}
	// Unit counters of the province's icon row (depots, garrisons, harbors, airports), carried in
	// the spare fields duration, cost, penalty and delay; the loader sets them to 0.
	public int getDepots(){return this.duration;}
	public int getGarrisons(){return this.cost;}
	public int getHarborCount(){return this.penalty;}
	public int getAirports(){return this.delay;}
	public void setAccuracy(int accuracy){this.accuracy = accuracy;}
	public void setScore(int score){this.score = score;}
	public void setPenalty(int penalty){this.penalty = penalty;}
	public void setTimestamp(long timestamp){this.timestamp = timestamp;}
	public String toString(){return this.station.getName();}
    
    /**
     * Arguments land by position: fare goes to cost, hops to penalty, rel to rank, rank to delay
     * and pathLength to hops, so getPenalty returns the hops argument and getHops returns
     * pathLength.
     */
    public Route(long ut, Commodity where, String route, int startIndex, int duration, int fare, int hops, int rel, int rank, int levels, ArrayList legs, int pathLength){
    	
    	this.timestamp = ut;
    	this.station = where;
    	label = route;
    	this.startIndex = startIndex;
    	this.duration = duration;
    	cost = fare;
    	this.penalty = hops;
    	this.rank = rel;
    	delay = rank;
    	// A null legs argument keeps the empty list from the field initializer, so getLegs never
    	// returns null after construction.
    	if(legs != null)
    	this.legs = legs;
    	this.hops = pathLength;
    	direction = 0;
    	accuracy = -1;
    	score = -1;
	}
	
    public static final Parcelable.Creator<Route> CREATOR
        = new Parcelable.Creator<Route>(){
    
    	    public Route createFromParcel(Parcel in) {
        	    return new Route(in);
    	    }
    
            public Route[] newArray(int size) {
        	    return new Route[size];
            }
    };
    	
	/**
	 * score is not written, so a copy read back has score 0 rather than the constructor's -1.
	 */
	public void writeToParcel(Parcel out, int flags){
		out.writeLong(timestamp);
    	out.writeParcelable(station, flags);
    	out.writeString(label);
    	out.writeInt(startIndex);
    	out.writeInt(duration);
    	out.writeInt(cost);
    	out.writeInt(penalty);
    	out.writeInt(rank);
    	out.writeInt(delay);
    	out.writeTypedList(legs);
    	out.writeInt(hops);
    	out.writeInt(direction);
    	out.writeInt(accuracy);
    }
    
    private Route(Parcel in){
    	
    	// An exception while reading leaves every later field at its default, and legs at the
    	// empty initializer list.
    	try{
    	
    	timestamp = in.readLong();
    	station = in.readParcelable(Commodity.class.getClassLoader());
    	label = in.readString();
    	startIndex = in.readInt();
    	duration = in.readInt();
    	cost = in.readInt();
    	penalty = in.readInt();
    	rank = in.readInt();
    	delay = in.readInt();
    	legs = new ArrayList();
    	// Legs are rebuilt with TimeRecord's creator, so the written list must hold TimeRecord
    	// objects.
    	in.readTypedList(legs, TimeRecord.CREATOR);
    	this.hops = in.readInt();
    	direction = in.readInt();
    	accuracy = in.readInt();
    	}
    	catch(Exception x){}
    }
}
