/*
 * Keeps a list of Features and moves, scales and resets every feature's geometry in place. scaleBy
 * and translateBy build on the current coordinates, while applyOffset and resetTransform rebuild
 * from the origin values kept in each Point, Marker and box. The mapLayer integer picks the pair
 * of lists to change, 1 for outlines with paths and 2 for areas with markers, and the j-th Marker
 * of the second list moves with the j-th ring of the first. updateExtent fills the four min/max
 * floats from one feature, while includeMarkers grows a separate Extent that the transforms also
 * move.
 */
package app.map;

import android.content.Context;

import java.util.ArrayList;

/*
Holds several Features and moves, scales and resets their geometry together.
*/
public class MapLayer {
    
    /**
     * Expected to hold Feature objects; setData swaps in the caller's list by reference.
     */
    public ArrayList features = new ArrayList();
    public ArrayList overlays = new ArrayList();
    /**
     * Set only by updateExtent and read through the getters; no transform changes them.
     */
    private float minY = 0, maxY = 0, minX = 0, maxX = 0;
    /**
     * Widened by includeMarkers and then moved, scaled and reset alongside the features.
     */
    private Extent extent = new Extent(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
    
    /**
     * Scales about offsetY, then shifts by offset: i = 10, offset = 5, scale = 2 and offsetY = 4
     * give 6 * 2 + 4 + 5 = 21.
     */
    public float mapCoord(float i, float offset, float scale, float offsetY){
    
    	return (i - offsetY) * scale + offsetY + offset;
    }
    
    /**
     * Inverse of mapCoord: (21 - 5 - 4) / 2 + 4 gives back 10. A scale of 0 makes float division
     * return an infinite or NaN result.
     */
    public float unmapCoord(float j, float offset, float scale, float offsetY){
    
    	return (j- offset - offsetY) / scale + offsetY;
    }
    
    public MapLayer(Context c, int width, int height){}
    
    /**
     * Takes the first outline of f, which must hold at least four points, and keeps the smallest
     * and largest y and x of its first four points. A null feature leaves all four values
     * unchanged.
     */
    public void updateExtent(Feature f){
    
    	if(f != null){
    		// There is no try block, so a feature with no outline, or with fewer than four points,
    		// throws to the caller.
    		MapBorder ext = (MapBorder)f.getOutlines().get(0);
        	Point e0 = (Point)ext.points.get(0);
        	Point e1 = (Point)ext.points.get(1);
        	Point e2 = (Point)ext.points.get(2);
        	Point e3 = (Point)ext.points.get(3);

        	ArrayList ys = new ArrayList();
        	ys.add(e0.y); ys.add(e1.y); ys.add(e2.y); ys.add(e3.y);
        	// For y values 3, 1, 4 and 2 this pass leaves minY at 1, and the next pass leaves maxY
        	// at 4.
        	minY = (Float)ys.get(0);
			for(int r=1; r < ys.size(); r++){
				if(minY > (Float)ys.get(r))
					minY = (Float)ys.get(r);
			}
			maxY = (Float)ys.get(0);
			for(int r=1; r < ys.size(); r++){
				if(maxY < (Float)ys.get(r))
					maxY = (Float)ys.get(r);
			}
        
        	ArrayList xs = new ArrayList();
        	xs.add(e0.x); xs.add(e1.x); xs.add(e2.x); xs.add(e3.x);
        	minX = (Float)xs.get(0);
			for(int r=1; r < xs.size(); r++){
				if(minX > (Float)xs.get(r))
					minX = (Float)xs.get(r);
			}
			maxX = (Float)xs.get(0);
			for(int r=1; r < xs.size(); r++){
				if(maxX < (Float)xs.get(r))
					maxX = (Float)xs.get(r);
			}
		}
	}

	/**
	 * Widens extent to cover the box of each Marker in the chosen list, 1 for paths and 2 for
	 * markers. Each new bound is also copied to its origin field, so later resets and offsets
	 * start from the widened extent. Any other mapLayer leaves shp null, the first size() call
	 * throws and is caught, and nothing changes. An exception partway through keeps the bounds
	 * widened so far.
	 */
	public void includeMarkers(int mapLayer){
    	
    	try{
    	Feature f;
    	for(int i=0; i < features.size(); i++){
    		f = (Feature)features.get(i);
    		ArrayList shp = null;
        	if(mapLayer == 1)
        		shp = f.getPaths();
    		if(mapLayer == 2)
    			shp = f.getMarkers();
    		Marker m;
    		for(int j=0; j < shp.size(); j++){
    			m = (Marker)shp.get(j);
    			// Only ever widens: an extent minX of -5 and a marker minX of -8 set both minX and
    			// originMinX to -8, while a marker at -3 changes nothing.
    			if(extent.minX > m.minX){
    				extent.originMinX = m.minX;
    				extent.minX = m.minX;
    			}
    			if(extent.minY > m.minY){
    				extent.originMinY = m.minY;
    				extent.minY = m.minY;
    			}
    			if(extent.maxX < m.maxX){
    				extent.originMaxX = m.maxX;
    				extent.maxX = m.maxX;
    			}
    			if(extent.maxY < m.maxY){
    				extent.originMaxY = m.maxY;
    				extent.maxY = m.maxY;
    			}
    		}
    	}
    	}
    	catch(Exception x){}
    }
    
    /**
     * f1's box height minus f0's box top, for example 120 - 100 = 20. It returns 0 when either
     * feature or its box is null and the access throws.
     */
    public float gapBetween(Feature f0, Feature f1){
    
    	float gap = 0f;
    	
    	try{
    	gap = f1.getBounds().height - f0.getBounds().top;
    	}
    	catch(Exception x){}
    	
    	return gap;
    }
    
    
    
    
    /**
     * Copies every origin value back over the live one, undoing all earlier scaleBy, translateBy
     * and applyOffset calls on the chosen lists.
     */
    public void resetTransform(int mapLayer){
    
    	Feature f;
    	
    	try{
    	for(int i=0; i < features.size(); i++){
    	
    		f = (Feature)features.get(i);
    		ArrayList upper = null;
    		ArrayList lower = null;
    		if(mapLayer == 1){
    			upper = f.getOutlines(); 
    			lower = f.getPaths();
    		}
    		if(mapLayer == 2){
    			upper = f.getAreas();
    			lower = f.getMarkers();
    		}
    		
    		// Other mapLayer values skip the geometry but still reset the center, the box and the
    		// extent; the other transforms have no such check and stop at the first feature.
    		if(upper != null){
    		
    			for(int j=0; j < upper.size(); j++){
    			
    				MapBorder ring = (MapBorder)upper.get(j);
    		
    				for(int k=0; k < ring.points.size(); k++){
    			
    					Point point = (Point)ring.points.get(k);
    			
    					point.x = point.originX;
    					point.y = point.originY;
    				}
    		
    				// Looked up by the ring's index, so the paired list needs at least as many
    				// entries as there are rings; otherwise the throw ends the whole pass.
    				Marker marker = (Marker)lower.get(j);
    		
    				marker.x = marker.originX;
    				marker.y = marker.originY;
    			}
    		}
    		
    		f.getCenter().x = f.getCenter().originX;
        	f.getCenter().y = f.getCenter().originY;
        	// The box keeps its untransformed values in left, right, width and rotation and its
        	// live values in top, bottom, height and scale.
        	f.getBounds().top = f.getBounds().left;
        	f.getBounds().bottom = f.getBounds().right;
        	f.getBounds().height = f.getBounds().width;
        	f.getBounds().scale = f.getBounds().rotation;
    	}
    	
    	// Reached only if every feature was reset; an earlier exception leaves the extent as it
    	// was.
    	extent.minX = extent.originMinX;
    	extent.minY = extent.originMinY;
    	extent.maxX = extent.originMaxX;
    	extent.maxY = extent.originMaxY;
    	}
    	catch(Exception x){}
    }

	/**
	 * Multiplies about (0,0) rather than a pivot, and repeated calls compound: (3,4) scaled by 2
	 * twice becomes (12,16). Origin values are untouched, so resetTransform still undoes it.
	 */
	public void scaleBy(int mapLayer, float scale){
    	
    	Feature f;
    	
    	try{
    	for(int i=0; i < features.size(); i++){
    	
    		f = (Feature)features.get(i);
    		ArrayList upper = null;
    		ArrayList lower = null;
    		if(mapLayer == 1){
    			upper = f.getOutlines(); 
    			lower = f.getPaths();
    		}
    		if(mapLayer == 2){
    			upper = f.getAreas();
    			lower = f.getMarkers();
    		}
    		
    		for(int j=0; j < upper.size(); j++){
    			
    			MapBorder ring = (MapBorder)upper.get(j);
    		
    			for(int k=0; k < ring.points.size(); k++){
    			
    				Point point = (Point)ring.points.get(k);
    			
    				point.x *= scale;
    				point.y *= scale;
    			}
    		
    			Marker marker = (Marker)lower.get(j);
    		
    			marker.x *= scale;
    			marker.y *= scale;
    		}
    		
    		f.getCenter().x *= scale;
        	f.getCenter().y *= scale;
        	f.getBounds().top *= scale;
        	f.getBounds().bottom *= scale;
        	f.getBounds().height *= scale;
        	f.getBounds().scale *= scale;
    	}
    	
    	// The extent is scaled only after every feature has been, so an exception leaves the
    	// earlier features scaled and the extent unchanged.
    	extent.minX *= scale;
    	extent.minY *= scale;
    	extent.maxX *= scale;
    	extent.maxY *= scale;
    	}
    	catch(Exception x){}
    }
    
	/**
	 * Adds to the current values, so repeated calls accumulate: two shifts of (5,5) move a point
	 * by (10,10).
	 */
	public void translateBy(int mapLayer, float x, float y){
    	
    	Feature f;
    	
    	try{
    	for(int i=0; i < features.size(); i++){
    		
    		f = (Feature)features.get(i);
    		ArrayList upper = null;
    		ArrayList lower = null;
    		if(mapLayer == 1){
    			upper = f.getOutlines(); 
    			lower = f.getPaths();
    		}
    		if(mapLayer == 2){
    			upper = f.getAreas();
    			lower = f.getMarkers();
    		}
    		
    	
    		for(int j=0; j < upper.size(); j++){
    			
    			MapBorder ring = (MapBorder)upper.get(j);
    		
    			for(int k=0; k < ring.points.size(); k++){
    			
    				Point point = (Point)ring.points.get(k);
    			
    				point.x += x;
    				point.y += y;
    			}
    		
    			Marker marker = (Marker)lower.get(j);
    		
    			marker.x += x;
    			marker.y += y;
    		}
    		
    		f.getCenter().x += x;
        	f.getCenter().y += y;
        	// top and height get the x shift and bottom and scale the y shift, matching the axes
        	// inBounds reads.
        	f.getBounds().top += x;
        	f.getBounds().bottom += y;
        	f.getBounds().height += x;
        	f.getBounds().scale += y;
    	}
    	
    	extent.minX += x;
    	extent.minY += y;
    	extent.maxX += x;
    	extent.maxY += y;
    	}
    	catch(Exception err){}
    }
    
	/**
	 * Sets positions to origin plus offset without reading the current values, so any earlier
	 * scaleBy or translateBy is discarded, and two calls with (5,5) still leave points at origin +
	 * 5.
	 */
	public void applyOffset(int mapLayer, float x, float y){
    	
    	Feature f;
    	
    	try{
    	for(int i=0; i < features.size(); i++){
    		
    		f = (Feature)features.get(i);
    		ArrayList upper = null;
    		ArrayList lower = null;
    		if(mapLayer == 1){
    			upper = f.getOutlines(); 
    			lower = f.getPaths();
    		}
    		if(mapLayer == 2){
    			upper = f.getAreas();
    			lower = f.getMarkers();
    		}
    		
    		for(int j=0; j < upper.size(); j++){
    			
    			MapBorder ring = (MapBorder)upper.get(j);
    		
    			for(int k=0; k < ring.points.size(); k++){
    			
    				Point point = (Point)ring.points.get(k);
    			
    				point.x = point.originX + x;
    				point.y = point.originY + y;
    			}
    		
    			Marker marker = (Marker)lower.get(j);
    		
    			marker.x = marker.originX + x;
    			marker.y = marker.originY + y;
    		}
    		
    		f.getCenter().x = f.getCenter().originX + x;
        	f.getCenter().y = f.getCenter().originY + y;
        	f.getBounds().top = f.getBounds().left + x;
        	f.getBounds().bottom = f.getBounds().right + y;
        	f.getBounds().height = f.getBounds().width + x;
        	f.getBounds().scale = f.getBounds().rotation + y;
    	}
    	
    	extent.minX = extent.originMinX + x;
    	extent.minY = extent.originMinY + y;
    	extent.maxX = extent.originMaxX + x;
    	extent.maxY = extent.originMaxY + y;
    	}
    	catch(Exception err){}
    }
    
    /**
     * Both lists are kept by reference, so later transforms change the Feature objects the caller
     * still holds.
     */
    public void setData(ArrayList features, ArrayList overlays){
    
    	try{
    	this.features = features;
    	this.overlays = overlays;
    	}
    	catch(Exception x){}	
    }
    
    /**
     * The extent from updateExtent.
     */
    public float getMaxX(){ return maxX;}
    public float getMaxY(){ return maxY;}
    public float getMinX(){return minX;}
    public float getMinY(){return minY;}
    
}
