/*
 * Holds one map feature's geometry lists together with its place, zoom range, ranking and box,
 * answers point hit tests against its outlines or areas, and travels between Android components as
 * a Parcelable. MapLayer changes the Point and Marker objects inside these lists in place, and
 * inBounds reads the same live box fields that MapLayer shifts and scales. A parcel round trip
 * keeps the scalar fields, center, bounds and items but comes back with empty geometry lists, so
 * hitTest on a restored copy returns 0.
 */
package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
Groups the outlines, paths, areas and markers that make up one map feature.
A MapLayer moves and scales several such features together.
*/
public class Feature implements Parcelable {
    
    /**
     * hitTest returns this object's id and toString its name, so it must be non-null for those
     * calls.
     */
    private Commodity place;
    private String name;
    private int type;
    /**
     * Kept as a fraction: the constructor divides its integer argument by 100, so 150 becomes 1.5.
     */
    private float minZoom;
    private float maxZoom;
    private int level;
    private int rank;
    private int sortOrder;
    private int weight; 
    private Point center;
    /**
     * Live box read by inBounds, with top and height bounding x and bottom and scale bounding y;
     * MapLayer rebuilds them from left, right, width and rotation.
     */
    private MapPointRecord bounds;
    private int flags;
    private String caption;
    private String label;
    private int extra;
    
    /**
     * The four geometry lists are the caller's objects, stored without copying, so MapLayer's
     * transforms move the caller's points too.
     */
    private ArrayList outlines;
    private ArrayList paths;
    private ArrayList areas;
    private ArrayList markers;
    /**
     * The only list written to the parcel; its elements are read back as CommodityStack.
     */
    private ArrayList items = new ArrayList();
    
    
    /**
     * Even-odd ray test: a ray from the point toward +x flips inside at each edge it crosses, and
     * prev trails i so every edge (prev, i) is visited once, including the closing one. For the
     * square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the edges at x = 0 and x = 10
     * straddle y = 5, and only 5 < 10 toggles, so the result is true. An empty ring skips the loop
     * and returns false.
     */
    private boolean pointInRing(MapBorder ring, float ox, float oy){
    
    	if(ring == null)
    		return false;
        
        // index of the point before the current one, wrapping to the last point
        int prev = ring.points.size() - 1;
        boolean inside = false;
        
        for(int i=0; i < ring.points.size(); i++){
            
            Point xy1 = (Point)ring.points.get(i);
            Point xy2 = (Point)ring.points.get(prev);
            
            // Only an edge with one end above oy and one not can cross the ray, and this check
            // also keeps the divisor xy2.y - xy1.y nonzero.
            if((xy1.y > oy) != (xy2.y > oy)){
            
                // Interpolates the edge's x at height oy and counts the crossing only when it lies
                // to the right of ox.
                if(ox < ((xy2.x - xy1.x) * (oy - xy1.y)) / (xy2.y - xy1.y) + xy1.x)
                    inside = !inside;
            }
            
            prev = i;
        }
        
        return inside;
    }
    
    /**
     * True when ox lies in [top, height] and oy in [bottom, scale], both ends inclusive.
     */
    public boolean inBounds(float ox, float oy){
    
        return this.bounds.top <= ox && this.bounds.bottom <= oy && this.bounds.height >= ox && this.bounds.scale >= oy;
    }
    
    public Feature(Commodity commodity, String name, int type, int minZoom, int maxZoom, String label, int level, int rank, int order, int weight,
        ArrayList outlines, ArrayList paths, ArrayList areas, ArrayList markers, Point center, MapPointRecord bounds, int flags, String caption, int extra){
        
        this.place = commodity;
        this.name = name;
        this.type = type;
        // The integer zoom arrives scaled by 100, so the stored value is the argument divided by
        // 100.
        this.minZoom = (float)minZoom / 100f;
        this.maxZoom = (float)maxZoom / 100f;
        
        this.level = level;
        this.rank = rank;
        this.sortOrder = order;
        this.weight = weight;
        this.label = label;
        
        this.outlines = outlines;
        this.paths = paths;
        this.areas = areas;
        this.markers = markers;
        this.center = center;
        this.bounds = bounds;
        this.flags = flags;
        this.caption = caption;
        this.extra = extra;
    }
    
    /**
     * Type 1 tests the outlines and type 2 the areas; any other type finds no list and returns 0.
     */
    public long hitTest(int type, float x, float y){
    
    	ArrayList hittables = null;
    	if(type == 1)
    		hittables = outlines;
		if(type == 2)
			hittables = areas;
            
        if(hittables != null){
                
            for(int i=0; i < hittables.size(); i++){
        		// The first ring containing the point wins, and the result is the place's id
        		// rather than an index.
        		if(pointInRing((MapBorder)hittables.get(i), x, y))
            		return this.place.getId();
        	}
        }
        
        return 0;
    }
    
    public ArrayList getPaths(){return paths;}
    public ArrayList getMarkers(){return markers;}
    public ArrayList getOutlines(){return outlines;}
    public ArrayList getAreas(){return areas;}
    public int getType(){return this.type;}
    public Commodity getPlace(){return place;}
    public String getLabel(){return label;}    
    public String getName(){return name;}
    public ArrayList getItems(){return items;}
    public MapPointRecord getBounds(){return bounds;}
    public int getRank(){return rank;}
    public int getLevel(){return level;}
    public int getSortOrder(){return sortOrder;}
    public int getWeight(){return weight;}
    public Point getCenter(){return center;}
    public String getCaption(){return caption;}
    public int getFlags(){return flags;}
    public int getExtra(){return extra;}
    public int describeContents(){ return 0; }
    public String toString(){return place.getName();}
    
    public static final Parcelable.Creator<Feature> CREATOR
        = new Parcelable.Creator<Feature>(){
    
    		public Feature createFromParcel(Parcel in) {
        	        return new Feature(in);
    		}
    		
    		public Feature[] newArray(int size) {
        	        return new Feature[size];
    		}
    };
    	
	/**
	 * Field order here must match the Parcel constructor read for read. Outlines, paths, areas and
	 * markers are not written.
	 */
	public void writeToParcel(Parcel out, int flags){
    		
    		out.writeParcelable(place, flags);
    		out.writeString(name);
    		out.writeInt(type);
    		out.writeFloat(minZoom);
    		out.writeFloat(maxZoom);
    		out.writeString(label);
    		out.writeInt(level);
    		out.writeInt(rank);
    		out.writeInt(sortOrder);
    		out.writeInt(weight);
    		out.writeParcelable(center, flags);
    		out.writeParcelable(bounds, flags);
    		out.writeInt(this.flags);
    		out.writeString(caption);
    		out.writeTypedList(items);
    		out.writeInt(extra);
    	}
    
	private Feature(Parcel in){
    		
        	// An exception during reading ends the reads and leaves every later field at its
        	// default.
        	try{
        	
        	this.place = in.readParcelable(Commodity.class.getClassLoader());
            	this.name = in.readString();
            	this.type = in.readInt();
            	// Written already divided by 100, so it is read back unchanged.
            	this.minZoom = in.readFloat();
            	this.maxZoom = in.readFloat();
            	this.label = in.readString();	
            	this.level = in.readInt();
            	this.rank = in.readInt();
            	this.sortOrder = in.readInt();
            	this.weight = in.readInt();
            	// Geometry is not in the parcel, so the four lists start empty.
            	this.outlines = new ArrayList();
            	this.paths = new ArrayList();
            	this.areas = new ArrayList();
            	this.markers = new ArrayList();
            	this.center = in.readParcelable(Point.class.getClassLoader());
            	this.bounds = in.readParcelable(MapPointRecord.class.getClassLoader());
            	this.flags = in.readInt();
            	this.caption = in.readString();
            	this.items = new ArrayList();
            	// Reads with the CommodityStack creator, matching the writeTypedList call for
            	// items.
            	in.readTypedList(this.items, CommodityStack.CREATOR);
            	this.extra = in.readInt();
            	}
            	catch(Exception x){}
    	}
	
	public void setRank(int rank){this.rank = rank;}
	public void setExtra(int extra){this.extra = extra;}
	public void setFlags(int flags){this.flags = flags;}
	
}
